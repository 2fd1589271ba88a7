/*
 * An activity that loads a header record and a set of quantity rows from the server, using the
 * context passed in its launch extras, and shows the rows in a list. Picking a product in the
 * autocomplete field reloads that data for the chosen product. The add button appends a blank row.
 * The save button totals the rows and sends them in one delimited string. It creates a record
 * while idnhapxuat is empty and updates it afterwards. All network calls go through MyAsyncTask,
 * and their callbacks overwrite the shared fields that the next request sends.
 */
package geso.salesuperp.trahynew;

import adapter.MyAdapterItemNX;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ItemNX;
import model.SanPham;

import org.json.JSONArray;

import utility.Constant;
import utility.FilterWithSpaceSPAdapter;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class NhapXuatTraActivity extends AppCompatActivity
{
	String idhoso = "";
	String lenhsx_fk = "";
	String ngaythuchien = "";
	String congdoan_fk = "";
	String mame_fk = "";
	String tenlenhsanxuat = "";

	/**
	 * Empty means no record exists yet, so save creates one. It is filled from IDNHAPXUAT on each
	 * load and from SODONHANG after each save, so later saves update instead.
	 */
	String idnhapxuat = "";
	TableLayout tbContent = null;
	
	ListView lstNhapXuat;

	FancyButton btnluucv, btnthemcv;
	Constant constant;
	EditText edtlenhsanxuat, edtme, edtcongdoan;

	AutoCompleteTextView autolenhsanpham;
	String ca = "";
	FilterWithSpaceSPAdapter adaptersp;
	String congdoanten = "";
	String sanpham_fk = "";
	/**
	 * Kept parallel to listsp: khoitaosanpham builds entry i from listsp item i, so an index found
	 * in one is valid in the other.
	 */
	List<String> danhsachsp = new ArrayList<>();
	List<SanPham> listsp = new ArrayList<>();
	/**
	 * The load callback replaces this with a new list object, so the adapter is passed the current
	 * list through refreshEvents after each change.
	 */
	List<ItemNX> itemNhapKhoList = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nhapxuat);

		Bundle bundle = this.getIntent().getExtras();
		// Without extras every context field stays an empty string, and those empty values are
		// what the first request sends.
		if (bundle != null)
		{
			constant = (Constant) bundle.getSerializable("constant");
			idhoso = bundle.getString("idhoso");
			lenhsx_fk = bundle.getString("lenhsanxuat_fk");
			ngaythuchien = bundle.getString("ngaythuchien");
			congdoan_fk = bundle.getString("congdoan_fk");
			congdoanten = bundle.getString("tencongdoan");
			mame_fk = bundle.getString("me");
			tenlenhsanxuat = bundle.getString("tenlenhsanxuat");

			ca = bundle.getString("ca");

		}
		tbContent = (TableLayout) findViewById(R.id.tbSpContent);

		getSupportActionBar().setTitle("Nhập xuất kho");

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);

		edtlenhsanxuat = (EditText) findViewById(R.id.edtlenhsanxuat);
		edtlenhsanxuat.setText(tenlenhsanxuat);

		edtcongdoan = (EditText) findViewById(R.id.edtcongdoan);
		edtcongdoan.setText(congdoanten);

		edtme = (EditText) findViewById(R.id.edtme);
		edtme.setText(mame_fk);

		lstNhapXuat = (ListView) findViewById(R.id.lstNhapXuat);
		// The adapter starts out with the list that exists now; later lists reach it through
		// refreshEvents.
		final MyAdapterItemNX adapter = new MyAdapterItemNX(this, R.layout.item_nhapxuat, itemNhapKhoList, constant);
		lstNhapXuat.setAdapter(adapter);

		btnluucv = (FancyButton) findViewById(R.id.btnluucv);
		btnluucv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The create-or-update choice depends only on whether a record id has come back
				// from the server.
				if (idnhapxuat.trim().length() <= 0)
				{

					TaoMoiNhapXuatKho();

				}
				else
				{
					CapnhatNhapXuatKho();
				}

			}
		});

		btnthemcv = (FancyButton) findViewById(R.id.btnthemcv);
		btnthemcv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				ThemDong();

				adapter.refreshEvents(itemNhapKhoList);

			}
		});

		autolenhsanpham = (AutoCompleteTextView) findViewById(R.id.autolenhsanpham);
		autolenhsanpham.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String selection = (String) parent.getItemAtPosition(position);
				// The product is found by its displayed name; with duplicate names the first match
				// wins.
				int pos = -1;

				for (int i = 0; i < danhsachsp.size(); i++) {
					if (danhsachsp.get(i).equals(selection)) {
						pos = i;
						break;
					}
				}

				// An unmatched name falls back to the first product rather than leaving sanpham_fk
				// unchanged.
				if (pos < 0)
					pos = 0;

				sanpham_fk =listsp.get(pos).getMasp();
				// Reloading sends the new sanpham_fk, and the response replaces the rows and
				// header fields.
				LayDuLieuNenGiaiDoan(adapter);
			}
		});

		// The request runs asynchronously, so khoitaosanpham below runs first on an empty listsp.
		// The dropdown stays empty until the callback rebuilds it.
		LayDuLieuNenGiaiDoan(adapter);
		khoitaosanpham();

	}

	/**
	 * Appends a row numbered one past the current count; for example, with 3 rows the new solan is
	 * "4". Its quantities start at "0", and its stock is copied from the last row, or "0" when the
	 * list is empty.
	 */
	private void ThemDong()
	{
		ItemNX nhapkho = new ItemNX();
		nhapkho.setNhapsuathoso_fk(idnhapxuat);
		nhapkho.setSolan("" + (itemNhapKhoList.size() + 1));
		nhapkho.setSoluongnhan("0");
		nhapkho.setSoluongthucnhan("0");
		nhapkho.setSoluongxuat("0");
		// the new row carries over the stock of the last row
		nhapkho.setSoluongton(itemNhapKhoList.isEmpty() ? "0" : itemNhapKhoList.get(itemNhapKhoList.size() - 1).getSoluongton());
		nhapkho.setTrangthai("0");
		nhapkho.setYeucau("0");
		nhapkho.setLoaiyeucau("");
		nhapkho.setThoigianghi("");
		itemNhapKhoList.add(nhapkho);

	}

	/**
	 * Sends the current context fields and reloads everything from the first object of the JSON
	 * array response. The header fields, product list and rows are all replaced, then the adapter
	 * is refreshed.
	 */
	public void LayDuLieuNenGiaiDoan(final MyAdapterItemNX adapter)
	{
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("congdoan_fk", congdoan_fk);
		data.put("lenhsanxuat_fk", lenhsx_fk);
		data.put("congty_fk", Constant.congtyid);
		data.put("mame", mame_fk);
		data.put("ngaythuchien", ngaythuchien);
		data.put("ca", ca);
		data.put("idnhapxuat", idnhapxuat);
		data.put("hosoid", idhoso);
		data.put("sanpham_fk", sanpham_fk);
		MyAsyncTask exc = new MyAsyncTask(constant, data, "LayDuLieuNenNhapXuat", true, this);
		exc.setOnResultsListener(new GetResponse()
		{
			@Override
			public void getData(String result, boolean success)
			{
				try
				{
					// SANPHAM and CHITIET arrive as JSON text inside the first object, so each is
					// parsed again as its own array.
					JSONArray jarray = new JSONArray(result);
					lenhsx_fk = jarray.getJSONObject(0).getString("LENHSANXUAT_FK");
					ngaythuchien = jarray.getJSONObject(0).getString("NGAYTHUCHIEN");
					ca = jarray.getJSONObject(0).getString("CA");
					congdoan_fk = jarray.getJSONObject(0).getString("CONGDOANSANXUAT_FK");
					idnhapxuat = jarray.getJSONObject(0).getString("IDNHAPXUAT");
					mame_fk = jarray.getJSONObject(0).getString("ME");
					idhoso = jarray.getJSONObject(0).getString("HOSOID");
					sanpham_fk = jarray.getJSONObject(0).getString("SANPHAM_FK");

					// Fresh lists are built rather than cleared, so rows from an earlier load
					// never mix with the new ones.
					listsp = new ArrayList<SanPham>();
					itemNhapKhoList = new ArrayList<ItemNX>();
					JSONArray jarraysp = new JSONArray(jarray.getJSONObject(0).getString("SANPHAM"));

					for (int i = 0; i < jarraysp.length(); i++)
					{
						SanPham sp = new SanPham();
						sp.setMasp(jarraysp.getJSONObject(i).getString("PK_SEQ"));
						sp.setTensp(jarraysp.getJSONObject(i).getString("TEN"));
						listsp.add(sp);
					}
					// The product picker is filled from the products just loaded.
					khoitaosanpham();

					JSONArray jsonChiTiet = new JSONArray(jarray.getJSONObject(0).getString("CHITIET"));

					for (int i = 0; i < jsonChiTiet.length(); i++)
					{
						ItemNX itemsx = new ItemNX();
						itemsx.setNhapsuathoso_fk(jsonChiTiet.getJSONObject(i).getString("NHAPXUATHOSOSX_FK"));
						itemsx.setSolan(jsonChiTiet.getJSONObject(i).getString("SOLAN"));
						itemsx.setSoluongnhan(jsonChiTiet.getJSONObject(i).getString("SOLUONGNHAN"));
						itemsx.setSoluongthucnhan(jsonChiTiet.getJSONObject(i).getString("SOLUONGTHUCNHAN"));
						itemsx.setSoluongxuat(jsonChiTiet.getJSONObject(i).getString("SOLUONGXUAT"));
						itemsx.setSoluongton(jsonChiTiet.getJSONObject(i).getString("SOLUONGTON"));
						itemsx.setTrangthai(jsonChiTiet.getJSONObject(i).getString("trangthai"));
						itemsx.setThoigianghi(jsonChiTiet.getJSONObject(i).getString("ngayghinhan"));

						itemNhapKhoList.add(itemsx);
					}

					// Shows the name of the product the server marks as current; if none matches,
					// the field text is left as it was.
					for (int i = 0; i < listsp.size(); i++)
					{
						if (listsp.get(i).getMasp().equals(sanpham_fk))
						{
							autolenhsanpham.setText(listsp.get(i).getTensp());
						}
					}
					adapter.refreshEvents(itemNhapKhoList);
				}
				catch (Exception e)
				{
					// Fields assigned before a parse failure keep their new values, and no adapter
					// refresh happens.
					Log.d("Loi du lieu ", e.getMessage());
				}

			}
		});
		exc.execute();

	}

	/**
	 * Rebuilds the name list from listsp and attaches a new adapter, so it must run after listsp
	 * changes for the dropdown to match.
	 */
	private void khoitaosanpham()
	{
		danhsachsp = new ArrayList<String>();
		for (int i = 0; i < listsp.size(); i++)
		{
			danhsachsp.add(listsp.get(i).getTensp());
		}
		adaptersp = new FilterWithSpaceSPAdapter<String>(this, R.layout.option_dropdown, danhsachsp, listsp);
		autolenhsanpham.setTextSize(18);
		autolenhsanpham.setAdapter(adaptersp);
		autolenhsanpham.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Refuses to send when total received is below total issued. Otherwise it posts the context
	 * and all rows as a create request. Each quantity must parse as a number.
	 */
	private void TaoMoiNhapXuatKho()
	{
		double tongthucnhan = 0;
		double tongxuat = 0;
		for (ItemNX item : itemNhapKhoList)
		{
			tongthucnhan += Double.parseDouble(item.getSoluongthucnhan());
			tongxuat += Double.parseDouble(item.getSoluongxuat());
		}
		// For example, rows with received 10 and 5 and issued 8 and 9 give 15 < 17, so nothing is
		// sent; equal totals pass. An empty list totals 0 and 0 and is sent.
		if (tongthucnhan < tongxuat)
		{
			Utility.ThongBao(NhapXuatTraActivity.this, "Thông Báo", "Tổng nhập phải lớn hơn tổng xuất");
		}
		else
		{

			Map<String, Object> data = new LinkedHashMap<>();
			data.put("nhanvienid", Constant.nvid);
			data.put("congty_fk", Constant.congtyid);
			data.put("lenhsanxuat_fk", lenhsx_fk);
			data.put("congdoan_fk", congdoan_fk);
			data.put("mame", mame_fk);
			data.put("idhoso", idhoso);
			data.put("ca", ca);
			data.put("ngaythuchien", ngaythuchien);
			data.put("sanpham_fk", sanpham_fk);
			// Each row becomes solan/nhan/thucnhan/xuat/ton/trangthai followed by "_". For
			// example, a row 1,10,10,4,6,0 gives "1/10/10/4/6/0_", and every row, including the
			// last, ends with "_".
			StringBuilder danhsachlist = new StringBuilder();
			for (ItemNX item : itemNhapKhoList)
			{
				System.out.println(item);
				danhsachlist.append(item.getSolan());
				danhsachlist.append("/");
				danhsachlist.append(item.getSoluongnhan());
				danhsachlist.append("/");
				danhsachlist.append(item.getSoluongthucnhan());
				danhsachlist.append("/");
				danhsachlist.append(item.getSoluongxuat());
				danhsachlist.append("/");
				danhsachlist.append(item.getSoluongton());
				danhsachlist.append("/");
				danhsachlist.append(item.getTrangthai());
				danhsachlist.append("_");
			}
			data.put("danhsachlist", danhsachlist.toString());
			MyAsyncTask exc = new MyAsyncTask(constant, data, "TaoMoiNhapXuatKho", true, this);
			exc.setOnResultsListener(new GetResponse()
			{
				@Override
				public void getData(String result, boolean success)
				{
					try
					{
						Log.d("Ket qua tra ve", "----------" + result);
						JSONArray jarray = new JSONArray(result);
						// Only a RESULT of "1" marks every row with status "1" and redraws the
						// list.
						if (jarray.getJSONObject(0).getString("RESULT").trim().equals("1"))
						{
							for (ItemNX item : itemNhapKhoList
									)
							{
								item.setTrangthai("1");
							}
							((MyAdapterItemNX) lstNhapXuat.getAdapter()).notifyDataSetChanged();
						}

						// The id is stored even when RESULT is not "1", so the next save takes the
						// update path. Any exception in this callback is silently ignored.
						idnhapxuat = jarray.getJSONObject(0).getString("SODONHANG");
						Utility.ThongBao(NhapXuatTraActivity.this, "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

					}
					catch (Exception e)
					{

					}
				}
			});
			exc.execute();

		}

	}

	/**
	 * Same check and row encoding as TaoMoiNhapXuatKho. It also sends the stored idnhapxuat as
	 * nhapxuatid and calls the update service.
	 */
	private void CapnhatNhapXuatKho()
	{
		double tongthucnhan = 0;
		double tongxuat = 0;
		for (ItemNX item : itemNhapKhoList)
		{
			tongthucnhan += Double.parseDouble(item.getSoluongthucnhan());
			tongxuat += Double.parseDouble(item.getSoluongxuat());
		}
		if (tongthucnhan < tongxuat)
		{
			Utility.ThongBao(NhapXuatTraActivity.this, "Thông Báo", "Tổng nhập phải lớn hơn tổng xuất");
		}
		else
		{
			Map<String, Object> data = new LinkedHashMap<>();
			// This is the stored record id that routed the save here; it is always non-blank at
			// this point.
			data.put("nhapxuatid", idnhapxuat);
			data.put("nhanvienid", Constant.nvid);
			data.put("congty_fk", Constant.congtyid);
			data.put("lenhsanxuat_fk", lenhsx_fk);
			data.put("congdoan_fk", congdoan_fk);
			data.put("mame", mame_fk);
			data.put("idhoso", idhoso);
			data.put("ca", ca);
			data.put("ngaythuchien", ngaythuchien);
			data.put("sanpham_fk", sanpham_fk);
			StringBuilder danhsachlist = new StringBuilder();
			for (ItemNX item : itemNhapKhoList)
			{
				System.out.println(item);
				danhsachlist.append(item.getSolan());
				danhsachlist.append("/");
				danhsachlist.append(item.getSoluongnhan());
				danhsachlist.append("/");
				danhsachlist.append(item.getSoluongthucnhan());
				danhsachlist.append("/");
				danhsachlist.append(item.getSoluongxuat());
				danhsachlist.append("/");
				danhsachlist.append(item.getSoluongton());
				danhsachlist.append("/");
				danhsachlist.append(item.getTrangthai());
				danhsachlist.append("_");
			}
			data.put("danhsachlist", danhsachlist.toString());
			MyAsyncTask exc = new MyAsyncTask(constant, data, "CapnhatNhapXuatKho", true, this);
			exc.setOnResultsListener(new GetResponse()
			{
				@Override
				public void getData(String result, boolean success)
				{
					try
					{
						Log.d("Ket qua tra ve", "----------" + result);
						JSONArray jarray = new JSONArray(result);
						if (jarray.getJSONObject(0).getString("RESULT").trim().equals("1"))
						{
							for (ItemNX item : itemNhapKhoList
									)
							{
								item.setTrangthai("1");
							}
							((MyAdapterItemNX) lstNhapXuat.getAdapter()).notifyDataSetChanged();
						}

						// The stored id is replaced with whatever SODONHANG the update response
						// returns.
						idnhapxuat = jarray.getJSONObject(0).getString("SODONHANG");
						Utility.ThongBao(NhapXuatTraActivity.this, "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

					}
					catch (Exception e)
					{

					}
				}
			});
			exc.execute();

		}

	}

}
