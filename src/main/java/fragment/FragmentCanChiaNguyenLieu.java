/*
 * Drives a screen where the user picks a product, then up to five of its orders or one saved group
 * of orders, then a stage. From there the user can save a record, enter its detail rows against a
 * scale read over TCP, and approve or reopen the step and the stage. Each choice fills string
 * fields (sanPham_fk, lsxText, giaiDoan_fk, soLuongMe, canChiaId and the "0"/"1" flags) that later
 * requests read. The needed order is therefore product, orders, stage, then a save or an existing
 * record id, then details. Every request other than the scale connection goes through MyAsyncTask
 * with a request name and a LinkedHashMap of parameters. khoiPhucTuLennh and khoiPhucTuGiaiDoan
 * clear what lies downstream of a product or order change.
 */
package fragment;

import adapter.MyAdapterItemCanChia;
import adapter.MyAdapterItemChonLenhCC;
import adapter.MyAdapterItemChonNhomLenhCC;
import adapter.MyAdapterItemDuyetCD;
import adapter.MyAdapterItemTBChiTiet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import mehdi.sakout.fancybuttons.FancyButton;

import model.CanChiaColumnLoader;
import model.CanLoader;
import model.GiaiDoanSanXuat;
import model.ItemCanChiaNguyenLieuChiTiet;
import model.ItemDuyetCongDoan;
import model.LenhSanXuat;
import model.NhomLenh;
import model.NoiDungKiem;
import model.SanPham;
import model.ThietBiCanChia;

import org.json.JSONArray;

import utility.Constant;
import utility.FilterWithSpaceGDSXAdapter;
import utility.FilterWithSpaceSPAdapter;
import utility.FilterWithSpaceTBCANAdapter;
import utility.GetDataKiemTraChiTiet;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.TCPClient;
import utility.Utility;

/**
 * State lives in plain fields shared by the listeners and async callbacks below. Most flags are
 * the strings "0" and "1", and most ids use the empty string for "not chosen".
 */
public class FragmentCanChiaNguyenLieu extends Fragment {
    /**
     * Id of the chosen product, copied from sanPhamList when a dropdown entry is picked. While it
     * is empty, the order field refuses to open its dialog.
     */
    String sanPham_fk = "";
    /**
     * Kept index-aligned with sanPham_String: LaySanPham adds to both in the same loop, and a
     * picked name is mapped back to its product with indexOf, so two products with the same name
     * resolve to the first one.
     */
    List<SanPham> sanPhamList;
    List<String> sanPham_String;
    DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat dateFormattergio = new SimpleDateFormat("hh:mm");
    AutoCompleteTextView autosanphamCC;
    /**
     * Rebuilt by LaySanPham on each successful load; the stage and scale adapters below are
     * likewise rebuilt by their own loads.
     */
    FilterWithSpaceSPAdapter adaptersp=null;
    FilterWithSpaceGDSXAdapter adapterGD=null;
    FilterWithSpaceTBCANAdapter adapterCAN=null;

//    LSX
    List<LenhSanXuat> lenhSanXuatList;
    /**
     * Codes of the orders checked in the individual mode, appended on each OK. lenhSanXuatLo holds
     * their lot texts in the same order.
     */
    List<String> lenhSanXuat_fk;
    List<String> lenhSanXuatLo;
    /**
     * Shows lsxLoText, the lot texts of the chosen orders; tapping it opens the order dialog built
     * by LayLenhTheoThanhPham.
     */
    TextView editlenhsanxuatCC;
    /**
     * Comma-joined codes of the chosen orders, for example "12,15". The stage, detail, approval
     * and delete requests send this string. Membership is tested by wrapping both sides in commas,
     * so "1" does not match inside "12".
     */
    String lsxText = "";
    /**
     * Comma-joined lot texts in the same order as lsxText, used only for display.
     */
    String lsxLoText = "";
    /**
     * Screen mode read from the "loai" argument ("0" when absent). It is sent with
     * LayGiaiDoanTheoLenh and picks which right PhanQuyenTong checks.
     */
    String loaiGiaoDien = "0";
//    TRANG THAI KHOI PHUC CUA LENH
    String yeuCauHoanThanh;
    /**
     * Approval state of the step for the chosen orders, "1" when approved. It blocks approving
     * twice, reopening an unapproved step and deleting the record.
     */
    String trangThaiCongDoan;

//    GIAI DOAN
    List<GiaiDoanSanXuat> giaiDoanSanXuatList;
    /**
     * Id of the chosen stage; while it is empty the save, detail and check buttons refuse to act.
     */
    String giaiDoan_fk;
    String tenGiaiDoan;
    /**
     * Pass count of the stage. It is parsed as an int to size the pass spinner and to stop the
     * Next button at the last pass.
     */
    String soLuongMau;
    String tenSanPham;
    AutoCompleteTextView autogiaidoanCC;
    /**
     * Action buttons. The four approval buttons start hidden and are shown only through
     * buttonDuyetCongDoan.
     */
    FancyButton btnluuthongtin,btnnhapchitiet,btnxoahosocanchia,btnduyetchuyencongdoan,btnduyethoanthanhcondoan,btnmoduyethoanthanhcondoan;
    FancyButton btnduyetgiaidoan,btnmoduyetgiaidoan;

    /**
     * Stage object last picked from the dropdown. Stage approval and reopening write the new state
     * into it, so re-picking that stage shows the new state.
     */
    GiaiDoanSanXuat curentgiaidoan=null;
    /**
     * Approval state of the chosen stage: "1" blocks the device detail dialog and stage approval,
     * "0" blocks stage reopening.
     */
    String trangthaigiaidoan="0";

    /**
     * "1" shows btnduyetchuyencongdoan through buttonKiemSoatQuaTrinh.
     */
    String kiemSoatQuaTrinh="0";//ton tai bao cao kiem tra qua trinh
    /**
     * The seal flag: "1" makes the detail dialog show the box selector instead of the pass
     * selector; it is also passed to the row adapter.
     */
    String isNiemPhongNguyenLieu="0";
    /**
     * Box count from LayGiaiDoanTheoLenh. It is parsed as an int to size the box spinner and
     * listColor, so it must hold digits when the detail dialog opens.
     */
    String soLuongThung ="1";

    /**
     * Read from the arguments in onCreateView and handed to every MyAsyncTask and row adapter.
     */
    Constant constant;
    List<String> giaiDoanSanXuat_String;
    String theoDinhMuc;//Kiem tra so lan nhap
    /**
     * A stage whose value here is "0" is refused while lsxText holds more than one code.
     */
    String nhapNhieuLo;// Kiem tra nhap nhieu lo
    /**
     * Batch count; the detail dialog builds one header column per batch. In the individual mode it
     * becomes the largest batch count among the checked orders, in the group mode the group's own
     * count.
     */
    String soLuongMe;
    /**
     * Step id of the chosen stage, also sent when loading orders. The four approval requests send
     * a single space when it is empty.
     */
    String congDoan_fk;

//    THIET BI CAN
    String tenThietBiCan;
    /**
     * Scales loaded in the detail dialog, index-aligned with canLoader_String so a picked name
     * finds its scale.
     */
    List<CanLoader> canLoaderList;
    List<String> canLoader_String;
    /**
     * Id of the scale picked in the detail dialog. When set, only detail rows for that scale or
     * for scale "0" are shown.
     */
    String thietBiCan_fk;

    /**
     * Time rows of the device detail dialog, loaded by HienThiChiTietCan and sent by
     * LuuChiTietThietBi.
     */
    List<ThietBiCanChia> thietBiCanChiaList;
    /**
     * Detail rows from the last LayChiTiet; the detail dialog shows a filtered subset of them.
     */
    List<ItemCanChiaNguyenLieuChiTiet> itemCanChiaNguyenLieuChiTietList;
    /**
     * Header columns of the detail dialog, rebuilt from soLuongMe each time the dialog opens.
     */
    List<CanChiaColumnLoader> canChiaColumnLoaderList;

//    BAT HOI SO MA PHIEU CAN, NEU CO THI CHI CAN NAP LENH VAO SE LAY DUOC DU LIEU
    String canChiaId;

    /**
     * Saved order groups listed in the order dialog's group mode.
     */
    List<NhomLenh> nhomLenhList;
    /**
     * Mode chosen at the last OK in the order dialog. It picks the list shown when the dialog
     * reopens and how the save builds lenhsanxuat_fk_string.
     */
    boolean loadTheoNhomLenh;

//    DUYET CONG DOAN
    List<ItemDuyetCongDoan> itemDuyetCongDoans;

//    LIST NOI DUNG KIEM SOAT QUA TRINH
    List<NoiDungKiem> noiDungKiems;

//    BIEU DO MAU
    int[] listColor;
    /**
     * The Constant goes into the arguments under "constant", where onCreateView reads it back. No
     * "loai" is set here, so a fragment made this way runs in mode "0".
     */
    public static FragmentCanChiaNguyenLieu newInstance(Constant constant) {
        FragmentCanChiaNguyenLieu fragment = new FragmentCanChiaNguyenLieu();
        Bundle args = new Bundle();
        args.putSerializable("constant", constant);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Cân chia nguyên liệu");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view in a fixed order: khoitaocontrol binds the widgets before
        // khoitaogiatribandau writes to them, the listeners are wired next, and LaySanPham starts
        // the product load last.
        final View rootview = inflater.inflate(R.layout.activity_canchianguyenlieu, container, false);
        constant = (Constant) getArguments().getSerializable("constant");
        // A missing "loai" argument means mode "0".
        String loai = getArguments().getString("loai");
        if (loai == null) {
            loai = "0";
        }
        loaiGiaoDien = loai;
        khoitaocontrol(rootview);
        khoitaogiatribandau();

        Utility.Showdropdown(autosanphamCC);
        Utility.Showdropdown(autogiaidoanCC);

        // Picking a product first clears every order, stage, scale and record choice through
        // khoiPhucTuLennh, so nothing from the previous product survives.
        autosanphamCC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                khoiPhucTuLennh();
                String selection = (String) parent.getItemAtPosition(position);
                // A name not found in sanPham_String falls back to index 0, the first product.
                int pos = sanPham_String.indexOf(selection);
                if (pos < 0) {
                    pos = 0;
                }
                sanPham_fk = sanPhamList.get(pos).getMasp();
                tenSanPham = sanPhamList.get(pos).getTensp();
            }
        });
        // Opening the order dialog needs a product, because LayLenhTheoThanhPham sends sanPham_fk.
        editlenhsanxuatCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sanPham_fk == null || sanPham_fk.trim().length() == 0) {
                    Utility.ThongBao(getContext(),"Thông Báo","Vui lòng chọn sản phẩm trước khi chọn lệnh!");
                    return;
                }
                LayLenhTheoThanhPham();
            }
        });

        // Picking a stage drops the previous record id, step, batch count, check rows and check
        // contents before the new stage's values are read.
        autogiaidoanCC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                canChiaId = "";
                congDoan_fk="";
                soLuongMe="";
                itemDuyetCongDoans.clear();
                noiDungKiems.clear();

                String selection = (String) parent.getItemAtPosition(position);
                int pos = giaiDoanSanXuat_String.indexOf(selection);
                if (pos < 0) {
                    pos = 0;
                }
                // The state is read inside a try, so a failure only prints its trace; the lines
                // after it read the same index again.
                try {
                    curentgiaidoan=giaiDoanSanXuatList.get(pos);
                    trangThaiCongDoan = giaiDoanSanXuatList.get(pos).getTrangthaicongdoan();
                    trangthaigiaidoan=giaiDoanSanXuatList.get(pos).getTrangthaigiaidoan();
                    thutucongdoan=giaiDoanSanXuatList.get(pos).getThutuCD();
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
                // More than one order needs a stage that accepts several lots. With lsxText
                // "12,15", split gives 2, so a stage whose NhapNhieuLo is "0" is refused, its
                // fields are cleared and the check button is hidden.
                if (lsxText != null && lsxText.split(",").length > 1
                        && giaiDoanSanXuatList.get(pos).getNhapNhieuLo().equals("0")) {
                    Utility.ThongBao(getContext(),"Thông Báo","Giai đoạn "
                            + giaiDoanSanXuatList.get(pos).getTenGDSX() + " không hỗ trợ nhập nhiều lô!\nVui lòng nhập lại giai đoạn");
                    giaiDoan_fk = "";
                    tenGiaiDoan = "";
                    soLuongMau = "";
                    autogiaidoanCC.setText("");
                    congDoan_fk = "";
                    soLuongMe = "";
                    nhapNhieuLo ="";
                    theoDinhMuc ="";
                    kiemSoatQuaTrinh = "0";
                    isNiemPhongNguyenLieu="0";
                    buttonKiemSoatQuaTrinh();
                    LayThietBiCan();
                    return;
                }
                // Copies the accepted stage's values into the shared fields that later requests
                // read.
                giaiDoan_fk = giaiDoanSanXuatList.get(pos).getMaGDSX();
                tenGiaiDoan = giaiDoanSanXuatList.get(pos).getTenGDSX();
                soLuongMau =giaiDoanSanXuatList.get(pos).getSoLuongMau();
                congDoan_fk=giaiDoanSanXuatList.get(pos).getCongDoanId();
                soLuongMe=giaiDoanSanXuatList.get(pos).getSoLuongMeCD();
                nhapNhieuLo =giaiDoanSanXuatList.get(pos).getNhapNhieuLo();
                theoDinhMuc =giaiDoanSanXuatList.get(pos).getTheoDinhMuc();
                kiemSoatQuaTrinh = giaiDoanSanXuatList.get(pos).getKiemSoatQuaTrinh();
                isNiemPhongNguyenLieu= giaiDoanSanXuatList.get(pos).getIsNiemPhongNguyenLieu();
                // Refreshes button visibility from the new flags, then asks LayIDCoSan whether a
                // record already exists for this product, orders, stage and step.
                buttonKiemSoatQuaTrinh();
                buttonDuyetCongDoan();
                LayIDCoSan();
            }
        });

        // Detail entry needs product, orders and stage, plus a saved record id. The rows come from
        // LayChiTiet, which then opens the detail dialog.
        btnnhapchitiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (sanPham_fk.trim().length() == 0 || lsxText.trim().length() == 0 || giaiDoan_fk.trim().length() == 0) {
                        Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng điền đầy đủ thông tin trước khi thao tác tiếp!");
                        return;
                    }
                if (canChiaId.trim().length() == 0) {
                    Utility.ThongBao(getContext(),"Thông Báo","Vui lòng lưu hồ sơ cân chia trước khi điều chỉnh chi tiết!");
                    return;
                }

                LayChiTiet();
            }
        });

        // Saving needs product, orders and stage; the record id may still be empty, and the reply
        // sets canChiaId.
        btnluuthongtin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sanPham_fk.trim().length() == 0 || lsxText.trim().length() == 0 || giaiDoan_fk.trim().length() == 0) {
                    Utility.ThongBao(getContext(),"Thông Báo","Vui lòng điền đầy đủ thông tin trước khi thao tác tiếp!");
                    return;
                }
                LuuTongDuLieuKhongCanLoad();
            }
        });

        // Opens the check dialog; it needs the same three choices as saving.
        btnduyetchuyencongdoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sanPham_fk.trim().length() == 0 || lsxText.trim().length() == 0 || giaiDoan_fk.trim().length() == 0) {
                    Utility.ThongBao(getContext(),"Thông Báo","Vui lòng điền đầy đủ thông tin trước khi thao tác tiếp!");
                    return;
                }
                HienThiDuyetCongDoan();
            }
        });

        // Approving is refused when the step is already "1"; a successful reply flips it to "1".
        btnduyethoanthanhcondoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trangThaiCongDoan.equals("1")) {
                    Utility.ThongBao(getContext(),"Thông Báo","Công đoạn này đã được duyệt!");
                    return;
                }
                DuyetCongDoanSanXuat();
            }
        });

        // Reopening is refused unless the step is approved.
        btnmoduyethoanthanhcondoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trangThaiCongDoan.equals("0")) {
                    Utility.ThongBao(getContext(),"Thông Báo","Công đoạn này chưa được duyệt!");
                    return;
                }
                MoDuyetCongDoanSanXuat();
            }
        });
        // Same gates for the stage, based on trangthaigiaidoan instead of trangThaiCongDoan.
        btnduyetgiaidoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trangthaigiaidoan.equals("1")) {
                    Utility.ThongBao(getContext(),"Thông Báo","Giai đoạn này đã được duyệt!");
                    return;
                }
                DuyetGiaiDoanSanXuat();
            }
        });
        btnmoduyetgiaidoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trangthaigiaidoan.equals("0")) {
                    Utility.ThongBao(getContext(),"Thông Báo","Giai đoạn này chưa được duyệt!");
                    return;
                }
                MoDuyetGiaiDoanSanXuat();
            }
        });
        // Deleting needs a record id and an unapproved step, so an approved step must be reopened
        // first.
        btnxoahosocanchia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canChiaId.trim().length() == 0) {
                    Utility.ThongBao(getContext(),"Thông Báo","Lệnh này chưa có hồ sơ. Không thể xóa hồ sơ!");
                    return;
                }
                if (trangThaiCongDoan.equals("1")) {
                    Utility.ThongBao(getContext(),"Thông Báo","Công đoạn này đã được duyệt! vui lòng mở duyệt để xáo hồ sơ!");
                    return;
                }
                XoaHoSoCanChia();
            }
        });
        // Products load last, after the dropdown listener is in place.
        LaySanPham();
        return rootview;
    }

    /**
     * Finds the widgets in the inflated layout. All later code uses these fields, so this must run
     * before any of them is touched.
     */
    private void khoitaocontrol(View rootview) {
        autosanphamCC = (AutoCompleteTextView) rootview.findViewById(R.id.autosanphamCC);
        editlenhsanxuatCC = (TextView) rootview.findViewById(R.id.editlenhsanxuatCC);
        autogiaidoanCC=(AutoCompleteTextView)rootview.findViewById(R.id.autogiaidoanCC);
        btnluuthongtin=(FancyButton) rootview.findViewById(R.id.btnluuthongtin);
        btnnhapchitiet=(FancyButton) rootview.findViewById(R.id.btnnhapchitiet);
        btnxoahosocanchia=(FancyButton) rootview.findViewById(R.id.btnxoahosocanchia);
        btnduyetchuyencongdoan=(FancyButton) rootview.findViewById(R.id.btnduyetchuyencongdoan);
        btnduyethoanthanhcondoan=(FancyButton) rootview.findViewById(R.id.btnduyethoanthanhcondoan);
        btnmoduyethoanthanhcondoan=(FancyButton) rootview.findViewById(R.id.btnmoduyethoanthanhcondoan);
        btnmoduyetgiaidoan=(FancyButton) rootview.findViewById(R.id.btnmoduyetgiaidoan);
        btnduyetgiaidoan=(FancyButton) rootview.findViewById(R.id.btnduyetgiaidoan);
    }

    /**
     * Sets the starting state: empty ids and texts, fresh lists, flags at "0", one box and hidden
     * approval buttons.
     */
    private void khoitaogiatribandau() {
        // canChiaId is the id of the saved record. It stays empty until a save returns MACANCHIA,
        // LayIDCoSan finds one, or a saved group supplies it. A successful delete clears it again,
        // and detail entry and delete refuse to run while it is empty.
        canChiaId = "";
        congDoan_fk="";
        soLuongMe="";

        sanPhamList = new ArrayList<>();
        sanPham_String = new ArrayList<>();
        autosanphamCC.setText("");

//        LSX
        lenhSanXuatList = new ArrayList<>();
        lenhSanXuat_fk = new ArrayList<>();
        lenhSanXuatLo = new ArrayList<>();
        lsxText = "";
        soLuongMe="";
        editlenhsanxuatCC.setText("");

        yeuCauHoanThanh="0";
        trangThaiCongDoan="0";

        btnduyethoanthanhcondoan.setVisibility(View.GONE);
        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
        btnduyetgiaidoan.setVisibility(View.GONE);
        btnmoduyetgiaidoan.setVisibility(View.GONE);

        giaiDoanSanXuatList = new ArrayList<>();
        giaiDoanSanXuat_String = new ArrayList<>();
        giaiDoan_fk = "";
        tenGiaiDoan ="";
        soLuongMau ="";
        autogiaidoanCC.setText("");
        nhapNhieuLo ="";
        theoDinhMuc ="";
        kiemSoatQuaTrinh = "0";
        isNiemPhongNguyenLieu="0";
        soLuongThung="1";

        canLoaderList =new ArrayList<>();
        canLoader_String =new ArrayList<>();
        thietBiCan_fk ="";
        tenThietBiCan ="";

        thietBiCanChiaList = new ArrayList<>();
        itemCanChiaNguyenLieuChiTietList = new ArrayList<>();
        canChiaColumnLoaderList = new ArrayList<>();
        nhomLenhList =new ArrayList<>();
        loadTheoNhomLenh=false;
        itemDuyetCongDoans = new ArrayList<>();
        noiDungKiems = new ArrayList<>();
    }

    /**
     * Sends congty_fk as LaySanPham and rebuilds the product lists and dropdown from the reply.
     * Any parse failure is swallowed, and the dropdown keeps its previous adapter.
     */
    public void LaySanPham() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LaySanPham",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    sanPhamList = new ArrayList<>();
                    sanPhamList.clear();
                    sanPham_String = new ArrayList<>();
                    // The reply is a JSON array whose first object holds SANPHAM as JSON text, so
                    // that text is parsed a second time; the other loads below follow the same
                    // shape.
                    JSONArray jarray = new JSONArray(result);
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("SANPHAM"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            SanPham temp_SP = new SanPham(jsongdsx.getJSONObject(i).getString("PK_SEQ"),
                                    jsongdsx.getJSONObject(i).getString("TEN"));
                            sanPham_String.add(jsongdsx.getJSONObject(i).getString("TEN"));
                            sanPhamList.add(temp_SP);
                        }
                    }
                    // The dropdown starts suggesting after two typed characters.
                    adaptersp = new FilterWithSpaceSPAdapter(getContext(),
                            R.layout.option_dropdown, sanPham_String,sanPhamList);
                    autosanphamCC.setTextSize(18);
                    autosanphamCC.setAdapter(adaptersp);
                    autosanphamCC.setThreshold(2);
                } catch (Exception ex) {}
            }
        });
        exc.execute();
    }

    /**
     * Fetches the product's orders and its saved groups, and builds and shows the selection dialog
     * only when the reply arrives. A reply that fails to parse shows no dialog.
     */
    public void LayLenhTheoThanhPham() {
        RelativeLayout root = new RelativeLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoglenhcc);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        final TextView txttitlelenh=(TextView)dialog.findViewById(R.id.txttitlelenh);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("sanpham_fk", sanPham_fk);
        data.put("congDoan_fk", congDoan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayLenhTheoThanhPham",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    lenhSanXuatList = new ArrayList<>();
                    lenhSanXuatList.clear();
                    nhomLenhList.clear();
                    // Both lists come from the first object of the reply: LSX holds single orders
                    // and NHOMLSX holds groups, each stored as JSON text.
                    JSONArray jarray = new JSONArray(result);
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("LSX"));
                    JSONArray jsongdsx_nhom = new JSONArray(jarray.getJSONObject(0).getString("NHOMLSX"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            LenhSanXuat temp_lsx = new LenhSanXuat(
                                    jsongdsx.getJSONObject(i).getString("PK_SEQ"),
                                    jsongdsx.getJSONObject(i).getString("GHICHU"),
                                    jsongdsx.getJSONObject(i).getString("SOLUONGME"),
                                    "",
                                    "",
                                    jsongdsx.getJSONObject(i).getString("LSXLO"));
                            // Rows whose code is one of the codes in lsxText start checked, so
                            // reopening the dialog shows the previous choice.
                            if (("," + lsxText + ",").indexOf("," + temp_lsx.getMaLSX() + ",")>=0){
                                temp_lsx.setCheckBox("1");
                            }
                            lenhSanXuatList.add(temp_lsx);
                        }
                    }
                    if (jsongdsx_nhom.length() > 0) {
                        for (int i = 0; i < jsongdsx_nhom.length(); i++) {
                            NhomLenh temp_nhomlsx = new NhomLenh(
                                    jsongdsx_nhom.getJSONObject(i).getString("HOSOCDSX_CC_FK"),
                                    jsongdsx_nhom.getJSONObject(i).getString("LENHSANXUAT_FK"),
                                    jsongdsx_nhom.getJSONObject(i).getString("SOLUONGME"),
                                    jsongdsx_nhom.getJSONObject(i).getString("SOLSX"),
                                    jsongdsx_nhom.getJSONObject(i).getString("GIAIDOAN_FK"),
                                    jsongdsx_nhom.getJSONObject(i).getString("TENGD"),
                                    jsongdsx_nhom.getJSONObject(i).getString("SOLANTONG"),
                                    jsongdsx_nhom.getJSONObject(i).getString("CONGDOAN_FK"));
                            // A group starts checked when lsxText equals its code list exactly, so
                            // a previously chosen group shows as chosen.
                            if (lsxText.equals(temp_nhomlsx.getNhomLenh())){
                                temp_nhomlsx.setCheck("1");
                            }
                            nhomLenhList.add(temp_nhomlsx);
                        }
                    }
                    final ListView listviewlsx = (ListView) dialog.findViewById(R.id.listlenhCC);
                    final EditText edittimkiemlenhCC = (EditText) dialog.findViewById(R.id.edittimkiemlenhCC);
                    // The adapters work on these copies, so the search box can narrow them while
                    // the full lists stay intact for the next refilter.
                    final List<LenhSanXuat> tempLenhSX = new ArrayList<>();
                    final List<NhomLenh> tempNhomLenhSX = new ArrayList<>();
                    tempLenhSX.clear();
                    if (lenhSanXuatList != null) {
                        for (LenhSanXuat tempEle : lenhSanXuatList) {
                            tempLenhSX.add(tempEle);
                        }
                    }

                    tempNhomLenhSX.clear();
                    if (nhomLenhList != null) {
                        for (NhomLenh tempEle : nhomLenhList) {
                            tempNhomLenhSX.add(tempEle);
                        }
                    }

                    final MyAdapterItemChonLenhCC adapterLenh = new MyAdapterItemChonLenhCC(getContext(),
                            R.layout.item_chonlenhcanchia, tempLenhSX,dialog);
                    final MyAdapterItemChonNhomLenhCC adapterNhomLenh = new MyAdapterItemChonNhomLenhCC(getContext(),
                            R.layout.item_chonnhomlenhcanchia, tempNhomLenhSX,dialog);
                    // The list opens in the mode used at the last OK.
                    if (!loadTheoNhomLenh) {
                        listviewlsx.setAdapter(adapterLenh);
                    } else {
                        listviewlsx.setAdapter(adapterNhomLenh);
                    }
                    edittimkiemlenhCC.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Refilters both copies on every edit, whichever mode is on screen, by
                            // substring match on code or lot. The match is case-sensitive, and an
                            // empty search text matches every row.
                            tempLenhSX.clear();
                            if (lenhSanXuatList != null) {
                                for (LenhSanXuat tempEle : lenhSanXuatList) {
                                    if (tempEle.getMaLSX().contains(s.toString()) || tempEle.getLsxLo().contains(s.toString())) {
                                        tempLenhSX.add(tempEle);
                                    }
                                }
                            }
                            adapterLenh.notifyDataSetChanged();

                            tempNhomLenhSX.clear();
                            if (nhomLenhList != null) {
                                for (NhomLenh tempEle : nhomLenhList) {
                                    if (tempEle.getNhomLenh().contains(s.toString()) || tempEle.getNhomLo().contains(s.toString())) {
                                        tempNhomLenhSX.add(tempEle);
                                    }
                                }
                            }
                            adapterNhomLenh.notifyDataSetChanged();
                        }
                    });
                    // Held in an array so the button listeners below can change it. It records the
                    // mode on screen until OK copies it into loadTheoNhomLenh.
                    final boolean[] temp_type = {false};
                    if (!loadTheoNhomLenh) {
                        temp_type[0] = false;
                        txttitlelenh.setText("Số lệnh");
                    } else {
                        temp_type[0] = true;
                        txttitlelenh.setText("Nhóm lệnh cũ");
                    }
                    // Switches the list to single orders without touching any check marks.
                    FancyButton btnloadtunglenh=(FancyButton)dialog.findViewById(R.id.btnloadtunglenh);
                    btnloadtunglenh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            temp_type[0] = false;
                            txttitlelenh.setText("Số lệnh");
                            listviewlsx.setAdapter(adapterLenh);
                        }
                    });
                    // Switches the list to saved groups.
                    FancyButton btnloadtheonhom=(FancyButton)dialog.findViewById(R.id.btnloadtheonhom);
                    btnloadtheonhom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            temp_type[0] = true;
                            txttitlelenh.setText("Nhóm lệnh cũ");
                            listviewlsx.setAdapter(adapterNhomLenh);
                        }
                    });
                    // OK first clears the chosen orders and stage through khoiPhucTuGiaiDoan, then
                    // rebuilds lsxText from the check marks of the mode on screen.
                    FancyButton btnOK = (FancyButton) dialog.findViewById(R.id.btnOK);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            khoiPhucTuGiaiDoan();
                            int limit = 0;
                            int soMe=0;
                            if (!temp_type[0]) {
                                loadTheoNhomLenh = false;
                            } else {
                                loadTheoNhomLenh = true;
                            }
                            if (loadTheoNhomLenh) {
                                // Allows at most one group. Counting stops at the second checked
                                // group and shows the limit notice; the earlier selection has
                                // already been cleared by khoiPhucTuGiaiDoan.
                                int check = 0;
                                for (int index = 0; index < nhomLenhList.size(); index++) {
                                    if (nhomLenhList.get(index).getCheck().equals("1")) {
                                        check++;
                                    }
                                    if (check==2){
                                        Utility.ThongBao(getContext(),"Thông Báo","Số lượng lệnh tối đa là 1 nhóm lệnh!");
                                        return;
                                    }
                                }
                                // The first checked group supplies the orders, lots, record id,
                                // stage, batch count, pass count and step at once, so no stage
                                // pick is needed afterwards.
                                for (int index = 0; index < nhomLenhList.size(); index++) {
                                    if (nhomLenhList.get(index).getCheck().equals("1")) {
                                        lsxText = nhomLenhList.get(index).getNhomLenh();
                                        lsxLoText = nhomLenhList.get(index).getNhomLo();
                                        canChiaId= nhomLenhList.get(index).getCanChiaId();

                                        giaiDoan_fk=nhomLenhList.get(index).getGiaiDoan_fk();
                                        tenGiaiDoan =nhomLenhList.get(index).getTenGiaiDoan();
                                        soLuongMe=nhomLenhList.get(index).getSoLuongMe();
                                        soLuongMau =nhomLenhList.get(index).getSoLuongMau();
                                        congDoan_fk=nhomLenhList.get(index).getCongDoanId();

                                        autogiaidoanCC.setText(nhomLenhList.get(index).getTenGiaiDoan());
                                        break;
                                    }
                                }
                            }else {
                                // Each checked order is appended: checking 12 and 15 gives lsxText
                                // "12,15", and lsxLoText joins their two lots the same way.
                                for (int index = 0; index < lenhSanXuatList.size(); index++) {
                                    if (lenhSanXuatList.get(index).getCheckBox().equals("1")) {
                                        lenhSanXuat_fk.add(lenhSanXuatList.get(index).getMaLSX());
                                        lenhSanXuatLo.add(lenhSanXuatList.get(index).getLsxLo());
                                        if (lsxText.trim().length() == 0) {
                                            lsxText += lenhSanXuatList.get(index).getMaLSX();
                                            lsxLoText += lenhSanXuatList.get(index).getLsxLo();
                                        } else {
                                            lsxText += ("," + lenhSanXuatList.get(index).getMaLSX());
                                            lsxLoText += ("," + lenhSanXuatList.get(index).getLsxLo());
                                        }

                                        // soMe keeps the largest batch count, so orders with 3 and
                                        // 5 give 5.
                                        int temp=Integer.parseInt(lenhSanXuatList.get(index).getSoLuongMe());
                                        if (temp>soMe){
                                            soMe=temp;
                                        }
                                        // At the sixth checked order, the codes, texts and batch
                                        // count are cleared and the five-order limit notice is
                                        // shown.
                                        limit += 1;
                                        if (limit > 5) {
                                            lenhSanXuat_fk.clear();
                                            lsxText = "";
                                            lsxLoText = "";
                                            soLuongMe="";
                                            Utility.ThongBao(getContext(),"Thông Báo","Số lượng lệnh tối đa là 5 lệnh!");
                                            return;
                                        }
                                    }
                                }
                            }
//                            SO LUONG ME
                            if (soMe!=0 && loadTheoNhomLenh==false){
                                // Only the individual mode replaces the batch count, and only when
                                // some checked order had a count above 0.
                                soLuongMe=String.valueOf(soMe);
                            }
                            // Approval buttons stay hidden until the chosen orders' state is
                            // loaded.
                            btnduyethoanthanhcondoan.setVisibility(View.GONE);
                            btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                            btnduyetgiaidoan.setVisibility(View.GONE);
                            btnmoduyetgiaidoan.setVisibility(View.GONE);
                            // The field shows the lots, not the codes.
                            editlenhsanxuatCC.setText(lsxLoText);
                            // Stages load only when some order was chosen; otherwise the dialog
                            // just closes with an empty selection.
                            if (lsxText.trim().length() > 0) {
                                LayGiaiDoanTheoLenh();
                            }
                            dialog.dismiss();
                        }
                    });
                    // Closes without running the OK logic, so the shared fields keep the previous
                    // selection.
                    FancyButton btnquaylai = (FancyButton) dialog.findViewById(R.id.btnquaylaiCC);
                    btnquaylai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Returning false for every key leaves Back to the dialog's own handling.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return false;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Sends the chosen orders and the screen mode. It reads the step approval state, completion
     * flag and box count from the first object, refreshes the buttons, then fills the stage
     * dropdown from GIAIDOAN.
     */
    private void LayGiaiDoanTheoLenh() {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("lenhsanxuat_fk",lsxText);
        data.put("loaiGiaoDien",loaiGiaoDien);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayGiaiDoanTheoLenh",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    // The old stages are cleared before parsing, so a failed reply leaves the
                    // stage lists empty.
                    giaiDoanSanXuatList.clear();
                    giaiDoanSanXuat_String.clear();
                    JSONArray jarray = new JSONArray(result);
                    trangThaiCongDoan=jarray.getJSONObject(0).getString("TRANGTHAICONGDOAN");

                    yeuCauHoanThanh = jarray.getJSONObject(0).getString("YEUCAUHOANTHANH");
                    soLuongThung=jarray.getJSONObject(0).getString("SOLUONGTHUNG");
                    // Runs before the stages are parsed, so the stage buttons use the
                    // trangthaigiaidoan and thutucongdoan left by the OK reset.
                    buttonDuyetCongDoan();

                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("GIAIDOAN"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            GiaiDoanSanXuat temp_GD = new GiaiDoanSanXuat(
                                    jsongdsx.getJSONObject(i).getString("gdsxid"),
                                    jsongdsx.getJSONObject(i).getString("tengdsx"),
                                    "", "",
                                    jsongdsx.getJSONObject(i).getString("SOLUONGMAU"),
                                    "",
                                    jsongdsx.getJSONObject(i).getString("CDID"),
                                    jsongdsx.getJSONObject(i).getString("CDTEN"),
                                    "",
                                    jsongdsx.getJSONObject(i).getString("SLCANME"),
                                    "0",
                                    jsongdsx.getJSONObject(i).getString("KIEMSOATQUATRINH"),
                                    jsongdsx.getJSONObject(i).getString("NHAPNHIEULO"),
                                    jsongdsx.getJSONObject(i).getString("THEODINHMUC"),
                                    jsongdsx.getJSONObject(i).getString("NIEMPHONGNGUYENLIEU"),
                                    jsongdsx.getJSONObject(i).getString("trangthaicongdoan"),
                                    jsongdsx.getJSONObject(i).getString("thutu"),
                                    "1",
                                    jsongdsx.getJSONObject(i).getString("trangthaigiaidoan")
                            );

                            // Names and stage objects are added in the same loop, so indexOf on a
                            // name finds its stage.
                            giaiDoanSanXuat_String.add(jsongdsx.getJSONObject(i).getString("tengdsx"));
                            giaiDoanSanXuatList.add(temp_GD);
                        }
                    }

                    adapterGD = new FilterWithSpaceGDSXAdapter(getContext(),
                            R.layout.option_dropdown, giaiDoanSanXuat_String,giaiDoanSanXuatList);
                    autogiaidoanCC.setTextSize(18);
                    autogiaidoanCC.setAdapter(adapterGD);
                    autogiaidoanCC.setThreshold(2);

                } catch (Exception ex) {}
            }
        });
        exc.execute();
    }

    private void LayThietBiCan(){
    }

    /**
     * Sends the orders, stage, batch count, record id, pass count and step as LayChiTietCanChia.
     * It rebuilds itemCanChiaNguyenLieuChiTietList from CHITIET, then opens the detail dialog. A
     * parse failure, such as a SOLUONG1 that is not a number, is swallowed and no dialog opens.
     */
    private void LayChiTiet() {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("lenhsanxuat_fk",lsxText);
        data.put("giaidoan_fk", giaiDoan_fk);
        data.put("some",soLuongMe);
        data.put("canchiaId",canChiaId);
        data.put("soLuongMau",soLuongMau);
        data.put("congdoan_fk",congDoan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayChiTietCanChia",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    itemCanChiaNguyenLieuChiTietList = new ArrayList<>();
                    itemCanChiaNguyenLieuChiTietList.clear();

                    JSONArray jarray = new JSONArray(result);
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("CHITIET"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            ItemCanChiaNguyenLieuChiTiet temp_CAN = new ItemCanChiaNguyenLieuChiTiet(
                                    jsongdsx.getJSONObject(i).getString("idrow"),
                                    jsongdsx.getJSONObject(i).getString("SPID"),
                                    jsongdsx.getJSONObject(i).getString("SPMA"),
                                    jsongdsx.getJSONObject(i).getString("SPTEN"),
                                    jsongdsx.getJSONObject(i).getString("SOLENH"),
                                    jsongdsx.getJSONObject(i).getString("SOLOLENH"),
                                    jsongdsx.getJSONObject(i).getString("THONGSOKYTHUAT"),
                                    jsongdsx.getJSONObject(i).getString("SLDINHMUCTU"),
                                    jsongdsx.getJSONObject(i).getString("SLDINHMUCDEN"),
                                    jsongdsx.getJSONObject(i).getString("TRANGTHAI"),
                                    jsongdsx.getJSONObject(i).getString("CANCALO"),
                                    jsongdsx.getJSONObject(i).getString("LOAICALO"),
                                    jsongdsx.getJSONObject(i).getString("THIETBI_FK"),
                                    jsongdsx.getJSONObject(i).getString("SOLAN"),
                                    jsongdsx.getJSONObject(i).getString("TENTHIETBI"),
                                    jsongdsx.getJSONObject(i).getString("GIATRICALO"),
                                    jsongdsx.getJSONObject(i).getString("CDMA"),
                                    jsongdsx.getJSONObject(i).getString("SOLUONGMECAN"),
                                    jsongdsx.getJSONObject(i).getString("STTCD"),
                                    jsongdsx.getJSONObject(i).getString("IDGIAIDOANTACH"),
                                    jsongdsx.getJSONObject(i).getString("MAGIAIDOANTACH"),
                                    new ArrayList<CanChiaColumnLoader>(),
                                    jsongdsx.getJSONObject(i).getString("DONVI"),
                                    Double.parseDouble(jsongdsx.getJSONObject(i).getString("SOLUONG1")),
                                    Double.parseDouble(jsongdsx.getJSONObject(i).getString("SOLUONG2"))
                            );
                            // Each row carries its per-batch values as JSON text in listThongSoMe,
                            // which is parsed into the row's own column list.
                            JSONArray jsonThongSo = new JSONArray(jsongdsx.getJSONObject(i).getString("listThongSoMe"));
                            if (jsonThongSo.length() > 0) {
                                for (int j = 0; j < jsonThongSo.length(); j++) {
                                    CanChiaColumnLoader temp_cc=new CanChiaColumnLoader(
                                            jsonThongSo.getJSONObject(j).getString("idcol"),
                                            jsonThongSo.getJSONObject(j).getString("TENTHONGSO"),
                                            jsonThongSo.getJSONObject(j).getString("ME"),
                                            jsonThongSo.getJSONObject(j).getString("STT"),
                                            jsonThongSo.getJSONObject(j).getString("GIATRI"),
                                            jsonThongSo.getJSONObject(j).getString("LOAITHONGSO")
                                    );
                                    temp_CAN.getCanChiaColumnLoaderList().add(temp_cc);
                                }
                            }
                            itemCanChiaNguyenLieuChiTietList.add(temp_CAN);
                        }
                    }
                    // The dialog opens only after the rows are in place, because its filters read
                    // this list.
                    HienThiChiTietCanChia();
                } catch (Exception ex) {}
            }
        });
        exc.execute();
    }

    /**
     * Adapter of the open detail dialog, or null. ConnectTask writes scale readings into it only
     * while it is set, and dismissing the dialog clears it.
     */
    MyAdapterItemCanChia adapterItemCanChia;

    /**
     * Builds the full-screen detail dialog from four parts: header columns per batch, a scale
     * dropdown, a TCP scale connection, and pass and box selectors. The selectors decide which
     * detail rows the adapter shows.
     */
    private void HienThiChiTietCanChia() {
        // Refuses to build the dialog without orders or a stage.
        if (lsxText.trim().length() == 0) {
            Utility.ThongBao(getContext(),"Thông Báo","Vui lòng chọn lệnh khi nhập chi tiết!");
            return;
        }
        if (giaiDoan_fk.trim().length() == 0) {
            Utility.ThongBao(getContext(),"Thông Báo","Vui lòng chọn giai đoạn khi nhập chi tiết!");
            return;
        }
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogThemeNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialognhapcanchia_ver2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout tagSoLan=(LinearLayout)dialog.findViewById(R.id.tagSoLan);
        LinearLayout tagSoThung=(LinearLayout)dialog.findViewById(R.id.tagSoThung);
        // A seal flag of "1" shows the box selector; any other value shows the pass selector.
        if (isNiemPhongNguyenLieu.equals("1")) {
            tagSoThung.setVisibility(View.VISIBLE);
            tagSoLan.setVisibility(View.GONE);
        } else {
            tagSoThung.setVisibility(View.GONE);
            tagSoLan.setVisibility(View.VISIBLE);
        }
        TextView txttenGD = (TextView)dialog.findViewById(R.id.txttenGD);
        txttenGD.setText("Cân chia: "+tenGiaiDoan);
        if (soLuongMe==null || soLuongMe.trim().length() < 0) {
//            NEU KHONG CO SO LUONG ME
        } else {
            // Builds one header per batch: soLuongMe "3" gives columns "Mẻ 1", "Mẻ 2" and "Mẻ 3"
            // with order numbers "1" to "3".
            canChiaColumnLoaderList.clear();
            for (int i = 0; i < Integer.parseInt(soLuongMe); i++) {
                CanChiaColumnLoader temp=new CanChiaColumnLoader();
                temp.setMe("Mẻ "+(i+1));
                temp.setThuTu(""+(i+1));
                canChiaColumnLoaderList.add(temp);
            }
        }
        final LinearLayout rl = (LinearLayout)dialog.findViewById(R.id.titlteCanChia);
//        DAY COT DONG
        if (canChiaColumnLoaderList != null && canChiaColumnLoaderList.size() > 0) {
            for (int i = 0; i < canChiaColumnLoaderList.size(); i++) {
                CanChiaColumnLoader tempCC = canChiaColumnLoaderList.get(i);
                TextView tv = new TextView(dialog.getContext());
                // Zero width with weight 0.1 gives each batch header an equal share of the row's
                // free width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                0.1f
                        );
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setText(tempCC.getMe());
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rl.addView(tv);
            }
        }

        // Scale dropdown; the request below fills it, and picking a scale reconnects the TCP
        // client.
        final AutoCompleteTextView autochoncanCC=(AutoCompleteTextView)dialog.findViewById(R.id.autochoncanCC);
        Utility.Showdropdown(autochoncanCC);
        // Clears the device time rows so the device dialog reloads them for the new scale.
        thietBiCanChiaList.clear();

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("giaidoan_fk", giaiDoan_fk);

        // Requests the scale list for the stage; each entry has an id, a name, an IP and a port.
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayThietBiCan",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    canLoader_String.clear();
                    canLoaderList.clear();

                    JSONArray jarray = new JSONArray(result);
                    // CAN arrives as JSON text, like the other lists.
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("CAN"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            CanLoader temp_CAN = new CanLoader(
                                    jsongdsx.getJSONObject(i).getString("pk_seq"),
                                    jsongdsx.getJSONObject(i).getString("TEN"),
                                    jsongdsx.getJSONObject(i).getString("IP"),
                                    jsongdsx.getJSONObject(i).getString("PORT")
                            );
                            canLoader_String.add(jsongdsx.getJSONObject(i).getString("TEN"));
                            canLoaderList.add(temp_CAN);
                        }
                    }

                    adapterCAN = new FilterWithSpaceTBCANAdapter(getContext(),
                            R.layout.option_dropdown, canLoader_String,canLoaderList);
                    autochoncanCC.setTextSize(18);
                    autochoncanCC.setAdapter(adapterCAN);
                    autochoncanCC.setThreshold(2);

                } catch (Exception ex) {}
            }
        });
        // Runs on the thread pool, so it proceeds alongside the TCP task started next instead of
        // waiting behind it on the default serial executor.
        exc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The task sits in a one-element array so the scale listener can replace it with a new
        // connection.
        final ConnectTask[] connectTasks = {new ConnectTask()};
        connectTasks[0].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // mTcpClient is assigned inside ConnectTask.doInBackground on a worker thread, so this
        // message goes out only if some client object already exists.
        if (mTcpClient != null) {
            mTcpClient.sendMessage("SIR");
        }

        // Device detail is refused once the stage is approved; HienThiChiTietCan itself also
        // requires a scale.
        FancyButton btnchitietthietbi=(FancyButton)dialog.findViewById(R.id.btnchitietthietbi);
        btnchitietthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trangthaigiaidoan.equals("1")) {
                    Utility.ThongBao(getContext(),"Thông Báo","Giai đoạn này đã được duyệt!");
                    return;
                }
                HienThiChiTietCan(autochoncanCC);
            }
        });
//SL thung
        Spinner spinerThung =(Spinner)dialog.findViewById(R.id.spinnerThung);
        // One spinner entry per box: soLuongThung "4" gives items "1" to "4" and four colors.
        String[]listThung=new String[Integer.parseInt(soLuongThung)];
        listColor = new int[Integer.parseInt(soLuongThung)];
        for (int i = 0; i <Integer.parseInt(soLuongThung); i++) {
            Random rnd = new Random();

            int l[] = new int[6];
            l[0] = Color.rgb(255, 127, 0);// orange
            l[1] = Color.rgb(255, 255, 0);// yellow
            l[2] = Color.rgb(0, 255, 0);// green
            l[3] = Color.rgb(0, 0, 255);// blue
            l[4] = Color.rgb(75, 0, 130);// indigo
            l[5] = Color.rgb(143, 0, 255);// purple

            // Colors repeat every six boxes, so box 7 (i = 6) gets the same orange as box 1.
            int color = l[i % l.length];
            Log.d("Color", "" + color);

            listColor[i]=color;
            listThung[i]=""+(i+1);
        }

        ArrayAdapter<String> dataThungAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,
                listThung);
        dataThungAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinerThung.setAdapter(dataThungAdapter);
        //SL Lan
        Spinner spinerLan =(Spinner)dialog.findViewById(R.id.spinnerLan);
        // One entry per pass: soLuongMau "3" gives "1", "2" and "3".
        String[]listLan=new String[Integer.parseInt(soLuongMau)];
        for (int i = 0; i <Integer.parseInt(soLuongMau); i++) {
            listLan[i]=""+(i+1);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item,
                listLan);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinerLan.setAdapter(dataAdapter);
        // Rows currently shown, refilled from itemCanChiaNguyenLieuChiTietList whenever the pass
        // or the scale changes.
        final List<ItemCanChiaNguyenLieuChiTiet> tempList = new ArrayList<>();
        // Current pass and box, kept as strings in arrays so the listeners can change them; both
        // start at "1".
        final String[] soLanNhap = {"1"};
        final String[] soThungNhap = {"1"};
        ListView listviewlsx = (ListView) dialog.findViewById(R.id.listchitietcc);
        // The adapter receives the batch count, scale, record id and flags as they are now. Later
        // changes reach it only through setThietBi, setSoThungNhap, setColor and setIsGetValueCan.
        final MyAdapterItemCanChia adapter = new MyAdapterItemCanChia(getContext(),
                R.layout.item_lenhsanxuatcanchia, tempList, dialog,constant,soLuongMe,thietBiCan_fk,tenThietBiCan,canChiaId,theoDinhMuc,isNiemPhongNguyenLieu,soThungNhap[0]);
        listviewlsx.setAdapter(adapter);
        // Published so that ConnectTask can push scale readings into this adapter.
        adapterItemCanChia=adapter;
        // Picking a scale points TCPClient at the scale's IP and port and stops the current
        // connection. It then starts a new connection 1000 ms later on a Timer thread.
        autochoncanCC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                String selection = (String) parent.getItemAtPosition(position);
                // A name not found falls back to the first scale.
                int pos = canLoader_String.indexOf(selection);
                if (pos < 0) {
                    pos = 0;
                }
                thietBiCan_fk = canLoaderList.get(pos).getPK_SEQ();
                tenThietBiCan = canLoaderList.get(pos).getTEN();

                // SERVER_IP and SERVER_PORT are static, so the next TCPClient created anywhere in
                // the process connects to this scale.
                TCPClient.SERVER_IP=canLoaderList.get(pos).getIP();
                TCPClient.SERVER_PORT=Integer.parseInt(canLoaderList.get(pos).getPORT());

                connectTasks[0].cancel(true);
                mTcpClient.StopClient();
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        connectTasks[0] = new ConnectTask();
                        connectTasks[0].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        if (mTcpClient != null) {
                            mTcpClient.sendMessage("SIR");
                        }
                    }
                }, 1000);

                // The adapter is told the new scale before the rows are refiltered.
                adapter.setThietBi(thietBiCan_fk,tenThietBiCan);

                // Shows rows of the current pass whose scale is the chosen one or "0". With pass
                // "2" and scale "7", rows (2, 7) and (2, 0) show and (2, 9) does not. With no
                // scale chosen, every row of the pass shows.
                tempList.clear();
                for (int index=0;index<itemCanChiaNguyenLieuChiTietList.size();index++) {
                    if (thietBiCan_fk.trim().length()>0) {
                        if (itemCanChiaNguyenLieuChiTietList.get(index).getSoLan().equals(soLanNhap[0])
                                && (itemCanChiaNguyenLieuChiTietList.get(index).getThietBi_fk().equals(thietBiCan_fk) || itemCanChiaNguyenLieuChiTietList.get(index).getThietBi_fk().equals("0"))){
                            tempList.add(itemCanChiaNguyenLieuChiTietList.get(index));
                        }
                    }else {
                        if (itemCanChiaNguyenLieuChiTietList.get(index).getSoLan().equals(soLanNhap[0])){
                            tempList.add(itemCanChiaNguyenLieuChiTietList.get(index));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Also runs for the spinner's first selection, so rows of pass 1 appear when the dialog
        // opens; it applies the same filter as the scale pick.
        spinerLan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                soLanNhap[0] =listLan[position];
                tempList.clear();
                for (int index=0;index<itemCanChiaNguyenLieuChiTietList.size();index++) {
                    if (thietBiCan_fk.trim().length()>0) {
                        if (itemCanChiaNguyenLieuChiTietList.get(index).getSoLan().equals(soLanNhap[0])
                                && (itemCanChiaNguyenLieuChiTietList.get(index).getThietBi_fk().equals(thietBiCan_fk) || itemCanChiaNguyenLieuChiTietList.get(index).getThietBi_fk().equals("0"))){
                            tempList.add(itemCanChiaNguyenLieuChiTietList.get(index));
                        }
                    }else {
                        Log.d("soLanNhap[0]",soLanNhap[0]);
                        if (itemCanChiaNguyenLieuChiTietList.get(index).getSoLan().equals(soLanNhap[0])){
                            tempList.add(itemCanChiaNguyenLieuChiTietList.get(index));
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Choosing a box passes its number and its listColor entry to the adapter; the visible
        // rows do not change.
        spinerThung.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                soThungNhap[0] =listThung[position];
                adapter.setSoThungNhap(soThungNhap[0]);
                adapter.setColor(listColor[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Toggles the adapter's isGetValueCan between "1" and "0", and the button color marks
        // which one is on.
        final FancyButton btchontucan  = (FancyButton)dialog.findViewById(R.id.btnchontucan);
        btchontucan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getIsGetValueCan().equals("1")) {
                    adapter.setIsGetValueCan("0");
                    btchontucan.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.reddark));
                }else {
                    adapter.setIsGetValueCan("1");
                    btchontucan.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.xanhsang));
                }


                adapter.notifyDataSetChanged();
            }
        });
        FancyButton btnNext = (FancyButton) dialog.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last pass: with soLuongMau 3, Next from pass 3 shows a message and
                // keeps the rows shown.
                if (Integer.parseInt(soLanNhap[0])>=Integer.parseInt(soLuongMau)){
                    Utility.ThongBao(getContext(),"Thông Báo","Vượt quá số lần nhập!");
                    return;
                }
                // Advances the pass and moves the spinner to it. The spinner listener then
                // refilters too, so the loop below repeats that work.
                soLanNhap[0] =""+(Integer.parseInt(soLanNhap[0])+1);
                spinerLan.setSelection(Integer.parseInt(soLanNhap[0])-1);
                tempList.clear();
                for (int index=0;index<itemCanChiaNguyenLieuChiTietList.size();index++) {
                    if (thietBiCan_fk.trim().length()>0) {
                        if (itemCanChiaNguyenLieuChiTietList.get(index).getSoLan().equals(soLanNhap[0])
                                && (itemCanChiaNguyenLieuChiTietList.get(index).getThietBi_fk().equals(thietBiCan_fk) || itemCanChiaNguyenLieuChiTietList.get(index).getThietBi_fk().equals("0"))){
                            tempList.add(itemCanChiaNguyenLieuChiTietList.get(index));
                        }
                    }else {
                        if (itemCanChiaNguyenLieuChiTietList.get(index).getSoLan().equals(soLanNhap[0])){
                            tempList.add(itemCanChiaNguyenLieuChiTietList.get(index));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Advances the box the way btnNext advances the pass: with soLuongThung "4", Next from box
        // 4 shows a notice and stays on box 4.
        FancyButton btnNextThung = (FancyButton) dialog.findViewById(R.id.btnNextThung);
        btnNextThung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(soThungNhap[0])>=Integer.parseInt(soLuongThung)){
                    Utility.ThongBao(getContext(),"Thông Báo","Vượt quá số thùng nhập!");
                    return;
                }
                soThungNhap[0] =""+(Integer.parseInt(soThungNhap[0])+1);
                spinerThung.setSelection(Integer.parseInt(soThungNhap[0])-1);
                // Only the adapter's box number changes here; the box color follows when the
                // spinner listener runs for the new selection.
                adapter.setSoThungNhap(soThungNhap[0]);
            }
        });

        // Closing the dialog stops the client, cancels the task and clears adapterItemCanChia, so
        // late readings are ignored. All three steps are skipped when no client object exists.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTcpClient != null) {
                    mTcpClient.StopClient();
                    connectTasks[0].cancel(true);
                    adapterItemCanChia=null;
                }
            }
        });
        dialog.show();
    }

    private static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Saves the record header as LuuTongDuLieuKhongCanLoad, together with the check rows and the
     * chosen orders. The reply's MACANCHIA becomes canChiaId, which detail entry needs. On a first
     * save canChiaId is sent empty.
     */
    private void LuuTongDuLieuKhongCanLoad() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId",canChiaId);
        data.put("nhanvienid", Constant.nvid);
        data.put("congty_fk", Constant.congtyid);
        data.put("sanpham_fk", sanPham_fk);
        data.put("giaidoan_fk", giaiDoan_fk);
        data.put("solantong",soLuongMau);
        data.put("some",soLuongMe);
        data.put("soLuongMau",soLuongMau);
        data.put("congdoan_fk",congDoan_fk);

        // Rows are sent as text: fields joined by "‡", and each row ended by "➝".
        StringBuilder listnoidungkiem = new StringBuilder();
        int soLan = 0;
        int check=0;//Check Nhap thieu lan (phong truong hop nhap so lan 1 ở kiểm tra chuyền và so lan 2 o kiem tra chat luong)
        // soLan numbers the rows from 0 in list order. Empty results become "0" and empty checker
        // ids become "NULL" before the row is examined.
        for (ItemDuyetCongDoan item : itemDuyetCongDoans) {
            item.setSoLan(""+soLan);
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
            item.setSoLan(""+soLan);
            // A row counts as blank when both its checks lack a time or a content. The first blank
            // row sets check to 1, and a later complete row sets it to 2 and aborts. So rows
            // [blank, filled] stop here with a notice, while [filled, blank] save the first row
            // only.
            if (check==0 && ((item.getThoiGianKiemQD().trim().length() <= 0 || item.getNoiDungKiemQD().trim().length() <= 0)
                    && (item.getThoiGianKiemDBCL().trim().length() <= 0 || item.getNoiDungKiemDBCL().trim().length() <= 0) )
            ) {
                check++;
            }
            if (check==1 && ((item.getThoiGianKiemQD().trim().length() > 0 && item.getNoiDungKiemQD().trim().length() > 0)
                    || (item.getThoiGianKiemDBCL().trim().length() > 0 && item.getNoiDungKiemDBCL().trim().length() > 0))
            ) {
                check++;
            }
            if (check==2){
                Utility.ThongBao(getContext(),"Thông Báo","Vui lòng điền đủ số lần còn trống trong kiểm soát quá trình!");
                return;
            }

            // Blank rows are not sent, but soLan still advances so each sent row keeps its list
            // position as its number.
            if ( (item.getThoiGianKiemQD().trim().length() <= 0 || item.getNoiDungKiemQD().trim().length() <= 0)
                    && (item.getThoiGianKiemDBCL().trim().length() <= 0 || item.getNoiDungKiemDBCL().trim().length() <= 0) )
            {
                soLan += 1;
                continue;
            }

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
            // Each row has eleven fields: the number; the first check's time, content, result and
            // checker; the second check's time, content, result and checker; then the first and
            // second check dates.
            listnoidungkiem.append(item.getSoLan());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getThoiGianKiemQD());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getNoiDungKiemQD());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getKetQuaQD());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getNguoiKiemTraQD_ID());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getThoiGianKiemDBCL());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getNoiDungKiemDBCL());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getKetQuaDBCL());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getNguoiKiemTraDBCL_ID());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getNgayKiemQD());
            listnoidungkiem.append("‡");
            listnoidungkiem.append(item.getNgayKiemDBCL());
            listnoidungkiem.append("➝");
            soLan += 1;

        }

        data.put("listnoidungkiem",listnoidungkiem.toString());

        StringBuilder lenhSanXuatList_Chuyen = new StringBuilder();
        // The individual mode sends each chosen order with its own batch count. The group mode
        // sends every code in lsxText with the shared soLuongMe, so "12,15" with 5 gives
        // "12‡5➝15‡5➝".
        if (loadTheoNhomLenh==false){
//            LAY TU SO LENH
            for (LenhSanXuat item : lenhSanXuatList) {
                // An order is taken when its code is one of the comma-joined codes in lsxText.
                if (("," + lsxText + ",").indexOf("," + item.getMaLSX() + ",")>=0) {
                    lenhSanXuatList_Chuyen.append(item.getMaLSX());
                    lenhSanXuatList_Chuyen.append("‡");
                    lenhSanXuatList_Chuyen.append(item.getSoLuongMe());
                    lenhSanXuatList_Chuyen.append("➝");
                }
            }
        }else {
//            LAY TU NHOM LENH
            String[] tempLSX=lsxText.split(",");
            for (int index=0;index<tempLSX.length;index++){
                lenhSanXuatList_Chuyen.append(tempLSX[index]);
                lenhSanXuatList_Chuyen.append("‡");
                lenhSanXuatList_Chuyen.append(soLuongMe);
                lenhSanXuatList_Chuyen.append("➝");
            }
        }
        data.put("lenhsanxuat_fk_string",lenhSanXuatList_Chuyen.toString());

        // The reply sets canChiaId and shows MSG; a failed parse leaves the id unchanged.
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuTongDuLieuKhongCanLoad",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    Log.d("Ket qua tra ve","----------"+result);
                    JSONArray jarray = new JSONArray(result);
                    canChiaId = jarray.getJSONObject(0).getString("MACANCHIA");
                    Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                } catch (Exception ex) {}
            }
        });
        exc.execute();
    }

    private void LuuTongCC() {
        String idchitiet="";
        if (itemCanChiaNguyenLieuChiTietList!=null && itemCanChiaNguyenLieuChiTietList.size()>0) {
            idchitiet=itemCanChiaNguyenLieuChiTietList.get(0).getIdRow();
        }
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId",canChiaId);
        data.put("nhanvienid", Constant.nvid);
        data.put("congty_fk", Constant.congtyid);
        data.put("sanpham_fk", sanPham_fk);
        data.put("giaidoan_fk", giaiDoan_fk);
        data.put("solantong",soLuongMau);
        data.put("idchitiet",idchitiet);

        StringBuilder lenhSanXuatList_Chuyen = new StringBuilder();
        StringBuilder chiTietList_Chuyen = new StringBuilder();

        for (LenhSanXuat item : lenhSanXuatList) {
            if (("," + lsxText + ",").indexOf("," + item.getMaLSX() + ",")>=0) {
                lenhSanXuatList_Chuyen.append(item.getMaLSX());
                lenhSanXuatList_Chuyen.append("‡");
                lenhSanXuatList_Chuyen.append(item.getSoLuongMe());
                lenhSanXuatList_Chuyen.append("➝");
            }
        }
        data.put("lenhsanxuat_fk_string",lenhSanXuatList_Chuyen.toString());

        String tenThongSo="",maMe="",giaTri="",sttThongSo="";
        for (ItemCanChiaNguyenLieuChiTiet item:itemCanChiaNguyenLieuChiTietList) {
//            Empty values are sent as a single space
            tenThongSo="";
            for (int i=0;i<item.getCanChiaColumnLoaderList().size();i++) {
                String temp= item.getCanChiaColumnLoaderList().get(i).getThongSo();
                if (temp.trim().length()==0) {
                    temp=" ";
                }
                if (tenThongSo.length()==0) {
                    tenThongSo+=temp;
                }else {
                    tenThongSo+=("◊"+temp);
                }
            }
            maMe="";
            for (int i=0;i<item.getCanChiaColumnLoaderList().size();i++) {
                String temp= item.getCanChiaColumnLoaderList().get(i).getMe();
                if (temp.trim().length()==0) {
                    temp=" ";
                }else {
                    temp=temp.trim();
                }
                if (maMe.length()==0) {
                    maMe+=temp;
                }else {
                    maMe+=("◊"+temp);
                }
            }
            giaTri="";
            for (int i=0;i<item.getCanChiaColumnLoaderList().size();i++) {
                String temp= item.getCanChiaColumnLoaderList().get(i).getGiaTri();
                if (temp.trim().length()==0) {
                    temp=" ";
                }else {
                    temp=temp.trim();
                }
                if (giaTri.length()==0) {
                    giaTri+=temp;
                }else {
                    giaTri+=("◊"+temp);
                }
            }
            sttThongSo="";
            for (int i=0;i<item.getCanChiaColumnLoaderList().size();i++) {
                String temp= item.getCanChiaColumnLoaderList().get(i).getThuTu();
                if (temp.trim().length()==0) {
                    temp=" ";
                }else {
                    temp=temp.trim();
                }
                if (sttThongSo.length()==0) {
                    sttThongSo+=temp;
                }else {
                    sttThongSo+=("◊"+temp);
                }
            }

            chiTietList_Chuyen.append(item.getSpId());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getSoLenh());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getSoLoLenh());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getTenThongSo());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getDinhMucTu());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getDinhMucDen());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getTrangThai());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getSoLan());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getThietBi_fk());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(tenThongSo);
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(maMe);
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(giaTri);
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(sttThongSo);
            chiTietList_Chuyen.append("‡");
//            GIA TRI MAC DINH
            chiTietList_Chuyen.append(item.getCaLo());
            chiTietList_Chuyen.append("‡");
            chiTietList_Chuyen.append(item.getGiaTriCaLo());
            chiTietList_Chuyen.append("➝");
        }
        data.put("chiTietList_Chuyen",chiTietList_Chuyen.toString());

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuTongCC",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    Log.d("Ket qua tra ve","----------"+result);
                    JSONArray jarray = new JSONArray(result);
                    canChiaId = jarray.getJSONObject(0).getString("MACANCHIA");

                    String hosoCT_temp=jarray.getJSONObject(0).getString("MACHITIET");
                    String[] maChiTiet = hosoCT_temp.split("‡");
                    for (int index = 0; index < maChiTiet.length; index++) {
                        itemCanChiaNguyenLieuChiTietList.get(index).setIdRow(maChiTiet[index]);
                    }
                    Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Opens the device detail dialog for the chosen scale and record. It loads the time rows from
     * LayThoiGian, lets the user add rows, and saves them through LuuChiTietThietBi. Leaving
     * through the back button or the back key asks for confirmation.
     */
    private void HienThiChiTietCan(final AutoCompleteTextView autottCC) {
        if (thietBiCan_fk.trim().length() == 0) {
            Utility.ThongBao(getContext(),"Thông Báo","Vui lòng chọn thiết bị cân!");
            return;
        }
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        // Keeps the soft keyboard hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogchitietthietbi);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("canchiaId", canChiaId);
        data.put("thietbi_fk", thietBiCan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayThoiGian",true,getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    thietBiCanChiaList.clear();
                    JSONArray jarray = new JSONArray(result);
                    // THOIGIAN arrives as JSON text inside the first object.
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("THOIGIAN"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            ThietBiCanChia temp_thietbi = new ThietBiCanChia(
                                    jsongdsx.getJSONObject(i).getString("NGAYNHAP"),
                                    jsongdsx.getJSONObject(i).getString("THOIGIANTU"),
                                    jsongdsx.getJSONObject(i).getString("THOIGIANDEN"),
                                    jsongdsx.getJSONObject(i).getString("CNDAOTAO"),
                                    jsongdsx.getJSONObject(i).getString("NGUOIGIAO"),
                                    jsongdsx.getJSONObject(i).getString("NGUOINHAN"),
                                    jsongdsx.getJSONObject(i).getString("THUKHO"),
                                    jsongdsx.getJSONObject(i).getString("DBCL")
                            );
                            thietBiCanChiaList.add(temp_thietbi);
                        }
                    }

                    if (thietBiCanChiaList == null) {
                        thietBiCanChiaList = new ArrayList<>();
                        thietBiCanChiaList.add(new ThietBiCanChia());
                    } else {
                        // An empty reply still gets one blank row, so the form has a row to fill.
                        if (thietBiCanChiaList.size() == 0) {
                            thietBiCanChiaList.add(new ThietBiCanChia());
                        }
                    }
                    ListView listhong = (ListView) dialog.findViewById(R.id.listthietbichitiet);
                    final MyAdapterItemTBChiTiet adapter1 = new MyAdapterItemTBChiTiet(getContext(),
                            R.layout.item_thietbicanchia, thietBiCanChiaList, dialog,constant);
                    listhong.setAdapter(adapter1);

                    FancyButton btnthemdongtb = (FancyButton) dialog.findViewById(R.id.btnthemdongtb);
                    btnthemdongtb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds a blank row with all eight values empty.
                            thietBiCanChiaList.add(new ThietBiCanChia("", "", "", "", "", "", "", ""));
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
                            // Confirming discards the edits, closes both dialogs, and clears the
                            // scale choice along with the scale dropdown text in the detail
                            // dialog.
                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_confirm.dismiss();
                                    dialog.dismiss();
                                    thietBiCan_fk = "";
                                    tenThietBiCan = "";
                                    autottCC.setText("");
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
                    });

                    FancyButton btnluutrutb = (FancyButton) dialog.findViewById(R.id.btnluutrutb);
                    btnluutrutb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Rows with no from or no to time are skipped. A from time later
                                // than the to time, such as "14:30" to "09:00", shows a notice and
                                // keeps the dialog open. Equal times pass because after() is
                                // strict. A time that fails to parse only prints a trace, and the
                                // save goes on.
                                for (ThietBiCanChia item : thietBiCanChiaList) {
                                    if (item.getThoiGianTu().trim().length() <= 0 || item.getThoiGianDen().trim().length() <= 0) {
                                        continue;
                                    }
                                    SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
                                    Date fromTime = parser.parse(item.getThoiGianTu());
                                    Date toTime = parser.parse(item.getThoiGianDen());

                                    if (fromTime.after(toTime)) {
                                        Utility.ThongBao(getContext(),"Thông Báo","Thời gian từ phải nhỏ hơn thời gian đến!");
                                        return;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Closes only when LuuChiTietThietBi accepts the rows.
                            if (LuuChiTietThietBi()) {
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The back key shows the same confirmation and returns true, so the
                            // dialog does not close by itself.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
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
                                        thietBiCan_fk = "";
                                        tenThietBiCan = "";
                                        autottCC.setText("");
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
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        exc.execute();
    }

    /**
     * Checks that every row has a date and both times, then sends all rows as LuuThietBiChitiet
     * for the record and scale. A missing value shows a notice and returns false. True only means
     * the request was started; its MSG is shown when the reply arrives.
     */
    private boolean LuuChiTietThietBi() {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", canChiaId);
        data.put("thietbi_fk", thietBiCan_fk);

        StringBuilder listchiTietthietBi = new StringBuilder();
        for (ThietBiCanChia item : thietBiCanChiaList) {
            if (item.getNgayNhap().trim().length() <= 0 || item.getThoiGianTu().trim().length() <= 0 || item.getThoiGianDen().trim().length() <= 0) {
                Utility.ThongBao(getActivity(),"Thông báo","Chưa nhập đầy đủ thông tin");
                return false;
            }
            if (item.getNgayNhap().trim().length() > 0) {
                // Eight fields per row, in this order: getNgayNhap, getThoiGianTu, getThoiGianDen,
                // getCnDaoTao, getNguoiNhan, getNguoiGiao, getThuKho and getDbcl, joined by "‡"
                // with each row ended by "➝".
                listchiTietthietBi.append(item.getNgayNhap());
                listchiTietthietBi.append("‡");
                listchiTietthietBi.append(item.getThoiGianTu());
                listchiTietthietBi.append("‡");
                listchiTietthietBi.append(item.getThoiGianDen());
                listchiTietthietBi.append("‡");
                listchiTietthietBi.append(item.getCnDaoTao());
                listchiTietthietBi.append("‡");
                listchiTietthietBi.append(item.getNguoiNhan());
                listchiTietthietBi.append("‡");
                listchiTietthietBi.append(item.getNguoiGiao());
                listchiTietthietBi.append("‡");
                listchiTietthietBi.append(item.getThuKho());
                listchiTietthietBi.append("‡");
                listchiTietthietBi.append(item.getDbcl());
                listchiTietthietBi.append("➝");
            }
        }
        data.put("listchitietthietbi", listchiTietthietBi.toString());

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuThietBiChitiet",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
        return true;
    }

    /**
     * Requests approval of the step for the record and orders. MSG is always shown; only RESULT
     * "1" sets trangThaiCongDoan to "1" and refreshes the buttons.
     */
    private void DuyetCongDoanSanXuat() {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", canChiaId);
        data.put("nhanvienId", Constant.nvid);
        data.put("isCanChia", "1");
        // An empty step id is sent as a single space; the three other approval requests do the
        // same.
        data.put("congDoan_fk", congDoan_fk.trim().length() == 0 ? " " : congDoan_fk);
        data.put("lenhSanXuatList_Chuyen",lsxText);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "DuyetCongDoanSanXuat",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        trangThaiCongDoan="1";
                        buttonDuyetCongDoan();
                    }

                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Mirror of DuyetCongDoanSanXuat: RESULT "1" sets the step back to "0".
     */
    private void MoDuyetCongDoanSanXuat() {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", canChiaId);
        data.put("nhanvienId", Constant.nvid);
        data.put("isCanChia", "1");
        data.put("congDoan_fk", congDoan_fk.trim().length() == 0 ? " " : congDoan_fk);
        data.put("lenhSanXuatList_Chuyen",lsxText);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "MoDuyetCongDoanSanXuat",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        trangThaiCongDoan="0";
                        buttonDuyetCongDoan();
                    }
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Approves the stage. Besides the step fields it sends giaiDoan_fk, and on RESULT "1" it
     * writes "1" to both trangthaigiaidoan and curentgiaidoan.
     */
    private void DuyetGiaiDoanSanXuat() {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", canChiaId);
        data.put("nhanvienId", Constant.nvid);
        data.put("isCanChia", "1");
        data.put("congDoan_fk", congDoan_fk.trim().length() == 0 ? " " : congDoan_fk);
        data.put("lenhSanXuatList_Chuyen",lsxText);
        data.put("giaiDoan_fk",giaiDoan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "DuyetGiaiDoanSanXuat",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        trangthaigiaidoan="1";
                        curentgiaidoan.setTrangthaigiaidoan("1");
                        buttonDuyetCongDoan();
                    }

                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Mirror of DuyetGiaiDoanSanXuat: RESULT "1" writes "0" to both.
     */
    private void MoDuyetGiaiDoanSanXuat() {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", canChiaId);
        data.put("nhanvienId", Constant.nvid);
        data.put("isCanChia", "1");
        data.put("congDoan_fk", congDoan_fk.trim().length() == 0 ? " " : congDoan_fk);
        data.put("lenhSanXuatList_Chuyen",lsxText);
        data.put("giaiDoan_fk",giaiDoan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "MoDuyetGiaiDoanSanXuat",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        trangthaigiaidoan="0";
                        curentgiaidoan.setTrangthaigiaidoan("0");
                        buttonDuyetCongDoan();
                    }
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }
    /**
     * Step order number of the picked stage, taken from getThutuCD; only "1" lets the stage
     * buttons appear.
     */
    String thutucongdoan="";
    /**
     * Process step approve or reopen shows when yeuCauHoanThanh is "1": an approved step
     * (trangThaiCongDoan "1") shows reopen, any other shows approve. Stage approve or reopen shows
     * only when yeuCauHoanThanh and thutucongdoan are both "1", in the same way. When
     * yeuCauHoanThanh is not "1" the buttons keep their state. PhanQuyenTong runs last, so it
     * overrides this.
     */
    public void buttonDuyetCongDoan() {
        if (yeuCauHoanThanh.equals("1")) {
            if (trangThaiCongDoan.equals("1")) {
                btnduyethoanthanhcondoan.setVisibility(View.GONE);
                btnmoduyethoanthanhcondoan.setVisibility(View.VISIBLE);
            } else {
                btnduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
            }
            if (trangthaigiaidoan.equals("1")) {
                if (thutucongdoan.equals("1")){
                    btnduyetgiaidoan.setVisibility(View.GONE);
                    btnmoduyetgiaidoan.setVisibility(View.VISIBLE);
                }else {
                    btnduyetgiaidoan.setVisibility(View.GONE);
                    btnmoduyetgiaidoan.setVisibility(View.GONE);
                }
            } else {
                if (thutucongdoan.equals("1")){
                    btnduyetgiaidoan.setVisibility(View.VISIBLE);
                    btnmoduyetgiaidoan.setVisibility(View.GONE);
                }else {
                    btnduyetgiaidoan.setVisibility(View.GONE);
                    btnmoduyetgiaidoan.setVisibility(View.GONE);
                }
            }
        }
        PhanQuyenTong();
    }

    //PHAN QUYEN
    public void PhanQuyenTong(){
        // Hides all four approval buttons when Constant.itemQuyens has an entry with getDuyet "0"
        // named PDA_CCNL in mode "0", or PDA_CCNLK in any other mode. It never shows a button, so
        // it can only narrow what buttonDuyetCongDoan set.
        if (loaiGiaoDien.equals("0")) {
            for (int index=0;index<Constant.itemQuyens.size();index++) {
                if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_CCNL") && Constant.itemQuyens.get(index).getDuyet().equals("0")) {
                    btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnduyetgiaidoan.setVisibility(View.GONE);
                    btnmoduyetgiaidoan.setVisibility(View.GONE);
                }
            }
        }else {
            for (int index=0;index<Constant.itemQuyens.size();index++) {
                if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_CCNLK") && Constant.itemQuyens.get(index).getDuyet().equals("0")) {
                    btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnduyetgiaidoan.setVisibility(View.GONE);
                    btnmoduyetgiaidoan.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Asks whether a record already exists for the product, orders, stage and step. A non-empty
     * MSG rejects the stage: its fields are cleared, the check button is hidden and MSG is shown.
     * Otherwise CANCHIAID is stored, and when it is non-empty the saved check rows are loaded.
     */
    private void LayIDCoSan() {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk", Constant.congtyid);
        data.put("sanpham_fk", sanPham_fk);
        data.put("giaidoan_fk", giaiDoan_fk);
        data.put("lsxString", lsxText);
        data.put("congdoan_fk",congDoan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayIDCoSan",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    if (jarray.getJSONObject(0).getString("MSG").trim().length() > 0) {
                        giaiDoan_fk = "";
                        tenGiaiDoan ="";
                        soLuongMau ="";
                        autogiaidoanCC.setText("");
                        congDoan_fk = "";
                        soLuongMe="";
                        nhapNhieuLo ="";
                        theoDinhMuc ="";
                        kiemSoatQuaTrinh = "0";
                        buttonKiemSoatQuaTrinh();
                        Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                    } else {
                        canChiaId = jarray.getJSONObject(0).getString("CANCHIAID");
                        if (canChiaId.trim().length() > 0) {
                            LoadKiemSoatQuaTrinhCC(giaiDoan_fk);
                        }
                    }
                } catch (Exception ex) {}

            }
        });
        exc.execute();
    }
    /**
     * Adapter of the check dialog; the row-delete callback uses it to refresh the list after
     * removing a row.
     */
    MyAdapterItemDuyetCD adapter=null;
    /**
     * Loads the check contents as LayNoiDungKiem, then shows itemDuyetCongDoans for editing in
     * place. The rows reach the server only when the main save runs LuuTongDuLieuKhongCanLoad.
     */
    private void HienThiDuyetCongDoan() {
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogduyetcongdoan);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iscanchia","1");

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayNoiDungKiem",true,getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    noiDungKiems = new ArrayList<>();
                    JSONArray jarray = new JSONArray(result);
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("DONG"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            NoiDungKiem temp_NDKIEM = new NoiDungKiem(
                                    jsongdsx.getJSONObject(i).getString("PK_SEQ"),
                                    jsongdsx.getJSONObject(i).getString("TEN"),
                                    "0",
                                    jsongdsx.getJSONObject(i).getString("STT")
                            );
                            noiDungKiems.add(temp_NDKIEM);
                        }
                    }

                    // An empty list gets one blank row so the dialog has a row to fill.
                    if (itemDuyetCongDoans == null) {
                        itemDuyetCongDoans = new ArrayList<>();
                        itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                    } else {
                        if (itemDuyetCongDoans.size() == 0) {
                            itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                        }
                    }
                    ListView listhong = (ListView) dialog.findViewById(R.id.listduyetcongdoan);
                    adapter = new MyAdapterItemDuyetCD(getContext(),
                            R.layout.item_duyetchuyencongdoan, itemDuyetCongDoans, dialog,constant,noiDungKiems, new GetDataKiemTraChiTiet() {
                        @Override
                        public void GetData(String msg) {
                            try {
                                // The adapter reports a row index as text, so "2" removes the
                                // third row.
                                itemDuyetCongDoans.remove(Integer.parseInt(msg));
                                adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                    listhong.setAdapter(adapter);

                    FancyButton btnthemdong = (FancyButton) dialog.findViewById(R.id.btnthemdong);
                    btnthemdong.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds a blank check row.
                            itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                            adapter.notifyDataSetChanged();
                        }
                    });

                    FancyButton btnquaylai = (FancyButton) dialog.findViewById(R.id.btnquaylai);
                    btnquaylai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The back key closes the dialog and is consumed; edits stay in
                            // itemDuyetCongDoans.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });

                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        exc.execute();


    }

    /**
     * Replaces itemDuyetCongDoans with the saved checks of the record and stage. KIEMTRA rows are
     * taken in pairs: row i gives the first check with its SOLAN, row i+1 the second, so 4 rows
     * give 2 items. With an odd count the last lookup throws, the trace is printed, and the pairs
     * already built stay.
     */
    public void LoadKiemSoatQuaTrinhCC(String giaidoan_fk) {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("canChiaId", canChiaId);
        data.put("giaidoan_fk", giaidoan_fk);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LoadKiemSoatQuaTrinhCC",true,getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    // A new list instance is assigned, so the check dialog uses it the next time
                    // it is built.
                    itemDuyetCongDoans = new ArrayList<>();
                    JSONArray jarray = new JSONArray(result);
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("KIEMTRA"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i += 2) {
                            ItemDuyetCongDoan temp_KiemTra = new ItemDuyetCongDoan(
                                    jsongdsx.getJSONObject(i).getString("SOLAN"),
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
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        exc.execute();
    }

    /**
     * Shows btnduyetchuyencongdoan only when the stage's kiemSoatQuaTrinh is "1".
     */
    private void buttonKiemSoatQuaTrinh() {
        if (kiemSoatQuaTrinh.equals("1")) {
            btnduyetchuyencongdoan.setVisibility(View.VISIBLE);
        } else {
            btnduyetchuyencongdoan.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation, then sends the orders, step, stage and user as XoaHoSoCanChia. RESULT
     * "1" clears canChiaId, so detail entry and delete wait for a new save. The confirmation
     * closes as soon as the request starts.
     */
    private void XoaHoSoCanChia() {
        final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
        dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_confirm.setContentView(R.layout.layout_dialog_confirm);
        TextView txtnd=(TextView)dialog_confirm.findViewById(R.id.txtnd);
        txtnd.setText("Bạn có xác nhận muốn xóa dữ liệu của giai đoạn sản xuất này không?");
        Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("lenhsanxuat_fk",lsxText);
                data.put("congdoansanxuat_fk",congDoan_fk);
                data.put("GIAIDOAN_FK",giaiDoan_fk);
                data.put("userId",Constant.nvid);
                MyAsyncTask exc = new MyAsyncTask(constant, data, "XoaHoSoCanChia",true,getContext());
                exc.setOnResultsListener(new GetResponse() {
                    @Override
                    public void getData(String result, boolean isSuccess) {
                        try {
                            JSONArray jarray = new JSONArray(result);
                            Utility.ThongBao(getContext(),"Thông Báo",jarray.getJSONObject(0).getString("MSG"));
                            if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                                canChiaId="";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
     * Full reset for a new product. It clears the orders, group mode, approval states and buttons,
     * stage, scale, record id and check rows, and sets the box count to "0" until
     * LayGiaiDoanTheoLenh reloads it.
     */
    private void khoiPhucTuLennh() {
        lenhSanXuatList.clear();
        lenhSanXuat_fk.clear();
        lenhSanXuatLo.clear();
        lsxText = "";
        lsxLoText = "";

        yeuCauHoanThanh = "0";
        trangThaiCongDoan = "0";
        trangthaigiaidoan = "0";
        btnduyethoanthanhcondoan.setVisibility(View.GONE);
        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
        btnduyetgiaidoan.setVisibility(View.GONE);
        btnmoduyetgiaidoan.setVisibility(View.GONE);

        soLuongMe="";
        editlenhsanxuatCC.setText("");
        loadTheoNhomLenh=false;

        giaiDoanSanXuatList.clear();
        giaiDoanSanXuat_String.clear();
        giaiDoan_fk = "";
        tenGiaiDoan ="";
        soLuongMau ="";
        autogiaidoanCC.setText("");
        nhapNhieuLo ="";
        theoDinhMuc ="";
        kiemSoatQuaTrinh = "0";
        isNiemPhongNguyenLieu="0";
        soLuongThung="0";

        canLoaderList.clear();
        canLoader_String.clear();
        thietBiCan_fk ="";
        tenThietBiCan ="";

        thietBiCanChiaList.clear();
        canChiaId = "";

        itemDuyetCongDoans.clear();
        noiDungKiems.clear();
    }

    /**
     * Reset for a new order choice. Keeps the product and the loaded order list, but clears the
     * chosen orders, stage (with its approval state, order and seal flag), scale and saved record.
     */
    private void khoiPhucTuGiaiDoan() {
        canChiaId = "";
        congDoan_fk="";
        soLuongMe="";
        trangthaigiaidoan = "0";
        thutucongdoan = "";
        isNiemPhongNguyenLieu = "0";
        itemDuyetCongDoans.clear();
        noiDungKiems.clear();
        lenhSanXuat_fk.clear();
        lsxText = "";
        lsxLoText = "";
        giaiDoanSanXuatList.clear();
        giaiDoanSanXuat_String.clear();
        giaiDoan_fk = "";
        tenGiaiDoan ="";
        soLuongMau ="";
        autogiaidoanCC.setText("");
        nhapNhieuLo ="";
        theoDinhMuc ="";
        kiemSoatQuaTrinh = "0";
        thietBiCan_fk ="";
        tenThietBiCan ="";
        thietBiCanChiaList.clear();
    }

    // Reads weight values from the scale over TCP
    public class ConnectTask extends AsyncTask<String, String, TCPClient> {
        @Override
        protected TCPClient doInBackground(String... message) {
            // Each run builds a new TCPClient and stores it in mTcpClient so the dialog and the
            // scale pick can stop it. Received messages go through publishProgress, which hands
            // them to onProgressUpdate on the UI thread.
            mTcpClient = new TCPClient(new TCPClient.OnMessageReceived() {
                @Override
                public void messageReceived(String message) {
                        publishProgress(message);
                }
            });
            // run() executes on this worker thread, and the task returns null once run() comes
            // back.
            mTcpClient.run();
            return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (adapterItemCanChia!=null) {
                // Keeps only digits, dots and commas from a reading, so "W: 12.5 kg" becomes
                // "12.5", and passes the result to the open detail dialog's adapter.
                adapterItemCanChia.setCanValue(values[0].replaceAll("[^0-9.,]","").trim());
            }
        }
    }
    /**
     * Current scale client, written on the ConnectTask worker thread and read on the UI thread for
     * sending and stopping.
     */
    TCPClient mTcpClient;
}
