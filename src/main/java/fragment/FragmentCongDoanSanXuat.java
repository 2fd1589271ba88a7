/*
 * Drives a three-level selection screen. The autolenhsx list loads from LayLenhSanXuat when the
 * view is created, picking an entry loads the congdoan entries, and picking a congdoan loads the
 * giaidoan entries together with idhoso and its status; each pick clears the state kept for the
 * levels below it. Every server exchange goes through MyAsyncTask with a LinkedHashMap of
 * parameters and a GetResponse callback, which in most cases parses the reply as a JSON array and
 * writes results into the fragment's shared fields. Detail entry needs a saved idhoso and a
 * nonempty mame_fk; LayDuLieuNenGiaiDoan then builds listItemLSX and opens one of three dialogs
 * chosen by giaodiennhap, and their save, chot and mo-chot calls send rows joined with ‡, ◊ and ➝
 * and set row statuses to "11" or "1". Button visibility is set by buttonDuyetCongDoan, LockRow,
 * UnLockRow and SavedRow, after which PhanQuyen or PhanQuyenTong may hide buttons by permission.
 */
package fragment;

import adapter.MyAdapterItemDuyetCD;
import adapter.MyAdapterItemSXMau;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import model.CongDoanSanXuat;
import model.DinhMucPhong;
import model.GiaiDoanSanXuat;
import model.ItemCanChiaGD;
import model.ItemDuyetCongDoan;
import model.ItemHong;
import model.ItemLenhSanXuat;
import model.ItemXacNhanGiaiDoan;
import model.LenhSanXuat;
import model.NoiDungKiem;
import model.PhanXuong;
import model.PhongBan;
import model.SanPham;
import model.ThietBi;
import model.ThietBiLoader;

import utility.Constant;
import utility.FilterWithSpaceCDAdapter;
import utility.FilterWithSpaceGDSXAdapter;
import utility.FilterWithSpaceLSXAdapter;
import utility.FilterWithSpaceTBDungAdapter;
import adapter.MyAdapterItemCDSX;
import adapter.MyAdapterItemHong;
import adapter.MyAdapterItemSX;
import adapter.MyAdapterItemSXNgang;
import adapter.MyAdapterItemTBDungChiTiet;
import adapter.MyAdapterItemXacNhanGD;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import geso.salesuperp.trahynew.NhapXuatActivity;
import geso.salesuperp.trahynew.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import utility.GetDataKiemTraChiTiet;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

/**
 * Fragment for the production-stage screens.
 */
public class FragmentCongDoanSanXuat extends Fragment {

    /**
     * Read from the argument bundle in onCreateView and handed to every MyAsyncTask and to the row
     * adapters; it stays null until onCreateView runs.
     */
    Constant constant;
    /**
     * Rebuilt from LayNoiDungKiem each time the HienThiDuyetCongDoan dialog opens, and given to
     * its adapter as the choice list for the rows.
     */
    List<NoiDungKiem> noiDungKiems;
    /**
     * Column definitions from THONGSOCOT, rebuilt by each LayDuLieuNenGiaiDoan response; the entry
     * dialogs turn each element into one bold header TextView.
     */
    List<ItemCanChiaGD> itemCanChiaGDList;
    List<SanPham> listSP;
    List<PhanXuong> listPX;
    List<GiaiDoanSanXuat> listGDSX;
    /**
     * listLSX and listLSXString are parallel: index i of the string list holds the TENLSX of
     * object i, and the selection handler maps the chosen text back through indexOf. The same
     * pairing holds for listCDSX/listCDSXString, listGDSX/listGDSXString and
     * thietBiLoaderList/thietBiLoader_String, so the two lists of a pair must always be rebuilt
     * together.
     */
    List<LenhSanXuat> listLSX;
    /**
     * Holds every CHITIET row for the chosen giaidoan and mame_fk; the entry dialogs filter it
     * into a tempList per round, and the save, chot and mo-chot callbacks write statuses back into
     * it by matching getHosoCT.
     */
    List<ItemLenhSanXuat> listItemLSX;
    List<CongDoanSanXuat> listCDSX;
    List<String> listGDSXString;
    List<String> listCDSXString;
    List<String> listPBString;
    List<String> listPhanXuongString;
    List<String> listLSXString;
    List<String> thietBiLoader_String;
    List<ThietBiLoader> thietBiLoaderList;
    /**
     * Rows shown in the HienThiChiTietDung dialog; its adapter edits the elements in place and
     * LuuThietBiChitietDung serialises this same list.
     */
    List<ThietBi> thietBiList;
    ArrayList<DinhMucPhong> dinhMucPhongList;
    /**
     * itemHongs is the editable list in the hienthighichuphu dialog, filled by LoadNguyenNhanHong;
     * itemHongLoader is the option list loaded from LayLyDoHong.
     */
    List<ItemHong> itemHongs;
    List<ItemHong> itemHongLoader;
    /**
     * xacNhanGiaiDoanList and itemDuyetCongDoans are filled by LoadNguyenNhanHong, edited in place
     * by their dialogs and read back by LuuHoSoSanXuat_KhongLoad.
     */
    List<ItemXacNhanGiaiDoan> xacNhanGiaiDoanList;
    List<ItemDuyetCongDoan> itemDuyetCongDoans;
    /**
     * A field rather than a local because the removal callback given to it in HienThiDuyetCongDoan
     * calls notifyDataSetChanged on it.
     */
    MyAdapterItemDuyetCD adapter;
    /**
     * Replaced whenever the chart or round changes in hienthichitietmau; the paste handler
     * refreshes whichever instance is current at that moment.
     */
    MyAdapterItemSXMau adapterMau;
    FilterWithSpaceLSXAdapter adapterlsx = null;
    FilterWithSpaceCDAdapter adaptercdsx = null;
    FilterWithSpaceGDSXAdapter adaptergdsx = null;
    FilterWithSpaceTBDungAdapter adapterDUNG = null;
    AutoCompleteTextView autolenhsx, autocongdoansx, autogiaidoansx;
    /**
     * Selection keys and names: an empty string means nothing is chosen, and the button handlers
     * test trimmed length before any request. idhoso stays empty until LayGiaiDoanSanXuat or a
     * save returns one.
     */
    String lenhsx_fk = "", congdoan_fk = "", idhoso = "", huongdan = "", ipc = "", nguoikiemtra = "", doamme = "0", yeuCauHoanThanh = "0";
    EditText editghichu, editngaybatdau, editngayketthuc;
    FancyButton btnluuthongtin, btnxacnhangiaidoan, btnduyethoanthanhcondoan, btnmoduyethoanthanhcondoan, btnxoahosogiaidoan, btnduyetchuyencongdoan, btnnhapchitiet, btnnhapxuat;
    String tenThietBiDung;
    Spinner spinerme;
    /**
     * maca_fk starts empty and khoiphuc sets it to "1"; the congdoan handler stops while it is
     * empty. giaodiennhap comes from KhoiTaoDuLieuNen and decides which entry dialog opens.
     */
    String magiaidoan = "", mame_fk = "", phongban_fk = "", giaidoan_fk = "", tenlenhsanxuat = "", maca_fk = "", giaodiennhap = "", giaidoanten = "", congdoanten = "";
    /**
     * trangThaiCongDoanChinh is compared with "1" and "0" by the button handlers and
     * buttonDuyetCongDoan; trangthaigiaidoanCT holds the status of the first row of the round on
     * screen. soBieuDoChuan is replaced by SOBIEUDO from LayLenhSanXuat and sizes the
     * spinnerBieuDo list, so it must parse as an integer.
     */
    String thietBiDung_fk, ngaybatdau, ngayketthuc, trangThaiCongDoanChinh = "0", caLoGiaiDoan = "0", slmetheolenh = "0", trangthaigiaidoanCT = "0", soBieuDoChuan = "1";
    /**
     * buttonDuyetCongDoan compares ThuTuCongDoan with "1", isCDCanChiaNL with "1" and
     * ThuTuGiaiDoan with MaxThuTuGiaiDoan; all start empty, so before any congdoan is picked none
     * of those tests pass.
     */
    String kiemSoatQuaTrinh = "0", ThuTuCongDoan = "", isCDCanChiaNL = "", ThuTuGiaiDoan = "", MaxThuTuGiaiDoan = "";
    /**
     * Item strings for spinerme; slot 0 is always the empty string, so a spinner position indexes
     * the array directly and position 0 leaves mame_fk empty.
     */
    String[] mangme = null;
    List<PhongBan> listPb = new ArrayList<>();
    /**
     * Number of entry rounds for the current giaidoan, taken from getSoLuongMau; the entry dialogs
     * parse it to size their round spinner, so "3" gives rounds "1" to "3".
     */
    String soLan = "1";
    String idnhapxuat = "";
    FancyButton btnGhichuPhu;
    /**
     * Holds the raw text returned by CheckQuyenCongDoan; PhanQuyenTong hides both approval buttons
     * for a stage with isCDCanChiaNL "1" only when this equals "0".
     */
    String quyenduyetcongdoancanchia = "1";

    /**
     * The Constant goes into the argument bundle under the key "constant", which onCreateView
     * reads back; a fragment built with the plain constructor has no arguments, and getArguments()
     * would then return null.
     */
    public static FragmentCongDoanSanXuat newInstance(Constant constant) {
        FragmentCongDoanSanXuat fragment = new FragmentCongDoanSanXuat();
        final Bundle args = new Bundle();
        args.putSerializable("constant", constant);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    /**
     * Order matters here: views are bound first because PhanQuyenTong and every listener touch
     * them, and the LayLenhSanXuat load is started last, after all listeners exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_congdoansanxuat, container, false);

        constant = (Constant) getArguments().getSerializable("constant");

        khoitaocontrol(rootview);
        // At this point isCDCanChiaNL is still empty, so PhanQuyenTong takes the permission-list
        // branch and can only hide the two approval buttons that khoitaocontrol has already
        // hidden.
        PhanQuyenTong();
        khoitaogiatribandau();

        Utility.Showdropdown(autolenhsx);
        Utility.Showdropdown(autocongdoansx);
        Utility.Showdropdown(autogiaidoansx);
        Utility.askPermissions(getActivity(), getActivity());

        //region Bắt sự kiên chọn itemcombo box lệnh sản xuất
        autolenhsx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                              @Override
                                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                  // The adapter may show a filtered list, so position
                                                  // is not an index into listLSX; the text is looked
                                                  // up instead. With duplicate names indexOf returns
                                                  // the first, and text that is not found falls back
                                                  // to entry 0.
                                                  String selected = (String) parent.getItemAtPosition(position);

                                                  int indexSelected = listLSXString.indexOf(selected);

                                                  if (indexSelected < 0) {
                                                      indexSelected = 0;
                                                  }

                                                  // khoiphuc clears every congdoan, giaidoan, spinerme
                                                  // and idhoso value before the new keys are read; it
                                                  // also sets maca_fk to "1", which is what lets the
                                                  // congdoan handler pass its empty-maca_fk check.
                                                  khoiphuc();
                                                  // All five values come from the same listLSX
                                                  // element; later requests read lenhsx_fk, while
                                                  // tenlenhsanxuat is only passed on to
                                                  // NhapXuatActivity.
                                                  lenhsx_fk = listLSX.get(indexSelected).getMaLSX();
                                                  tenlenhsanxuat = listLSX.get(indexSelected).getTenLSX();
                                                  ngaybatdau = listLSX.get(indexSelected).getNgayBatDau();
                                                  ngayketthuc = listLSX.get(indexSelected).getNgayKetThuc();
                                                  slmetheolenh = listLSX.get(indexSelected).getSoLuongMe();

                                                  // slmetheolenh comes from the soluongme field and
                                                  // must parse as an integer; a count of 0 only shows
                                                  // a message and leaves spinerme without the adapter
                                                  // that khoiphuc has just removed.
                                                  HienThiMe(Integer
                                                          .parseInt(slmetheolenh), "");


                                                  // The fields show the dates from the list;
                                                  // ngaybatdau and ngayketthuc are later sent
                                                  // unchanged by LuuHoSoSanXuat_KhongLoad unless the
                                                  // date pickers change them.
                                                  editngaybatdau.setText(ngaybatdau);
                                                  editngayketthuc.setText(ngayketthuc);


                                                  // Removing the adapter first keeps the previous
                                                  // congdoan entries from being offered while
                                                  // LayCongDoanSanXuat is still running.
                                                  autocongdoansx.setAdapter(null);
                                                  autocongdoansx.setText("");
                                                  LaycongdoanLSX(lenhsx_fk);
                                              }
                                          }
        );
        //endregion
        //region Bắt sự kiện chọn itemcombo box công đoạn sản xuất
        autocongdoansx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Everything below the congdoan level is reset before the new choice is read, so
                // an early return leaves no giaidoan, spinerme or thietBi keys from the previous
                // pick.
                Utility.hideSoftKeyboard(getActivity());
                congdoan_fk = "";
                yeuCauHoanThanh = "0";
                phongban_fk = "";
                giaidoan_fk = "";
                magiaidoan = "";
                spinerme.setSelection(0);
                caLoGiaiDoan = "0";
                trangthaigiaidoanCT = "0";
                kiemSoatQuaTrinh = "0";
                listPb = new ArrayList<PhongBan>();
                listPBString = new ArrayList<>();
                listGDSX = new ArrayList<>();
                listGDSXString = new ArrayList<String>();
                mame_fk = "";
                autogiaidoansx.setText("");
                doamme = "0";
                ipc = "";
                nguoikiemtra = "";
                listItemLSX = new ArrayList<>();
                editghichu.setText("");
                autogiaidoansx.setAdapter(null);
                soLan = "1";

                //Làm mới dữ liệu ghi chú, xác nhận giai đoạn, thiết bị
                itemHongs = new ArrayList<>();
                itemHongLoader = new ArrayList<>();
                itemDuyetCongDoans = new ArrayList<>();
                noiDungKiems = new ArrayList<>();
                xacNhanGiaiDoanList = new ArrayList<>();
                thietBiDung_fk = "";
                tenThietBiDung = "";
                thietBiList = new ArrayList<>();
                thietBiLoader_String = new ArrayList<>();
                thietBiLoaderList = new ArrayList<>();

                trangThaiCongDoanChinh = "0";
                String selected = (String) parent.getItemAtPosition(position);

                int indexSelected = listCDSXString.indexOf(selected);

                if (indexSelected < 0) {
                    indexSelected = 0;
                }

                // congdoan_fk is assigned before the maca_fk check, so even when that check
                // returns, the key stays set while nothing below it is loaded.
                congdoan_fk = listCDSX.get(indexSelected).getMaCDSX();

                // kiểm tra hiện chọn ca chưa
                if (maca_fk.length() <= 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng chọn ca");
                    return;
                }


                // These values feed buttonDuyetCongDoan; ThuTuGiaiDoan and MaxThuTuGiaiDoan still
                // hold the previous values when it runs just below.
                ThuTuCongDoan = listCDSX.get(indexSelected).getThuTu();
                isCDCanChiaNL = listCDSX.get(indexSelected).getIsCDCanChiaNL();

                congdoanten = listCDSX.get(indexSelected).getTenCDSX();

                yeuCauHoanThanh = listCDSX.get(indexSelected).getYeuCauHoanThanh();

                // Both buttons are hidden and then recomputed with trangThaiCongDoanChinh reset to
                // "0"; LaygiaidoanLSX recomputes them again once the server returns
                // TRANGTHAICONGDOAN.
                btnduyethoanthanhcondoan.setVisibility(View.GONE);
                btnmoduyethoanthanhcondoan.setVisibility(View.GONE);

                buttonDuyetCongDoan();

                LaygiaidoanLSX(congdoan_fk);

                // Reset to "1" so PhanQuyenTong does not act on the previous congdoan's result;
                // CheckQuyenCongDoan replaces it when its response arrives.
                quyenduyetcongdoancanchia = "1";

                CheckQuyenCongDoan(congdoan_fk);
            }
        });
        //endregion
        //region Bắt sự kiện chọn itemcombo box giai đoạn sản xuất
        autogiaidoansx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the giaidoan-level values are reset here; congdoan_fk, idhoso and the
                // process-control lists stay as the congdoan handler or LaygiaidoanLSX left them.
                Utility.hideSoftKeyboard(getActivity());
                giaidoan_fk = "";
                magiaidoan = "";
                spinerme.setSelection(0);
                mame_fk = "";
                nguoikiemtra = "";
                doamme = "0";
                ipc = "";
                editghichu.setText("");
                listItemLSX = new ArrayList<>();
                caLoGiaiDoan = "0";
                trangthaigiaidoanCT = "0";
                thietBiDung_fk = "";
                tenThietBiDung = "";
                thietBiList = new ArrayList<>();
                thietBiLoader_String = new ArrayList<>();
                thietBiLoaderList = new ArrayList<>();

                String selected = (String) parent.getItemAtPosition(position);

                int indexSelected = listGDSXString.indexOf(selected);

                if (indexSelected < 0) {
                    indexSelected = 0;
                }
                // All values come from the same listGDSX element, whose index is found by text as
                // in the other selectors.
                huongdan = listGDSX.get(indexSelected).getHuongDanGDSX();
                giaidoan_fk = listGDSX.get(indexSelected).getMaGDSX();
                giaidoanten = listGDSX.get(indexSelected).getTenGDSX();
                phongban_fk = listGDSX.get(indexSelected).getPhongban_fk();
                caLoGiaiDoan = listGDSX.get(indexSelected).getCaLoGiaiDoan();
                kiemSoatQuaTrinh = listGDSX.get(indexSelected).getKiemSoatQuaTrinh();

                // The note field shows the giaidoan's GHICHU and is sent back as ghichu by the
                // header save.
                editghichu.setText(listGDSX.get(indexSelected).getGhiChu());

                ThuTuGiaiDoan = listGDSX.get(indexSelected).getThutuCD();

                buttonKiemSoatQuaTrinh();

                // With caLoGiaiDoan "1" spinerme offers only "" and "0"; otherwise it offers ""
                // plus 1 to n, where n is getSoLuongMeCD, so "3" gives "", "1", "2", "3". A
                // non-integer count would throw NumberFormatException here.
                if (caLoGiaiDoan.equals("1")) {
                    HienThiMe(1, "GD");
                } else {
                    HienThiMe(Integer.parseInt(listGDSX.get(indexSelected).getSoLuongMeCD()), "");
                }

                // giaodiennhap is set only by KhoiTaoDuLieuNen, so before detail entry is first
                // opened it is empty and the button is shown; the isNhapKho_ChuyenBietTru check
                // below can still hide it.
                if (giaodiennhap.equals("0")) {
                    btnnhapxuat.setVisibility(View.GONE);
                } else {
                    btnnhapxuat.setVisibility(View.VISIBLE);
                }

                // Without an idhoso there is nothing to read, so the lists keep the empty values
                // set by the congdoan handler.
                if (idhoso.trim().length() > 0) {
                    LoadNguyenNhanHong(giaidoan_fk);
                }

                // soLan must parse as an integer, because every entry dialog sizes its round
                // spinner with it.
                soLan = listGDSX.get(indexSelected).getSoLuongMau();

                //region Ẩn nút nhập xuất
                String isNhapKho_ChuyenBietTru = listGDSX.get(indexSelected).getNhapxuatkho();
                if (isNhapKho_ChuyenBietTru.equals("0")) {
                    btnnhapxuat.setVisibility(View.GONE);
                }
                //endregion
                buttonDuyetCongDoan();
            }
        });
        //endregion
        //region bắt sự kiện chọn lựa mẻ trong spinner
        spinerme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a spinerme entry resets the detail rows and the thietBi choice, since
                // both belong to one mame_fk. Position indexes mangme directly, so position 0 sets
                // mame_fk to the empty string that the detail and warehouse buttons reject.
                Utility.hideSoftKeyboard(getActivity());
                listItemLSX = new ArrayList<>();
                thietBiDung_fk = "";
                tenThietBiDung = "";
                thietBiList = new ArrayList<>();
                thietBiLoader_String = new ArrayList<>();
                thietBiLoaderList = new ArrayList<>();
                trangthaigiaidoanCT = "0";
                mame_fk = mangme[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //endregion
        //region Bắt sự kiện chọn ngày bắt đầu trong combo chọn ngày
        editngaybatdau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chonNgay writes the picked date into the field, and the watcher added next
                // copies any nonempty text into ngaybatdau. A further watcher is added on every
                // click; each one stores the same text.
                Utility.chonNgay(editngaybatdau.getText().toString(), editngaybatdau, getContext());

                editngaybatdau.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            ngaybatdau = s.toString();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
        //endregion
        //region Bắt sự kiện chọn ngày kết thúc trong combo chọn ngày
        editngayketthuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As for the start date: the watcher copies nonempty text into ngayketthuc, and
                // repeated clicks add more watchers that store the same value.
                Utility.chonNgay(editngayketthuc.getText().toString(), editngayketthuc, getContext());

                editngayketthuc.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            ngayketthuc = s.toString();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
        //endregion
        //region Bắt sự kiện nút Nhập chi tiết, phủ hiện giao diện nhập chi tiết
        btnnhapchitiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail rows are requested with idhoso, so the header must be saved first; the
                // save callback stores the returned SODONHANG as idhoso.
                if (idhoso.trim().length() == 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu thông tin trước khi nhập chi tiết!");
                    return;
                }

                //Phải chọn mẻ trước khi nhập
                if (mame_fk.trim().length() == 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng chọn mẻ trước khi nhập chi tiết!");
                    return;
                }

                //region Khai báo hiện giao diện nhập chi tiết
                if (lenhsx_fk.trim().length() > 0 && congdoan_fk.trim().length() > 0
                        && phongban_fk.trim().length() > 0 && giaidoan_fk.trim().length() > 0
                        && mame_fk.trim().length() > 0) {
                    LayDuLieuNenGiaiDoan(congdoan_fk, lenhsx_fk, phongban_fk, giaidoan_fk, mame_fk, idhoso);
                }//endregion
            }
        });
        //endregion
        //region Bắt sự kiện Lưu thông tin hồ sơ
        btnluuthongtin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header save needs only these four keys; mame_fk may still be empty, and the
                // process-control rows are validated inside LuuHoSoSanXuat_KhongLoad.
                if (lenhsx_fk.trim().length() > 0 && congdoan_fk.trim().length() > 0
                        && phongban_fk.trim().length() > 0
                        && giaidoan_fk.trim().length() > 0) {
                    LuuHoSoSanXuat_KhongLoad();
                } else {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng nhập đầy đủ thông tin!");
                }
            }
        });
        //endregion
        //region Bắt sự kiện mở get danh sách lệnh chuyển công đoạn
        btnduyetchuyencongdoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the process-control rows already loaded into itemDuyetCongDoans; edits
                // stay in memory until btnluuthongtin sends them.
                HienThiDuyetCongDoan();
            }
        });
        //endregion
        //region Bắt sự kiện mở get danh sách lệnh xác nhận giai đoạn
        btnxacnhangiaidoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens xacNhanGiaiDoanList for editing; edits stay in memory until the header is
                // saved.
                HienThiXacnhanGiaiDoan();
            }
        });
        //endregion
        //region Mở trang nhập xuất kho
        btnnhapxuat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NhapXuatActivity receives the keys as Intent extras, with ngaythuchien always
                // empty and constant passed as a Serializable extra; an idhoso must exist first.
                if (lenhsx_fk.trim().length() > 0 && congdoan_fk.trim().length() > 0
                        && phongban_fk.trim().length() > 0 && giaidoan_fk.trim().length() > 0
                        && mame_fk.trim().length() != 0) {

                    if (idhoso.trim().length() > 0) {
                        Intent intent = new Intent(getActivity(), NhapXuatActivity.class);
                        intent.putExtra("constant", constant);
                        intent.putExtra("idhoso", idhoso);
                        intent.putExtra("lenhsanxuat_fk", lenhsx_fk);
                        intent.putExtra("ngaythuchien", "");
                        intent.putExtra("congdoan_fk", congdoan_fk);
                        intent.putExtra("me", mame_fk);

                        intent.putExtra("tenlenhsanxuat", tenlenhsanxuat);
                        intent.putExtra("tencongdoan", congdoanten);
                        startActivity(intent);
                    } else {
                        Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng tạo công đoạn trước khi nhập kho");
                    }
                } else {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng nhập đầy đủ thông tin!");
                }
            }
        });
        //endregion
        //region Mở trang duyệt hoàn thành công đoạn
        btnduyethoanthanhcondoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local check avoids a request when trangThaiCongDoanChinh already says "1";
                // otherwise CheckDuyetCongDoan asks the server and may show its reply for
                // confirmation.
                if (trangThaiCongDoanChinh.equals("1")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Công đoạn này đã được duyệt!");
                    return;
                }
                CheckDuyetCongDoan();
            }
        });
        //endregion
        //region Mở trang mở duyệt hoàn thành công đoạn
        btnmoduyethoanthanhcondoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MoDuyetCongDoanSanXuat is called only when trangThaiCongDoanChinh is not "0".
                if (trangThaiCongDoanChinh.equals("0")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Công đoạn này chưa được duyệt!");
                    return;
                }
                MoDuyetCongDoanSanXuat();
            }
        });
        //endregion
        //region xóa hồ sơ công đoạn
        btnxoahosogiaidoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs an idhoso and a trangThaiCongDoanChinh other than "1";
                // XoaHoSoCongDoan then asks for confirmation before any request is sent.
                if (idhoso.trim().length() == 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Lệnh này chưa có hồ sơ. Không thể xóa hồ sơ!");
                    return;
                }
                if (trangThaiCongDoanChinh.equals("1")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Công đoạn này đã được duyệt! vui lòng mở duyệt để xáo hồ sơ!");
                    return;
                }
                XoaHoSoCongDoan();
            }
        });
        //endregion
        //region mở form ghi chú phu
        btnGhichuPhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a giaidoan the click does nothing, since the defect rows in itemHongs
                // are loaded per giaidoan_fk.
                if (giaidoan_fk.trim().length() > 0) {
                    hienthighichuphu();
                }
            }
        });
        //endregion

        //region Load dữ liệu lệnh sản xuất
        LaydanhsachLSX("", "", 0);
        //endregion

        return rootview;
    }

    /**
     * Binds the views from the inflated layout; the two approval buttons start hidden, and only
     * buttonDuyetCongDoan shows them.
     */
    private void khoitaocontrol(View rootview) {
        autolenhsx = (AutoCompleteTextView) rootview.findViewById(R.id.autolenhsx);
        autocongdoansx = (AutoCompleteTextView) rootview.findViewById(R.id.autocongdoansx);
        autogiaidoansx = (AutoCompleteTextView) rootview.findViewById(R.id.autogiaidoansx);

        spinerme = (Spinner) rootview.findViewById(R.id.spinerme);
        editghichu = (EditText) rootview.findViewById(R.id.editghichu);
        btnnhapchitiet = (FancyButton) rootview.findViewById(R.id.btnnhapchitiet);
        btnluuthongtin = (FancyButton) rootview.findViewById(R.id.btnluuthongtin);
        btnxoahosogiaidoan = (FancyButton) rootview.findViewById(R.id.btnxoahosogiaidoan);
        btnnhapxuat = (FancyButton) rootview.findViewById(R.id.btnnhapxuat);
        btnGhichuPhu = (FancyButton) rootview.findViewById(R.id.btnGhichuPhu);
        btnduyetchuyencongdoan = (FancyButton) rootview.findViewById(R.id.btnduyetchuyencongdoan);
        btnxacnhangiaidoan = (FancyButton) rootview.findViewById(R.id.btnxacnhangiaidoan);
        btnduyethoanthanhcondoan = (FancyButton) rootview.findViewById(R.id.btnduyethoanthanhcondoan);
        btnmoduyethoanthanhcondoan = (FancyButton) rootview.findViewById(R.id.btnmoduyethoanthanhcondoan);
        btnduyethoanthanhcondoan.setVisibility(View.GONE);
        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
        editngaybatdau = (EditText) rootview.findViewById(R.id.editngaybatdau);
        editngayketthuc = (EditText) rootview.findViewById(R.id.editngayketthuc);
    }

    /**
     * Phương thức lấy dữ liệu lệnh sản xuất từ API
     */
    public void LaydanhsachLSX(String sanpham_fk, String phanxuong_fk, int bandau) {
        // The reply is a JSON array whose first object holds LENHSANXUAT, itself a JSON array
        // stored as a string and parsed a second time, plus SOBIEUDO. Any parse failure is
        // swallowed silently, leaving whatever list state was reached.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("sanpham_fk", sanpham_fk);
        data.put("phanxuong_fk", phanxuong_fk);
        data.put("bandau", bandau);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayLenhSanXuat", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    JSONArray jarrayketqua = new JSONArray(result);
                    JSONArray jsonlenhsanxuat = new JSONArray(jarrayketqua.getJSONObject(0).getString("LENHSANXUAT"));
                    // Both parallel lists and the field text are replaced before the loop, so the
                    // two lists always grow in step, even if a later row fails to parse.
                    listLSX = new ArrayList<LenhSanXuat>();
                    listLSX.clear();
                    listLSXString = new ArrayList<String>();
                    autolenhsx.setText("");
                    for (int i = 0; i < jsonlenhsanxuat.length(); i++) {
                        LenhSanXuat lsx = new LenhSanXuat(jsonlenhsanxuat.getJSONObject(i).getString("MALSX"),
                                jsonlenhsanxuat.getJSONObject(i).getString("TENLSX"),
                                jsonlenhsanxuat.getJSONObject(i).getString("soluongme"),
                                jsonlenhsanxuat.getJSONObject(i).getString("NGAYBATDAU"),
                                jsonlenhsanxuat.getJSONObject(i).getString("NGAYKETTHUC"), "");
                        listLSXString.add(jsonlenhsanxuat.getJSONObject(i).getString("TENLSX"));
                        listLSX.add(lsx);
                    }
                    // The adapter receives both lists; with a threshold of 2, suggestions appear
                    // from the second typed character.
                    adapterlsx = new FilterWithSpaceLSXAdapter(getContext(), R.layout.option_dropdown, listLSXString,
                            listLSX);
                    autolenhsx.setTextSize(18);
                    autolenhsx.setAdapter(adapterlsx);
                    autolenhsx.setThreshold(2);
                    // Read after the list is built, so a failure earlier in the callback keeps the
                    // previous soBieuDoChuan.
                    soBieuDoChuan = jarrayketqua.getJSONObject(0).getString("SOBIEUDO");

                } catch (Exception ex) {

                }
            }
        });
        exc.execute();
    }

    private void khoitaogiatribandau() {
        // Gives the lists non-null values before the first LayLenhSanXuat response replaces them.
        listLSX = new ArrayList<>();
        listLSXString = new ArrayList<>();
        listPX = new ArrayList<>();
        listPhanXuongString = new ArrayList<>();

    }

    /**
     * Builds spinerme's entries from a count: some entries plus the leading empty slot, so some 3
     * gives "", "1", "2", "3". For some 0 only a message is shown and spinerme keeps whatever
     * adapter it has. With type "GD" the array still has some+1 slots but only slots 0 and 1 are
     * filled; the only "GD" caller passes 1, giving the items "" and "0".
     */
    private void HienThiMe(int some, String type) {
        if (some == 0) {
            Utility.ThongBao(getContext(), "Thông báo", "Vui lòng tạo số mẻ cho lệnh sản xuất");
        } else {
            if (type.equals("GD")) {
                mangme = new String[some + 1];
                mangme[0] = "";
                mangme[1] = "0";
            } else {
                mangme = new String[some + 1];
                mangme[0] = "";
                for (int i = 1; i <= some; i++) {
                    mangme[i] = i + "";
                }
            }

            // Setting a new adapter resets spinerme to position 0, which runs its listener and
            // clears mame_fk.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_item, mangme);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinerme.setAdapter(dataAdapter);
        }
    }

    /**
     * Phương thức lấy thông tin duyệt công đoạn
     */
    public void LoadNguyenNhanHong(String giaidoan_fk) {
        // Reads three arrays from the first reply object: DONG into itemHongs, KIEMTRA into
        // itemDuyetCongDoans and XACNHAN into xacNhanGiaiDoanList. Each list is replaced just
        // before its array is parsed, so an exception part way leaves the earlier lists refreshed
        // and the later ones as they were.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoid", idhoso); // idhoso
        data.put("giaidoan_fk", giaidoan_fk); // idgiaidoan
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LoadNguyenNhanHong", true, getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    itemHongs = new ArrayList<>();
                    JSONArray jarray = new JSONArray(result);
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("DONG"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            ItemHong temp_Hong = new ItemHong(jsongdsx.getJSONObject(i).getString("NGUYENNHANHONG_FK"),
                                    jsongdsx.getJSONObject(i).getString("GHICHUHONG"),
                                    jsongdsx.getJSONObject(i).getString("SOLUONGHONG"));
                            itemHongs.add(temp_Hong);
                        }
                    }
                    itemDuyetCongDoans = new ArrayList<>();
                    jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("KIEMTRA"));
                    if (jsongdsx.length() > 0) {
                        // KIEMTRA rows are taken two at a time: SOLAN and the first six fields
                        // come from row i, the next six from row i+1, so 4 rows make 2 items. The
                        // pairing depends on the server sending the rows in that order.
                        for (int i = 0; i < jsongdsx.length(); i+=2) {
                            ItemDuyetCongDoan temp_KiemTra = new ItemDuyetCongDoan(jsongdsx.getJSONObject(i).getString("SOLAN"),
                                    jsongdsx.getJSONObject(i).getString("THOIGIANKIEM"),
                                    jsongdsx.getJSONObject(i).getString("NGAYKIEM"),
                                    jsongdsx.getJSONObject(i).getString("NOIDUNGKIEM"),
                                    jsongdsx.getJSONObject(i).getString("KETQUA"),
                                    jsongdsx.getJSONObject(i).getString("NVTEN"),
                                    jsongdsx.getJSONObject(i).getString("NGUOIKIEMTRA"),

                                    jsongdsx.getJSONObject(i+1).getString("THOIGIANKIEM"),
                                    jsongdsx.getJSONObject(i+1).getString("NGAYKIEM"),
                                    jsongdsx.getJSONObject(i+1).getString("NOIDUNGKIEM"),
                                    jsongdsx.getJSONObject(i+1).getString("KETQUA"),
                                    jsongdsx.getJSONObject(i+1).getString("NVTEN"),
                                    jsongdsx.getJSONObject(i+1).getString("NGUOIKIEMTRA")
                                    );
                            itemDuyetCongDoans.add(temp_KiemTra);
                        }
                    }

                    xacNhanGiaiDoanList = new ArrayList<>();
                    JSONArray jsongdsx1 = new JSONArray(jarray.getJSONObject(0).getString("XACNHAN"));
                    if (jsongdsx1.length() > 0) {
                        for (int i = 0; i < jsongdsx1.length(); i++) {
                            ItemXacNhanGiaiDoan temp_XacNhan = new ItemXacNhanGiaiDoan(jsongdsx1.getJSONObject(i).getString("THOIGIANTHUCHIEN"),
                                    jsongdsx1.getJSONObject(i).getString("NGUOIGIAO"),
                                    jsongdsx1.getJSONObject(i).getString("NGUOINHAN"),
                                    jsongdsx1.getJSONObject(i).getString("NGUOITHUCHIEN"),
                                    jsongdsx1.getJSONObject(i).getString("NGUOIKIEM_DBCL"),
                                    jsongdsx1.getJSONObject(i).getString("NGUOIKIEM_QD")
                            );
                            xacNhanGiaiDoanList.add(temp_XacNhan);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        exc.execute();
    }

    /**
     * Phương thức lấy công đoạn của lệnh sản xuất
     *
     * @param lenhsx_fk string id của lệnh sản xuất
     */
    public void LaycongdoanLSX(String lenhsx_fk) {
        // The reply is a plain JSON array of congdoan objects; both parallel lists are rebuilt,
        // and the new adapter replaces the one the autolenhsx handler cleared.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("lenhsx_fk", lenhsx_fk);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayCongDoanSanXuat", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    listCDSX = new ArrayList<CongDoanSanXuat>();
                    listCDSXString = new ArrayList<String>();
                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++) {
                        // Each entry carries YEUCAUHOANTHANH, ThuTu and isCDCanChiaNL, which the
                        // congdoan handler copies into fields for buttonDuyetCongDoan.
                        CongDoanSanXuat cdsx = new CongDoanSanXuat(jarray.getJSONObject(i).getString("congdoanid"),
                                jarray.getJSONObject(i).getString("tencongdoan"),
                                jarray.getJSONObject(i).getString("YEUCAUHOANTHANH"),
                                jarray.getJSONObject(i).getString("ThuTu"),
                                jarray.getJSONObject(i).getString("isCDCanChiaNL")
                        );
                        listCDSXString.add(jarray.getJSONObject(i).getString("tencongdoan"));
                        listCDSX.add(cdsx);
                    }

                    adaptercdsx = new FilterWithSpaceCDAdapter(getContext(), R.layout.option_dropdown, listCDSXString, listCDSX);
                    autocongdoansx.setTextSize(18);
                    autocongdoansx.setAdapter(adaptercdsx);
                    autocongdoansx.setThreshold(2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        exc.execute();
    }

    /**
     * Phương thức lấy giai đoạn của lệnh sản xuất
     *
     * @param congdoan_fk string id của công đoạn
     */
    public void LaygiaidoanLSX(String congdoan_fk) {
        // Reset before the request so that buttonDuyetCongDoan, which the reply runs before the
        // list is parsed, compares ThuTuGiaiDoan against "0" rather than the previous count.
        MaxThuTuGiaiDoan = "0";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lenhsanxuat_fk", lenhsx_fk);
        data.put("congty_fk", Constant.congtyid);
        data.put("congdoan_fk", congdoan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayGiaiDoanSanXuat", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {

                    Log.d("ket qua", result);
                    JSONArray jarraygdsx = new JSONArray(result);
                    // idhoso and the status are read from the first object before GDSX is parsed,
                    // so buttonDuyetCongDoan runs with the new status while MaxThuTuGiaiDoan is
                    // still "0".
                    idhoso = jarraygdsx.getJSONObject(0).getString("IDHOSO");
                    trangThaiCongDoanChinh = jarraygdsx.getJSONObject(0).getString("TRANGTHAICONGDOAN");
                    buttonDuyetCongDoan();
                    JSONArray jsongdsx = new JSONArray(jarraygdsx.getJSONObject(0).getString("GDSX"));
                    listGDSX = new ArrayList<GiaiDoanSanXuat>();
                    listGDSX.clear();
                    listGDSXString = new ArrayList<String>();
                    for (int i = 0; i < jsongdsx.length(); i++) {
                        // Several constructor slots get fixed "" or "0" values; the slot given ""
                        // + (i + 1) carries the element's 1-based position in this list.
                        GiaiDoanSanXuat gdsx = new GiaiDoanSanXuat(jsongdsx.getJSONObject(i).getString("gdsxid"),
                                jsongdsx.getJSONObject(i).getString("tengdsx"),
                                jsongdsx.getJSONObject(i).getString("huongdan"),
                                jsongdsx.getJSONObject(i).getString("GHICHU"),
                                jsongdsx.getJSONObject(i).getString("SOLUONGMAU"),
                                jsongdsx.getJSONObject(i).getString("PHONGBAN_FK"),
                                "",
                                "",
                                jsongdsx.getJSONObject(i).getString("CALOGIAIDOAN"),
                                jsongdsx.getJSONObject(i).getString("SOLUONGMECD"),
                                jsongdsx.getJSONObject(i).getString("TRANGTHAI_ALLCT"),
                                jsongdsx.getJSONObject(i).getString("kiemsoatquatrinh"),
                                "",
                                "",
                                "0",
                                "0",
                                "" + (i + 1),
                                jsongdsx.getJSONObject(i).getString("isNhapKho_ChuyenBietTru"),
                                "0"

                        );
                        listGDSXString.add(jsongdsx.getJSONObject(i).getString("tengdsx"));
                        listGDSX.add(gdsx);
                    }
                    // The number of giaidoan entries, so 4 entries give "4"; for a stage with
                    // isCDCanChiaNL "1", buttonDuyetCongDoan shows a button only when
                    // ThuTuGiaiDoan equals this.
                    MaxThuTuGiaiDoan = "" + listGDSX.size();
                    adaptergdsx = new FilterWithSpaceGDSXAdapter(getContext(), R.layout.option_dropdown, listGDSXString, listGDSX);


                    autogiaidoansx.setAdapter(adaptergdsx);
                    autogiaidoansx.setThreshold(2);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        exc.execute();
    }

	public void LayDuLieuNenGiaiDoan(String congdoan_fk, String lenhsanxuat_fk, String phongban_fk, String giaidoan_fk,String mame,String idhoso){
		// Loads the rows for the detail dialogs. A nonempty msg is shown and nothing else happens;
		// otherwise magiaidoan and giaodiennhap are stored, THONGSOCOT gives the column
		// definitions, CHITIET gives one ItemLenhSanXuat per row, and giaodiennhap picks the
		// dialog.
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
							if(loi.trim().length()>0){
								Utility.ThongBao(getContext(),"Thông Báo",loi);
							}else {
								// magiaidoan is stored for the header save, which sends it back as
								// magiaidoan.
								magiaidoan=jarray.getJSONObject(0).getString("magiaidoansx");
								giaodiennhap=jarray.getJSONObject(0).getString("giaodiennhap");
								listItemLSX=new ArrayList<>();
								itemCanChiaGDList=new ArrayList<>();
								// Per-column lists built from THONGSOCOT in server order; rows
								// with an empty listTS reuse these exact list objects.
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
									// The column type is "1" only for ISCHECK "1"; any other
									// value, including empty, becomes "0".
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
									// Empty limits become "0" because LuuTongChiTiet parses both
									// with Double.parseDouble and skips the range check when
									// either is 0.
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
									itemsx.setBieudoso(jsonChiTiet.getJSONObject(i).getString("bieudoso"));

									// Blank value lists, one "" per column, used only by rows
									// whose listTS is empty.
									List<String> giaTriThongSo=new ArrayList<>();
									List<String> giaTriThongSo2=new ArrayList<>();
									for (int j = 0; j < loaiColumn.size(); j++){
										giaTriThongSo.add("");
										giaTriThongSo2.add("");
									}
									JSONArray jsonThongSo=new JSONArray(jsonChiTiet.getJSONObject(i).getString("listTS"));
									if(jsonThongSo.length()>0){
										// Rows with their own listTS get fresh lists, one entry
										// per listTS element, with blank values stored as "".
										itemsx.setThongso(new ArrayList<String>());
										itemsx.setLoaithongso(new ArrayList<String>());
										itemsx.setTenThongSo(new ArrayList<String>());
										itemsx.setSttThongSo(new ArrayList<String>());
										itemsx.setThongso2(new ArrayList<String>());
										for (int j = 0; j < jsonThongSo.length(); j++){
												if(jsonThongSo.getJSONObject(j).getString("GIATRITHONGSO").trim().length()>0)
													itemsx.getThongso().add(jsonThongSo.getJSONObject(j).getString("GIATRITHONGSO"));
												else
													itemsx.getThongso().add("");
											// GIATRITHONGSO2 is read in its own try, so a row
											// whose elements lack that key still loads; thongso2
											// then gets no entry for that element.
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
										// These rows share loaiColumn, tenThongSo and sttThongSo
										// as the same list objects, so changing one row's list
										// changes it for every such row; only the two value lists
										// are new per row.
										itemsx.setThongso(giaTriThongSo);
										itemsx.setThongso2(giaTriThongSo2);
										itemsx.setLoaithongso(loaiColumn);
										itemsx.setTenThongSo(tenThongSo);
										itemsx.setSttThongSo(sttThongSo);
									}
									listItemLSX.add(itemsx);
								}
								// "0" opens hienthichitietcanchia, "1" opens hienthichitietngang,
								// and every other value opens hienthichitietmau.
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
							// Parse errors are only logged; no dialog opens and listItemLSX keeps
							// whatever rows were reached.
							Log.d("Loi du lieu ",e.getMessage());
						}
					}
				});
		exc.execute();

	}

	/**
	 * Loads the option list from LayLyDoHong and builds the dialog only in the reply, so the
	 * dialog appears after the response; itemHongs is edited in place by MyAdapterItemHong and
	 * read later by LuuHoSoSanXuat_KhongLoad.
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
		// Outside touches do not close the dialog, so closing goes through the two checks below.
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
						// One blank row is added when the list is null or empty, so the list
						// always has a line to fill.
						if(itemHongs==null){
							itemHongs=new ArrayList<>();
							itemHongs.add(new ItemHong("", "",""));
						}
						else if(itemHongs.size()==0){
							itemHongs.add(new ItemHong("", "",""));
						}

						ListView listhong = (ListView) dialog.findViewById(R.id.listhong);
						// MyAdapterItemHong receives itemHongLoader as its choice list and writes
						// into the itemHongs elements directly.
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
								// btnquaylai blocks only a row with getLyDoHong filled and
								// getSoLuongHong empty; the reverse case passes here.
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
								// The back key checks both directions: a row with getLyDoHong
								// filled and getSoLuongHong empty, or the reverse, keeps the
								// dialog open. Returning true consumes the key either way.
								if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
									for(int i=0;i<itemHongs.size();i++){
										if((itemHongs.get(i).getLyDoHong().trim().length()>0 && itemHongs.get(i).getSoLuongHong().trim().length()<=0)
												||(itemHongs.get(i).getLyDoHong().trim().length()<=0 && itemHongs.get(i).getSoLuongHong().trim().length()>0)){
											Utility.ThongBao(getContext(),"Thông Báo","Vui lòng điền hết thông tin số lượng cho nguyên nhân hỏng!");
											return true;
										}
									}
									dialog.dismiss();
									return true;
								}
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

    /**
     * Shows the rows for giaodiennhap "0": header cells from itemCanChiaGDList, a round spinner
     * from 1 to soLan, and a list over tempList, which is cleared and refilled with the rows of
     * listitemsx whose getSoLan equals the chosen round.
     */
    void hienthichitietcanchia(List<ItemLenhSanXuat> listitemsx){
        RelativeLayout dialogLayout = new RelativeLayout(getActivity());
        dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogThemeNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialognhapcanchia);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView txttenGD = (TextView) dialog.findViewById(R.id.txttenGD);
        txttenGD.setText(giaidoanten +" - Mẻ: "+mame_fk);

        LinearLayout rl = (LinearLayout) dialog.findViewById(R.id.titlteCanChia);

        if (itemCanChiaGDList!= null && itemCanChiaGDList.size() > 0) {
            for (int i=0;i<itemCanChiaGDList.size();i++) {
                ItemCanChiaGD temp = itemCanChiaGDList.get(i);
                TextView txvTile = new TextView(dialog.getContext());
                // Width 0 with weight 0.1 gives every header cell an equal share of the row.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0.1f
                );

                txvTile.setLayoutParams(param);
                txvTile.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                txvTile.setText(temp.getThongsokythuat());
                txvTile.setTextColor(Color.parseColor("#000000"));
                txvTile.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rl.addView(txvTile);
            }
        }

        Spinner spinerLan = (Spinner) dialog.findViewById(R.id.spinnerLan);
        // soLan "3" gives the round items "1", "2", "3"; "0" gives an empty spinner and no rows.
        String[] listLan = new String[Integer.parseInt(soLan)];
        for (int i = 0; i < Integer.parseInt(soLan); i++) {
            listLan[i] = "" + (i + 1);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listLan);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinerLan.setAdapter(dataAdapter);

        // tempList is the adapter's backing list, so it is cleared and refilled rather than
        // replaced. soLanNhap is a one-slot array so the anonymous listeners can change it.
        final List<ItemLenhSanXuat> tempList = new ArrayList<>();
        final String[] soLanNhap = {"1"};
        final ListView listviewlsx = (ListView) dialog.findViewById(R.id.listviewlsx);
        final MyAdapterItemSX adapter = new MyAdapterItemSX(getContext(),R.layout.item_lenhsanxuat,tempList, dialog,constant);
        listviewlsx.setAdapter(adapter);

        spinerLan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Utility.hideSoftKeyboard(getActivity());
                soLanNhap[0] = listLan[i];
                // The spinner reports its first selection after the adapter is set, which fills
                // round "1" before the user does anything.
                tempList.clear();
                for (int j = 0; j < listitemsx.size(); j++) {
                    if (listitemsx.get(j).getSoLan().equals(soLanNhap[0])) {
                        tempList.add(listitemsx.get(j));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        FancyButton btnNext = (FancyButton) dialog.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This stops at the last round. With soLan "3" and soLanNhap "3", the message is
                // shown and the round stays 3 with its rows.
                if (Integer.parseInt(soLanNhap[0]) >= Integer.parseInt(soLan)) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vượt quá số lần nhập!");
                } else {
                    // The spinner's listener also runs for the new position and refills tempList
                    // the same way, so the rows end up matching the new round either way.
                    soLanNhap[0] = "" + (Integer.parseInt(soLanNhap[0]) + 1);
                    spinerLan.setSelection(Integer.parseInt(soLanNhap[0]) - 1);
                    tempList.clear();
                    for (int j = 0; j < listitemsx.size(); j++) {
                        if (listitemsx.get(j).getSoLan().equals(soLanNhap[0])) {
                            tempList.add(listitemsx.get(j));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows the rows for giaodiennhap "1": the same headers and round filter as
     * hienthichitietcanchia, plus a thietBi selector loaded from LayThietBiDung and the save, chot
     * and mo-chot buttons, whose visibility follows the status of the round's first row.
     */
    void hienthichitietngang(final List<ItemLenhSanXuat> listitemsx){

            RelativeLayout dialogLayout = new RelativeLayout(getActivity());
            dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialognhapchithietngang);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            TextView txttenGD = (TextView) dialog.findViewById(R.id.txttenGD);
            txttenGD.setText(giaidoanten + " - Mẻ: " + mame_fk);

            LinearLayout rl = (LinearLayout) dialog.findViewById(R.id.titlteCanChia);

            if (itemCanChiaGDList != null && itemCanChiaGDList.size() > 0) {
                for (int i = 0; i < itemCanChiaGDList.size(); i++) {
                    ItemCanChiaGD temp = itemCanChiaGDList.get(i);
                    TextView txvTile = new TextView(dialog.getContext());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.1f
                    );

                    txvTile.setLayoutParams(param);
                    txvTile.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    txvTile.setText(temp.getThongsokythuat());
                    txvTile.setTextColor(Color.parseColor("#000000"));
                    txvTile.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rl.addView(txvTile);
                }
            }

            AutoCompleteTextView autochonttdung = (AutoCompleteTextView) dialog.findViewById(R.id.autochonttdung);
            Utility.Showdropdown(autochonttdung);
            // Cleared here and refilled by HienThiChiTietDung; the spinerme handler, which must
            // have run for mame_fk to be set, leaves it non-null.
            thietBiList.clear();
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("congty_fk", Constant.congtyid);
            params.put("giaidoan_fk", giaidoan_fk);
            MyAsyncTask exc = new MyAsyncTask(constant, params, "LayThietBiDung", true, getActivity());

            exc.setOnResultsListener(new GetResponse() {
                @Override
                public void getData(String data, boolean isSuccess) {
                    try {
                        // The options come from the CAN array of the first object; both parallel
                        // lists are cleared and refilled together.
                        thietBiLoader_String.clear();
                        thietBiLoaderList.clear();
                        JSONArray jarray = new JSONArray(data);

                        JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("CAN"));
                        if (jsongdsx.length() > 0) {
                            for (int i = 0; i < jsongdsx.length(); i++) {
                                ThietBiLoader temp_CAN = new ThietBiLoader(jsongdsx.getJSONObject(i).getString("pk_seq"),
                                        jsongdsx.getJSONObject(i).getString("TEN"));
                                thietBiLoader_String.add(jsongdsx.getJSONObject(i).getString("TEN"));

                                thietBiLoaderList.add(temp_CAN);
                            }
                        }

                        adapterDUNG = new FilterWithSpaceTBDungAdapter(getContext(), R.layout.option_dropdown, thietBiLoader_String, thietBiLoaderList);
                        autochonttdung.setTextSize(18);
                        autochonttdung.setAdapter(adapterDUNG);
                        autochonttdung.setThreshold(2);
                    } catch (Exception ex) {

                    }
                }
            });
            exc.execute();

            final FancyButton btnchitietthietbi = (FancyButton) dialog.findViewById(R.id.btnchitietthietbidung);
            final Spinner spinerLan = (Spinner) dialog.findViewById(R.id.spinnerLan);
            String[] listLan = new String[Integer.parseInt(soLan)];

            for (int i = 0; i < Integer.parseInt(soLan); i++) {
                listLan[i] = "" + (i + 1);
            }

            // button save all thông số
            final FancyButton btnSaveAll = (FancyButton) dialog.findViewById(R.id.btnSaveAll);
            // button chốt all thông số
            final FancyButton btnChotAll = (FancyButton) dialog.findViewById(R.id.btnChotAll);
            final FancyButton btnUnChotAll = (FancyButton) dialog.findViewById(R.id.btnUnChotAll);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listLan);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinerLan.setAdapter(dataAdapter);

            final List<ItemLenhSanXuat> tempList = new ArrayList<>();
            final String[] soLanNhap = {"1"};
            final ListView listviewlsx = (ListView) dialog.findViewById(R.id.listviewlsx);
            // The row adapter receives idhoso, congdoan_fk and lenhsx_fk as they are now; later
            // reassignments of those fields do not reach it.
            final MyAdapterItemSXNgang adapterNgang = new MyAdapterItemSXNgang(getContext(), R.layout.item_lenhsanxuatngang, tempList, dialog, constant, idhoso, congdoan_fk, lenhsx_fk);
            listviewlsx.setAdapter(adapterNgang);

                btnchitietthietbi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current round is passed with an empty chart number, since this
                        // layout has no spinnerBieuDo.
                        HienThiChiTietDung(soLanNhap[0], autochonttdung, "");
                    }
                });

            btnSaveAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // adapterNgang is passed so the save callback can invalidate the list after
                    // statuses change.
                    LuuTongChiTiet(tempList, btnSaveAll,btnChotAll,btnUnChotAll,adapterNgang,soLanNhap[0],"");
                }
            });

            btnChotAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChotTongChiTiet(tempList, btnSaveAll,btnChotAll,btnUnChotAll,adapterNgang,soLanNhap[0]);
                }
            });

            btnUnChotAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoChotTongChiTiet(tempList, btnSaveAll,btnChotAll,btnUnChotAll,adapterNgang,soLanNhap[0]);
                }
            });

            autochonttdung.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    Utility.hideSoftKeyboard(getActivity());
                    String selection = (String) l.getItemAtPosition(position);
                    // The same text lookup with fallback to 0 as the main selectors; the chosen
                    // key is kept in thietBiDung_fk for HienThiChiTietDung.
                    int pos = thietBiLoader_String.indexOf(selection);
                    if (pos < 0)
                        pos = 0;
                    thietBiDung_fk = thietBiLoaderList.get(pos).getPK_SEQ();
                    tenThietBiDung = thietBiLoaderList.get(pos).getTEN();
                }
            });


            spinerLan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Utility.hideSoftKeyboard(getActivity());
                    soLanNhap[0] = listLan[i];
                    tempList.clear();
                    // Only the first matching row sets trangthaigiaidoanCT and the buttons: "1"
                    // leaves only btnUnChotAll, while "11" and any other value leave save and
                    // chot. PhanQuyen runs after, so permission can still hide what the status
                    // showed.
                    boolean check = false;
                    for (int j = 0; j < listitemsx.size(); j++) {
                        if (listitemsx.get(j).getSoLan().equals(soLanNhap[0])) {
                            tempList.add(listitemsx.get(j));
                            if (check == false) {
                                trangthaigiaidoanCT = listitemsx.get(j).getTrangthai();
                                check = true;

                                if (trangthaigiaidoanCT.equals("1")) // khóa btn di
                                {
                                    LockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                } else if (trangthaigiaidoanCT.equals("11")) {
                                    SavedRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                } else {
                                    UnLockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                }
                                PhanQuyen(btnSaveAll,btnChotAll,btnUnChotAll);
                            }
                        }
                    }
                    adapterNgang.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            final FancyButton btnNext = (FancyButton) dialog.findViewById(R.id.btnNext);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same steps as the round spinner's listener, applied to the next round.
                    boolean check = false;
                    if (Integer.parseInt(soLanNhap[0]) >= Integer.parseInt(soLan)) {
                        Utility.ThongBao(getContext(), "Thông Báo", "Vượt quá số lần nhập!");
                    } else {
                        soLanNhap[0] = "" + (Integer.parseInt(soLanNhap[0]) + 1);
                        spinerLan.setSelection(Integer.parseInt(soLanNhap[0]) - 1);
                        tempList.clear();
                        for (int j = 0; j < listitemsx.size(); j++) {
                            if (listitemsx.get(j).getSoLan().equals(soLanNhap[0])) {
                                tempList.add(listitemsx.get(j));
                                if (check == false) {
                                    trangthaigiaidoanCT = listitemsx.get(j).getTrangthai();
                                    check = true;
                                    if (trangthaigiaidoanCT.equals("1")) // khóa btn di
                                    {
                                        LockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                    } else if (trangthaigiaidoanCT.equals("11")) {
                                        SavedRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                    } else {
                                        UnLockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                    }
                                    PhanQuyen(btnSaveAll,btnChotAll,btnUnChotAll);
                                }
                            }
                        }
                        adapterNgang.notifyDataSetChanged();
                    }
                }
            });


            final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
            dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_confirm.setContentView(R.layout.layout_dialog_confirm);

            // listitemsx is the listItemLSX list built by LayDuLieuNenGiaiDoan, so clearing it
            // empties that field as well; the next detail load rebuilds it.
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        listitemsx.clear();
                        return true;
                    }
                    return false;
                }
            });

            dialog.show();
        }

    /**
     * Shows the rows for other giaodiennhap values. Rows are filtered by both chart number and
     * round, the min and max fields write limits into every row of the current chart, and btnCpy
     * and btnPast move the current values through the clipboard as text.
     */
    void hienthichitietmau(List<ItemLenhSanXuat> listitemsx){

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(),R.style.FilterDialogThemeNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialognhapchithietmau);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final TextView txttenGD = dialog.findViewById(R.id.txttenGD);
        final EditText editTexMin = dialog.findViewById(R.id.editmin);
        final EditText editTexMax = dialog.findViewById(R.id.editmax);
        // Number input with decimal and sign flags, so a limit such as -1.5 can be typed.
        editTexMin.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        editTexMax.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        txttenGD.setText(giaidoanten+" - Mẻ: "+mame_fk);

        final FancyButton btnCpy = dialog.findViewById(R.id.btnCpy);
        final FancyButton btnPast = dialog.findViewById(R.id.btnPast);

        // lấy danh sách thiết bị dùng
        final AutoCompleteTextView autochonttdung = dialog.findViewById(R.id.autochonttdung);
        Utility.Showdropdown(autochonttdung);

        // Cleared here and refilled by HienThiChiTietDung, as in hienthichitietngang.
        thietBiList.clear();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk",Constant.congtyid);
        data.put("giaidoan_fk",giaidoan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant,data,"LayThietBiDung",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String kq, boolean isSuccess) {
                try {
                    thietBiLoader_String.clear();
                    thietBiLoaderList.clear();
                    JSONArray jarray = new JSONArray(kq);

                    //Can ================================================================
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("CAN"));
                    if(jsongdsx.length()>0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            ThietBiLoader temp = new ThietBiLoader(jsongdsx.getJSONObject(i).getString("pk_seq"), jsongdsx.getJSONObject(i).getString("TEN"));
                            thietBiLoader_String.add(jsongdsx.getJSONObject(i).getString("TEN"));
                            thietBiLoaderList.add(temp);
                        }
                    }

                    // Filter Dung ====================================
                    adapterDUNG = new FilterWithSpaceTBDungAdapter(getContext(), R.layout.option_dropdown, thietBiLoader_String,
                            thietBiLoaderList);
                    autochonttdung.setTextSize(18);
                    autochonttdung.setAdapter(adapterDUNG);
                    autochonttdung.setThreshold(2);
                } catch (Exception e) { }
            }
        });
        exc.execute();

        FancyButton btnchitietthietbi =  dialog.findViewById(R.id.btnchitietthietbidung);

        Spinner spinerLan = (Spinner) dialog.findViewById(R.id.spinnerLan);
        String[] listLan= new String[Integer.parseInt(soLan)];
        for(int j = 0; j < Integer.parseInt(soLan); j++){
            listLan[j] = ""+(j+1);
        }

        Spinner spinnerBieuDo = (Spinner) dialog.findViewById(R.id.spinnerBieuDo);
        // soBieuDoChuan comes from SOBIEUDO in the LayLenhSanXuat reply; "2" gives the chart items
        // "1" and "2".
        String[] listBieuDo= new String[Integer.parseInt(soBieuDoChuan)];
        for(int j = 0; j < Integer.parseInt(soBieuDoChuan); j++){
            listBieuDo[j] = ""+(j+1);
        }

        final FancyButton btnSaveAll = dialog.findViewById(R.id.btnSaveAll);
        final FancyButton btnChotAll = dialog.findViewById(R.id.btnChotAll);
        final FancyButton btnUnChotAll = dialog.findViewById(R.id.btnUnChotAll);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listLan);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinerLan.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapterBieuDo = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listBieuDo);
        dataAdapterBieuDo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBieuDo.setAdapter(dataAdapterBieuDo);

        final List<ItemLenhSanXuat> tempList = new ArrayList<>();
        final String[] soLanNhap = {"1"};
        final String[] soBieuDo = {"1"};

        final ListView listviewlsx = dialog.findViewById(R.id.listviewlsx);
        // A first adapter over the empty tempList. Each round or chart change builds a new one
        // whose last argument is the first row's getThongso list, or an empty list when no row
        // matches.
        adapterMau = new MyAdapterItemSXMau(getContext(), R.layout.item_lenhsanxuatmau,tempList,dialog, constant,idhoso,congdoan_fk,lenhsx_fk,new ArrayList<String>());
        listviewlsx.setAdapter(adapterMau);

         btnchitietthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Passes both the round and the chart number, so thietBi times are loaded per round
               // and per chart in this layout.
               HienThiChiTietDung(soLanNhap[0],autochonttdung,soBieuDo[0]);
            }
        });

        btnSaveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // null is passed for the adapter, so the save callback redraws no list here; the
               // row statuses still change in memory.
               LuuTongChiTiet(tempList,btnSaveAll,btnChotAll,btnUnChotAll,null,soLanNhap[0],soBieuDo[0]);
            }
        });

        btnChotAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ChotTongChiTiet(tempList,btnSaveAll,btnChotAll,btnUnChotAll,null,soLanNhap[0]);

            }
        });

        btnUnChotAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               MoChotTongChiTiet(tempList,btnSaveAll,btnChotAll,btnUnChotAll,null,soLanNhap[0]);

            }
        });

        autochonttdung.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Utility.hideSoftKeyboard(getActivity());
                String value=(String)parent.getItemAtPosition(position);
                int index=thietBiLoader_String.indexOf(value);
                if(index<0) index=0;
                thietBiDung_fk = thietBiLoaderList.get(index).getPK_SEQ();
                tenThietBiDung = thietBiLoaderList.get(index).getTEN();
            }

        });

        AdapterView.OnItemSelectedListener soLanListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                Utility.hideSoftKeyboard(getActivity());
                soLanNhap[0] = listLan[position];
                tempList.clear();
                boolean first = true;
                for (int i = 0; i < listitemsx.size(); i++){
                    // A row is shown only when both getBieudoso and getSoLan match. The first
                    // match sets the status buttons and fills the min and max fields; setting
                    // those fields runs the watchers below, which copy the same values into every
                    // row of the chart.
                    if(listitemsx.get(i).getBieudoso().equals(soBieuDo[0]) && listitemsx.get(i).getSoLan().equals(soLanNhap[0])){
                        tempList.add(listitemsx.get(i));
                        if(first){
                            trangthaigiaidoanCT = listitemsx.get(i).getTrangthai();
                            String min = listitemsx.get(i).getSldinhmuctu();
                            String max = listitemsx.get(i).getSldinhmucden();
                            editTexMin.setText(min);
                            editTexMax.setText(max);

                            if(trangthaigiaidoanCT.equals("1")) {
                                LockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            } else if (trangthaigiaidoanCT.equals("11")){
                                SavedRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            } else {
                                UnLockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            }
                            PhanQuyen(btnSaveAll,btnChotAll,btnUnChotAll);

                            first = false;
                        }
                    }
                }
                // Đưa dữ liệu anh xạ lên listview
                adapterMau = new MyAdapterItemSXMau(getContext(), R.layout.item_lenhsanxuatmau,tempList,dialog, constant,idhoso ,congdoan_fk,lenhsx_fk,tempList.isEmpty() ? new ArrayList<String>() : tempList.get(0).getThongso());
                listviewlsx.setAdapter(adapterMau);
                adapterMau.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        spinerLan.setOnItemSelectedListener(soLanListener);

        FancyButton btnNext = dialog.findViewById(R.id.btnNext);
        View.OnClickListener btnNextListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean first = true;

                // Stops at the last entry. With soLan "3", pressing next on entry "3" only shows
                // the message and keeps that entry's rows.
                if(Integer.parseInt(soLanNhap[0])>= Integer.parseInt(soLan)){
                    Utility.ThongBao(getContext(),"Thông Báo", "Vượt quá số lần nhập!");
                    return;
                }else{
                    soLanNhap[0] = ""+(Integer.parseInt(soLanNhap[0])+1);
                    spinerLan.setSelection(Integer.parseInt(soLanNhap[0])-1);
                }

                // Unlike the spinner listeners, this refill leaves the min and max fields alone;
                // the round spinner's own listener, run by setSelection, sets them.
                tempList.clear();
                for (int i = 0; i < listitemsx.size(); i++){
                    if(listitemsx.get(i).getBieudoso().equals(soBieuDo[0]) && listitemsx.get(i).getSoLan().equals(soLanNhap[0])){
                        tempList.add(listitemsx.get(i));
                        if(first){
                            trangthaigiaidoanCT = listitemsx.get(i).getTrangthai();
                            if(trangthaigiaidoanCT.equals("1")) {
                                LockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            } else if (trangthaigiaidoanCT.equals("11")){
                                SavedRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            } else {
                                UnLockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            }
                            PhanQuyen(btnSaveAll,btnChotAll,btnUnChotAll);

                            first = false;
                        }
                    }
                }
                // Đưa dữ liệu anh xạ lên listview
                adapterMau = new MyAdapterItemSXMau(getContext(), R.layout.item_lenhsanxuatmau,tempList,dialog, constant,idhoso ,congdoan_fk,lenhsx_fk,tempList.isEmpty() ? new ArrayList<String>() : tempList.get(0).getThongso());
                listviewlsx.setAdapter(adapterMau);
                adapterMau.notifyDataSetChanged();
            }
        };
        btnNext.setOnClickListener(btnNextListener);

        // Changing the chart keeps the round and refilters with the same rules as the round
        // listener.
        AdapterView.OnItemSelectedListener bieuDoListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                Utility.hideSoftKeyboard(getActivity());
                soBieuDo[0] = listBieuDo[position];
                tempList.clear();
                boolean first = true;
                for (int i = 0; i < listitemsx.size(); i++){
                    if(listitemsx.get(i).getBieudoso().equals(soBieuDo[0]) && listitemsx.get(i).getSoLan().equals(soLanNhap[0])){
                        tempList.add(listitemsx.get(i));
                        if(first){
                            trangthaigiaidoanCT = listitemsx.get(i).getTrangthai();
                            String min = listitemsx.get(i).getSldinhmuctu();
                            String max = listitemsx.get(i).getSldinhmucden();
                            editTexMin.setText(min);
                            editTexMax.setText(max);

                            if(trangthaigiaidoanCT.equals("1")) {
                                LockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            } else if (trangthaigiaidoanCT.equals("11")){
                                SavedRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            } else {
                                UnLockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                            }
                            PhanQuyen(btnSaveAll,btnChotAll,btnUnChotAll);

                            first = false;
                        }
                    }
                }
                // Đưa dữ liệu anh xạ lên listview
                adapterMau = new MyAdapterItemSXMau(getContext(), R.layout.item_lenhsanxuatmau,tempList,dialog, constant,idhoso ,congdoan_fk,lenhsx_fk,tempList.isEmpty() ? new ArrayList<String>() : tempList.get(0).getThongso());
                listviewlsx.setAdapter(adapterMau);
                adapterMau.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        spinnerBieuDo.setOnItemSelectedListener(bieuDoListener);

        editTexMin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every row of the current chart gets the new min, in all rounds, not only the
                // rows on screen: with chart "2", typing 5 sets getSldinhmuctu to "5" on each row
                // whose getBieudoso is "2".
                for (int i = 0; i < listitemsx.size(); i++){
                    if(listitemsx.get(i).getBieudoso().equals(soBieuDo[0])){
                        String min = editTexMin.getText().toString();
                        listitemsx.get(i).setSldinhmuctu(min);
                    }
                }
            }
        });

        editTexMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // As for the min field, but for getSldinhmucden.
                for (int i = 0; i < listitemsx.size(); i++){
                    if(listitemsx.get(i).getBieudoso().equals(soBieuDo[0])){
                        String max = editTexMax.getText().toString();
                        listitemsx.get(i).setSldinhmucden(max);
                    }
                }
            }

        });

        btnCpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The copied text is "min##max;" followed by one "value##value2;" pair per
                    // column of each row shown for this chart and round, with a blank first value
                    // written as "0" and a blank second value as empty. Example: limits 5 and 10
                    // and one row with values 7 and 8 give "5##10;7##8;".
                    String toadodinhmuc = editTexMin.getText() + "##" + editTexMax.getText()+ ";";
                    String giatrinhap = "";

                    for (int i = 0; i < listitemsx.size(); i++){
                        if(listitemsx.get(i).getBieudoso().equals(soBieuDo[0]) && listitemsx.get(i).getSoLan().equals(soLanNhap[0])){
                            ItemLenhSanXuat item = listitemsx.get(i);
                            for (int j = 0; j < item.getThongso().size(); j++) {
                                String temC1 = item.getThongso().get(j);
                                if (temC1.trim().length() == 0) {
                                    temC1 = "0";
                                } else {
                                    temC1 = temC1.trim();
                                }
                                giatrinhap += temC1;

                                temC1 = item.getThongso2().get(j);
                                if (temC1.trim().length() == 0) {
                                    temC1 = "";
                                } else {
                                    temC1 = temC1.trim();
                                }
                                if (giatrinhap.length() == 0)
                                    giatrinhap += temC1;
                                else
                                    giatrinhap += "##" + temC1;
                                giatrinhap += ";";
                            }
                        }
                    }

                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", toadodinhmuc + giatrinhap);

                    clipboardManager.setPrimaryClip(clipData);

                    Toast.makeText(getActivity(),"Đã sao chép vào bộ nhớ đệm.",Toast.LENGTH_SHORT).show();
                }catch (Exception ex){}

            }
        });

        btnPast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData.Item item1 = clipboardManager.getPrimaryClip().getItemAt(0);
                    String paste = item1.getText().toString();
                    // Text without "##" is ignored. The first ";" segment sets the limits; then,
                    // for every row of the current chart in any round, column j takes segment j+1,
                    // so all those rows get the same values: pasting "5##10;7##8;" sets column 0
                    // to 7 and 8 on each. An exception, such as fewer segments than columns, is
                    // caught and printed, leaving the rows changed so far.
                    if(paste != null && paste.contains("##")){
                        String[] arrpaste = paste.split(";");
                        editTexMin.setText(arrpaste[0].split("##", -1)[0], TextView.BufferType.EDITABLE);
                        editTexMax.setText(arrpaste[0].split("##", -1)[1], TextView.BufferType.EDITABLE);

                        for (int i = 0; i < listitemsx.size(); i++){
                            if(listitemsx.get(i).getBieudoso().equals(soBieuDo[0])){
                                ItemLenhSanXuat item  = listitemsx.get(i);
                                for (int j = 0; j < item.getThongso().size(); j++) {
                                    String[] arr = arrpaste[j+1].split("##", -1);
                                    item.getThongso().set(j, arr[0]);
                                    item.getThongso2().set(j, arr[1]);
                                }
                            }
                        }
                    }
                    // Refreshes whichever adapter is attached now, since the spinner listeners
                    // replace it on each change.
                    adapterMau.notifyDataSetChanged();
                }catch (Exception e){e.printStackTrace();}
            }
        });



        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back clears listitemsx, the listItemLSX field's own list, as in
                // hienthichitietngang.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    listitemsx.clear();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    // asks the server whether the stage may be approved; on any message other than "ok" the user confirms first
    private void CheckDuyetCongDoan()
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", Constant.nvid);
        data.put("congty_fk", Constant.congtyid);
        data.put("hosoid", idhoso);
        data.put("congdoansanxuat_fk", congdoan_fk);
        data.put("lenhsanxuat_fk", lenhsx_fk);
        data.put("mame", mame_fk);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "CheckDuyetCongDoan", true, getActivity());

        exc.setOnResultsListener(new GetResponse()
        {
            @Override
            public void getData(String json, boolean check)
            {
                try
                {
                    Log.d("CheckDuyetCongDoan", "----------" + json);
                    // The raw reply is compared with "ok" exactly; any other text, including an
                    // error body, is shown in the confirm dialog, and btnco then calls
                    // DuyetCongDoanSanXuat.
                    if (!json.equals("ok"))
                    {
                        final Dialog dialog = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_dialog_confirm);

                        TextView txtnd = (TextView) dialog.findViewById(R.id.txtnd);
                        txtnd.setText(json);

                        Button btnco = (Button) dialog.findViewById(R.id.btnco);
                        btnco.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                DuyetCongDoanSanXuat();
                                dialog.dismiss();
                            }
                        });

                        Button btnko = (Button) dialog.findViewById(R.id.btnko);
                        btnko.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                    else
                    {
                        DuyetCongDoanSanXuat();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
        exc.execute();
    }

    /**
     * Loads LayNoiDungKiem with iscanchia "0", then shows itemDuyetCongDoans, the rows
     * LoadNguyenNhanHong read from KIEMTRA, for editing; the adapter edits those elements in place
     * and LuuHoSoSanXuat_KhongLoad sends them on the next header save.
     */
    private void HienThiDuyetCongDoan()
    {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogduyetcongdoan);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iscanchia", "0");
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayNoiDungKiem", true, getContext());

        exc.setOnResultsListener(new GetResponse()
        {
            @Override
            public void getData(String json, boolean check)
            {
                try
                {
                    noiDungKiems = new ArrayList<>();
                    JSONArray jarray = new JSONArray(json);
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("DONG"));

                    for (int i = 0; i < jsongdsx.length(); i++)
                    {
                        NoiDungKiem temp_NDKIEM = new NoiDungKiem(jsongdsx.getJSONObject(i).getString("PK_SEQ"),
                                jsongdsx.getJSONObject(i).getString("TEN"), "0",
                                jsongdsx.getJSONObject(i).getString("STT"));
                        noiDungKiems.add(temp_NDKIEM);
                    }

                    // A blank ItemDuyetCongDoan is added when the list is null or empty, so there
                    // is one row to fill.
                    if (itemDuyetCongDoans == null)
                    {
                        itemDuyetCongDoans = new ArrayList<>();
                        itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                    }
                    else if (itemDuyetCongDoans.size() == 0)
                    {
                        itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                    }

                    ListView listhong = (ListView) dialog.findViewById(R.id.listduyetcongdoan);
                    // noiDungKiems goes to the adapter as its choice list, and the callback lets
                    // the adapter ask for a row to be removed.
                    adapter = new MyAdapterItemDuyetCD(getContext(), R.layout.item_duyetchuyencongdoan,
                            itemDuyetCongDoans, dialog, constant, noiDungKiems, new GetDataKiemTraChiTiet()
                    {
                        // the adapter passes the position of the row to remove
                        @Override
                        public void GetData(String position)
                        {
                            try
                            {
                                // position is parsed to an int so remove(int) by index runs rather
                                // than remove(Object); a non-numeric position is caught and
                                // printed.
                                itemDuyetCongDoans.remove(Integer.parseInt(position));
                                adapter.notifyDataSetChanged();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });
                    listhong.setAdapter(adapter);

                    FancyButton btnthemdong = (FancyButton) dialog.findViewById(R.id.btnthemdong);
                    btnthemdong.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // New rows are appended; their list order becomes the 0-based getSoLan
                            // given to them on the next header save.
                            itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                            adapter.notifyDataSetChanged();
                        }
                    });

                    FancyButton btnquaylai = (FancyButton) dialog.findViewById(R.id.btnquaylai);
                    btnquaylai.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                    {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
                        {
                            if (keyCode == KeyEvent.KEYCODE_BACK)
                            {
                                dialogInterface.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });

                    dialog.show();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        });
        exc.execute();
    }

    /**
     * Makes no request: it edits xacNhanGiaiDoanList in place, adding one blank row when the list
     * is null or empty; only rows with a getThoiGianthucHien value are sent by the next header
     * save.
     */
    private void HienThiXacnhanGiaiDoan()
    {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogxacnhangiaidoan);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (xacNhanGiaiDoanList == null)
        {
            xacNhanGiaiDoanList = new ArrayList<>();
            xacNhanGiaiDoanList.add(new ItemXacNhanGiaiDoan());
        }
        else if (xacNhanGiaiDoanList.size() == 0)
        {
            xacNhanGiaiDoanList.add(new ItemXacNhanGiaiDoan());
        }

        ListView listhong = (ListView) dialog.findViewById(R.id.listduyetcongdoan);
        final MyAdapterItemXacNhanGD adapterXacNhan = new MyAdapterItemXacNhanGD(getContext(), R.layout.item_xacnhangiaidoan,
                xacNhanGiaiDoanList, dialog, constant);
        listhong.setAdapter(adapterXacNhan);

        FancyButton btnthemdong = (FancyButton) dialog.findViewById(R.id.btnthemdong);
        btnthemdong.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                xacNhanGiaiDoanList.add(new ItemXacNhanGiaiDoan());
                adapterXacNhan.notifyDataSetChanged();
            }
        });

        FancyButton btnquaylai = (FancyButton) dialog.findViewById(R.id.btnquaylai);
        btnquaylai.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Shows the given rows in a MyAdapterItemCDSX list inside a full-screen titled dialog, with no
     * save or filter controls.
     */
    void hienthichitietdulieugiaidoan(List<ItemLenhSanXuat> listitemsx)
    {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.setContentView(R.layout.dialognhapgiaidoan);
        dialog.setTitle("Nhập chi tiết");
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        ListView listviewlsx = (ListView) dialog.findViewById(R.id.listviewlsx);
        final MyAdapterItemCDSX adapter = new MyAdapterItemCDSX(getContext(), getActivity(), R.layout.itemlenhsanxuat_kt,
                listitemsx);

        listviewlsx.setAdapter(adapter);

        dialog.show();
    }

   
    /**
     * Resets every field below the autolenhsx level and detaches the congdoan, giaidoan and
     * spinerme adapters. maca_fk is set to "1" here, and the congdoan handler requires it to be
     * nonempty.
     */
    private void khoiphuc()
    {
        lenhsx_fk = "";
        maca_fk = "1";
        congdoan_fk = "";
        yeuCauHoanThanh = "0";
        listCDSX = new ArrayList<>();
        listCDSXString = new ArrayList<>();
        trangThaiCongDoanChinh = "0";

        slmetheolenh = "0";

        kiemSoatQuaTrinh = "0";

        phongban_fk = "";
        listPb = new ArrayList<>();
        listPBString = new ArrayList<>();

        giaidoan_fk = "";
        listGDSX = new ArrayList<>();
        listGDSXString = new ArrayList<>();
        caLoGiaiDoan = "0";

        trangthaigiaidoanCT = "0";

        mame_fk = "";
        mangme = null;
        spinerme.setAdapter(null);

        listItemLSX = new ArrayList<>();

        editghichu.setText("");

        doamme = "0";
        ipc = "";
        nguoikiemtra = "";
        autocongdoansx.setText("");
        autogiaidoansx.setText("");

        idhoso = "";

        magiaidoan = "";
        autocongdoansx.setAdapter(null);
        autogiaidoansx.setAdapter(null);

        itemHongs = new ArrayList<>();
        itemHongLoader = new ArrayList<>();

        noiDungKiems = new ArrayList<>();
        itemDuyetCongDoans = new ArrayList<>();
        xacNhanGiaiDoanList = new ArrayList<>();

        soLan = "1";

        congdoanten = "";

        idnhapxuat = "";

        thietBiDung_fk = "";
        tenThietBiDung = "";

        thietBiList = new ArrayList<>();
        thietBiLoader_String = new ArrayList<>();
        thietBiLoaderList = new ArrayList<>();
    }

   
    /**
     * Returns true when Double.parseDouble accepts the text: "1.5" and "-2" pass, while "1,5" and
     * "" do not. Only NumberFormatException is caught.
     */
    public boolean checkSo(String so)
    {
        try
        {
            Double.parseDouble(so);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * idhoso goes as canchiaId with isCanChia "0", and an empty congdoan_fk is sent as a single
     * space. MSG is always shown; only RESULT "1" sets trangThaiCongDoanChinh to "1" and
     * recomputes the buttons.
     */
    private void DuyetCongDoanSanXuat()
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", idhoso);
        data.put("nhanvienId", Constant.nvid);
        data.put("isCanChia", "0");
        data.put("congDoan_fk", congdoan_fk.trim().length() == 0 ? " " : congdoan_fk);

        data.put("lenhSanXuatList_Chuyen", lenhsx_fk);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "DuyetCongDoanSanXuat", true, getActivity());

        exc.setOnResultsListener(new GetResponse()
        {
            @Override
            public void getData(String json, boolean check)
            {
                try
                {
                    JSONArray jarray = new JSONArray(json);
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                    if (jarray.getJSONObject(0).getString("RESULT").equals("1"))
                    {
                        trangThaiCongDoanChinh = "1";

                        buttonDuyetCongDoan();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
        exc.execute();
    }

    /**
     * The counterpart of DuyetCongDoanSanXuat on MoDuyetCongDoanSanXuat: the same parameters, and
     * RESULT "1" sets trangThaiCongDoanChinh back to "0".
     */
    private void MoDuyetCongDoanSanXuat()
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", idhoso);
        data.put("nhanvienId", Constant.nvid);
        data.put("isCanChia", "0");
        data.put("congDoan_fk", congdoan_fk.trim().length() == 0 ? " " : congdoan_fk);

        data.put("lenhSanXuatList_Chuyen", lenhsx_fk);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "MoDuyetCongDoanSanXuat", true, getActivity());

        exc.setOnResultsListener(new GetResponse()
        {
            @Override
            public void getData(String json, boolean check)
            {
                try
                {
                    JSONArray jarray = new JSONArray(json);
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                    if (jarray.getJSONObject(0).getString("RESULT").equals("1"))
                    {
                        trangThaiCongDoanChinh = "0";
                        buttonDuyetCongDoan();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
        exc.execute();
    }

    /**
     * Chooses which of the two buttons shows, or neither. For a stage with isCDCanChiaNL "1", a
     * button shows only when ThuTuGiaiDoan equals MaxThuTuGiaiDoan; for any other stage, only when
     * ThuTuCongDoan is not "1". The visible one is btnmoduyethoanthanhcondoan when
     * trangThaiCongDoanChinh is "1", otherwise btnduyethoanthanhcondoan. Example: ThuTuCongDoan
     * "2", isCDCanChiaNL "0" and status "0" show btnduyethoanthanhcondoan.
     */
    public void buttonDuyetCongDoan()
    {
        if (trangThaiCongDoanChinh.equals("1"))
        {
            if (ThuTuCongDoan.equals("1"))
            {
                if (isCDCanChiaNL.equals("1"))
                {
                    if (ThuTuGiaiDoan.equals(MaxThuTuGiaiDoan))
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                }
                else
                {
                    btnduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                }
            }
            else
            {
                if (isCDCanChiaNL.equals("1"))
                {
                    if (ThuTuGiaiDoan.equals(MaxThuTuGiaiDoan))
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                }
                else
                {
                    btnduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnmoduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            if (ThuTuCongDoan.equals("1"))
            {
                if (isCDCanChiaNL.equals("1"))
                {
                    if (ThuTuGiaiDoan.equals(MaxThuTuGiaiDoan))
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                    else
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                }
                else
                {
                    btnduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                }
            }
            else
            {
                if (isCDCanChiaNL.equals("1"))
                {
                    if (ThuTuGiaiDoan.equals(MaxThuTuGiaiDoan))
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                    else
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                }
                else
                {
                    btnduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                    btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                }
            }
        }

        // PhanQuyenTong runs last because it can only hide buttons; run earlier, it would be
        // undone by the setVisibility calls above.
        PhanQuyenTong();
    }


    /*Hiển thị chi tiết thời gian dùng thiết bị*/
    private void HienThiChiTietDung(final String solanthietbi, final AutoCompleteTextView autochonttdung,final String soBieuDoThietBi) {
        if (thietBiDung_fk.trim().length() == 0) {
            Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng chọn thiết bị!");
            return;
        }

        final RelativeLayout root;
        root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogchitietthietbidung);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(false);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("hosoid", idhoso);
        data.put("giaidoan_fk", giaidoan_fk);
        data.put("me", mame_fk);
        data.put("thietbi_fk", thietBiDung_fk.trim().length() == 0 ? "0" : thietBiDung_fk);
        data.put("solan", solanthietbi);
        data.put("giaodiennhap", giaodiennhap);
        data.put("sobieudo", soBieuDoThietBi);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayThoiGianDung",true,getContext());
        exc.setOnResultsListener(new GetResponse() {

            public void getData(final String result,boolean kt) {
                try {
                    // thietBiList is cleared rather than replaced, so it stays the list the
                    // adapter below edits and LuuThietBiChitietDung reads.
                    thietBiList.clear();
                    JSONArray jarray = new JSONArray(result);

                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("THOIGIAN"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            ThietBi temp_thietbi = new ThietBi(
                                    jsongdsx.getJSONObject(i).getString("NGAYNHAP"),
                                    jsongdsx.getJSONObject(i).getString("THOIGIANTU"),
                                    jsongdsx.getJSONObject(i).getString("THOIGIANDEN"),
                                    jsongdsx.getJSONObject(i).getString("CNDAOTAO"),
                                    jsongdsx.getJSONObject(i).getString("NGUOIGIAO"),
                                    jsongdsx.getJSONObject(i).getString("NGUOINHAN"),
                                    jsongdsx.getJSONObject(i).getString("THUKHO"),
                                    jsongdsx.getJSONObject(i).getString("DBCL"),
                                    jsongdsx.getJSONObject(i).getString("SOLAN")

                            );
                            thietBiList.add(temp_thietbi);
                        }
                    }
                    if (thietBiList == null) {

                        thietBiList = new ArrayList<>();
                        thietBiList.add(new ThietBi());
                    } else if (thietBiList.size() == 0) {

                        thietBiList.add(new ThietBi());
                    }

                    ListView listhong = (ListView) dialog.findViewById(R.id.listthietbichitiet);
                    final MyAdapterItemTBDungChiTiet adapter1 = new MyAdapterItemTBDungChiTiet(getContext(), R.layout.item_thietbidung, thietBiList,dialog,constant);
                    listhong.setAdapter(adapter1);

                    FancyButton btnthemdongtb = (FancyButton) dialog.findViewById(R.id.btnthemdongtb);
                    btnthemdongtb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new row has nine empty fields, the same count the constructor
                            // takes from the THOIGIAN rows.
                            thietBiList.add(new ThietBi("", "", "", "", "", "", "", "","" ));
                            adapter1.notifyDataSetChanged();

                        }
                    });


                    FancyButton btnquaylaitb = (FancyButton) dialog.findViewById(R.id.btnquaylaitb);
                    btnquaylaitb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Dialog dialog_confirm = new Dialog(dialog.getContext(), R.style.FilterDialogThemeNoTitle);
                            dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_confirm.setContentView(R.layout.layout_dialog_confirm);
                            TextView txtnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
                            txtnd.setText("Khi quay về sẽ mất chỉnh sửa, bạn có muốn quay lại?");
                            Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Yes closes both dialogs and clears thietBiDung_fk, so
                                    // opening the times again first needs a new thietBi choice.
                                    dialog_confirm.dismiss();
                                    dialog.dismiss();
                                    thietBiDung_fk = "";
                                    tenThietBiDung = "";
                                    autochonttdung.setText("");

                                }
                            });
                            Button btnExit = (Button) dialog_confirm.findViewById(R.id.btnko);
                            btnExit.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog_confirm.dismiss();
                                }
                            });
                            dialog_confirm.show();
                        }
                    });
                    FancyButton btnluutrutb = (FancyButton) dialog.findViewById(R.id.btnluutrutb);
                    btnluutrutb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                for (ThietBi item : thietBiList) {
                                    if (item.getThoiGianTu().trim().length() > 0
                                            && item.getThoiGianDen().trim().length() > 0) {
                                        // Times are parsed as HH:mm on the same day, so 08:00 to
                                        // 07:30 is rejected while equal times pass. Rows missing
                                        // either time are not compared, and a parse error is
                                        // printed and the save goes on.
                                        SimpleDateFormat parser = new SimpleDateFormat("HH:mm");

                                        Date fromTime = parser.parse(item.getThoiGianTu());
                                        Date toTime = parser.parse(item.getThoiGianDen());
                                        if (fromTime.after(toTime)) {

                                            Utility.ThongBao(getContext(), "Thông Báo", "Thời gian từ phải nhỏ hơn thời gian đến!");
                                            return;

                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // LuuThietBiChitietDung returns false only when a row fails its own
                            // field check, which keeps the dialog open.
                            if (LuuThietBiChitietDung(solanthietbi,soBieuDoThietBi)) {
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // The back key follows the same confirmation as btnquaylaitb and
                                // always consumes the key.
                                final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
                                dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_confirm.setContentView(R.layout.layout_dialog_confirm);
                                TextView txtnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
                                txtnd.setText("Khi quay về sẽ mất chỉnh sửa, bạn có muốn quay lại?");
                                Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
                                btnYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_confirm.dismiss();
                                        dialog.dismiss();
                                        thietBiDung_fk = "";
                                        tenThietBiDung = "";
                                        autochonttdung.setText("");

                                    }
                                });
                                Button btnExit = (Button) dialog_confirm.findViewById(R.id.btnko);
                                btnExit.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog_confirm.dismiss();
                                    }
                                });
                                dialog_confirm.show();


                                return true;
                            } else {
                                return false;
                            }
                        }

                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        exc.execute();
    }

    /*Lưu thông tin thiết bị chi tiết dùng*/
    private boolean LuuThietBiChitietDung(final String solanthietbi, final String soBieuDoThietBi) {
        // Every row must have getNgayNhap, getThoiGianTu and getThoiGianDen; the first row without
        // them shows a message and returns false before anything is sent. Each row becomes eight
        // fields joined with ‡ and ended with ➝; getSoLan is not sent. The method returns true as
        // soon as the request starts, before the server answers; MSG is shown when it does.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoid", idhoso);
        data.put("giaidoan_fk", giaidoan_fk);
        data.put("me", mame_fk);
        data.put("thietbi_fk", thietBiDung_fk.trim().length() == 0 ? "0" : thietBiDung_fk);
        data.put("solan", solanthietbi);
        data.put("giaodiennhap", giaodiennhap);
        data.put("sobieudo", soBieuDoThietBi);

        StringBuilder listchiTietthietBi = new StringBuilder();
        for (ThietBi item : thietBiList) {

            if (item.getNgayNhap().trim().length() > 0
                    && item.getThoiGianTu().trim().length() > 0
                    && item.getThoiGianDen().trim().length() > 0) {


                if (item.getNgayNhap().trim().length() > 0) {

                    listchiTietthietBi.append(item.getNgayNhap());
                    listchiTietthietBi.append("‡");
                    listchiTietthietBi.append(item.getThoiGianTu());
                    listchiTietthietBi.append("‡");
                    listchiTietthietBi.append(item.getThoiGianDen());
                    listchiTietthietBi.append("‡");
                    listchiTietthietBi.append(item.getCnDaoTao());
                    listchiTietthietBi.append("‡");
                    listchiTietthietBi.append(item.getNguoiGiao());
                    listchiTietthietBi.append("‡");
                    listchiTietthietBi.append(item.getNguoiNhan());
                    listchiTietthietBi.append("‡");
                    listchiTietthietBi.append(item.getThuKho());
                    listchiTietthietBi.append("‡");
                    listchiTietthietBi.append(item.getDbcl());
                    listchiTietthietBi.append("➝");
                }
            } else {
                Utility.ThongBao(getActivity(), "Thông báo", "Chưa nhập đầy đủ thông tin");
                return false;
            }

        }

        data.put("listchitietthietbi", listchiTietthietBi.toString());

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuThietBiChitietDung",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result,boolean kt) {
                try {
                    JSONArray jarray = new JSONArray(result);

                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                } catch (Exception e) {

                }
            }
        });

        exc.execute();
        return true;
    }
    /**
     * Saves the rows of one round in a single LuuTongChiTiet request. For giaodiennhap "1",
     * out-of-range values are listed in a message first, but the save still goes ahead. maxmin and
     * danhsachlist carry one entry per row, in tempList order.
     */
    private void LuuTongChiTiet(final List<ItemLenhSanXuat> tempList, final FancyButton btnSaveAll, final
    FancyButton btnChotAll,
                                final FancyButton btnUnChotAll, final ArrayAdapter<ItemLenhSanXuat> adapterItemSXNgang,
                                final String solannhap,final String bieudosonhap) {

        if (giaodiennhap.equals("1")) {
            String inform = "";
            for (ItemLenhSanXuat item : tempList) {
                for (int index = 0; index < item.getTenThongSo().size(); index++) {
                    // A value is range-checked only when it has no "-", getCheckDat is not "1" and
                    // both limits are nonzero, so rows whose empty limits were turned into "0" are
                    // never flagged.
                    if (item.getThongso().get(index).indexOf("-") < 0
                            && !item.getCheckDat().equals("1")
                            && Double.parseDouble(item.getSldinhmuctu()) != 0
                            && Double.parseDouble(item.getSldinhmucden()) != 0) {
                        double tempThongSo = 0;
                        // A blank value counts as 0. With limits 5..10, blank is flagged (0 < 5);
                        // 10 passes because both bounds are inclusive. A decimal comma is read as
                        // a point, as the rows do.
                        if (item.getThongso().get(index).trim().length() > 0) {
                            tempThongSo = Double.parseDouble(item.getThongso()
                                    .get(index).replace(",", "."));
                        }

                        double tempSL_Tu = Double.parseDouble(item.getSldinhmuctu());

                        double tempSL_Den = Double.parseDouble(item.getSldinhmucden());
                        if (tempThongSo < tempSL_Tu || tempThongSo > tempSL_Den) {
                            inform = inform + "- " + item.getTensp() + "\n";
                        }
                    }
                }
            }
            // The warning does not stop the method; the request below is sent regardless.
            if (inform.trim().length() > 0) {
                Utility.ThongBao(getContext(), "Thông Báo", "Các giá trị thông số này ngoài định mức:\n" + inform);
            }

        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nhanvienid", Constant.nvid);
        data.put("congty_fk", Constant.congtyid);
        data.put("lenhsanxuat_fk", lenhsx_fk);
        data.put("congdoansanxuat_fk", congdoan_fk);
        data.put("hosoid", idhoso);
        data.put("giaidoan_fk", giaidoan_fk);
        data.put("mame", mame_fk);
        data.put("soLan", solannhap);
        data.put("bieudoso", bieudosonhap);
        // thoigianluu is today's date from getCurrentTime, with no time of day.
        data.put("thoigianluu", getCurrentTime());

        StringBuilder danhsachlist = new StringBuilder();
        String tenThongSo, loaiThongSo, giatriThongSo, giatriThongSo2, temp, sttThongSo, dateGhi;
        // One "min◊max" per row, joined by ➝: limits 5 and 10, then 0 and 0, give "5◊10➝0◊0".
        String maxmin = "" ;
        for (ItemLenhSanXuat item : tempList) {

            if(maxmin.length()<=0){
                maxmin =maxmin+ item.getSldinhmuctu()+"◊"+item.getSldinhmucden() ;
            }else{
                maxmin =maxmin+"➝"+ item.getSldinhmuctu()+"◊"+item.getSldinhmucden() ;
            }
            // Each column list becomes one string joined by ◊, with blank entries sent as a single
            // space so every slot keeps its place; names are not trimmed, while the other lists
            // are.
            tenThongSo = "";
            for (int index = 0; index < item.getTenThongSo().size(); index++) {
                temp = item.getTenThongSo().get(index);
                if (temp.trim().length() == 0) {
                    temp = " ";
                }

                if (tenThongSo.length() == 0) {
                    tenThongSo = tenThongSo + temp;
                } else {
                    tenThongSo = tenThongSo + "◊" + temp;
                }
            }

            loaiThongSo = "";
            for (int index = 0; index < item.getLoaithongso().size(); index++) {
                temp = item.getLoaithongso().get(index);
                if (temp.trim().length() == 0) {
                    temp = " ";
                } else {
                    temp = temp.trim();
                }
                if (loaiThongSo.length() == 0) {
                    loaiThongSo = loaiThongSo + temp;
                } else {
                    loaiThongSo = loaiThongSo + "◊" + temp;
                }
            }

            giatriThongSo = "";
            for (int index = 0; index < item.getThongso().size(); index++) {
                temp = item.getThongso().get(index);

                if (temp.trim().length() == 0) {
                    temp = " ";
                } else {
                    temp = temp.trim();
                }
                if (giatriThongSo.length() == 0) {
                    giatriThongSo = giatriThongSo + temp;
                } else {
                    giatriThongSo = giatriThongSo + "◊" + temp;
                }
            }

            giatriThongSo2 = "";
            for (int index = 0; index < item.getThongso2().size(); index++) {
                temp = item.getThongso2().get(index);

                if (temp.trim().length() == 0) {
                    temp = " ";
                } else {
                    temp = temp.trim();
                }
                if (giatriThongSo2.length() == 0) {
                    giatriThongSo2 = giatriThongSo2 + temp;
                } else {
                    giatriThongSo2 = giatriThongSo2 + "◊" + temp;
                }
            }

            sttThongSo = "";
            for (int index = 0; index < item.getSttThongSo().size(); index++) {
                temp = item.getSttThongSo().get(index);

                if (temp.trim().length() == 0) {
                    temp = " ";
                } else {
                    temp = temp.trim();
                }
                if (sttThongSo.length() == 0) {
                    sttThongSo = sttThongSo + temp;
                } else {
                    sttThongSo = sttThongSo + "◊" + temp;
                }
            }


            // A row without getThoigianghi is stamped with today's date from getCurrentTime.
            if (item.getThoigianghi().trim().length() == 0) {
                dateGhi = getCurrentTime();
            } else dateGhi = item.getThoigianghi();

            // Field order per row: getHosoCT, names, types, values, stt, date, second values, then
            // ➝ ends the row.
            danhsachlist.append(item.getHosoCT());
            danhsachlist.append("‡");
            danhsachlist.append(tenThongSo);
            danhsachlist.append("‡");
            danhsachlist.append(loaiThongSo);
            danhsachlist.append("‡");
            danhsachlist.append(giatriThongSo);
            danhsachlist.append("‡");
            danhsachlist.append(sttThongSo);
            danhsachlist.append("‡");
            danhsachlist.append(dateGhi);
            danhsachlist.append("‡");
            danhsachlist.append(giatriThongSo2);
            danhsachlist.append("➝");

        }


        data.put("danhsachlist", danhsachlist.toString());
        data.put("maxmin", maxmin);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuTongChiTiet",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            public void getData(final String result,boolean kt) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    JSONArray jarray = new JSONArray(result);
                    // SODONHANG becomes idhoso even when RESULT is not "1".
                    idhoso = jarray.getJSONObject(0).getString("SODONHANG");
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        // On success, each listItemLSX row matching a tempList row by getHosoCT is
                        // set to "11". The tempList rows are set inside the same nested loop, so
                        // they change only when listItemLSX is not empty.
                        for (int index = 0; index < listItemLSX.size(); index++) {
                            for (int ko = 0; ko < tempList.size(); ko++) {
                                if (listItemLSX.get(index).getHosoCT().equals(tempList.get(ko).getHosoCT())) {
                                    listItemLSX.get(index).setTrangthai("11");
                                }
                                tempList.get(ko).setTrangthai("11");
                            }
                        }
                        SavedRow(btnSaveAll, btnChotAll, btnUnChotAll);
                        PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
                        // Only the horizontal layout passes an adapter; the sample layout passes
                        // null, and no list is redrawn.
                        if (adapterItemSXNgang != null)
                            adapterItemSXNgang.notifyDataSetInvalidated();
                    }

                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));


                } catch (Exception e) {

                }
            }
        });

        exc.execute();
    }


	/**
	 * Requires the first row of the round to have status "11", the value a successful save sets;
	 * an empty tempList skips this check. The getHosoCT keys go as one string with ‡ after each.
	 * On RESULT "1" the matching rows in listItemLSX and tempList become "1", and LockRow leaves
	 * only btnUnChotAll.
	 */
	private void ChotTongChiTiet(final List<ItemLenhSanXuat> tempList, FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll, final ArrayAdapter<ItemLenhSanXuat> adapterItemSXNgang, String solannhap) {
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

					if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						for (int index = 0; index < tempList.size(); index++) {
							for (int K = 0; K < listItemLSX.size(); K++) {
								if (tempList.get(index).getHosoCT().equals(listItemLSX.get(K).getHosoCT())) {
									listItemLSX.get(K).setTrangthai("1");
								}
							}
							tempList.get(index).setTrangthai("1");

						}

						LockRow(btnSaveAll, btnChotAll, btnUnChotAll);
						PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
						if (adapterItemSXNgang != null) {
							adapterItemSXNgang.notifyDataSetInvalidated();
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
	 * Has no status precondition. On RESULT "1" each tempList row and its first match in
	 * listItemLSX go back to "11", and SavedRow shows save and chot again.
	 */
	private void MoChotTongChiTiet(final List<ItemLenhSanXuat> tempList, FancyButton btnSaveAll, FancyButton btnChotAll , FancyButton btnUnChotAll, final ArrayAdapter<ItemLenhSanXuat> adapterItemSXNgang, String solannhap) {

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
								if (tempList.get(index).getHosoCT().equals(listItemLSX.get(K).getHosoCT())) {
									listItemLSX.get(K).setTrangthai("11");
									// The break stops at the first listItemLSX row with this
									// getHosoCT, whereas ChotTongChiTiet updates every match.
									break;
								}
							}
							tempList.get(index).setTrangthai("11");

						}

						SavedRow(btnSaveAll, btnChotAll, btnUnChotAll);
						PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
						if (adapterItemSXNgang != null) {
							adapterItemSXNgang.notifyDataSetInvalidated();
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
	 * Sends the header fields plus three lists built from itemDuyetCongDoans, itemHongs and
	 * xacNhanGiaiDoanList, each row joined by ‡ and ended with ➝. The save button's guard means
	 * the congdoan handler has run, so these lists are non-null. The returned SODONHANG becomes
	 * idhoso, which detail entry and later saves need.
	 */
	private void LuuHoSoSanXuat_KhongLoad() {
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

		// Each row gets its 0-based position as getSoLan, so rows added in the dialog are numbered
		// by list order.
		int index = 0;
		for (ItemDuyetCongDoan item : itemDuyetCongDoans) {
			item.setSoLan("" + index);
			// Blank results become "0" and blank checker ids the text "NULL" before validation, so
			// every row that is sent has those fields filled.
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
			// checkTrong goes from 0 to 1 at the first row where neither side has both time and
			// content, and to 2 when a later row has one side filled. Example: rows filled, empty,
			// filled stop the save with the message and nothing is sent; rows filled, empty pass
			// and send one row.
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

			if (checkTrong == 2) {
				Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng điền đủ số lần còn trống trong kiểm soát quá trình!");
				return;
			}

			// Only rows with at least one side holding both time and content are serialised; the
			// checks inside repeat the defaults already set above.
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

		// Only itemHongs rows with both getLyDoHong and getSoLuongHong filled are sent.
		for (ItemHong item : itemHongs) {
			if (item.getLyDoHong().trim().length() > 0 && item.getSoLuongHong().trim().length() > 0){
				listghihong.append(item.getLyDoHongId()).append("‡")
						.append(item.getLyDoHong()).append("‡")
						.append(item.getSoLuongHong()).append("➝");
			}
		}
		data.put("listghihong", listghihong.toString());

		// Rows without getThoiGianthucHien are left out of listxacnhan.
		for (ItemXacNhanGiaiDoan item : xacNhanGiaiDoanList) {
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
					idhoso = jarray.getJSONObject(0).getString("SODONHANG");
					Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

				} catch (Exception ex) {

				}
			}
		});
		exc.execute();
	}


	/**
	 * btnduyetchuyencongdoan shows only for a giaidoan with kiemsoatquatrinh "1".
	 */
	private void buttonKiemSoatQuaTrinh() {
		if (kiemSoatQuaTrinh.equals("1")){
			btnduyetchuyencongdoan.setVisibility(View.VISIBLE);
		}else{
			btnduyetchuyencongdoan.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up "PDA_LSX" in Constant.itemQuyens and hides each button whose flag is "0"; it never
	 * shows a button, so callers run it after LockRow, UnLockRow or SavedRow.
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

	/**
	 * For a stage with isCDCanChiaNL "1" the decision uses quyenduyetcongdoancanchia from
	 * CheckQuyenCongDoan; otherwise it uses the Duyet flag of "PDA_LSX" in Constant.itemQuyens.
	 * Either way it can only hide the two buttons.
	 */
	public void PhanQuyenTong(){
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
	 * Status "1": save and chot are hidden, and only btnUnChotAll is visible.
	 */
	private void LockRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll){
		btnSaveAll.setVisibility(View.GONE);
		btnChotAll.setVisibility(View.GONE);
		btnUnChotAll.setVisibility(View.VISIBLE);

	}

	/**
	 * Status other than "1" and "11": save and chot are visible, and btnUnChotAll is hidden.
	 */
	private void UnLockRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll){
		btnSaveAll.setVisibility(View.VISIBLE);
		btnChotAll.setVisibility(View.VISIBLE);
		btnUnChotAll.setVisibility(View.GONE);
	}

	/**
	 * Status "11" gives the same visibility as UnLockRow.
	 */
	private void SavedRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll){
		btnSaveAll.setVisibility(View.VISIBLE);
		btnChotAll.setVisibility(View.VISIBLE);
		btnUnChotAll.setVisibility(View.GONE);
	}

	/**
	 * The result is the date only, in yyyy-MM-dd form, from the device clock and default time
	 * zone.
	 */
	public String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
		return mdformat.format(calendar.getTime());
	}

	/**
	 * Asks for confirmation; yes sends XoaHoSoCongDoan and closes the confirm dialog without
	 * waiting. MSG is always shown, and RESULT "1" clears idhoso, so detail entry needs a new
	 * header save.
	 */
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
							if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
								idhoso = "";
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				exc.execute();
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

	/**
	 * The raw reply text is stored as quyenduyetcongdoancanchia; PhanQuyenTong then hides the
	 * buttons only when it is exactly "0" and the stage has isCDCanChiaNL "1".
	 */
	public void CheckQuyenCongDoan(String congdoan_fk){
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userId", Constant.nvid);
		data.put("congDoan_fk", congdoan_fk);

		MyAsyncTask exc = new MyAsyncTask(constant, data, "CheckQuyenCongDoan", true, getActivity());
		exc.setOnResultsListener(new GetResponse() {
			@Override
			public void getData(String result, boolean success) {
				try {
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
