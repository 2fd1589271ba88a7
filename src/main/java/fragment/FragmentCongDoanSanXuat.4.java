package fragment;
import adapter.MyAdapterItemHong;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import geso.salesuperp.trahynew.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;
import model.ItemCanChiaGD;
import model.ItemHong;
import model.ItemLenhSanXuat;

import org.json.JSONArray;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class FragmentCongDoanSanXuat extends Fragment {
	Constant constant;
	List<ItemLenhSanXuat> listItemLSX;
	List<ItemCanChiaGD> itemCanChiaGDList;
	List<ItemHong> itemHongs,itemHongLoader;
	String magiaidoan="",giaodiennhap="";

	/**
	 * Sends the KhoiTaoDuLieuNen request and builds listItemLSX and itemCanChiaGDList from the
	 * first object of the reply. Display happens inside the callback, not when this method
	 * returns.
	 */
	public void LayDuLieuNenGiaiDoan(String congdoan_fk, String lenhsanxuat_fk, String phongban_fk, String giaidoan_fk,String mame,String idhoso){
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("congdoan_fk", congdoan_fk);
		data.put("lenhsanxuat_fk", lenhsanxuat_fk);
		data.put("congty_fk", Constant.congtyid);
		data.put("phongban_fk", phongban_fk);
		data.put("giaidoan_fk", giaidoan_fk);
		data.put("mame", mame);
		data.put("idhoso", idhoso);
		MyAsyncTask exc = new MyAsyncTask(constant, data, "KhoiTaoDuLieuNen", true, getActivity());
		exc.setOnResultsListener(new GetResponse() {
					@Override
					public void getData(String str, boolean success) {
						try {
							Log.d("ket qua",str);
							JSONArray jarray = new JSONArray(str);
							String loi=jarray.getJSONObject(0).getString("msg");
							// A non-empty msg is treated as a server-side error. It is shown to
							// the user, nothing else is parsed, and the screen and the magiaidoan
							// and giaodiennhap fields stay as they were.
							if(loi.trim().length()>0){
								Utility.ThongBao(getContext(),"Thông Báo",loi);
							}else {
								magiaidoan=jarray.getJSONObject(0).getString("magiaidoansx");
								giaodiennhap=jarray.getJSONObject(0).getString("giaodiennhap");
								listItemLSX=new ArrayList<>();
								itemCanChiaGDList=new ArrayList<>();
								List<String> loaiColumn=new ArrayList<>();
								List<String> tenThongSo=new ArrayList<>();
								List<String> sttThongSo=new ArrayList<>();

								JSONArray jsonCanChiaGD = new JSONArray(jarray.getJSONObject(0).getString("THONGSOCOT"));
								for (int i = 0; i < jsonCanChiaGD.length(); i++){
									ItemCanChiaGD itemCanChiaGD = new ItemCanChiaGD();
									itemCanChiaGD.setThongsokythuat(jsonCanChiaGD.getJSONObject(i).getString("THONGSOKYTHUAT"));
									itemCanChiaGD.setYeucau(jsonCanChiaGD.getJSONObject(i).getString("YEUCAU"));
									itemCanChiaGD.setThongsotu(jsonCanChiaGD.getJSONObject(i).getString("THONGSOTU"));
									itemCanChiaGD.setThongsoden(jsonCanChiaGD.getJSONObject(i).getString("THONGSODEN"));
									itemCanChiaGD.setIscheck(jsonCanChiaGD.getJSONObject(i).getString("ISCHECK"));
									itemCanChiaGD.setSttThongSo(jsonCanChiaGD.getJSONObject(i).getString("STT"));
									tenThongSo.add(jsonCanChiaGD.getJSONObject(i).getString("THONGSOKYTHUAT"));
									sttThongSo.add(jsonCanChiaGD.getJSONObject(i).getString("STT"));
									// Only an ISCHECK of exactly "1" makes a column of type "1".
									// Any other value, including an empty one, gives "0".
									if(itemCanChiaGD.getIscheck().equals("1")){
										loaiColumn.add("1");
									}else {
										loaiColumn.add("0");
									}
									itemCanChiaGDList.add(itemCanChiaGD);
								}
								JSONArray jsonChiTiet = new JSONArray(jarray.getJSONObject(0).getString("CHITIET"));
								for (int i = 0; i < jsonChiTiet.length(); i++){
									ItemLenhSanXuat itemsx=new ItemLenhSanXuat();
									itemsx.setMasp(jsonChiTiet.getJSONObject(i).getString("manl"));
									itemsx.setTensp(jsonChiTiet.getJSONObject(i).getString("tennl"));
									itemsx.setSldinhmuc(jsonChiTiet.getJSONObject(i).getString("sldinhmuc"));
									itemsx.setSldinhmuctu(jsonChiTiet.getJSONObject(i).getString("sldinhmuctu"));
									// An empty lower or upper norm bound becomes "0", so later
									// numeric use of these bounds gets a number.
									if(itemsx.getSldinhmuctu().trim().length()==0){
										itemsx.setSldinhmuctu("0");
									}
									itemsx.setSldinhmucden(jsonChiTiet.getJSONObject(i).getString("sldinhmucden"));
									if(itemsx.getSldinhmucden().trim().length()==0){
										itemsx.setSldinhmucden("0");
									}
									itemsx.setSlthucte(jsonChiTiet.getJSONObject(i).getString("slthucte"));
									itemsx.setThietbi_fk(jsonChiTiet.getJSONObject(i).getString("thietbi_fk"));
									itemsx.setDonvitinh(jsonChiTiet.getJSONObject(i).getString("donvidoluong"));
									itemsx.setDvdl_fk(jsonChiTiet.getJSONObject(i).getString("dvdl_fk"));
									itemsx.setSlray(jsonChiTiet.getJSONObject(i).getString("slray"));
									itemsx.setSlnghien(jsonChiTiet.getJSONObject(i).getString("slnghien"));
									itemsx.setCheckDat(jsonChiTiet.getJSONObject(i).getString("tickdat"));
									itemsx.setCongdoanten(jsonChiTiet.getJSONObject(i).getString("congdoanten"));
									itemsx.setMaNL(jsonChiTiet.getJSONObject(i).getString("maspHT"));
									itemsx.setSott(jsonChiTiet.getJSONObject(i).getString("STT"));
									itemsx.setGiaidoan_fk(jsonChiTiet.getJSONObject(i).getString("giaidoan_fk"));
									itemsx.setThietbichitiet_fk(jsonChiTiet.getJSONObject(i).getString("thietbichitiet_fk"));
									itemsx.setThoigianghi(jsonChiTiet.getJSONObject(i).getString("thoigianghi"));
									itemsx.setYeucau(jsonChiTiet.getJSONObject(i).getString("yeucau"));
									itemsx.setThoigianbatdau(jsonChiTiet.getJSONObject(i).getString("thoigianbdme"));
									itemsx.setThoigianketthuc(jsonChiTiet.getJSONObject(i).getString("thoigianktme"));
									itemsx.setTenThietBi(jsonChiTiet.getJSONObject(i).getString("tenthietbi"));
									itemsx.setTenThietBiChiTiet(jsonChiTiet.getJSONObject(i).getString("tenthietbichitiet"));
									itemsx.setLoaiThietBi(jsonChiTiet.getJSONObject(i).getString("loaithietbi"));
									itemsx.setTrangthai(jsonChiTiet.getJSONObject(i).getString("trangthai"));
									itemsx.setGhichuGD(jsonChiTiet.getJSONObject(i).getString("diengiai"));
									itemsx.setHosoCT(jsonChiTiet.getJSONObject(i).getString("hosoCT"));
									itemsx.setSoLan(jsonChiTiet.getJSONObject(i).getString("solan"));
									itemsx.setTieuDeForm(jsonChiTiet.getJSONObject(i).getString("ticktieude"));
									itemsx.setBieuboso(jsonChiTiet.getJSONObject(i).getString("bieudoso"));

									List<String> giaTriThongSo=new ArrayList<>();
									List<String> giaTriThongSo2=new ArrayList<>();
									// These placeholders give one empty value per column from
									// THONGSOCOT. They are used only when the row has no listTS of
									// its own.
									for (int j = 0; j < loaiColumn.size(); j++){
										giaTriThongSo.add("");
										giaTriThongSo2.add("");
									}
									JSONArray jsonThongSo=new JSONArray(jsonChiTiet.getJSONObject(i).getString("listTS"));
									// A row with its own listTS takes its names, types and order
									// from there. Otherwise it falls back to the shared column
									// layout built above.
									if(jsonThongSo.length()>0){
										itemsx.setThongso(new ArrayList<String>());
										itemsx.setLoaithongso(new ArrayList<String>());
										itemsx.setTenThongSo(new ArrayList<String>());
										itemsx.setSttThongSo(new ArrayList<String>());
										itemsx.setThongso2(new ArrayList<String>());
										for (int j = 0; j < jsonThongSo.length(); j++){
												// Values that are blank or whitespace-only are
												// stored as "", so every list gains exactly one
												// entry per listTS element.
												if(jsonThongSo.getJSONObject(j).getString("GIATRITHONGSO").trim().length()>0)
													itemsx.getThongso().add(jsonThongSo.getJSONObject(j).getString("GIATRITHONGSO"));
												else
													itemsx.getThongso().add("");
											// GIATRITHONGSO2 may be absent. A missing key throws
											// here, the error is only printed, and nothing is
											// added, so thongso2 can end up shorter than thongso
											// for that row.
											try {
												if(jsonThongSo.getJSONObject(j).getString("GIATRITHONGSO2").trim().length()>0)
													itemsx.getThongso2().add(jsonThongSo.getJSONObject(j).getString("GIATRITHONGSO2"));
												else
													itemsx.getThongso2().add("");
											}catch (Exception e){
												e.printStackTrace();
											}

												if(jsonThongSo.getJSONObject(j).getString("LOAITHONGSO").trim().length()>0)
													itemsx.getLoaithongso().add(jsonThongSo.getJSONObject(j).getString("LOAITHONGSO"));
												else
													itemsx.getLoaithongso().add("");
												if(jsonThongSo.getJSONObject(j).getString("TENTHONGSO").trim().length()>0)
													itemsx.getTenThongSo().add(jsonThongSo.getJSONObject(j).getString("TENTHONGSO"));
												else
													itemsx.getTenThongSo().add("");
												if(jsonThongSo.getJSONObject(j).getString("STT").trim().length()>0)
													itemsx.getSttThongSo().add(jsonThongSo.getJSONObject(j).getString("STT"));
												else
													itemsx.getSttThongSo().add("");
										}
									}else{
										itemsx.setThongso(giaTriThongSo);
										itemsx.setThongso2(giaTriThongSo2);
										// Rows without their own listTS all receive these same
										// loaiColumn, tenThongSo and sttThongSo list objects, so a
										// change made through one such row's list shows up in
										// every other such row.
										itemsx.setLoaithongso(loaiColumn);
										itemsx.setTenThongSo(tenThongSo);
										itemsx.setSttThongSo(sttThongSo);
									}
									listItemLSX.add(itemsx);
								}
								// giaodiennhap picks the layout: "0" uses hienthichitietcanchia,
								// "1" uses hienthichitietngang, and any other value, including
								// empty, uses hienthichitietmau.
								if(giaodiennhap.equals("0")) {
									hienthichitietcanchia(listItemLSX);
								}else {
									if (giaodiennhap.equals("1")) {
										hienthichitietngang(listItemLSX);
									}else{
										hienthichitietmau(listItemLSX);
									}
								}
							}
						}catch (Exception e){
							Log.d("Loi du lieu ",e.getMessage());
						}
					}
				});
		exc.execute();

	}

	/**
	 * Opens the damage-reason dialog only after LayLyDoHong has returned. If that request or its
	 * parsing fails, the dialog is never shown.
	 */
	private void hienthighichuphu(){
		RelativeLayout root=new RelativeLayout(getActivity());
		ViewGroup.LayoutParams rl=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rl);

		final Dialog dialog = new Dialog(getActivity(),R.style.FilterDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogghichuphu);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touching outside cannot close the dialog, so only the two checks below can dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("congty_fk", Constant.congtyid);
		MyAsyncTask exc = new MyAsyncTask(constant, data, "LayLyDoHong", true, getContext());
		exc.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String str, boolean success) {
					try {
						itemHongLoader=new ArrayList<ItemHong>();
						JSONArray jarray=new JSONArray(str);
						JSONArray jsongdsx=new JSONArray(jarray.getJSONObject(0).getString("DONG"));
						if(jsongdsx.length()>0) {
							for (int i = 0; i < jsongdsx.length(); i++) {
								ItemHong temp_Hong = new ItemHong(jsongdsx.getJSONObject(i).getString("PK_SEQ"), jsongdsx.getJSONObject(i).getString("TEN"),"");
								itemHongLoader.add(temp_Hong);
							}
						}
						// itemHongs is a field, so rows entered earlier reappear when the dialog
						// is opened again. It always holds at least one blank row so the list is
						// never empty.
						if(itemHongs==null){
							itemHongs=new ArrayList<>();
							itemHongs.add(new ItemHong("", "",""));
						}
						else if(itemHongs.size()==0){
							itemHongs.add(new ItemHong("", "",""));
						}

						ListView listhong = (ListView) dialog.findViewById(R.id.listhong);
						MyAdapterItemHong adapter = new MyAdapterItemHong(getContext(), R.layout.item_ghichuhong, itemHongs, dialog, constant,itemHongLoader);
						listhong.setAdapter(adapter);
						FancyButton btnthemdong = (FancyButton)dialog.findViewById(R.id.btnthemdong);
						btnthemdong.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								itemHongs.add(new ItemHong("", "",""));
								adapter.notifyDataSetChanged();
							}
						});
						FancyButton btnquaylai = (FancyButton)dialog.findViewById(R.id.btnquaylai);
						btnquaylai.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The button blocks closing only when a row has a reason but no
								// quantity.
								for(int i=0;i<itemHongs.size();i++){
									if(itemHongs.get(i).getLyDoHong().trim().length()>0 && itemHongs.get(i).getSoLuongHong().trim().length()<=0){
										Utility.ThongBao(getContext(),"Thông Báo","Vui lòng điền hết thông tin số lượng cho nguyên nhân hỏng!");
										return;
									}
								}
								dialog.dismiss();

							}
						});

						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// The back key is stricter than the button: it also rejects a row
								// that has a quantity without a reason.
								if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
									for(int i=0;i<itemHongs.size();i++){
										if((itemHongs.get(i).getLyDoHong().trim().length()>0 && itemHongs.get(i).getSoLuongHong().trim().length()<=0)
												||(itemHongs.get(i).getLyDoHong().trim().length()<=0 && itemHongs.get(i).getSoLuongHong().trim().length()>0)){
											Utility.ThongBao(getContext(),"Thông Báo","Vui lòng điền hết thông tin số lượng cho nguyên nhân hỏng!");
											return true;
										}
									}
									dialog.dismiss();
									// Returning true consumes the back key even when the dialog is
									// dismissed, so the default cancel never skips the check
									// above.
									return true;
								}
								// Other keys are left to the dialog's default handling.
								return false;
							}
						});
						dialog.show();
					}catch (Exception e){
						e.printStackTrace();
					}

			}
		});
		exc.execute();



	}


}
