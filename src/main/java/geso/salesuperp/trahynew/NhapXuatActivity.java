/*
 * Loads a production-stage stock entry from a server, shows its header fields and a table of
 * detail rows, and lets the user add, save, close, reopen and delete rows through server calls.
 * onCreate reads the intent extras, sizes the table cells and wires the listeners, then calls
 * LayDuLieuNenGiaiDoan. Its reply fills the header and the row models, then starts getlistKho,
 * builds the table through Khoitao and starts LayYCKN. Row i is kept at index i in
 * itemNhapKhoList, in listMPKN, in every per-row view list and among the table's children, and
 * each row's buttons capture that index. A detail row can only be saved or closed once idnhapxuat
 * is set, either by loading or by saving the header with TaoMoiNhapXuatTong.
 */
package geso.salesuperp.trahynew;

import adapter.MyAdapterItemYCKN;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ItemLoaiYCKiemNghiem;
import model.ItemNhapKho;
import model.KHO;
import model.SanPham;

import org.json.JSONArray;
import org.json.JSONObject;

import utility.AutoButtonBackground;
import utility.Constant;
import utility.FilterWithSpaceKHOAdapter;
import utility.FilterWithSpaceSPAdapter;
import utility.FilterWithSpaceYCKNAdapter;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class NhapXuatActivity extends AppCompatActivity {
	/**
	 * Set in onCreate from the display height. It is static, so it is shared by every instance of
	 * this activity.
	 */
	private static int screenHeight;
	/**
	 * Product name adapter, rebuilt by khoitaosanpham each time the table is rebuilt.
	 */
	FilterWithSpaceSPAdapter adaptersp;
	Constant constant;
	AutoCompleteTextView autolenhsanpham, autokhosx,autodat;
	LinearLayout linearRowSp;
	CheckBox checkLanNhapCuoi;
	EditText edtdonvitinh;
	EditText edtngaysanxuat, edtngayhethan, edtsoluongdannhancongdoan, edtsoluongtong;
	/**
	 * Keys of the current record. They are seeded from the intent extras and then overwritten from
	 * the first object of the LayDuLieuNenGiaiDoan reply. idnhapxuat stays empty until a header
	 * exists, and the row save and close buttons refuse to act while it is blank.
	 */
	String idhoso = "", lenhsx_fk = "", congdoan_fk = "", ngaysanxuat = "", ngayhethan = "", mame_fk = "",
			tenlenhsanxuat = "", idnhapxuat = "", congdoanten = "", sanpham_fk = "";
	FancyButton btnthemcv, btnluucv;
	/**
	 * Rows are added to this table in the same order as itemNhapKhoList, so child i shows model i.
	 */
	private TableLayout tbContent = null;
	/**
	 * Computed once in onCreate and shared by every cell of every row. Setting gravity on paramxoa
	 * or paramSoLuong in a factory method therefore changes it for all views that use them.
	 */
	private TableRow.LayoutParams paramRow, paramSoLan, paramSoLuong, paramxoa;
	String TAG = "NhapXuatActivity";
	/**
	 * Products offered for this stage, in the order of the SANPHAM array. danhsachsp holds their
	 * names in the same order, so a name's index is its product's index.
	 */
	List<SanPham> listsp = new ArrayList<SanPham>();
	/**
	 * Row models. Index i here matches index i in listMPKN, in each per-row view list and among
	 * tbContent's children. Khoitao, ThemDong and XoaHangNhapXuat keep them in step.
	 */
	List<ItemNhapKho> itemNhapKhoList = new ArrayList<ItemNhapKho>();
	/**
	 * Inspection request types for the current product, filled by LayYCKN and offered by the
	 * dialog in hienthiYCKN.
	 */
	List<ItemLoaiYCKiemNghiem> itemLoaiYCKiemNghiemList = new ArrayList<ItemLoaiYCKiemNghiem>();
	List<String> itemLoaiYCKiemNghiemString;
	int NORMAL_ROW_BG_COLOR = Color.parseColor("#FFFFFF");
	int KM_ROW_BG_COLOR = Color.parseColor("#F7F7F7");
	int NORMAL_ROW_TEXT_COLOR = Color.parseColor("#000000");
	int KM_ROW_TEXT_COLOR = Color.parseColor("#FF0000");
	int ROW_TEXT_SIZE = 16;
	/**
	 * Per-row widgets, one entry per row in row order. TinhTien reads and writes them by the same
	 * index it uses for itemNhapKhoList.
	 */
	private List<TextView> txtsolan = null;
	private List<EditText> editnhan = null;
	private List<EditText> editthucnhan = null;
	private List<EditText> editxuat = null;
	private List<EditText> editton = null;
	private List<CheckBox> checkyeucau = null;
	private List<TextView> editloaikiemnghiem = null;
	private List<EditText> txtngayghi = null;
	private List<EditText> editmapkn = null;
	private List<ImageButton> btnLuu = null;
	private List<ImageButton> btnChot = null;
	private List<ImageButton> btnXoa = null;
	private List<ImageButton> btnMoChot = null;

	List<String> danhsachsp = new ArrayList<String>();
	/**
	 * Flag from the chosen product. Only "1" enables each row's request checkbox, and it is read
	 * again when a row is closed.
	 */
	String iskiemdinh = "0";
	/**
	 * Shelf life in days from the chosen product. It is added to the production date to fill the
	 * expiry date.
	 */
	String hansudung = "0";
	String dovidoluong = "";
	/**
	 * Quantity the stage has already received. A blank value from the server is stored as "0", so
	 * Double.parseDouble can always read it.
	 */
	String soLuongNhannCongDoan = "";
	/**
	 * Expected quantity range, read as "from-to": the close button takes the parts before and
	 * after the first "-" as the lower and upper bounds.
	 */
	String soLuongDinhMuc = "";
	/**
	 * Current state of the last-entry checkbox, "1" or "0". lannhapcuoi_Old keeps the value loaded
	 * from the server. The close logic treats old "0" with current "1" as the box being newly
	 * ticked.
	 */
	String lannhapCuoi = "0";
	String lannhapcuoi_Old = "0";
	FilterWithSpaceYCKNAdapter adapterYCKN=null;
	FilterWithSpaceKHOAdapter adapterkhoSX=null,adapterkhoD=null;
	/**
	 * Selected production and destination warehouses. Their ids are sent with the header save and
	 * with every close.
	 */
	String khoNhanSXId = "", tenkhoNhanSX = "";
	String khoNhanDatId = "", tenkhoNhanDat = "";
	/**
	 * Two parallel pairs, one for each warehouse field. Each pair is a KHO list and its names in
	 * the same order, so a picked name maps back to its KHO by index.
	 */
	List<KHO> listkhoNX = new ArrayList<KHO>();
	List<String> listarrNX = new ArrayList<>();
	List<KHO> listkhoD = new ArrayList<KHO>();
	List<String> listarrD = new ArrayList<>();
	/**
	 * Cache of the code per row, at the same index as itemNhapKhoList. getMPKN returns a cached
	 * non-empty value instead of asking the server again.
	 */
	List<String> listMPKN = new ArrayList<>();

	/**
	 * Last-entry flag sent with a close request. ChotHangNhapXuat sets it just before the request.
	 */
	String temp_lannhapcuoi = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi);
		// Bundle.getString returns null for a key that is absent, so a missing extra replaces the
		// "" default with null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			constant = (Constant) bundle.getSerializable("constant");
			idhoso = bundle.getString("idhoso");
			lenhsx_fk = bundle.getString("lenhsanxuat_fk");
			congdoan_fk = bundle.getString("congdoan_fk");
			congdoanten = bundle.getString("tencongdoan");
			mame_fk = bundle.getString("me");
			tenlenhsanxuat = bundle.getString("tenlenhsanxuat");
		}

		btnthemcv = (FancyButton) findViewById(R.id.btnthemcv);
		btnluucv = (FancyButton) findViewById(R.id.btnluucv);
		edtngaysanxuat = (EditText) findViewById(R.id.edtNgaysanxuat);
		edtngayhethan = (EditText) findViewById(R.id.edtNgayhethan);
		autolenhsanpham = (AutoCompleteTextView) findViewById(R.id.autolenhsanpham);
		linearRowSp = (LinearLayout) findViewById(R.id.linearRowSp);
		edtdonvitinh=(EditText)findViewById(R.id.edtdonvitinh);
		edtsoluongdannhancongdoan=(EditText)findViewById(R.id.edtsoluongdannhancongdoan);
		edtsoluongtong=(EditText)findViewById(R.id.edtsoluongtong);
		checkLanNhapCuoi=(CheckBox)findViewById(R.id.checkLanNhapCuoi);
		autokhosx=(AutoCompleteTextView)findViewById(R.id.autokhosx);
		autodat=(AutoCompleteTextView)findViewById(R.id.autodat);

		EditText edtlenhsanxuat = (EditText) findViewById(R.id.edtlenhsanxuat);
		edtlenhsanxuat.setText(tenlenhsanxuat);
		EditText edtcongdoan = (EditText) findViewById(R.id.edtcongdoan);
		edtcongdoan.setText(congdoanten);
		EditText edtme = (EditText) findViewById(R.id.edtme);
		edtme.setText(mame_fk);
		tbContent = (TableLayout) findViewById(R.id.tbSpContent);

		// Setting Up ActionBar
		getSupportActionBar().setTitle("Nhập xuất kho");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Cell sizes scale with the screen. For example, a 1050 by 1200 display gives rowHeight
		// 100, colsolan 73 (7350 / 100, truncated) and colSoluong 100 (10500 / 105), so each row
		// button is 66 by 66.
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		int rowHeight = screenHeight / 12;
		int colsolan = screenWidth * 7 / 100;
		int colSoluong = (screenWidth * 10) / 105;

		paramRow = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
		paramRow.setMargins(5, 5, 5, 5);
		paramSoLan = new TableRow.LayoutParams(colsolan, TableRow.LayoutParams.WRAP_CONTENT);
		paramSoLan.setMargins(0, 0, 0, 0);
		paramSoLuong = new TableRow.LayoutParams(colSoluong, TableRow.LayoutParams.WRAP_CONTENT);
		paramSoLuong.setMargins(5, 5, 0, 5);
		paramxoa = new TableRow.LayoutParams(rowHeight * 2 / 3, rowHeight * 2 / 3);
		paramxoa.setMargins(0, 0, 0, 0);

		// Created once and reused. Khoitao clears them rather than replacing them, so references
		// held elsewhere stay valid.
		txtsolan = new ArrayList<TextView>();
		editnhan = new ArrayList<EditText>();
		editthucnhan = new ArrayList<EditText>();
		editxuat = new ArrayList<EditText>();
		editton = new ArrayList<EditText>();
		checkyeucau = new ArrayList<CheckBox>();
		editloaikiemnghiem = new ArrayList<TextView>();
		txtngayghi = new ArrayList<EditText>();
		editmapkn = new ArrayList<EditText>();
		btnLuu = new ArrayList<ImageButton>();
		btnChot = new ArrayList<ImageButton>();
		btnXoa = new ArrayList<ImageButton>();
		btnMoChot = new ArrayList<ImageButton>();

		// Set Event
		btnthemcv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThemDong();
			}
		});
		// Hides the header save button when the user's rights entry does not allow adding.
		PhanQuyenTong();
		btnluucv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaoMoiNhapXuatTong();
			}
		});

		autolenhsanpham.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// Maps the picked text back to a product through danhsachsp. If the text is not
				// found, indexOf returns -1 and the first product is used. The screen then reloads
				// with the new sanpham_fk.
				String selection = (String) adapterView.getItemAtPosition(position);

				int pos = danhsachsp.indexOf(selection);
				pos = pos < 0 ? 0 : pos;

				sanpham_fk = listsp.get(pos).getMasp();
				iskiemdinh = listsp.get(pos).getBatbuockiemdinh();
				LayDuLieuNenGiaiDoan();
			}

		});
		edtngaysanxuat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Utility.chonNgay(edtngaysanxuat.getText().toString(), edtngaysanxuat, NhapXuatActivity.this);
				// The watcher is attached when the field is clicked, before the picker writes a
				// date. Each non-empty change recomputes the expiry date as the production date
				// plus hansudung days, using plusDate.
				edtngaysanxuat.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (s.toString().length() > 0) {
							ngaysanxuat = s.toString();
							try {
								// Only a ParseException from plusDate is caught here. A hansudung
								// value that is not an integer makes Integer.parseInt throw
								// NumberFormatException, which is not.
								ngayhethan = plusDate(ngaysanxuat, Integer.parseInt(hansudung));
								edtngayhethan.setText(ngayhethan);
							} catch (ParseException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		});
		edtngayhethan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Utility.chonNgay(edtngayhethan.getText().toString(), edtngayhethan, NhapXuatActivity.this);
				// Keeps ngayhethan in step with whatever date the picker writes. An empty text
				// leaves the previous value.
				edtngayhethan.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (s.toString().length() > 0) {
							ngayhethan = s.toString();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		});
		// Records the checkbox as "1" or "0". Nothing is sent here: the value is compared with
		// lannhapcuoi_Old when a row is closed.
		checkLanNhapCuoi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					lannhapCuoi = "1";
				else
					lannhapCuoi = "0";
			}
		});
		autokhosx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// Same name-to-index lookup as the product field: an unknown name falls back to
				// the first warehouse in listkhoNX.
				String selection = (String) adapterView.getItemAtPosition(position);
				int pos = listarrNX.indexOf(selection);
				pos = pos < 0 ? 0 : pos;

				khoNhanSXId = listkhoNX.get(pos).ID;
				tenkhoNhanSX = listkhoNX.get(pos).dienGiai;
			}
		});
		autodat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// Uses listkhoD and listarrD, which getlistKho fills with the same warehouses as
				// the production list.
				String selection = (String) adapterView.getItemAtPosition(position);
				int pos = listarrD.indexOf(selection);
				pos = pos < 0 ? 0 : pos;

				khoNhanDatId = listkhoD.get(pos).ID;
				tenkhoNhanDat = listkhoD.get(pos).dienGiai;
			}
		});
		
		// Initial load. On first open idnhapxuat and sanpham_fk are still empty, so the server
		// decides which record and product come back.
		LayDuLieuNenGiaiDoan();
	}

	/**
	 * Requests the stage record and applies the first object of the reply array: the header ids
	 * and dates, the SANPHAM product list and the CHITIET rows, each held as a JSON string inside
	 * a field. Any exception stops the rest of the update and is only logged, leaving the screen
	 * partly filled.
	 */
	public void LayDuLieuNenGiaiDoan() {
		Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
		rawParams.put("congdoan_fk", congdoan_fk);
		rawParams.put("lenhsanxuat_fk", lenhsx_fk);
		rawParams.put("congty_fk", Constant.congtyid);
		rawParams.put("mame", mame_fk);
		rawParams.put("idnhapxuat", idnhapxuat);
		rawParams.put("hosoid", idhoso);
		rawParams.put("sanpham_fk", sanpham_fk);
		MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "LayDuLieuNenNhapXuat", true, NhapXuatActivity.this);
		excute.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String strResult, boolean success) {
				try {
					JSONArray jarray = new JSONArray(strResult);
					lenhsx_fk = jarray.getJSONObject(0).getString("LENHSANXUAT_FK");
					congdoan_fk = jarray.getJSONObject(0).getString("CONGDOANSANXUAT_FK");
					idnhapxuat = jarray.getJSONObject(0).getString("IDNHAPXUAT");
					mame_fk = jarray.getJSONObject(0).getString("ME");
					idhoso = jarray.getJSONObject(0).getString("HOSOID");
					sanpham_fk = jarray.getJSONObject(0).getString("SANPHAM_FK");
					lannhapCuoi = jarray.getJSONObject(0).getString("LANNHAPCUOI");
					lannhapcuoi_Old = jarray.getJSONObject(0).getString("LANNHAPCUOI");
					ngaysanxuat = jarray.getJSONObject(0).getString("NGAYSANXUAT");
					ngayhethan = jarray.getJSONObject(0).getString("NGAYHETHAN");
					// A blank received quantity becomes "0", so the close-time range check can
					// parse it.
					soLuongNhannCongDoan = (jarray.getJSONObject(0).getString("SOLUONGNHANCONGDOAN").trim().length() == 0)
							? "0"
							: jarray.getJSONObject(0).getString("SOLUONGNHANCONGDOAN");
					soLuongDinhMuc = jarray.getJSONObject(0).getString("SOLUONGDINHMUC");
					edtngaysanxuat.setText(ngaysanxuat);
					edtngayhethan.setText(ngayhethan);
					edtsoluongdannhancongdoan.setText(soLuongNhannCongDoan);
					edtsoluongtong.setText(soLuongDinhMuc);
					// The models are replaced by new lists. The per-row view lists are not touched
					// here, and Khoitao rebuilds them to match.
					itemNhapKhoList = new ArrayList<ItemNhapKho>();
					listsp = new ArrayList<SanPham>();
					listMPKN.clear();

					khoNhanSXId = jarray.getJSONObject(0).getString("KHONHANSXID");
					tenkhoNhanSX = jarray.getJSONObject(0).getString("KHONHANSXTEN");
					khoNhanDatId = jarray.getJSONObject(0).getString("KHONHANDATID");
					tenkhoNhanDat = jarray.getJSONObject(0).getString("KHONHANDATTEN");
					autokhosx.setText(tenkhoNhanSX);
					autodat.setText(tenkhoNhanDat);
					// Started before the rows below are parsed. Its reply reads itemNhapKhoList to
					// decide whether to lock the warehouse fields.
					getlistKho();

					JSONArray jarraysp = new JSONArray(jarray.getJSONObject(0).getString("SANPHAM"));
					for (int i = 0; i < jarraysp.length(); i++) {
						SanPham sp = new SanPham();
						sp.setMasp(jarraysp.getJSONObject(i).getString("PK_SEQ"));
						sp.setTensp(jarraysp.getJSONObject(i).getString("TEN"));
						sp.setBatbuockiemdinh(jarraysp.getJSONObject(i).getString("BATBUOCKIEMDINH"));
						sp.setHansudung(jarraysp.getJSONObject(i).getString("HANSUDUNG"));
						sp.setDonvidoluong(jarraysp.getJSONObject(i).getString("DONVITINH"));
						listsp.add(sp);
					}
					// These values are taken from the product that matches sanpham_fk, else from the
					// first one. If SANPHAM is empty, get(0) throws, and the outer catch skips
					// everything below, including building the table.
					SanPham spChon = listsp.get(0);
					for (SanPham sp : listsp)
						if (sp.getMasp().equals(sanpham_fk)) spChon = sp;
					iskiemdinh = spChon.getBatbuockiemdinh();
					hansudung = spChon.getHansudung();
					dovidoluong = spChon.getDonvidoluong();
					// Stays true until some row has state "1". After the table is built, a false
					// value disables both date fields, so dates cannot change once any row is
					// closed.
					Boolean isOpenNgaySanXuat = true;
					JSONArray jsonChiTiet = new JSONArray(jarray.getJSONObject(0).getString("CHITIET"));
					for (int i = 0; i < jsonChiTiet.length(); i++) {
						ItemNhapKho itemsx = new ItemNhapKho();
						itemsx.setNhapsuathoso_fk(jsonChiTiet.getJSONObject(i).getString("NHAPXUATHOSOSX_FK"));
						itemsx.setSolan(jsonChiTiet.getJSONObject(i).getString("SOLAN"));
						itemsx.setSoluongnhan(jsonChiTiet.getJSONObject(i).getString("SOLUONGNHAN"));
						itemsx.setSoluongthucnhan(jsonChiTiet.getJSONObject(i).getString("SOLUONGTHUCNHAN"));
						itemsx.setSoluongxuat(jsonChiTiet.getJSONObject(i).getString("SOLUONGXUAT"));
						itemsx.setSoluongton(jsonChiTiet.getJSONObject(i).getString("SOLUONGTON"));
						itemsx.setTrangthai(jsonChiTiet.getJSONObject(i).getString("trangthai"));
						itemsx.setThoigianghi(jsonChiTiet.getJSONObject(i).getString("ngayghinhan"));
						itemsx.setYeucau(jsonChiTiet.getJSONObject(i).getString("yeucau"));
						itemsx.setLoaikiemnghiem(jsonChiTiet.getJSONObject(i).getString("loaiYCKN"));
						itemsx.setTenloaiKN(jsonChiTiet.getJSONObject(i).getString("tenloaiYCKN"));
						itemsx.setIdRow(jsonChiTiet.getJSONObject(i).getString("idrow"));
						itemsx.setTickLanCuoi(jsonChiTiet.getJSONObject(i).getString("ticklancuoi"));
						itemsx.setMapkn(jsonChiTiet.getJSONObject(i).getString("mapkn"));
						// A row flagged as the last entry locks the last-entry checkbox in the
						// ticked state. The label names that row's sequence number.
						if (jsonChiTiet.getJSONObject(i).getString("ticklancuoi").equals("1")) {
							checkLanNhapCuoi.setEnabled(false);
							checkLanNhapCuoi.setChecked(true);
							checkLanNhapCuoi.setText("Lần nhập cuối (đã chọn số lần " + itemsx.getSolan() + ")");
						}
						if (isOpenNgaySanXuat) {
							if (itemsx.getTrangthai().equals("1")) {
								isOpenNgaySanXuat = false;
							}
						}
						itemNhapKhoList.add(itemsx);
						// The cache gets one entry per row in the same order, so getMPKN can use
						// the row index.
						listMPKN.add(itemsx.getMapkn());
					}
					// Builds the table only after itemNhapKhoList is complete, because every row
					// widget reads its model by index.
					Khoitao();
					// Shows the name of the product matching sanpham_fk. If none matches, the
					// field keeps its previous text.
					for (int i = 0; i < listsp.size(); i++) {
						if (listsp.get(i).getMasp().equals(sanpham_fk))
							autolenhsanpham.setText(listsp.get(i).getTensp());
					}
					// Loads the inspection request types for the product just chosen.
					LayYCKN();
					if (!isOpenNgaySanXuat) {
						edtngaysanxuat.setEnabled(false);
						edtngayhethan.setEnabled(false);
					}
					edtdonvitinh.setText(dovidoluong);
				} catch (Exception er) {
					Log.d("Loi du lieu ", er.getMessage());
				}
			}
		});
		excute.execute();
	}

	/**
	 * Loads the warehouse choices into both dropdowns. The lists are cleared first, so a reload
	 * replaces entries instead of adding duplicates. It sends the same keys as
	 * LayDuLieuNenGiaiDoan. If any row is already closed, both warehouse fields are disabled.
	 */
	public void getlistKho() {
		listkhoNX.clear();
		listarrNX.clear();
		listkhoD.clear();
		listarrD.clear();
		Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
		rawParams.put("congdoan_fk", congdoan_fk);
		rawParams.put("lenhsanxuat_fk", lenhsx_fk);
		rawParams.put("congty_fk", Constant.congtyid);
		rawParams.put("mame", mame_fk);
		rawParams.put("idnhapxuat", idnhapxuat);
		rawParams.put("hosoid", idhoso);
		rawParams.put("sanpham_fk", sanpham_fk);
		MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "getlistKho", true, NhapXuatActivity.this);
		excute.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String strResult, boolean success) {
				try {
					JSONArray jarray = new JSONArray(strResult);
					// An empty reply leaves both lists empty. The adapters are still set, so the
					// dropdowns show nothing.
					if(jarray.length()>0){
						for(int i=0;i<jarray.length();i++){
							JSONObject ob=jarray.getJSONObject(i);
							listkhoNX.add(new KHO(ob.getString("PK_SEQ"),ob.getString("TEN")));
							listarrNX.add(ob.getString("TEN"));
							listkhoD.add(new KHO(ob.getString("PK_SEQ"),ob.getString("TEN")));
							listarrD.add(ob.getString("TEN"));
						}
					}

					adapterkhoSX = new FilterWithSpaceKHOAdapter<KHO>(NhapXuatActivity.this, R.layout.option_dropdown, listarrNX, listkhoNX);
					adapterkhoD = new FilterWithSpaceKHOAdapter<KHO>(NhapXuatActivity.this, R.layout.option_dropdown, listarrD, listkhoD);

					autokhosx.setAdapter(adapterkhoSX);
					autokhosx.setTextSize(18);
					// With a threshold of 2, filtering starts after two typed characters.
					autokhosx.setThreshold(2);
					Utility.Showdropdown(autokhosx);

					autodat.setAdapter(adapterkhoD);
					autodat.setTextSize(18);
					autodat.setThreshold(2);
					Utility.Showdropdown(autodat);
					// Stops at the first row with state "1". One closed row is enough to lock the
					// warehouse choice.
					for(int i=0;i<itemNhapKhoList.size();i++){
						if(itemNhapKhoList.get(i).getTrangthai().equals("1")) {
							autodat.setEnabled(false);
							autokhosx.setEnabled(false);
							break;
						}
					}
				} catch (Exception er) {
					Log.d("Loi du lieu ", er.getMessage());
				}
			}
		});
		excute.execute();

	}



	/**
	 * Rebuilds the product name list in listsp order and attaches a new adapter. The name-to-index
	 * lookup in onCreate depends on that order.
	 */
	private void khoitaosanpham() {
		danhsachsp = new ArrayList<String>();
		for (int i = 0; i < listsp.size(); i++) {
			danhsachsp.add(listsp.get(i).getTensp());
		}
		adaptersp = new FilterWithSpaceSPAdapter<String>(this, R.layout.option_dropdown, danhsachsp, listsp);
		autolenhsanpham.setTextSize(18);
		autolenhsanpham.setAdapter(adaptersp);
		autolenhsanpham.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Rebuilds the whole table from itemNhapKhoList. It clears every per-row list first, so index
	 * i in each list and table child i all refer to model i. Rows with state "1" get the closed
	 * look from ChotRow, rows with "10" get the saved look from SaveRow, and any other state keeps
	 * the default black text.
	 */
	private void Khoitao() {
		khoitaosanpham();
		tbContent.removeAllViews();
		txtsolan.clear();
		editnhan.clear();
		editthucnhan.clear();
		editxuat.clear();
		editton.clear();
		checkyeucau.clear();
		editloaikiemnghiem.clear();
		txtngayghi.clear();
		editmapkn.clear();
		btnLuu.clear();
		btnChot.clear();
		btnXoa.clear();
		btnMoChot.clear();

		for (int i = 0; i < itemNhapKhoList.size(); i++) {
			TableRow row = new TableRow(this);
			row.setBaselineAligned(false);
			row.setLayoutParams(paramRow);
			row.setMinimumHeight(50);

			// The first column shows the position i + 1, not the stored SOLAN value, so numbering
			// closes up after a delete.
			TextView editsolanSP = createEditSoLan((i + 1) + "", false);
			txtsolan.add(editsolanSP);
			// The received field is created disabled. Only code, such as LayNhanBTPTruoc, changes
			// its text.
			EditText editnhanSP = createEditSoluongnhan((itemNhapKhoList.get(i).getSoluongnhan()), false);
			editnhan.add(editnhanSP);
			EditText editthucnhanSP = createEditSoluongthucnhan((itemNhapKhoList.get(i).getSoluongthucnhan()), true);
			editthucnhan.add(editthucnhanSP);
			EditText editxuatSP = createEditSoluongxuat((itemNhapKhoList.get(i).getSoluongxuat()), true);
			editxuat.add(editxuatSP);
			EditText edittonSP = createEditSoluongton((itemNhapKhoList.get(i).getSoluongton()), false);
			editton.add(edittonSP);
			EditText editmaPKN = createEditMaPKN((itemNhapKhoList.get(i).getMapkn()), i, true);
			editmapkn.add(editmaPKN);
			EditText txtNgayghi = createTextNgay(itemNhapKhoList.get(i).getThoigianghi(), i, true);
			txtngayghi.add(txtNgayghi);
			// Every row's checkbox holder gets the same id, and so does every button group. The
			// ids are not unique per row.
			LinearLayout btnCheck = createGroupButton(R.id.nhapxuatGroupCheckbox, true);
			CheckBox checkYCSP = createCheck(i, true);
			checkyeucau.add(checkYCSP);
			EditText editLoaiKNSP = createAutoLoaiKM(i, true);
			editloaikiemnghiem.add(editLoaiKNSP);
			LinearLayout btnGroup = createGroupButton(R.id.nhapxuatGroupButton, true);
			ImageButton btnLuuR = createBtnLuu(i, View.VISIBLE, txtNgayghi);
			btnLuu.add(btnLuuR);
			ImageButton btnChotR = createBtnChot(i, View.VISIBLE);
			btnChot.add(btnChotR);
			ImageButton btnXoaR = createBtnXoa(i, View.VISIBLE);
			btnXoa.add(btnXoaR);
			ImageButton btnMoChotR = createBtnMoChot(i, View.GONE);
			btnMoChot.add(btnMoChotR);
			row.addView(editsolanSP);
			row.addView(editnhanSP);
			row.addView(editthucnhanSP);
			row.addView(editxuatSP);
			row.addView(edittonSP);
			btnCheck.addView(checkYCSP);
			row.addView(btnCheck);
			row.addView(editLoaiKNSP);
			row.addView(txtNgayghi);
			row.addView(editmaPKN);
			btnGroup.addView(btnLuuR);
			btnGroup.addView(btnChotR);
			btnGroup.addView(btnXoaR);
			btnGroup.addView(btnMoChotR);
			row.addView(btnGroup);

			// Even positions get the light grey background. Example: rows 0, 2 and 4 are #F9F9F9,
			// rows 1 and 3 are white.
			if (i % 2 == 0) {
				row.setBackgroundColor(Color.parseColor("#F9F9F9"));
			} else {
				row.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}


			if (itemNhapKhoList.get(i).getTrangthai().equals("1")) {
				ChotRow(btnLuu.get(i), btnChot.get(i), btnXoa.get(i), txtsolan.get(i), editnhan.get(i),
						editthucnhan.get(i), editxuat.get(i), editton.get(i), checkyeucau.get(i),
						editloaikiemnghiem.get(i), txtngayghi.get(i), editmapkn.get(i), btnMoChot.get(i));
			} else if (itemNhapKhoList.get(i).getTrangthai().equals("10")) {
				SaveRow(btnLuu.get(i), btnChot.get(i), btnXoa.get(i), txtsolan.get(i), editnhan.get(i),
						editthucnhan.get(i), editxuat.get(i), editton.get(i), checkyeucau.get(i),
						editloaikiemnghiem.get(i), txtngayghi.get(i), editmapkn.get(i), btnMoChot.get(i));
			}
			// Runs after ChotRow or SaveRow, because PhanQuyen only hides buttons: it has the
			// final say on what the rights forbid.
			PhanQuyen(btnLuuR, btnChotR, btnXoaR, btnMoChotR);
			// Runs after ChotRow, so it sets the final enabled state of the request checkbox for
			// every row, closed rows included.
			if (iskiemdinh.equals("1")) {
				checkYCSP.setEnabled(true);
			} else {
				checkYCSP.setEnabled(false);
			}
			tbContent.addView(row);
		}
		tbContent.refreshDrawableState();
	}

	/**
	 * Appends one unsaved row with zero quantities and state "0". Its sequence number is the
	 * highest one in the list plus one, so it stays unique after a row is deleted. The table child
	 * count is used as the insert index, which matches the list size only while the table and the
	 * lists stay in step.
	 */
	private void ThemDong() {
		TableRow row = new TableRow(this);
		row.setBaselineAligned(false);
		row.setLayoutParams(paramRow);
		row.setMinimumHeight(50);

		ItemNhapKho itemNhapKho = new ItemNhapKho();
		itemNhapKho.setNhapsuathoso_fk(idnhapxuat);
		// Next sequence number is the largest existing one plus one. Example: rows numbered 1, 2
		// and 5 give 6. With no rows it is 1. A value that is not an integer makes parseInt throw.
		int solan = 0;
		for (ItemNhapKho item : itemNhapKhoList)
			solan = Math.max(solan, Integer.parseInt(item.getSolan().trim()));
		itemNhapKho.setSolan((solan + 1) + "");
		itemNhapKho.setSoluongnhan("0");
		itemNhapKho.setSoluongthucnhan("0");
		itemNhapKho.setSoluongxuat("0");
		itemNhapKho.setSoluonghong("0");
		itemNhapKho.setSoluongtralai("0");
		itemNhapKho.setSoluongton("0");
		itemNhapKho.setTrangthai("0");
		itemNhapKho.setYeucau("0");
		itemNhapKho.setLoaikiemnghiem("0");
		itemNhapKho.setTenloaiKN("");
		itemNhapKho.setThoigianghi("");
		itemNhapKho.setMapkn("");
		itemNhapKhoList.add(itemNhapKho);
		listMPKN.add(itemNhapKho.getMapkn());

		TextView editsolanSP = createEditSoLan(itemNhapKho.getSolan(), false);
		// Before the row is added, the child count equals the current number of rows, so each
		// widget lands at the new row's index.
		txtsolan.add(tbContent.getChildCount(), editsolanSP);
		EditText editnhanSP = createEditSoluongnhan((itemNhapKho.getSoluongnhan()), false);
		editnhan.add(tbContent.getChildCount(), editnhanSP);
		EditText editthucnhanSP = createEditSoluongthucnhan((itemNhapKho.getSoluongthucnhan()), true);
		editthucnhan.add(tbContent.getChildCount(), editthucnhanSP);
		EditText editxuatSP = createEditSoluongxuat((itemNhapKho.getSoluongxuat()), true);
		editxuat.add(tbContent.getChildCount(), editxuatSP);
		EditText edittonSP = createEditSoluongton((itemNhapKho.getSoluongton()), false);
		editton.add(tbContent.getChildCount(), edittonSP);

		// The new row's index is size - 1, because its model was appended just above. The button
		// listeners capture that value.
		EditText editmaPKN = createEditMaPKN((itemNhapKho.getMapkn()), itemNhapKhoList.size() - 1, true);
		editmapkn.add(tbContent.getChildCount(), editmaPKN);
		EditText txtNgayghi = createTextNgay(itemNhapKho.getThoigianghi(), itemNhapKhoList.size() - 1, true);
		txtngayghi.add(txtNgayghi);
		LinearLayout btnCheck = createGroupButton(R.id.nhapxuatGroupCheckbox, true);
		CheckBox checkYCSP = createCheck(itemNhapKhoList.size() - 1, true);
		checkyeucau.add(checkYCSP);
		EditText editLoaiKNSP = createAutoLoaiKM(itemNhapKhoList.size() - 1, true);
		editloaikiemnghiem.add(editLoaiKNSP);
		LinearLayout btnGroup = createGroupButton(R.id.nhapxuatGroupButton, true);
		ImageButton btnLuuR = createBtnLuu(itemNhapKhoList.size() - 1, View.VISIBLE, txtNgayghi);
		btnLuu.add(btnLuuR);
		ImageButton btnChotR = createBtnChot(itemNhapKhoList.size() - 1, View.VISIBLE);
		btnChot.add(btnChotR);
		ImageButton btnXoaR = createBtnXoa(itemNhapKhoList.size() - 1, View.VISIBLE);
		btnXoa.add(btnXoaR);
		ImageButton btnMoChotR = createBtnMoChot(itemNhapKhoList.size() - 1, View.GONE);
		btnMoChot.add(btnMoChotR);
		row.addView(editsolanSP);
		row.addView(editnhanSP);
		row.addView(editthucnhanSP);
		row.addView(editxuatSP);
		row.addView(edittonSP);
		btnCheck.addView(checkYCSP);
		row.addView(btnCheck);
		row.addView(editLoaiKNSP);
		row.addView(txtNgayghi);
		row.addView(editmaPKN);
		btnGroup.addView(btnLuuR);
		btnGroup.addView(btnChotR);
		btnGroup.addView(btnXoaR);
		btnGroup.addView(btnMoChotR);
		row.addView(btnGroup);
		PhanQuyen(btnLuuR, btnChotR, btnXoaR, btnMoChotR);
		// Asks the server for the received quantity and writes it into the model and the disabled
		// received field. That text change then fires TinhTien.
		LayNhanBTPTruoc(itemNhapKho, editnhanSP);
		// The parity is taken before the row is added, so the colour matches Khoitao. Example:
		// with 3 rows the count is 3, which is odd, so the new row is white, as position 3 would
		// be.
		if (this.tbContent.getChildCount() % 2 == 0) {
			row.setBackgroundColor(Color.parseColor("#F9F9F9"));
		} else {
			row.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		if (iskiemdinh.equals("1")) {
			checkYCSP.setEnabled(true);
		} else {
			checkYCSP.setEnabled(false);
		}
		tbContent.addView(row, tbContent.getChildCount());

	}

	/**
	 * Save button for row index. The index is fixed when the button is made, which is why Khoitao
	 * rebuilds all buttons after a delete. Saving needs a non-blank idnhapxuat, otherwise the user
	 * is told to save the header first.
	 */
	protected ImageButton createBtnLuu(final int index, int visible, final TextView ngayEdit) {
		ImageButton editBtnLuu = new ImageButton(this);
		editBtnLuu.setLayoutParams(paramxoa);
		AutoButtonBackground layer = new AutoButtonBackground(
				editBtnLuu.getContext().getResources().getDrawable(R.drawable.savebutton4));
		editBtnLuu.setBackgroundDrawable(layer);
		// Changes the shared paramxoa, so every button and checkbox using it is centred.
		paramxoa.gravity = Gravity.CENTER;
		editBtnLuu.setVisibility(visible);
		editBtnLuu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (idnhapxuat.trim().length() == 0)
					Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", "Vui lòng lưu tổng trước khi lưu chi tiết!");
				else
					LuuChiTietHangNhapXuat(itemNhapKhoList.get(index), index,ngayEdit);

			}
		});

		return editBtnLuu;

	}

	/**
	 * Close button for row index. It starts visible; ChotRow, SaveRow and PhanQuyen change that
	 * later. Only a row in state "10" can be closed. Before asking for confirmation it checks the
	 * expected range, whose warning texts are used only when the last-entry box is newly ticked.
	 */
	protected ImageButton createBtnChot(final int index, int visible) {
		ImageButton editBtnChot = new ImageButton(this);
		editBtnChot.setLayoutParams(paramxoa);
		AutoButtonBackground layer = new AutoButtonBackground(editBtnChot.getContext().getResources().getDrawable(R.drawable.chotbutton1));
		editBtnChot.setBackgroundDrawable(layer);
		paramxoa.gravity = Gravity.CENTER;
		editBtnChot.setVisibility(View.VISIBLE);
		editBtnChot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (idnhapxuat.trim().length() == 0)
					Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", "Vui lòng lưu tổng trước khi chốt chi tiết!");
				else {
					// Range check. Example: soLuongDinhMuc "90-110", 50 already received and 70 on
					// this row give 120, which is above 110, so moreDM is set. With 20 on the row
					// the total is 70, which is below 90, so lessDM is set.
					if (itemNhapKhoList.get(index).getTrangthai().equals("10")) {
						boolean moreDM = false, lessDM = false;
						double soLuongDM_tu = Double.parseDouble(soLuongDinhMuc.split("-")[0]);
						double soLuongDM_den = Double.parseDouble(soLuongDinhMuc.split("-")[1]);
						if ((Double.parseDouble(soLuongNhannCongDoan)
								+ Double.parseDouble(itemNhapKhoList.get(index).getSoluongthucnhan())) > soLuongDM_den)
							moreDM = true;
						if ((Double.parseDouble(soLuongNhannCongDoan)
								+ Double.parseDouble(itemNhapKhoList.get(index).getSoluongthucnhan())) < soLuongDM_tu)
							lessDM = true;
						String string_con = "";
						if (moreDM && !lannhapCuoi.equals(lannhapcuoi_Old) && lannhapcuoi_Old.equals("0")) {
							string_con = "Số lượng thực nhận sau khi chốt lần nhập cuối sẽ lớn hơn định mức của BTP/TP. Bạn có muốn tiếp tục chốt?";
						} else if (lessDM && !lannhapCuoi.equals(lannhapcuoi_Old) && lannhapcuoi_Old.equals("0")) {
							string_con = "Số lượng thực nhận sau khi chốt lần nhập cuối sẽ nhỏ hơn định mức của BTP/TP. Bạn có muốn tiếp tục chốt?";
						} else
							string_con = "Bạn có muốn CHỐT phiếu nhập xuất này?";

						// The close itself runs only on the yes button. The no button just
						// dismisses the dialog.
						final Dialog dialog = new Dialog(NhapXuatActivity.this, R.style.FilterDialogThemeNoTitle);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.layout_dialog_confirm);
						TextView textViewnd = (TextView) dialog.findViewById(R.id.txtnd);
						textViewnd.setText(string_con);

						Button btnYes = (Button) dialog.findViewById(R.id.btnco);
						btnYes.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ChotHangNhapXuat(itemNhapKhoList.get(index), index);
								dialog.dismiss();
							}
						});
						Button btnExit = (Button) dialog.findViewById(R.id.btnko);
						btnExit.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						Utility.ThongBao(NhapXuatActivity.this, "Thông Báo",
								"Vui lòng lưu chi tiết trước khi chốt chi tiết!");
					}
				}
			}
		});
		return editBtnChot;
	}

	/**
	 * Reopen button for row index. It is created hidden and shown by ChotRow. Only a row in state
	 * "1" can be reopened, and only after confirmation.
	 */
	protected ImageButton createBtnMoChot(final int index, int visible) {
		ImageButton editBtnMoChot = new ImageButton(this);
		editBtnMoChot.setLayoutParams(paramxoa);
		AutoButtonBackground layer = new AutoButtonBackground(editBtnMoChot.getContext().getResources().getDrawable(R.drawable.unclock));
		editBtnMoChot.setBackgroundDrawable(layer);
		paramxoa.gravity = Gravity.CENTER;
		editBtnMoChot.setVisibility(visible);
		editBtnMoChot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemNhapKhoList.get(index).getTrangthai().equals("1")) {
					final Dialog dialog = new Dialog(NhapXuatActivity.this, R.style.FilterDialogThemeNoTitle);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.layout_dialog_confirm);
					TextView textViewnd = (TextView) dialog.findViewById(R.id.txtnd);
					textViewnd.setText("Bạn có muốn mở chốt phiếu này không?");

					Button btnYes = (Button) dialog.findViewById(R.id.btnco);
					btnYes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							MoChotHangNhapXuat(itemNhapKhoList.get(index), index);
							dialog.dismiss();
						}
					});
					Button btnExit = (Button) dialog.findViewById(R.id.btnko);
					btnExit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", "Phiếu này chưa chốt nên không thể mở chốt!");
				}
			}
		});
		return editBtnMoChot;

	}

	/**
	 * Delete button for row index. It asks for confirmation but checks no row state. Closed rows
	 * simply have this button hidden by ChotRow.
	 */
	protected ImageButton createBtnXoa(final int index, int visible) {
		ImageButton editBtnXoa = new ImageButton(this);
		editBtnXoa.setLayoutParams(paramxoa);
		AutoButtonBackground layer = new AutoButtonBackground(editBtnXoa.getContext().getResources().getDrawable(R.drawable.deletebutton1));
		editBtnXoa.setBackgroundDrawable(layer);
		paramxoa.gravity = Gravity.CENTER;
		editBtnXoa.setVisibility(View.VISIBLE);
		editBtnXoa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(NhapXuatActivity.this, R.style.FilterDialogThemeNoTitle);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_dialog_confirm);
				TextView textViewnd = (TextView) dialog.findViewById(R.id.txtnd);
				textViewnd.setText("Bạn có muốn XÓA phiếu nhập xuất này?");

				Button btnYes = (Button) dialog.findViewById(R.id.btnco);
				btnYes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						XoaHangNhapXuat(itemNhapKhoList.get(index), index);
						dialog.dismiss();
					}
				});
				Button btnExit = (Button) dialog.findViewById(R.id.btnko);
				btnExit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		return editBtnXoa;
	}

	/**
	 * Wraps a row's checkbox or buttons. It uses the shared paramSoLuong, and setting its gravity
	 * here centres every cell that shares it.
	 */
	protected LinearLayout createGroupButton(int id, boolean enable) {
		LinearLayout buttonGroup = new LinearLayout(this);
		buttonGroup.setLayoutParams(paramSoLuong);
		buttonGroup.setGravity(Gravity.CENTER);
		paramSoLuong.gravity = Gravity.CENTER_VERTICAL;
		buttonGroup.setEnabled(enable);
		buttonGroup.setId(id);
		return buttonGroup;

	}

	/**
	 * Inspection type cell. It is not focusable in touch mode, so a tap runs the click listener
	 * and opens the type dialog instead of the keyboard. It shows the row's stored type name.
	 */
	protected EditText createAutoLoaiKM(final int index_t, boolean enable) {
		final EditText editLoaiKM = new EditText(this);
		editLoaiKM.setLayoutParams(paramSoLuong);
		editLoaiKM.setTextSize(ROW_TEXT_SIZE);
		editLoaiKM.setGravity(Gravity.CENTER);
		editLoaiKM.setInputType(InputType.TYPE_CLASS_NUMBER);
		editLoaiKM.setEnabled(enable);
		editLoaiKM.setTextColor(NORMAL_ROW_TEXT_COLOR);
		editLoaiKM.setBackgroundResource(R.drawable.custom_spinner_background);
		editLoaiKM.setText(itemNhapKhoList.get(index_t).getTenloaiKN());
		editLoaiKM.setFocusableInTouchMode(false);

		editLoaiKM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				hienthiYCKN(itemLoaiYCKiemNghiemList, index_t, editLoaiKM);
			}
		});
		return editLoaiKM;

	}
	/**
	 * Shows the inspection types in a dialog. A tap stores the chosen type's id and name in the
	 * row model and shows the name in the cell. The tapped position is looked up in the field
	 * itemLoaiYCKiemNghiemList, which is the list createAutoLoaiKM passes in.
	 */
	void hienthiYCKN(List<ItemLoaiYCKiemNghiem> listitemsx, final int index_t,final TextView ycknText) {

		RelativeLayout root = new RelativeLayout(this);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final Dialog dialog = new Dialog(this,R.style.FilterDialogThemeNoTitle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogyckn);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		final ListView listviewlsx=(ListView)dialog.findViewById(R.id.listviewlsx);
		MyAdapterItemYCKN adapterNgang=new MyAdapterItemYCKN(NhapXuatActivity.this, R.layout.item_yckn,listitemsx,dialog);
		listviewlsx.setAdapter(adapterNgang);

		listviewlsx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
				
				ItemLoaiYCKiemNghiem temp = itemLoaiYCKiemNghiemList.get(position);
				itemNhapKhoList.get(index_t).setLoaikiemnghiem(temp.getPk_seq());
				itemNhapKhoList.get(index_t).setTenloaiKN(temp.getTen());
				ycknText.setText(temp.getTen());
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Loads the inspection types for sanpham_fk from the DONG field of the first reply object.
	 * Both lists are replaced before parsing, so a failed or empty reply leaves them empty rather
	 * than stale.
	 */
	public void LayYCKN() {

		Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
		rawParams.put("congty_fk", Constant.congtyid);
		rawParams.put("sanpham_fk", sanpham_fk);
		MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "LayYeuCauKiemNghiemThem", true, this);
		excute.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String strResult, boolean success) {
				try {

					itemLoaiYCKiemNghiemList = new ArrayList<ItemLoaiYCKiemNghiem>();
					itemLoaiYCKiemNghiemString = new ArrayList<String>();
					JSONArray jarray = new JSONArray(strResult);

					JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("DONG"));
					if (jsongdsx.length() > 0) {
						for (int i = 0; i < jsongdsx.length(); i++) {
							ItemLoaiYCKiemNghiem loaiYC = new ItemLoaiYCKiemNghiem(
									jsongdsx.getJSONObject(i).getString("LOAIID"),
									jsongdsx.getJSONObject(i).getString("LOAITEN"));
							itemLoaiYCKiemNghiemString.add(jsongdsx.getJSONObject(i).getString("LOAITEN"));
							itemLoaiYCKiemNghiemList.add(loaiYC);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		excute.execute();
	}

	/**
	 * Fetches SOLUONG for this stage and order and stores it as the row's received quantity, in
	 * the model and in the field. The field's watcher then recomputes the balances.
	 */
	public void LayNhanBTPTruoc(final ItemNhapKho item, final EditText editText) {
		Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
		rawParams.put("congdoan_fk", congdoan_fk);
		rawParams.put("lenhsanxuat_fk", lenhsx_fk);
		MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "LaySoLuongBTPTruoc", true, this);

		excute.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String strResult, boolean success) {
				try {
					JSONArray jarray = new JSONArray(strResult);
					String soluong = jarray.getJSONObject(0).getString("SOLUONG");
					item.setSoluongnhan(soluong);
					editText.setText(soluong);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		excute.execute();

	}

	/**
	 * Builds the sequence cell as an EditText held in a TextView variable. Callers pass false, so
	 * it is shown but not editable.
	 */
	protected TextView createEditSoLan(String text, boolean enable) {
		TextView editSoluongSP = new EditText(this);
		editSoluongSP.setLayoutParams(paramSoLuong);
		editSoluongSP.setTextSize(ROW_TEXT_SIZE);
		editSoluongSP.setGravity(Gravity.CENTER);
		editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER);
		editSoluongSP.setEnabled(enable);
		editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
		editSoluongSP.setText(text);
		return editSoluongSP;

	}
	/**
	 * Entry date cell. A tap opens the date picker and attaches a watcher that copies each
	 * non-empty text into the model at index_t. Save uses that model value and fills today's date
	 * if it is blank.
	 */
	protected EditText createTextNgay(String text, final int index_t, boolean enable) {
		final EditText editNgay = new EditText(this);
		editNgay.setLayoutParams(paramSoLuong);
		editNgay.setTextSize(ROW_TEXT_SIZE);
		editNgay.setGravity(Gravity.CENTER);
		editNgay.setInputType(InputType.TYPE_CLASS_NUMBER);
		editNgay.setEnabled(enable);
		editNgay.setTextColor(NORMAL_ROW_TEXT_COLOR);
		editNgay.setBackgroundResource(R.drawable.custom_spinner_background);
		editNgay.setFocusableInTouchMode(false);
		editNgay.setText(text);
		editNgay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSoftKeyboard();
				Utility.chonNgay(editNgay.getText().toString(), editNgay, NhapXuatActivity.this);
				editNgay.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (s.toString().length() > 0) {
							itemNhapKhoList.get(index_t).setThoigianghi(s.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		});
		return editNgay;

	}
	/**
	 * Request checkbox for row index_t. The model's yeucau is normalised to "1" when it was "1",
	 * and to "0" otherwise, including null. Toggling it runs TinhTien, which fetches or clears the
	 * row's code.
	 */
	protected CheckBox createCheck(final int index_t, boolean enable) {
		CheckBox checkBoxYC = new CheckBox(this);
		checkBoxYC.setLayoutParams(paramxoa);
		checkBoxYC.setTextSize(ROW_TEXT_SIZE);
		checkBoxYC.setGravity(Gravity.CENTER);
		checkBoxYC.setInputType(InputType.TYPE_CLASS_NUMBER);
		checkBoxYC.setEnabled(enable);
		checkBoxYC.setTextColor(NORMAL_ROW_TEXT_COLOR);
		// The initial state is set before the listener is attached, so building a row does not run
		// TinhTien.
		if (itemNhapKhoList.get(index_t).getYeucau() != null && itemNhapKhoList.get(index_t).getYeucau().equals("1")) {
			checkBoxYC.setChecked(true);
			itemNhapKhoList.get(index_t).setYeucau("1");

		} else {
			checkBoxYC.setChecked(false);
			itemNhapKhoList.get(index_t).setYeucau("0");
		}

		checkBoxYC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					itemNhapKhoList.get(index_t).setYeucau("1");
				else
					itemNhapKhoList.get(index_t).setYeucau("0");
				TinhTien();
			}
		});

		return checkBoxYC;
	}

	/**
	 * Received quantity cell, allowing signed decimals. Its text is set before the watcher is
	 * added, so creating it does not run TinhTien, but every later change does.
	 */
	protected EditText createEditSoluongnhan(String text, boolean enable) {
		EditText editSoluongSP = new EditText(this);
		editSoluongSP.setLayoutParams(paramSoLuong);
		editSoluongSP.setTextSize(ROW_TEXT_SIZE);
		editSoluongSP.setGravity(Gravity.CENTER);
		editSoluongSP.setEnabled(enable);
		editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
		editSoluongSP.setText(text);
		editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
		editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN
				| EditorInfo.IME_ACTION_DONE);
		editSoluongSP.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				TinhTien();
			}
		});
		return editSoluongSP;

	}

	/**
	 * Actual received quantity, editable. Each change recomputes all running balances through
	 * TinhTien.
	 */
	protected EditText createEditSoluongthucnhan(String text, boolean enable) {
		EditText editSoluongSP = new EditText(this);
		editSoluongSP.setLayoutParams(paramSoLuong);
		editSoluongSP.setTextSize(ROW_TEXT_SIZE);
		editSoluongSP.setGravity(Gravity.CENTER);
		editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN
				| EditorInfo.IME_ACTION_DONE);
		editSoluongSP.setEnabled(enable);
		editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
		editSoluongSP.setText(text);
		editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
		editSoluongSP.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				TinhTien();
			}
		});
		return editSoluongSP;

	}

	/**
	 * Issued quantity, editable, with the same TinhTien watcher as the received fields.
	 */
	protected EditText createEditSoluongxuat(String text, boolean enable) {
		EditText editSoluongSP = new EditText(this);
		editSoluongSP.setLayoutParams(paramSoLuong);
		editSoluongSP.setTextSize(ROW_TEXT_SIZE);
		editSoluongSP.setGravity(Gravity.CENTER);
		editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN
				| EditorInfo.IME_ACTION_DONE);
		editSoluongSP.setEnabled(enable);
		editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
		editSoluongSP.setText(text);
		editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
		editSoluongSP.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				TinhTien();
			}
		});
		return editSoluongSP;

	}

	/**
	 * Balance cell. It has no watcher: TinhTien writes it.
	 */
	protected EditText createEditSoluongton(String text, boolean enable) {
		EditText editSoluongSP = new EditText(this);
		editSoluongSP.setLayoutParams(paramSoLuong);
		editSoluongSP.setTextSize(ROW_TEXT_SIZE);
		editSoluongSP.setGravity(Gravity.CENTER);
		editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER);
		editSoluongSP.setEnabled(enable);
		editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
		editSoluongSP.setText(text);
		editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
		return editSoluongSP;

	}

	/**
	 * Code cell. Its watcher copies every change, including text set by TinhTien, getMPKN or a
	 * save reply, into the model at index.
	 */
	protected EditText createEditMaPKN(String text, final int index, boolean enable) {
		EditText editMaPKN = new EditText(this);
		editMaPKN.setLayoutParams(paramSoLuong);
		editMaPKN.setTextSize(ROW_TEXT_SIZE);
		editMaPKN.setGravity(Gravity.CENTER);
		editMaPKN.setEnabled(enable);
		editMaPKN.setTextColor(NORMAL_ROW_TEXT_COLOR);
		editMaPKN.setText(text);
		editMaPKN.setBackgroundResource(R.drawable.custom_spinner_background);

		editMaPKN.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				itemNhapKhoList.get(index).setMapkn(s.toString());
			}
		});
		return editMaPKN;

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies the quantity fields into the models and recomputes a running balance: balance(i) =
	 * received(i) + balance(i-1) - issued(i). Example: rows (100 received, 30 issued) and (50, 20)
	 * give 70.0 and then 100.0. Empty fields count as 0, in the sum and in the model. Any parse
	 * error silently stops the pass, and rows after it are left as they were.
	 */
	public void TinhTien() {
		try {

			if (itemNhapKhoList.size() > 0) {
				double tongiatri = 0, tongdongtren = 0;
				for (int i = 0; i < itemNhapKhoList.size(); i++) {
					// The received quantity is copied as typed, without the blank-to-"0" default
					// the next two fields get.
					itemNhapKhoList.get(i).setSoluongnhan(editnhan.get(i).getText().toString().trim());
					String soluongthucnhan = editthucnhan.get(i).getText().toString().trim();
					String soluongxuat = editxuat.get(i).getText().toString().trim();
					soluongxuat = (soluongxuat != null && soluongxuat.trim().length() > 0) ? soluongxuat : "0";
					soluongthucnhan = (soluongthucnhan != null && soluongthucnhan.trim().length() > 0) ? soluongthucnhan
							: "0";
					itemNhapKhoList.get(i).setSoluongthucnhan(soluongthucnhan);
					itemNhapKhoList.get(i).setSoluongxuat(soluongxuat);
					tongiatri = 0;
					// Always true here, because a blank value was already replaced by "0".
					if (soluongthucnhan.trim().length() > 0) {
						tongiatri += Double.parseDouble(soluongthucnhan) + tongdongtren
								- Double.parseDouble(soluongxuat);
					}
					// Concatenating a double gives text such as "70.0", and that text is what the
					// model stores as the balance.
					editton.get(i).setText(tongiatri + "");
					itemNhapKhoList.get(i).setSoluongton(editton.get(i).getText().toString().trim());
					tongdongtren = tongiatri;
					// Closed rows keep their code. For the others, a code is fetched only when the
					// actual quantity is above zero and the request box is ticked, otherwise it is
					// cleared. Example: 0 received with the box ticked clears it.
					if (!itemNhapKhoList.get(i).getTrangthai().equals("1")) {
						if (Double.parseDouble(soluongthucnhan) > 0 && checkyeucau.get(i).isChecked()) {
							getMPKN(editmapkn.get(i), i);
						} else {
							editmapkn.get(i).setText("");
							itemNhapKhoList.get(i).setMapkn("");
						}
					}
				}
			}
		} catch (Exception er) {
		}
	}
	/**
	 * Fills a row's code. A non-empty cached value at index is used at once, and an index outside
	 * the cache falls through to the server. The request sends the product, the row's date text
	 * and its server id, and a non-blank reply is stored in the field, the model and the cache.
	 */
	private void getMPKN(final EditText edit, final int index) {
		try {
			if (listMPKN.get(index).length() > 0) {
				itemNhapKhoList.get(index).setMapkn(listMPKN.get(index));
				edit.setText(listMPKN.get(index));
				return;
			}
		} catch (Exception er) {
		}

		Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
		rawParams.put("sanpham_fk", sanpham_fk);
		rawParams.put("ngaychungtu", txtngayghi.get(index).getText().toString());
		rawParams.put("nhapxuatId", itemNhapKhoList.get(index).idRow);
		Log.d(TAG,"getChuoiMaPhieu: "+ rawParams.toString());

		MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "getChuoiMaPhieu", true, NhapXuatActivity.this);
		excute.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String strResult, boolean success) {
				try {
					Log.d(TAG,"getChuoiMaPhieu: result "+ strResult);
					if (strResult.trim().length() > 0) {
						edit.setText(strResult.trim());
						itemNhapKhoList.get(index).setMapkn(strResult.trim());
						listMPKN.set(index, strResult.trim());
					}
				} catch (Exception er) {
				}
			}
		});
		excute.execute();
	}
	/**
	 * Saves the header with the current keys, dates and warehouses. The reply's SODONHANG becomes
	 * idnhapxuat, which lets rows be saved and closed. When there is more than one row and the
	 * first is not closed, that first row is saved too. The reply's MSG is always shown.
	 */
	private void TaoMoiNhapXuatTong() {
		Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
		rawParams.put("nhapxuatid", idnhapxuat);
		rawParams.put("nhanvienid", Constant.nvid);
		rawParams.put("congty_fk", Constant.congtyid);
		rawParams.put("lenhsanxuat_fk", lenhsx_fk);
		rawParams.put("congdoan_fk", congdoan_fk);
		rawParams.put("mame", mame_fk);
		rawParams.put("idhoso", idhoso);
		rawParams.put("sanpham_fk", sanpham_fk);
		rawParams.put("ngaysanxuat", ngaysanxuat);
		rawParams.put("ngayhethan", ngayhethan);
		rawParams.put("khoNhanSXId", khoNhanSXId);
		rawParams.put("khoNhanDatId", khoNhanDatId);

		MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "TaoMoiNhapXuatKhoTong", true, NhapXuatActivity.this);
		excute.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String strResult, boolean success) {
				try {
					JSONArray jarray = new JSONArray(strResult);
					idnhapxuat = jarray.getJSONObject(0).getString("SODONHANG");
					if(itemNhapKhoList!=null&&itemNhapKhoList.size()>1){
						if(!itemNhapKhoList.get(0).getTrangthai().equals("1"))
							LuuChiTietHangNhapXuat(itemNhapKhoList.get(0),0,null);
					}
					Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

				} catch (Exception e) {
				}
			}
		});
		excute.execute();
	}

	/**
	 * Saves one row. First the totals over all rows are compared. Example: actual received 100 +
	 * 50 = 150 against issued 160 is refused with a message and nothing is sent. A blank entry
	 * date becomes today. On RESULT "1" the row becomes state "10", takes its server id and code
	 * from the reply, and the balances are recomputed.
	 */
	private void LuuChiTietHangNhapXuat(final ItemNhapKho itemtemp, final int index,final TextView ngayEdit) {
		double tongthucnhan=0, tongxuat=0;
		for (ItemNhapKho item : itemNhapKhoList) {
			tongthucnhan += Double.parseDouble(item.getSoluongthucnhan());
			tongxuat += Double.parseDouble(item.getSoluongxuat());
		}
		if(tongthucnhan<tongxuat){
			Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", "Tổng nhập phải lớn hơn tổng xuất");
		}else{
		// A null id is sent as "", so the idrow parameter is never null.
		if (itemtemp.getIdRow() == null)
			itemtemp.setIdRow("");
		if(itemNhapKhoList.get(index).getThoigianghi()==null
				||itemNhapKhoList.get(index).getThoigianghi().trim().length()==0) {
			if (ngayEdit != null)
				ngayEdit.setText(getCurrentTime());
			itemNhapKhoList.get(index).setThoigianghi(getCurrentTime());
		}
		Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
		rawParams.put("idrow", itemtemp.getIdRow());
		rawParams.put("nhapxuatid", idnhapxuat);
		rawParams.put("nhanvienid", Constant.nvid);
		rawParams.put("congty_fk", Constant.congtyid);
		rawParams.put("lenhsanxuat_fk", lenhsx_fk);
		rawParams.put("congdoan_fk", congdoan_fk);
		rawParams.put("sanpham_fk", sanpham_fk);
		rawParams.put("idhoso", idhoso);
		// Row fields are separated by "‡" and the record ends with "➝"
		StringBuilder danhsachlist = new StringBuilder();
		danhsachlist.append(itemtemp.getSolan());
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getSoluongnhan());
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getSoluongthucnhan());
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getSoluongxuat());
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getSoluongton());
		danhsachlist.append("‡");
		// The state written in the record is always "10", whatever the row's current state.
		danhsachlist.append("10");
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getYeucau());
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getLoaikiemnghiem());
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getThoigianghi());
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getTenloaiKN());
		danhsachlist.append("‡");
		danhsachlist.append(itemtemp.getMapkn());
		danhsachlist.append("➝");
		rawParams.put("danhsachlist", danhsachlist.toString());

		MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "TaoMoiNhapXuatKho", true, NhapXuatActivity.this);
		excute.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String strResult, boolean success) {
				try {
					JSONArray jarray = new JSONArray(strResult);
					if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						itemNhapKhoList.get(index).setTrangthai("10");
						SaveRow(btnLuu.get(index), btnChot.get(index), btnXoa.get(index), txtsolan.get(index),
								editnhan.get(index), editthucnhan.get(index), editxuat.get(index), editton.get(index),
								checkyeucau.get(index), editloaikiemnghiem.get(index), txtngayghi.get(index),editmapkn.get(index),btnMoChot.get(index));
						// The server id is set after SaveRow, so later saves, closes and deletes
						// of this row send it.
						itemtemp.setIdRow(jarray.getJSONObject(0).getString("SODONHANG"));
						itemtemp.setMapkn(jarray.getJSONObject(0).getString("MAPKN"));
						editmapkn.get(index).setText(itemtemp.getMapkn());
						TinhTien();
					}
				} catch (Exception e) {
				}
			}
		});
		excute.execute();
		}
	}

	/**
	 * Closes one row after the same total check as saving. temp_lannhapcuoi is "1" only when the
	 * stored flag was "0" and the checkbox now differs, meaning it was newly ticked. A product
	 * that requires inspection, with a positive actual quantity and no code on the row, needs an
	 * extra confirmation. Both paths send the same request, and success marks the row "1", locks
	 * it and disables the date fields.
	 */
	private void ChotHangNhapXuat(final ItemNhapKho itemtemp, final int index) {
		double tongthucnhan=0, tongxuat=0;
		for (ItemNhapKho item : itemNhapKhoList) {
			tongthucnhan += Double.parseDouble(item.getSoluongthucnhan());
			tongxuat += Double.parseDouble(item.getSoluongxuat());
		}
		if(tongthucnhan<tongxuat){
			Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", "Tổng nhập phải lớn hơn tổng xuất");
		}else {
			if (itemtemp.getIdRow() == null)
				itemtemp.setIdRow("");
			Log.d("lannhapcuoi_Old", lannhapcuoi_Old + "---" + lannhapCuoi);

			if (lannhapcuoi_Old.equals("0") && !lannhapCuoi.equals(lannhapcuoi_Old)) {
				temp_lannhapcuoi = "1";
			} else
				temp_lannhapcuoi = "0";

			Log.d("lannhapcuoi_Old", iskiemdinh + "---" + itemtemp.getSoluongthucnhan());
			if (iskiemdinh.equals("1") && Double.parseDouble(itemtemp.getSoluongthucnhan()) > 0 && itemtemp.getMapkn().length() <= 0) {
				final Dialog dialog_confirm = new Dialog(NhapXuatActivity.this, R.style.FilterDialogThemeNoTitle);
				dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_confirm.setContentView(R.layout.layout_dialog_confirm);
				TextView textViewnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
				textViewnd.setText("Sản phẩm bắt buộc kiểm định, chưa tích yckn \nBạn có muốn chốt không?");

				Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
				btnYes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
						rawParams.put("idrow", itemtemp.getIdRow());
						rawParams.put("nhapxuatid", idnhapxuat);
						rawParams.put("nhanvienid", Constant.nvid);
						rawParams.put("congty_fk", Constant.congtyid);
						rawParams.put("lenhsanxuat_fk", lenhsx_fk);
						rawParams.put("congdoan_fk", congdoan_fk);
						rawParams.put("mame", mame_fk);
						rawParams.put("idhoso", idhoso);
						rawParams.put("ngaythuchien", itemtemp.getThoigianghi());
						rawParams.put("sanpham_fk", sanpham_fk);
						rawParams.put("lannhapcuoi", temp_lannhapcuoi);
						rawParams.put("yeucauKN", itemtemp.getYeucau());
						rawParams.put("maPKN", itemtemp.getMapkn());
						rawParams.put("khoNhanSXId",khoNhanSXId );
						rawParams.put("khoNhanDatId",khoNhanDatId );
						MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "ChotNhapXuatKho", true, NhapXuatActivity.this);
						excute.setOnResultsListener(new GetResponse() {
							@Override
							public void getData(String strResult, boolean success) {
								try {
									JSONArray jarray = new JSONArray(strResult);
									if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
										itemtemp.setTrangthai("1");
										ChotRow(btnLuu.get(index), btnChot.get(index), btnXoa.get(index),
												txtsolan.get(index), editnhan.get(index), editthucnhan.get(index),
												editxuat.get(index), editton.get(index), checkyeucau.get(index),
												editloaikiemnghiem.get(index), txtngayghi.get(index),editmapkn.get(index),btnMoChot.get(index));
										// Compares the text exactly, so only an actual quantity
										// written as "0" locks the last-entry checkbox here. A
										// value such as "0.0" does not match.
										if (itemNhapKhoList.get(index).getSoluongthucnhan().equals("0") && !lannhapCuoi.equals(lannhapcuoi_Old) && lannhapcuoi_Old.equals("0")) {
											checkLanNhapCuoi.setEnabled(false);
											checkLanNhapCuoi.setChecked(true);
											checkLanNhapCuoi.setText("Lần nhập cuối (đã chọn so lần " + itemtemp.getSolan() + ")");
										}
										edtngaysanxuat.setEnabled(false);
										edtngayhethan.setEnabled(false);
										TinhTien();
									}
									Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
								} catch (Exception e) {
								}
							}
						});
						excute.execute();

						dialog_confirm.dismiss();
					}
				});
				Button btnExit = (Button) dialog_confirm.findViewById(R.id.btnko);
				btnExit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog_confirm.dismiss();
					}
				});
				dialog_confirm.show();
			}else {
				Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
				rawParams.put("idrow", itemtemp.getIdRow());
				rawParams.put("nhapxuatid", idnhapxuat);
				rawParams.put("nhanvienid", Constant.nvid);
				rawParams.put("congty_fk", Constant.congtyid);
				rawParams.put("lenhsanxuat_fk", lenhsx_fk);
				rawParams.put("congdoan_fk", congdoan_fk);
				rawParams.put("mame", mame_fk);
				rawParams.put("idhoso", idhoso);
				rawParams.put("ngaythuchien", itemtemp.getThoigianghi());
				rawParams.put("sanpham_fk", sanpham_fk);
				rawParams.put("lannhapcuoi", temp_lannhapcuoi);
				rawParams.put("yeucauKN", itemtemp.getYeucau());
				rawParams.put("maPKN", itemtemp.getMapkn());
				rawParams.put("khoNhanSXId",khoNhanSXId );
				rawParams.put("khoNhanDatId",khoNhanDatId );

				MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "ChotNhapXuatKho", true, NhapXuatActivity.this);
				excute.setOnResultsListener(new GetResponse() {
					@Override
					public void getData(String strResult, boolean success) {
						try {
							JSONArray jarray = new JSONArray(strResult);
							if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
								itemtemp.setTrangthai("1");
								ChotRow(btnLuu.get(index), btnChot.get(index), btnXoa.get(index), txtsolan.get(index),
										editnhan.get(index), editthucnhan.get(index), editxuat.get(index),
										editton.get(index), checkyeucau.get(index), editloaikiemnghiem.get(index),
										txtngayghi.get(index),editmapkn.get(index),btnMoChot.get(index));
								if (itemNhapKhoList.get(index).getSoluongthucnhan().equals("0") && !lannhapCuoi.equals(lannhapcuoi_Old) && lannhapcuoi_Old.equals("0")) {
									checkLanNhapCuoi.setEnabled(false);
									checkLanNhapCuoi.setChecked(true);
									checkLanNhapCuoi.setText("Lần nhập cuối (đã chọn so lần " + itemtemp.getSolan() + ")");
								}
								edtngaysanxuat.setEnabled(false);
								edtngayhethan.setEnabled(false);
								TinhTien();
							}
							Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
						} catch (Exception e) {
						}
					}
				});
				excute.execute();
			}
		}
	}

	/**
	 * Reopens a closed row. On RESULT "1" the row returns to state "10" and the table is rebuilt.
	 * When the reply's UNCLOCK is "1", the last-entry checkbox is cleared and enabled again and
	 * both date fields are enabled again.
	 */
	private void MoChotHangNhapXuat(final ItemNhapKho itemtemp, final int index) {
		Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
		rawParams.put("idrow", itemtemp.getIdRow());
		rawParams.put("nhapxuatid", idnhapxuat);
		rawParams.put("lsx_fk", lenhsx_fk);
		rawParams.put("congdoan_fk", congdoan_fk);
		rawParams.put("nhanvienid", Constant.nvid);
		rawParams.put("congty_fk", Constant.congtyid);

		MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "MoChotHangNhapXuat", true, NhapXuatActivity.this);
		excute.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String strResult, boolean success) {
				try {
					JSONArray jarray = new JSONArray(strResult);
					if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						itemtemp.setTrangthai("10");
						SaveRow(btnLuu.get(index), btnChot.get(index), btnXoa.get(index), txtsolan.get(index), editnhan.get(index), editthucnhan.get(index),
								editxuat.get(index), editton.get(index), checkyeucau.get(index), editloaikiemnghiem.get(index),txtngayghi.get(index),editmapkn.get(index),btnMoChot.get(index));
						// Rebuilding the rows makes the reopened row's fields editable again.
						Khoitao();
						if(jarray.getJSONObject(0).getString("UNCLOCK").equals("1")){
							checkLanNhapCuoi.setEnabled(true);
							checkLanNhapCuoi.setChecked(false);
							checkLanNhapCuoi.setText("Lần nhập cuối (chưa có)");
							edtngaysanxuat.setEnabled(true);
							edtngayhethan.setEnabled(true);
						}
					}
					Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
				} catch (Exception e) {
				}
			}
		});
		excute.execute();
	}

	/**
	 * Removes the row from every parallel list and from the table at the same index, before any
	 * server reply, then rebuilds the table so the remaining rows' buttons use their new index, and
	 * recomputes the running balance of the rows that remain. Only a row that has a server id is
	 * deleted remotely, and a failed delete does not bring the row back.
	 */
	private void XoaHangNhapXuat(final ItemNhapKho itemtemp, final int index) {
		// A null id becomes "", so the trim check below can decide whether a server delete is
		// needed.
		if (itemtemp.getIdRow() == null)
			itemtemp.setIdRow("");
		txtsolan.remove(index);
		editnhan.remove(index);
		editthucnhan.remove(index);
		editxuat.remove(index);
		editton.remove(index);
		checkyeucau.remove(index);
		editloaikiemnghiem.remove(index);
		txtngayghi.remove(index);
		editmapkn.remove(index);
		btnLuu.remove(index);
		btnChot.remove(index);
		btnXoa.remove(index);
		btnMoChot.remove(index);
		itemNhapKhoList.remove(index);
		listMPKN.remove(index);
		tbContent.removeViewAt(index);
		tbContent.refreshDrawableState();
		Khoitao();
		TinhTien();
		// A row that was never saved has no id and is only removed locally.
		if (itemtemp.getIdRow().trim().length() > 0) {
			Map<String, Object> rawParams = new LinkedHashMap<String, Object>();
			rawParams.put("idrow", itemtemp.getIdRow());
			rawParams.put("nhanvienid", Constant.nvid);
			rawParams.put("congty_fk", Constant.congtyid);
			MyAsyncTask excute = new MyAsyncTask(constant, rawParams, "XoaNhapXuatKho", true, NhapXuatActivity.this);
			excute.setOnResultsListener(new GetResponse() {
				@Override
				public void getData(String strResult, boolean success) {
					try {
						JSONArray jarray = new JSONArray(strResult);
						if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						}
						Utility.ThongBao(NhapXuatActivity.this, "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
					} catch (Exception e) {
					}
				}
			});
			excute.execute();

		}

	}
	/**
	 * Today's date as yyyy-MM-dd in the device's default time zone, with no time part.
	 */
	public String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
		return mdformat.format(calendar.getTime());
	}
	/**
	 * Looks for rights entries named "PDA-GD-NX". Each right equal to "0" hides its button. It
	 * never shows a button, so it must run after any code that makes buttons visible. If there is
	 * no matching entry, nothing changes.
	 */
	public void PhanQuyen(ImageButton taomoi, ImageButton chot, ImageButton xoa, ImageButton mochot) {
		for (int i = 0; i < Constant.itemQuyens.size(); i++) {
			if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA-GD-NX")) {
				if (Constant.itemQuyens.get(i).getThem().equals("0"))
					taomoi.setVisibility(View.GONE);
				if (Constant.itemQuyens.get(i).getChot().equals("0"))
					chot.setVisibility(View.GONE);
				if (Constant.itemQuyens.get(i).getXoa().equals("0"))
					xoa.setVisibility(View.GONE);
				if (Constant.itemQuyens.get(i).getHuychot().equals("0"))
					mochot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same rights lookup for the header: the "Them" right equal to "0" hides the header save
	 * button.
	 */
	public void PhanQuyenTong() {
		for (int i = 0; i < Constant.itemQuyens.size(); i++) {
			if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA-GD-NX")) {
				if (Constant.itemQuyens.get(i).getThem().equals("0"))
					btnluucv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows a closed row in red and disables its editable fields. The add, close and delete
	 * buttons are hidden and the reopen button is shown if the rights allow.
	 */
	private void ChotRow(ImageButton taomoi, ImageButton chot, ImageButton xoa, TextView solan, EditText nhanbtp,
						 EditText nhanthuc, EditText xuat, EditText ton, CheckBox checkYC, TextView YCKNthem,
						 TextView ngayghi, EditText maPKN, ImageButton mochot) {
		taomoi.setVisibility(View.GONE);
		chot.setVisibility(View.GONE);
		xoa.setVisibility(View.GONE);
		// The reopen button is shown first and PhanQuyen at the end hides it again if the rights
		// forbid reopening.
		mochot.setVisibility(View.VISIBLE);
		solan.setTextColor(Color.parseColor("#FF0000"));
		nhanbtp.setTextColor(Color.parseColor("#FF0000"));
		nhanthuc.setTextColor(Color.parseColor("#FF0000"));
		xuat.setTextColor(Color.parseColor("#FF0000"));
		ton.setTextColor(Color.parseColor("#FF0000"));
		YCKNthem.setTextColor(Color.parseColor("#FF0000"));
		ngayghi.setTextColor(Color.parseColor("#FF0000"));
		maPKN.setTextColor(Color.parseColor("#FF0000"));

		nhanbtp.setEnabled(false);
		nhanthuc.setEnabled(false);
		xuat.setEnabled(false);
		ton.setEnabled(false);
		checkYC.setEnabled(false);
		YCKNthem.setEnabled(false);
		ngayghi.setEnabled(false);
		maPKN.setEnabled(false);
		PhanQuyen(taomoi, chot, xoa, mochot);
	}

	/**
	 * Shows a saved row in the saved colour and restores the add, close and delete buttons that
	 * the rights allow. It does not change whether any field is enabled.
	 */
	private void SaveRow(ImageButton taomoi, ImageButton chot, ImageButton xoa, TextView solan, EditText nhanbtp,
			EditText nhanthuc, EditText xuat, EditText ton, CheckBox checkYC, TextView YCKNthem, TextView ngayghi, EditText maPKN,
			ImageButton mochot) {
		taomoi.setVisibility(View.VISIBLE);
		chot.setVisibility(View.VISIBLE);
		xoa.setVisibility(View.VISIBLE);
		// The reopen button is hidden, so only a closed row offers it.
		mochot.setVisibility(View.GONE);
		solan.setTextColor(Color.parseColor("#1000ff"));
		nhanbtp.setTextColor(Color.parseColor("#1000ff"));
		nhanthuc.setTextColor(Color.parseColor("#1000ff"));
		xuat.setTextColor(Color.parseColor("#1000ff"));
		ton.setTextColor(Color.parseColor("#1000ff"));
		YCKNthem.setTextColor(Color.parseColor("#1000ff"));
		ngayghi.setTextColor(Color.parseColor("#1000ff"));
		maPKN.setTextColor(Color.parseColor("#1000ff"));
		PhanQuyen(taomoi, chot, xoa, mochot);
	}

	/**
	 * Hides the keyboard only when a view has focus, because the window token comes from the
	 * focused view.
	 */
	public void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Parses a yyyy-MM-dd date, adds dataPlus days through Calendar and formats it in the same
	 * pattern. Calendar carries the change into the next month or year, and a negative count goes
	 * back. Text in any other form throws ParseException.
	 */
	public String plusDate(String dateInString, int dataPlus) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(sdf.parse(dateInString));
		c.add(Calendar.DATE, dataPlus);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date resultdate = new Date(c.getTimeInMillis());
		return sdf.format(resultdate);
	}

	/**
	 * Formats with "#.###", which keeps at most three decimals, and parses the text back. Example:
	 * 1.23456 becomes "1.235" and then 1.235, and 2.5 stays 2.5.
	 */
	double roundTwoDecimals(double d) {
		DecimalFormat twoDForm = new DecimalFormat("#.###");
		return Double.valueOf(twoDForm.format(d));
	}

}
