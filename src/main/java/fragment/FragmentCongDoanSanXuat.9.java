package fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import geso.salesuperp.trahynew.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;
import model.ItemDuyetCongDoan;
import model.ItemHong;
import model.ItemLenhSanXuat;
import model.ItemXacNhanGiaiDoan;

import org.json.JSONArray;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class FragmentCongDoanSanXuat extends Fragment {

	List<ItemDuyetCongDoan> itemDuyetCongDoans;
	List<ItemHong> itemHongs;
	List<ItemXacNhanGiaiDoan> xacNhanGiaiDoanList;


	EditText editghichu;
	String lenhsx_fk = "";
	String congdoan_fk = "";
	String idhoso = "";
	String magiaidoan = "";
	String mame_fk = "";
	String phongban_fk = "";
	String giaidoan_fk = "";
	String caLoGiaiDoan = "0";
	FancyButton btnduyetchuyencongdoan;
	FancyButton btnduyethoanthanhcondoan, btnmoduyethoanthanhcondoan;
	String kiemSoatQuaTrinh = "0";
	List<ItemLenhSanXuat> listItemLSX;
	String isCDCanChiaNL = "";
	// string ngay bat dau va ket thuc
	String ngaybatdau, ngayketthuc;
	String soLan = "1";
	/**
	 * Starts at "1", so approval buttons stay visible until CheckQuyenCongDoan returns "0".
	 */
	String quyenduyetcongdoancanchia = "1";

	Constant constant;


	/**
	 * Closing requires the rows to be saved first, and only the first row's status ("11") is
	 * checked. The server gets each hosoCT followed by "‡", so rows "a" and "b" are sent as
	 * "a‡b‡".
	 */
	private void ChotTongChiTiet(final List<ItemLenhSanXuat> tempList, FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll, final ArrayAdapter<ItemLenhSanXuat> adapterItemSXNgang1, String solannhap) {
		if (tempList != null && tempList.size() > 0) {
			if (!tempList.get(0).getTrangthai().equals("11")) {
				Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu lại thông tin trước khi chốt!");
				return;
			}
		}


		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userId", Constant.nvid);
		data.put("congty_fk", Constant.congtyid);
		data.put("hosoid", idhoso);
		data.put("congdoansanxuat_fk", congdoan_fk);
		data.put("lenhsanxuat_fk", lenhsx_fk);
		data.put("solan", solannhap);
		StringBuilder hosoCT = new StringBuilder();
		for (ItemLenhSanXuat item : tempList) {
			hosoCT.append(item.getHosoCT()).append("‡");
		}
		data.put("hosoCT", hosoCT.toString());
		MyAsyncTask exc = new MyAsyncTask(constant, data, "ChotTongChiTiet", true, getActivity());
		exc.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String result, boolean success) {
				try {
					Log.d("Ket qua tra ve", "----------" + result);
					JSONArray jarray = new JSONArray(result);

					// The server message is shown whatever RESULT is, but local statuses change
					// only on "1". Every listItemLSX row with a matching hosoCT is set to "1", not
					// just the first.
					if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						for (int index = 0; index < tempList.size(); index++) {
							for (int K = 0; K < listItemLSX.size(); K++) {
								if (tempList.get(index).getHosoCT().equals(listItemLSX.get(K).getHosoCT())) {
									listItemLSX.get(K).setTrangthai("1");
								}
							}
							tempList.get(index).setTrangthai("1");

						}

						// LockRow shows all three buttons as needed, then PhanQuyen hides the ones
						// the user has no right to. Swapping these two calls would show buttons
						// the permissions forbid.
						LockRow(btnSaveAll, btnChotAll, btnUnChotAll);
						PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
						if (adapterItemSXNgang1 != null) {
							adapterItemSXNgang1.notifyDataSetInvalidated();
						}
					}
					Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
				} catch (Exception ex) {

				}
			}
		});
		exc.execute();
	}

	/**
	 * Reopening skips the saved-status check. Success moves rows back to "11", the state
	 * ChotTongChiTiet expects.
	 */
	private void MoChotTongChiTiet(final List<ItemLenhSanXuat> tempList, FancyButton btnSaveAll, FancyButton btnChotAll , FancyButton btnUnChotAll, final ArrayAdapter<ItemLenhSanXuat> adapterItemSXNgang1, String solannhap) {

		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userId", Constant.nvid);
		data.put("congty_fk", Constant.congtyid);
		data.put("hosoid", idhoso);
		data.put("congdoansanxuat_fk", congdoan_fk);
		data.put("lenhsanxuat_fk", lenhsx_fk);
		data.put("solan", solannhap);
		StringBuilder hosoCT = new StringBuilder();
		for (ItemLenhSanXuat item : tempList) {
			hosoCT.append(item.getHosoCT()).append("‡");
		}
		data.put("hosoCT", hosoCT.toString());
		MyAsyncTask exc = new MyAsyncTask(constant, data, "MoChotTongChiTiet", true, getActivity());
		exc.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String result, boolean success) {
				try {
					Log.d("Ket qua tra ve", "----------" + result);
					JSONArray jarray = new JSONArray(result);

					if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						for (int index = 0; index < tempList.size(); index++) {
							for (int K = 0; K < listItemLSX.size(); K++) {
								// The break stops at the first match, so only one listItemLSX row
								// per hosoCT is reopened.
								if (tempList.get(index).getHosoCT().equals(listItemLSX.get(K).getHosoCT())) {
									listItemLSX.get(K).setTrangthai("11");
									break;
								}
							}
							tempList.get(index).setTrangthai("11");

						}

						SavedRow(btnSaveAll, btnChotAll, btnUnChotAll);
						PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
						if (adapterItemSXNgang1 != null) {
							adapterItemSXNgang1.notifyDataSetInvalidated();
						}
					}
					Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
				} catch (Exception ex) {

				}
			}
		});
		exc.execute();
	}

	private void LuuHoSoSanXuat_KhongLoad() {
		// idhoso is blanked rather than sent as null when there is no record yet.
		if (idhoso == null) {
			idhoso = "";
		}

		Map<String, Object> data = new LinkedHashMap<>();
		data.put("hosoid", idhoso);
		data.put("nhanvienid", Constant.nvid);
		data.put("nhanvienten", Constant.tennv);
		data.put("congty_fk", Constant.congtyid);
		data.put("lenhsanxuat_fk", lenhsx_fk);
		data.put("congdoansanxuat_fk", congdoan_fk);
		data.put("ghichu", editghichu.getText().toString());
		data.put("phong_fk", phongban_fk);
		data.put("magiaidoan", magiaidoan);
		data.put("giaidoan_fk", giaidoan_fk);
		data.put("mame", mame_fk);
		data.put("soluongmau", soLan);
		data.put("ngaybatdau", ngaybatdau);
		data.put("ngayketthuc", ngayketthuc);
		data.put("calogiaidoan", caLoGiaiDoan);
		// 0: no empty round yet, 1: an empty round was seen, 2: a filled round follows an empty one
		int checkTrong = 0;

		StringBuilder listghihong = new StringBuilder();
		StringBuilder listnoidungkiem = new StringBuilder();
		StringBuilder listxacnhan = new StringBuilder();

		int index = 0;
		for (ItemDuyetCongDoan item : itemDuyetCongDoans) {
			// Rounds are numbered by their zero-based position, set before any skipping. Sent
			// rounds keep their place, e.g. rounds 0 and 2 stay "0" and "2".
			item.setSoLan("" + index);
			// Blank results default to "0" and blank checker ids to the literal "NULL". This
			// changes the list items themselves, even if the save later aborts.
			if (item.getKetQuaQD().trim().length() <= 0) {
				item.setKetQuaQD("0");
			}
			if (item.getNguoiKiemTraQD_ID().trim().length() <= 0) {
				item.setNguoiKiemTraQD_ID("NULL");
			}
			if (item.getKetQuaDBCL().trim().length() <= 0) {
				item.setKetQuaDBCL("0");
			}
			if (item.getNguoiKiemTraDBCL_ID().trim().length() <= 0) {
				item.setNguoiKiemTraDBCL_ID("NULL");
			}
			item.setSoLan("" + index);
			// A round counts as empty when neither the QD side nor the DBCL side has both a time
			// and a content. One round can't be both empty and filled, so it never moves from 0
			// straight to 2.
			if (checkTrong == 0) {
				if ((item.getThoiGianKiemQD().trim().length() <= 0 || item.getNoiDungKiemQD().trim().length() <= 0)
						&& (item.getThoiGianKiemDBCL().trim().length() <= 0 || item.getNoiDungKiemDBCL().trim().length() <= 0)) {
					checkTrong = 1;
				}
			}

			if (checkTrong == 1 && ((item.getThoiGianKiemQD().trim().length() > 0 && item.getNoiDungKiemQD().trim().length() > 0)
					|| (item.getThoiGianKiemDBCL().trim().length() > 0 && item.getNoiDungKiemDBCL().trim().length() > 0))) {
				checkTrong = 2;
			}

			// Gaps are not allowed. Filled, empty, filled aborts at the third round with nothing
			// sent. Filled, filled, empty, empty sends two rounds.
			if (checkTrong == 2) {
				Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng điền đủ số lần còn trống trong kiểm soát quá trình!");
				return;
			}

			if ((item.getThoiGianKiemQD().trim().length() > 0 && item.getNoiDungKiemQD().trim().length() > 0)
					|| (item.getThoiGianKiemDBCL().trim().length() > 0 && item.getNoiDungKiemDBCL().trim().length() > 0)) {
				if (item.getKetQuaQD().trim().length() <= 0) {
					item.setKetQuaQD("0");
				}
				if (item.getNguoiKiemTraQD_ID().trim().length() <= 0 ) {
					item.setNguoiKiemTraQD_ID("NULL");
				}
				if (item.getKetQuaDBCL().trim().length() <= 0) {
					item.setKetQuaDBCL("0");
				}
				if (item.getNguoiKiemTraDBCL_ID().trim().length() <= 0) {
					item.setNguoiKiemTraDBCL_ID("NULL");
				}

				// Each round is 11 fields joined by "‡" and ended by "➝". The server reads the
				// fields by position, so the order must not change.
				listnoidungkiem.append(item.getSoLan()).append("‡")
						.append(item.getThoiGianKiemQD()).append("‡")
						.append(item.getNoiDungKiemQD()).append("‡")
						.append(item.getKetQuaQD()).append("‡")
						.append(item.getNguoiKiemTraQD_ID()).append("‡")
						.append(item.getThoiGianKiemDBCL()).append("‡")
						.append(item.getNoiDungKiemDBCL()).append("‡")
						.append(item.getKetQuaDBCL()).append("‡")
						.append(item.getNguoiKiemTraDBCL_ID()).append("‡")
						.append(item.getNgayKiemQD()).append("‡")
						.append(item.getNgayKiemDBCL()).append("➝");
			}

			index++;
		}
		data.put("listnoidungkiem", listnoidungkiem.toString());

		for (ItemHong item : itemHongs) {
			// Damage rows are sent only with both a reason and a quantity, as 3 fields per record.
			if (item.getLyDoHong().trim().length() > 0 && item.getSoLuongHong().trim().length() > 0){
				listghihong.append(item.getLyDoHongId()).append("‡")
						.append(item.getLyDoHong()).append("‡")
						.append(item.getSoLuongHong()).append("➝");
			}
		}
		data.put("listghihong", listghihong.toString());

		for (ItemXacNhanGiaiDoan item : xacNhanGiaiDoanList) {
			// Confirmation rows are sent only with an execution time, as 6 fields per record.
			if (item.getThoiGianthucHien().trim().length() > 0) {
				listxacnhan.append(item.getThoiGianthucHien()).append("‡")
						.append(item.getNguoiGiao()).append("‡")
						.append(item.getNguoiNhan()).append("‡")
						.append(item.getNguoiThucHien()).append("‡")
						.append(item.getNguoiKTQD()).append("‡")
						.append(item.getNguoiKTDBCL()).append("➝");
			}
		}
		data.put("listxacnhan", listxacnhan.toString());

		MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuHoSoSanXuat_KhongLoad", true, getActivity());
		exc.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String result, boolean success) {
				try {
					Log.d("Ket qua tra ve", "----------" + result);
					JSONArray jarray = new JSONArray(result);
					// The returned SODONHANG becomes idhoso, so later saves and deletes refer to
					// the same record.
					idhoso = jarray.getJSONObject(0).getString("SODONHANG");
					Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

				} catch (Exception ex) {

				}
			}
		});
		exc.execute();
	}


	private void buttonKiemSoatQuaTrinh() {
		// Only "1" shows the stage-transfer button. Any other value, including the default "0",
		// hides it.
		if (kiemSoatQuaTrinh.equals("1")){
			btnduyetchuyencongdoan.setVisibility(View.VISIBLE);
		}else{
			btnduyetchuyencongdoan.setVisibility(View.GONE);
		}
	}

	/**
	 * This only hides buttons whose PDA_LSX right is "0" and never shows one. Set visibility
	 * first, then call this.
	 */
	public void PhanQuyen(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll){
		for (int index = 0; index < Constant.itemQuyens.size(); index++) {
			if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_LSX")) {
				if (Constant.itemQuyens.get(index).getThem().equals("0")) {
					btnSaveAll.setVisibility(View.GONE);
				}
				if (Constant.itemQuyens.get(index).getChot().equals("0")) {
					btnChotAll.setVisibility(View.GONE);
				}
				if (Constant.itemQuyens.get(index).getHuychot().equals("0")) {
					btnUnChotAll.setVisibility(View.GONE);
				}
			}
		}
	}

	public void PhanQuyenTong(){
		// Stages with isCDCanChiaNL "1" use the per-stage right from CheckQuyenCongDoan. Other
		// stages use the general PDA_LSX approve right.
		if (isCDCanChiaNL.equals("1")) {
			if (quyenduyetcongdoancanchia.equals("0")) {
				btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
				btnduyethoanthanhcondoan.setVisibility(View.GONE);
			}
		}else{
			for (int index = 0; index < Constant.itemQuyens.size(); index++) {
				if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_LSX")) {
					if (Constant.itemQuyens.get(index).getDuyet().equals("0")) {
						btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
						btnduyethoanthanhcondoan.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * After closing, only reopening is offered.
	 */
	private void LockRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll){
		btnSaveAll.setVisibility(View.GONE);
		btnChotAll.setVisibility(View.GONE);
		btnUnChotAll.setVisibility(View.VISIBLE);

	}

	private void UnLockRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll){
		btnSaveAll.setVisibility(View.VISIBLE);
		btnChotAll.setVisibility(View.VISIBLE);
		btnUnChotAll.setVisibility(View.GONE);
	}

	/**
	 * Same visibility as UnLockRow; used once a close has been undone.
	 */
	private void SavedRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll){
		btnSaveAll.setVisibility(View.VISIBLE);
		btnChotAll.setVisibility(View.VISIBLE);
		btnUnChotAll.setVisibility(View.GONE);
	}

	/**
	 * Date only, in the device's default time zone, despite the name.
	 */
	public String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
		return mdformat.format(calendar.getTime());
	}

	private void XoaHoSoCongDoan(){
		final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
		dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_confirm.setContentView(R.layout.layout_dialog_confirm);


		TextView textnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
		textnd.setText("Bạn có xác nhận muốn xóa dữ liệu của giai đoạn sản xuất này không?");

		Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Key names here ("idhoso", "GIAIDOAN_FK") are not the ones the save call uses.
				// They must match what XoaHoSoCongDoan expects.
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("idhoso", idhoso);
				data.put("lenhsanxuat_fk", lenhsx_fk);
				data.put("congdoansanxuat_fk", congdoan_fk);
				data.put("GIAIDOAN_FK", giaidoan_fk);
				data.put("userId", Constant.nvid);
				MyAsyncTask exc = new MyAsyncTask(constant, data, "XoaHoSoCongDoan", true, getContext());
				exc.setOnResultsListener(new GetResponse() {
					@Override
					public void getData(String result, boolean success) {
						try {
							JSONArray jarray = new JSONArray(result);
							Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
							jarray.getJSONObject(0).getString("RESULT").equals("1");

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				exc.execute();
				// The dialog closes as soon as the request starts, without waiting for the result.
				dialog_confirm.dismiss();
			}
		});
		Button btnExit = (Button) dialog_confirm.findViewById(R.id.btnko);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_confirm.dismiss();
			}
		});

		dialog_confirm.show();
	}

	public void CheckQuyenCongDoan(String congdoan_fk){
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userId", Constant.nvid);
		data.put("congDoan_fk", congdoan_fk);

		MyAsyncTask exc = new MyAsyncTask(constant, data, "CheckQuyenCongDoan", true, getActivity());
		exc.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String result, boolean success) {
				try {
					// The raw response text is stored, not parsed as JSON. PhanQuyenTong hides
					// approval buttons only when it equals "0".
					quyenduyetcongdoancanchia = result;
					PhanQuyenTong();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		exc.execute();
	}
}
