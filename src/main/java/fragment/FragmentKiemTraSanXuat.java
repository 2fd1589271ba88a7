/*
 * Drives an inspection screen with three chained dropdowns: picking autolenhkiemtra, then
 * autocongdoankiemtra, then autogiaidoankiemtra clears the state below that level. Each pick then
 * asks the server, via MyAsyncTask and a named operation, for the next list or for the record id
 * of the chosen triple. The record can then be saved, deleted, approved or unapproved. Its detail
 * rows are edited in a full-screen dialog one pass at a time, with an equipment time sub-dialog.
 * All steps share String fields on the fragment, chiefly idHoSoKiemTra and
 * trangthaitonghosokiemtra, which gate which actions run.
 */
package fragment;

import adapter.MyAdapterItemKiemTra;
import adapter.MyAdapterItemTBKiemTraChiTiet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ColumnKiemTraSanXuat;
import model.CongDoanKiemTra;
import model.GiaiDoanKiemTra;
import model.ItemCanChiaGD;
import model.ItemChiTietKiemTraSanXuat;
import model.LenhKiemTra;
import model.ThietBiKiemTra;
import model.ThietBiLoader;

import org.json.JSONArray;

import utility.Constant;
import utility.FilterWithSpaceCDAdapter;
import utility.FilterWithSpaceGDSXAdapter;
import utility.FilterWithSpaceLSXAdapter;
import utility.FilterWithSpaceTBDungAdapter;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

/**
 * Keeps the whole selection as plain String fields and list fields rather than one state object,
 * so each handler resets exactly the fields below its level before issuing the next request. Every
 * list of model objects is paired with a list of display strings built in the same loop, and the
 * handlers rely on both lists staying index-aligned.
 */
public class FragmentKiemTraSanXuat extends Fragment {
    /**
     * Read back from the fragment arguments in onCreateView and handed to every MyAsyncTask and to
     * both row adapters; the company id, employee id and permission list are instead read from
     * static fields of Constant.
     */
    Constant constant;
    AutoCompleteTextView autolenhkiemtra, autocongdoankiemtra, autogiaidoankiemtra;
    FancyButton btnluuthongtinkiemtra, btnxoahosokiemtra, btnnhapchitietkiemtra, btnduyethoanthanhkiemtra, btnmoduyethoanthanhkiemtra;
    /**
     * Each object list here has a String twin holding the names shown in its dropdown, filled in
     * the same order. A click handler finds the chosen name's index in the String list and reads
     * the object at that same index, so adding to one list without the other would misalign every
     * later pick.
     */
    List<LenhKiemTra> listLenhKiemTra;
    List<CongDoanKiemTra> listCongDoanKiemTra;
    List<GiaiDoanKiemTra> listGiaiDoankiemTra;
    List<String> listLenhKiemTraString;
    List<String> listCongDoanKiemTraString;
    List<String> listgiaiDoanKiemTraString;
    /**
     * All detail rows of the record across every pass, filled by LayChiTietKiemTraHoSo. The detail
     * dialog copies the rows of one pass into its own tempList by reference, so a status change
     * made through either list is visible through both.
     */
    List<ItemChiTietKiemTraSanXuat> itemChiTietKiemTraSanXuats;
    /**
     * Column headers for the detail dialog; HienThiChiTietView adds one bold TextView per entry.
     */
    List<ItemCanChiaGD> itemCanChiaGDList;
    /**
     * thietBiKiemTraList holds the time rows edited in the equipment dialog and sent by
     * LuuThietBiChitietKiemTra, while the two loader lists below back the equipment dropdown of
     * the detail dialog and follow the same index pairing as the other dropdowns.
     */
    List<ThietBiKiemTra> thietBiKiemTraList;
    List<ThietBiLoader> thietBiKiemTraLoaderList;
    List<String> thietBiKiemTraLoader_String;
    FilterWithSpaceLSXAdapter adapterlenhkiemtra = null;
    FilterWithSpaceCDAdapter adaptercongdoankiemtra = null;
    FilterWithSpaceGDSXAdapter adaptergiaidoankiemtra = null;
    FilterWithSpaceTBDungAdapter adapterDUNG = null;
    /**
     * An empty idHoSoKiemTra means no record is known for the selected stage, which the save,
     * detail and delete buttons test. trangthaitonghosokiemtra is compared with "1" to block
     * detail edits, deletion and re-approval and to pick the approval button shown;
     * trangthaigiaidoanCT holds the status of the pass shown in the detail dialog.
     */
    String idHoSoKiemTra = "", lenhkiemtraid = "", lenhkiemtraten = "", kiemtraid = "", congdoanid = "", congdoanten = "", giaidoanid = "", giaidoanten = "", trangthaigiaidoanCT = "0", trangthaitonghosokiemtra = "0";
    /**
     * Id and name of the equipment picked in the detail dialog; set to empty on every
     * autolenhkiemtra, autocongdoankiemtra and autogiaidoankiemtra pick and on leaving the
     * equipment dialog, and HienThiChiTietKiemTra refuses to open while the id is blank.
     */
    String thietBiKiemTra_fk, tenThietBiKiemTra;
    /**
     * Number of passes for the selected stage as a decimal string from the server's SOLAN.
     * HienThiChiTietView parses it to size the pass spinner and btnNext uses it as the upper
     * bound, so "3" allows passes "1" to "3"; it returns to "1" whenever a higher-level pick
     * changes.
     */
    String soLan = "1";

    /**
     * Stores constant in the argument Bundle under the key "constant", which onCreateView reads
     * back. A fragment created without this argument has no arguments Bundle, and getArguments()
     * then returns null there.
     */
    public static FragmentKiemTraSanXuat newInstance(Constant constant) {

        FragmentKiemTraSanXuat fragment = new FragmentKiemTraSanXuat();
        Bundle args = new Bundle();

        args.putSerializable("constant", constant);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: khoitaocontrol must find the views before khoitaogiatribandau, the dropdown
     * helpers and the listeners touch them, and the autolenhkiemtra list request is sent last. The
     * view is returned before any server data arrives, and the lists fill in as replies come back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_kiemtrasanxuat, container, false);
        constant = (Constant) getArguments().getSerializable("constant");
        khoitaocontrol(rootview);
        khoitaogiatribandau();
        Utility.Showdropdown(autolenhkiemtra);
        Utility.Showdropdown(autocongdoankiemtra);
        Utility.Showdropdown(autogiaidoankiemtra);
        // The dropdown adapters filter, so position indexes the filtered suggestions, not the
        // backing lists. The handler therefore takes the chosen text and searches
        // listLenhKiemTraString for the first equal entry. With duplicate names the first one
        // wins, and if nothing matches pos falls back to 0.
        autolenhkiemtra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                String selection = (String) parent.getItemAtPosition(position);
                int pos = -1;

                for (int i = 0; i < listLenhKiemTraString.size(); i++) {
                    if (listLenhKiemTraString.get(i).equals(selection)) {
                        pos = i;
                        break;
                    }
                }
                if (pos < 0) {
                    pos = 0;
                }
                // khoiphuc clears every lower level first; only then are the new ids read, and
                // kiemtraid is the key LayCongDoanKiemTra sends.
                khoiphuc();
                lenhkiemtraid = listLenhKiemTra.get(pos).getMaLenhKiemTra();
                lenhkiemtraten = listLenhKiemTra.get(pos).getTenLenhKiemTra();
                kiemtraid = listLenhKiemTra.get(pos).getKiemTraSanXuatId();
                autocongdoankiemtra.setAdapter(null);
                autocongdoankiemtra.setText("");
                LayCongDoanKiemTra();

            }
        });
        // Picking from autocongdoankiemtra clears the record id, the stage list, pass count, both
        // statuses and the equipment choice, since all belonged to the previous choice, then
        // requests the stage list. It uses the same text-to-index lookup with a fallback to 0 as
        // the autolenhkiemtra handler.
        autocongdoankiemtra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                String selection = (String) parent.getItemAtPosition(position);
                int pos = -1;

                for (int i = 0; i < listCongDoanKiemTraString.size(); i++) {
                    if (listCongDoanKiemTraString.get(i).equals(selection)) {
                        pos = i;
                        break;
                    }
                }
                if (pos < 0) {
                    pos = 0;
                }
                congdoanid = listCongDoanKiemTra.get(pos).getCongDoanId();
                congdoanten = listCongDoanKiemTra.get(pos).getCongDoanTen();

                idHoSoKiemTra = "";
                giaidoanid = "";
                giaidoanten = "";
                listGiaiDoankiemTra = new ArrayList<>();
                listgiaiDoanKiemTraString = new ArrayList<>();
                soLan = "1";
                trangthaigiaidoanCT = "0";
                trangthaitonghosokiemtra = "0";
                // Both statuses were just reset to "0", so this shows the approve button and hides
                // the unapprove one until a record lookup reports the real status.
                buttonDuyetCongDoanKiemTra();
                autogiaidoankiemtra.setAdapter(null);
                autogiaidoankiemtra.setText("");

                thietBiKiemTra_fk = "";
                tenThietBiKiemTra = "";
                thietBiKiemTraList = new ArrayList<>();
                thietBiKiemTraLoader_String = new ArrayList<>();
                thietBiKiemTraLoaderList = new ArrayList<>();

                LayGiaiDoanKiemTra();

            }
        });


        // Picking a stage takes its SOLAN as the pass count, clears the equipment choice and then
        // asks LayIdHoSoKiemTra for the record matching kiemtraid, congdoanid and giaidoanid.
        autogiaidoankiemtra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                String selection = (String) parent.getItemAtPosition(position);
                int pos = -1;

                for (int i = 0; i < listgiaiDoanKiemTraString.size(); i++) {
                    if (listgiaiDoanKiemTraString.get(i).equals(selection)) {
                        pos = i;
                        break;
                    }
                }
                if (pos < 0) {
                    pos = 0;
                }
                // Statuses are reset before the lookup, so while the request is in flight the
                // buttons match an unapproved record; the reply overwrites
                // trangthaitonghosokiemtra.
                trangthaigiaidoanCT = "0";
                trangthaitonghosokiemtra = "0";
                buttonDuyetCongDoanKiemTra();
                giaidoanid = listGiaiDoankiemTra.get(pos).getGiaiDoanId();
                giaidoanten = listGiaiDoankiemTra.get(pos).getGiaiDoanTen();
                soLan = listGiaiDoankiemTra.get(pos).getSoLan();

                //Xoa thiet bi
                thietBiKiemTra_fk = "";
                tenThietBiKiemTra = "";
                thietBiKiemTraList = new ArrayList<>();
                thietBiKiemTraLoader_String = new ArrayList<>();
                thietBiKiemTraLoaderList = new ArrayList<>();

                LayIdHoSoKiemTra();

            }
        });


        // A new record is created only when no record id is known for the stage; otherwise a
        // notice points the user to detail entry and nothing is sent.
        btnluuthongtinkiemtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idHoSoKiemTra.trim().length() > 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Giai đoạn này đã có hồ sơ. Vui lòng nhập chi tiết!");
                } else {
                    trangthaigiaidoanCT = "0";
                    LuuHoSoKiemTra();
                }
            }
        });
        // Detail entry needs an existing record id. LayChiTietKiemTraHoSo fetches the rows and
        // opens the dialog from its reply.
        btnnhapchitietkiemtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idHoSoKiemTra.trim().length() > 0) {
                    trangthaigiaidoanCT = "0";
                    LayChiTietKiemTraHoSo();
                } else {
                    Utility.ThongBao(getContext(), "Thông Báo", "Giai đoạn này chưa có hồ sơ. Vui lòng lưu hồ sơ!");
                }
            }
        });

        // Deletion needs a record id and a status other than "1"; the delete request itself is
        // sent only from the yes button of the confirmation dialog in XoaHoSoCongDoanKiemTra.
        btnxoahosokiemtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idHoSoKiemTra.trim().length() == 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Lệnh này chưa có hồ sơ kiểm tra. Không thể xóa hồ sơ!");
                } else {
                    if (trangthaitonghosokiemtra.equals("1")) {
                        Utility.ThongBao(getContext(), "Thông Báo", "Hồ sơ kiểm tra này đã duyệt. Khổng thể xóa!");
                    } else {
                        XoaHoSoCongDoanKiemTra();
                    }
                }
            }
        });

        // Approve and unapprove check only the local status. The server reply handled in
        // DuyetHoSoKiemTra or MoDuyetHoSoKiemTra updates that status and swaps the two buttons.
        btnduyethoanthanhkiemtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trangthaitonghosokiemtra.equals("1")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Hồ sơ này đã được duyệt!");
                } else {
                    DuyetHoSoKiemTra();
                }
            }
        });
        btnmoduyethoanthanhkiemtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trangthaitonghosokiemtra.equals("0")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Hồ sơ này chưa được duyệt!");
                } else {
                    MoDuyetHoSoKiemTra();
                }
            }
        });

        // The first request of the chain; every later list depends on a pick made in the dropdown
        // above it.
        LaydanhsachLSXKiemTra();
        PhanQuyenTong();
        return rootview;
    }

    /**
     * Sends the record id and expects a JSON array whose first object has THONGSOCOT and CHITIET,
     * each holding another JSON array encoded as a string, hence the second new
     * JSONArray(getString(...)). Both lists are rebuilt from scratch before parsing, and the
     * dialog opens only after both parse; on any exception the error is logged and no dialog
     * appears.
     */
    private void LayChiTietKiemTraHoSo() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("idhosokiemtra", idHoSoKiemTra);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayChiTietKiemTraHoSo", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    Log.d("ket qua", result);
                    JSONArray jarray = new JSONArray(result);
                    itemCanChiaGDList = new ArrayList<>();
                    JSONArray jsonCanChiaGD = new JSONArray(jarray.getJSONObject(0).getString("THONGSOCOT"));
                    for (int i = 0; i < jsonCanChiaGD.length(); i++) {
                        ItemCanChiaGD itemCanChiaGD = new ItemCanChiaGD();
                        itemCanChiaGD.setThongsokythuat(jsonCanChiaGD.getJSONObject(i).getString("THONGSOKYTHUAT"));
                        itemCanChiaGD.setYeucau(jsonCanChiaGD.getJSONObject(i).getString("YEUCAU"));
                        itemCanChiaGD.setThongsotu(jsonCanChiaGD.getJSONObject(i).getString("THONGSOTU"));
                        itemCanChiaGD.setThongsoden(jsonCanChiaGD.getJSONObject(i).getString("THONGSODEN"));
                        itemCanChiaGD.setIscheck(jsonCanChiaGD.getJSONObject(i).getString("ISCHECK"));
                        itemCanChiaGD.setSttThongSo(jsonCanChiaGD.getJSONObject(i).getString("STT"));
                        itemCanChiaGDList.add(itemCanChiaGD);
                    }

                    itemChiTietKiemTraSanXuats = new ArrayList<>();
                    JSONArray jsonChiTiet = new JSONArray(jarray.getJSONObject(0).getString("CHITIET"));
                    for (int i = 0; i < jsonChiTiet.length(); i++) {
                        ItemChiTietKiemTraSanXuat itemChiTietKiemTraSanXuat = new ItemChiTietKiemTraSanXuat();
                        itemChiTietKiemTraSanXuat.setIdchiTiet(jsonChiTiet.getJSONObject(i).getString("IDCHITIET"));
                        itemChiTietKiemTraSanXuat.setThongSoChung(jsonChiTiet.getJSONObject(i).getString("THONGSOCHUNG"));
                        itemChiTietKiemTraSanXuat.setThongSoKyThuat(jsonChiTiet.getJSONObject(i).getString("THONGSOKYTHUAT"));
                        itemChiTietKiemTraSanXuat.setYeuCau(jsonChiTiet.getJSONObject(i).getString("YEUCAU"));
                        itemChiTietKiemTraSanXuat.setDinhMucTu(jsonChiTiet.getJSONObject(i).getString("DINHMUCTU"));
                        itemChiTietKiemTraSanXuat.setDinhMucDen(jsonChiTiet.getJSONObject(i).getString("DINHMUCDEN"));
                        itemChiTietKiemTraSanXuat.setSoLan(jsonChiTiet.getJSONObject(i).getString("SOLAN"));
                        itemChiTietKiemTraSanXuat.setLoaiHienThi(jsonChiTiet.getJSONObject(i).getString("LOAIHIENTHI"));
                        itemChiTietKiemTraSanXuat.setTrangThai(jsonChiTiet.getJSONObject(i).getString("TRANGTHAI"));
                        itemChiTietKiemTraSanXuat.setThoiGianGhi(jsonChiTiet.getJSONObject(i).getString("THOIGIANGHI"));
                        itemChiTietKiemTraSanXuat.setDonViTen(jsonChiTiet.getJSONObject(i).getString("DONVITEN"));
                        itemChiTietKiemTraSanXuat.setTieuDeForm(jsonChiTiet.getJSONObject(i).getString("ISTIEUDE"));

                        // Each detail row carries its own column values in itemThongSoKiemTras,
                        // again a JSON string; the columns are appended in server order to the
                        // list returned by getColumnKiemTraSanXuatList, and LuuTongChiTietKiemTra
                        // later sends them back in that order.
                        JSONArray jsonThongSo = new JSONArray(jsonChiTiet.getJSONObject(i).getString("itemThongSoKiemTras"));
                        if (jsonThongSo.length() > 0) {
                            for (int indexTS = 0; indexTS < jsonThongSo.length(); indexTS++) {
                                ColumnKiemTraSanXuat columnKiemTraSanXuat = new ColumnKiemTraSanXuat();
                                columnKiemTraSanXuat.setTenThongSo(jsonThongSo.getJSONObject(indexTS).getString("TENTHONGSO"));
                                columnKiemTraSanXuat.setLoaiThongSo(jsonThongSo.getJSONObject(indexTS).getString("LOAITHONGSO"));
                                columnKiemTraSanXuat.setGiaTri(jsonThongSo.getJSONObject(indexTS).getString("GIATRITHONGSO"));
                                columnKiemTraSanXuat.setThuTu(jsonThongSo.getJSONObject(indexTS).getString("STT"));
                                itemChiTietKiemTraSanXuat.getColumnKiemTraSanXuatList().add(columnKiemTraSanXuat);
                            }
                        }

                        itemChiTietKiemTraSanXuats.add(itemChiTietKiemTraSanXuat);
                    }

                    //Hien thi chi tiet
                    HienThiChiTietView();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Loi du lieu: ", e.getMessage());
                }
            }
        });
        exc.execute();
    }

    /**
     * Builds a full-screen dialog for entering details pass by pass: header columns from
     * itemCanChiaGDList, an equipment dropdown filled asynchronously, a pass spinner sized from
     * soLan, and a list whose adapter shows tempList, the rows of the current pass. The save, chot
     * and unlock buttons act on tempList and on the pass held in soLanNhap.
     */
    private void HienThiChiTietView() {
        RelativeLayout root =
                new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialognhapchithietkiemtra);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final TextView txttenGD = (TextView) dialog.findViewById(R.id.txttenGD);
        txttenGD.setText(giaidoanten);

        final LinearLayout rl = (LinearLayout) dialog.findViewById(R.id.titlteCanChia);

        // Each header is a TextView of width 0 and weight 0.1, so the LinearLayout splits its
        // width evenly among however many headers the server sends.
        if (itemCanChiaGDList != null && itemCanChiaGDList.size() > 0) {
            for (int index = 0; index < itemCanChiaGDList.size(); index++) {
                ItemCanChiaGD tempCC = itemCanChiaGDList.get(index);
                TextView tv = new TextView(dialog.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.1);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setText(tempCC.getThongsokythuat());
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rl.addView(tv);
            }
        }


        //Load thiet bi
        final AutoCompleteTextView autochonttdung = (AutoCompleteTextView) dialog.findViewById(R.id.autochonttdung);
        Utility.Showdropdown(autochonttdung);
        thietBiKiemTraList.clear();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("congty_fk", Constant.congtyid);
        data.put("giaidoan_fk", giaidoanid);
        // Requests the equipment for this company and stage; the reply's CAN field is a
        // JSON-string array of pk_seq and TEN pairs, names go into the dropdown and the loader
        // objects are read back by the same index when one is picked.
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayThietBiKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    thietBiKiemTraLoader_String.clear();
                    thietBiKiemTraLoaderList.clear();

                    JSONArray jarray = new JSONArray(result);
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("CAN"));
                    if (jsongdsx.length() > 0) {
                        for (int i = 0; i < jsongdsx.length(); i++) {
                            ThietBiLoader temp_CAN = new ThietBiLoader(jsongdsx.getJSONObject(i).getString("pk_seq"), jsongdsx.getJSONObject(i).getString("TEN"));
                            thietBiKiemTraLoader_String.add(jsongdsx.getJSONObject(i).getString("TEN"));
                            thietBiKiemTraLoaderList.add(temp_CAN);
                        }
                    }
                    // Adapter and threshold are set inside the callback, so the equipment dropdown
                    // stays empty until the reply arrives; a reply that fails to parse leaves it
                    // empty with no notice.
                    adapterDUNG = new FilterWithSpaceTBDungAdapter
                            (getContext(), R.layout.option_dropdown, thietBiKiemTraLoader_String, thietBiKiemTraLoaderList);
                    autochonttdung.setTextSize(18);
                    autochonttdung.setAdapter(adapterDUNG);
                    autochonttdung.setThreshold(2);
                } catch (Exception e) {

                }
            }
        });
        exc.execute();

        final FancyButton btnchitietthietbi = (FancyButton) dialog.findViewById(R.id.btnchitietthietbidung);

        final Spinner spinerLan = (Spinner) dialog.findViewById(R.id.spinnerLan);
        // Spinner entries run from "1" to soLan; for soLan "3" the array is {"1","2","3"}. A
        // non-numeric soLan makes parseInt throw here, before the dialog is shown.
        final String[] listLan = new String[Integer.parseInt(soLan)];
        for (int i = 0; i < Integer.parseInt(soLan); i++) {
            listLan[i] = (i + 1) + "";
        }

        final FancyButton btnSaveAll = (FancyButton) dialog.findViewById(R.id.btnSaveAll);
        final FancyButton btnChotAll = (FancyButton) dialog.findViewById(R.id.btnChotAll);
        final FancyButton btnUnChotAll = (FancyButton) dialog.findViewById(R.id.btnUnChotAll);


        final EditText text = (EditText) dialog.findViewById(R.id.editmin);
        final EditText text1 = (EditText) dialog.findViewById(R.id.editmax);
        final EditText text2 = (EditText) dialog.findViewById(R.id.edithsmin);
        final EditText text3 = (EditText) dialog.findViewById(R.id.edithsmax);
        final EditText text4 = (EditText) dialog.findViewById(R.id.editkltb);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, listLan);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinerLan.setAdapter(dataAdapter);

        // tempList is cleared and refilled in place, never replaced, because the row adapter keeps
        // this exact reference. soLanNhap is a one-element array so the anonymous listeners can
        // change the shared current pass number, which starts at "1".
        final List<ItemChiTietKiemTraSanXuat> tempList = new ArrayList<>();
        final String[] soLanNhap = new String[]{"1"};

        //Adapter
        ListView listviewlsx = (ListView) dialog.findViewById(R.id.listviewlsx);
        // The row adapter also gets the dialog, constant and the current record id; it displays
        // whatever tempList holds after notifyDataSetChanged.
        final ArrayAdapter<ItemChiTietKiemTraSanXuat> adapterItemSXNgang = new MyAdapterItemKiemTra(getContext(), R.layout.item_lenhsanxuatkiemtra,
                tempList, dialog, constant, idHoSoKiemTra);
        listviewlsx.setAdapter(adapterItemSXNgang);

        // Opens equipment time entry for the current pass; HienThiChiTietKiemTra shows a notice
        // instead while no equipment has been picked from autochonttdung.
        btnchitietthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HienThiChiTietKiemTra(soLanNhap[0], autochonttdung, "");
            }
        });

        btnSaveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuuTongChiTietKiemTra(tempList, btnSaveAll, btnChotAll, btnUnChotAll, adapterItemSXNgang, soLanNhap[0], "");
            }
        });

        btnChotAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChotTongChiTietKiemTra(tempList, btnSaveAll, btnChotAll, btnUnChotAll, adapterItemSXNgang, soLanNhap[0]);
            }
        });

        btnUnChotAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoChotTongChiTietKiemTra(tempList, btnSaveAll, btnChotAll, btnUnChotAll, adapterItemSXNgang, soLanNhap[0]);
            }
        });

        //Thiet bi kiem tra chi tiet
        autochonttdung.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                String selection = (String) parent.getItemAtPosition(position);
                int pos = -1;

                for (int i = 0; i < thietBiKiemTraLoader_String.size(); i++) {
                    if (thietBiKiemTraLoader_String.get(i).equals(selection)) {
                        pos = i;
                        break;
                    }
                }
                if (pos < 0) {
                    pos = 0;
                }
                thietBiKiemTra_fk = thietBiKiemTraLoaderList.get(pos).getPK_SEQ();
                tenThietBiKiemTra = thietBiKiemTraLoaderList.get(pos).getTEN();
            }
        });

        // Android also fires this for the spinner's initial position, which is how pass 1 is first
        // loaded when the dialog shows. Rows whose SOLAN equals the chosen pass are copied into
        // tempList by reference. The first match's status picks the buttons, "1" showing only
        // unlock and any other value showing save and chot, then PhanQuyen hides what the user
        // lacks rights to.
        spinerLan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                soLanNhap[0] = listLan[position];

                tempList.clear();
                // If no row matches the chosen pass, tempList ends empty and the buttons keep
                // whatever state the previous pass left.
                boolean first = true;
                for (int index = 0; index < itemChiTietKiemTraSanXuats.size(); index++) {
                    if (itemChiTietKiemTraSanXuats.get(index).getSoLan().equals(soLanNhap[0])) {
                        tempList.add(itemChiTietKiemTraSanXuats.get(index));
                        if (first) {
                            trangthaigiaidoanCT = itemChiTietKiemTraSanXuats.get(index).getTrangThai();
                            if (trangthaigiaidoanCT.equals("1")) {//Da chot
                                LockRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            } else if (trangthaigiaidoanCT.equals("11")) {
                                SavedRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            } else {
                                UnLockRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            }
                            PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
                            first = false;
                        }
                    }
                }
                adapterItemSXNgang.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Moves to the next pass: with soLan "3", pass "2" becomes "3" and the spinner moves to
        // index 2, while at pass "3" a notice is shown and nothing changes. setSelection also
        // triggers the spinner listener, which rebuilds tempList the same way as the loop below.
        FancyButton btnNext = (FancyButton) dialog.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean first = true;

                if (Integer.parseInt(soLanNhap[0]) >= Integer.parseInt(soLan)) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vượt quá số lần nhập!");
                    return;
                } else {
                    soLanNhap[0] = (Integer.parseInt(soLanNhap[0]) + 1) + "";
                    spinerLan.setSelection(Integer.parseInt(soLanNhap[0]) - 1);
                }
                tempList.clear();
                for (int index = 0; index < itemChiTietKiemTraSanXuats.size(); index++) {
                    if (itemChiTietKiemTraSanXuats.get(index).getSoLan().equals(soLanNhap[0])) {
                        tempList.add(itemChiTietKiemTraSanXuats.get(index));
                        if (first) {
                            trangthaigiaidoanCT = itemChiTietKiemTraSanXuats.get(index).getTrangThai();
                            if (trangthaigiaidoanCT.equals("1")) {//Da chot
                                LockRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            } else if (trangthaigiaidoanCT.equals("11")) {
                                SavedRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            } else {
                                UnLockRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            }
                            PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
                            first = false;
                        }
                    }
                }
                adapterItemSXNgang.notifyDataSetChanged();
            }
        });
        final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
        dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_confirm.setContentView(R.layout.layout_dialog_confirm);

        // Back closes the dialog and empties the shared detail list; the rows are fetched again by
        // LayChiTietKiemTraHoSo the next time the dialog is opened.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    itemChiTietKiemTraSanXuats.clear();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Creates a record for kiemtraid, congdoanid and giaidoanid; its only caller sends this while
     * idHoSoKiemTra is blank. The new id returned in SODONHANG is stored, which enables the detail
     * and delete buttons, and the server's MSG is shown. A reply that fails to parse is ignored
     * without a notice.
     */
    private void LuuHoSoKiemTra() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("idhosokiemtra", idHoSoKiemTra);
        data.put("kiemtrasanxuat_fk", kiemtraid);
        data.put("congdoan_fk", congdoanid);
        data.put("giaidoan_fk", giaidoanid);
        data.put("congty_fk", Constant.congtyid);
        data.put("userid", Constant.nvid);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuHoSoKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    JSONArray jarray = new JSONArray(result);
                    idHoSoKiemTra = jarray.getJSONObject(0).getString("SODONHANG");

                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                } catch (Exception e) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Looks up the record for the selected triple. ISHOSOKIEMTRA becomes idHoSoKiemTra and
     * TRANGTHAITONGKIEMTRA becomes the approval status, then the approve and unapprove buttons are
     * redrawn for it.
     */
    private void LayIdHoSoKiemTra() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("kiemtrasanxuat_fk", kiemtraid);
        data.put("congdoan_fk", congdoanid);
        data.put("giaidoan_fk", giaidoanid);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayIdHoSoKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    idHoSoKiemTra = jarray.getJSONObject(0).getString("ISHOSOKIEMTRA");
                    trangthaitonghosokiemtra = jarray.getJSONObject(0).getString("TRANGTHAITONGKIEMTRA");
                    buttonDuyetCongDoanKiemTra();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        exc.execute();
    }

    /**
     * Rebuilds both stage lists from the reply, one entry per array element with GIAIDOANID,
     * GIAIDOANTEN and SOLAN, keeping the two lists index-aligned. New list objects are created, so
     * the adapter built here is the one that holds them; with threshold 2, filtering starts after
     * two typed characters.
     */
    private void LayGiaiDoanKiemTra() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("kiemtrasanxuat_fk", kiemtraid);
        data.put("congdoan_fk", congdoanid);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayGiaiDoanKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {

                    listGiaiDoankiemTra = new ArrayList<>();
                    listgiaiDoanKiemTraString = new ArrayList<>();

                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++) {
                        GiaiDoanKiemTra giaiDoanKiemTra = new GiaiDoanKiemTra(jarray.getJSONObject(i).getString("GIAIDOANID"),
                                jarray.getJSONObject(i).getString("GIAIDOANTEN"), jarray.getJSONObject(i).getString("SOLAN"));
                        listgiaiDoanKiemTraString.add(jarray.getJSONObject(i).getString("GIAIDOANTEN"));
                        listGiaiDoankiemTra.add(giaiDoanKiemTra);
                    }

                    adaptergiaidoankiemtra =
                            new FilterWithSpaceGDSXAdapter
                                    (getContext(), R.layout.option_dropdown, listgiaiDoanKiemTraString, listGiaiDoankiemTra);
                    autogiaidoankiemtra.setTextSize(18);
                    autogiaidoankiemtra.setAdapter(adaptergiaidoankiemtra);
                    autogiaidoankiemtra.setThreshold(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        exc.execute();
    }

    /**
     * Same pattern as the stage list: CONGDOANID and CONGDOANTEN per element, two new
     * index-aligned lists and a fresh filtering adapter for autocongdoankiemtra.
     */
    private void LayCongDoanKiemTra() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("kiemtrasanxuat_fk", kiemtraid);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayCongDoanKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {

                    listCongDoanKiemTra = new ArrayList<>();
                    listCongDoanKiemTraString = new ArrayList<>();

                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++) {
                        CongDoanKiemTra congDoanKiemTra = new CongDoanKiemTra(jarray.getJSONObject(i).getString("CONGDOANID"), jarray.getJSONObject(i).getString("CONGDOANTEN"));
                        listCongDoanKiemTraString.add(jarray.getJSONObject(i).getString("CONGDOANTEN"));
                        listCongDoanKiemTra.add(congDoanKiemTra);
                    }

                    adaptercongdoankiemtra =
                            new FilterWithSpaceCDAdapter
                                    (getContext(), R.layout.option_dropdown, listCongDoanKiemTraString, listCongDoanKiemTra);
                    autocongdoankiemtra.setTextSize(18);
                    autocongdoankiemtra.setAdapter(adaptercongdoankiemtra);
                    autocongdoankiemtra.setThreshold(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        exc.execute();
    }

    /**
     * Fetches the autolenhkiemtra list for Constant.congtyid; the first object's LENHSANXUAT field
     * is a JSON-string array. Each entry gives MALSX, TENLSX, LOAIGIAODIEN and KIEMTRAID, and
     * TENLSX is both what the dropdown shows and what the click handler matches. A parse error is
     * caught without a notice and no adapter is set.
     */
    private void LaydanhsachLSXKiemTra() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("congty_fk", Constant.congtyid);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LaydanhsachLSXKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    JSONArray jarrayketqua = new JSONArray(result);
                    JSONArray jsonlenhsanxuat = new JSONArray(jarrayketqua.getJSONObject(0).getString("LENHSANXUAT"));
                    listLenhKiemTra = new ArrayList<>();
                    listLenhKiemTra.clear();

                    listLenhKiemTraString = new ArrayList<>();
                    autolenhkiemtra.setText("");
                    for (int i = 0; i < jsonlenhsanxuat.length(); i++) {
                        LenhKiemTra lenhKiemTra =
                                new LenhKiemTra(jsonlenhsanxuat.getJSONObject(i).getString("MALSX"),
                                        jsonlenhsanxuat.getJSONObject(i).getString("TENLSX"),
                                        jsonlenhsanxuat.getJSONObject(i).getString("LOAIGIAODIEN"),
                                        jsonlenhsanxuat.getJSONObject(i).getString("KIEMTRAID"));
                        listLenhKiemTraString.add(jsonlenhsanxuat.getJSONObject(i).getString("TENLSX"));
                        listLenhKiemTra.add(lenhKiemTra);
                    }

                    adapterlenhkiemtra =
                            new FilterWithSpaceLSXAdapter
                                    (getContext(), R.layout.option_dropdown, listLenhKiemTraString, listLenhKiemTra);
                    autolenhkiemtra.setTextSize(18);
                    autolenhkiemtra.setAdapter(adapterlenhkiemtra);
                    autolenhkiemtra.setThreshold(2);
                } catch (Exception e) {

                }
            }
        });
        exc.execute();
    }

    /**
     * Binds the three dropdowns and five action buttons of the main layout; every other method
     * assumes these fields are set.
     */
    private void khoitaocontrol(View rootview) {
        autolenhkiemtra = (AutoCompleteTextView) rootview.findViewById(R.id.autolenhkiemtra);
        autocongdoankiemtra = (AutoCompleteTextView) rootview.findViewById(R.id.autocongdoankiemtra);
        autogiaidoankiemtra = (AutoCompleteTextView) rootview.findViewById(R.id.autogiaidoankiemtra);
        btnluuthongtinkiemtra = (FancyButton) rootview.findViewById(R.id.btnluuthongtinkiemtra);
        btnxoahosokiemtra = (FancyButton) rootview.findViewById(R.id.btnxoahosokiemtra);
        btnnhapchitietkiemtra = (FancyButton) rootview.findViewById(R.id.btnnhapchitietkiemtra);
        btnduyethoanthanhkiemtra = (FancyButton) rootview.findViewById(R.id.btnduyethoanthanhkiemtra);
        btnmoduyethoanthanhkiemtra = (FancyButton) rootview.findViewById(R.id.btnmoduyethoanthanhkiemtra);
    }

    /**
     * Sets up only the autolenhkiemtra lists and the record id; the lower-level lists stay null
     * until a pick from autolenhkiemtra runs khoiphuc.
     */
    private void khoitaogiatribandau() {
        idHoSoKiemTra = "";
        listLenhKiemTra = new ArrayList<>();
        listLenhKiemTraString = new ArrayList<>();
    }

    /**
     * Resets everything below the autolenhkiemtra level: ids and names to empty, lists to new
     * empty lists, the two lower dropdowns to no adapter and no text, soLan to "1", both statuses
     * to "0", the equipment choice to empty. The approval buttons are redrawn for status "0".
     */
    private void khoiphuc() {
        idHoSoKiemTra = "";
        lenhkiemtraid = "";
        lenhkiemtraten = "";
        kiemtraid = "";

        congdoanid = "";
        congdoanten = "";
        listCongDoanKiemTra = new ArrayList<>();
        listCongDoanKiemTraString = new ArrayList<>();
        autocongdoankiemtra.setAdapter(null);
        autocongdoankiemtra.setText("");

        giaidoanid = "";
        giaidoanten = "";
        listGiaiDoankiemTra = new ArrayList<>();
        listgiaiDoanKiemTraString = new ArrayList<>();
        autogiaidoankiemtra.setAdapter(null);
        autogiaidoankiemtra.setText("");
        soLan = "1";
        trangthaigiaidoanCT = "0";
        trangthaitonghosokiemtra = "0";

        buttonDuyetCongDoanKiemTra();

        //Xoa thiet bi
        thietBiKiemTra_fk = "";
        tenThietBiKiemTra = "";
        thietBiKiemTraList = new ArrayList<>();
        thietBiKiemTraLoader_String = new ArrayList<>();
        thietBiKiemTraLoaderList = new ArrayList<>();
    }

    /**
     * Button set for a pass with status "1": save and chot hide and only unlock shows. Callers run
     * PhanQuyen next, which may hide unlock too.
     */
    private void LockRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll) {
        btnSaveAll.setVisibility(View.GONE);
        btnChotAll.setVisibility(View.GONE);
        btnUnChotAll.setVisibility(View.VISIBLE);
    }

    private void UnLockRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll) {
        btnSaveAll.setVisibility(View.VISIBLE);
        btnChotAll.setVisibility(View.VISIBLE);
        btnUnChotAll.setVisibility(View.GONE);
    }

    /**
     * Shows the same buttons as UnLockRow; it is used for status "11", after a successful save or
     * unlock, so chot becomes reachable again.
     */
    private void SavedRow(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll) {
        btnSaveAll.setVisibility(View.VISIBLE);
        btnChotAll.setVisibility(View.VISIBLE);
        btnUnChotAll.setVisibility(View.GONE);
    }

    /**
     * Applies each permission entry named "PDA_KTSX" in Constant.itemQuyens: a Them of "0" hides
     * save, a Chot of "0" hides chot and a Huychot of "0" hides unlock. It only hides, so it has
     * to run after LockRow, SavedRow or UnLockRow, which would otherwise show a forbidden button
     * again; with no matching entry nothing changes.
     */
    public void PhanQuyen(FancyButton btnSaveAll, FancyButton btnChotAll, FancyButton btnUnChotAll) {
        for (int index = 0; index < Constant.itemQuyens.size(); index++) {
            if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_KTSX")) {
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

    public void PhanQuyenTong() {
        for (int index = 0; index < Constant.itemQuyens.size(); index++) {
            if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_KTSX")) {

            }
        }
    }

    /**
     * Saves every row of the current pass in one request, refused when the record status is "1".
     * Rows are serialised into danhsachlist and sent with the employee, company, record id, pass
     * number and today's date. On RESULT "1" the saved rows get status "11" and the buttons switch
     * to the saved set.
     */
    private void LuuTongChiTietKiemTra(List<ItemChiTietKiemTraSanXuat> tempList, final FancyButton btnSaveAll, final FancyButton btnChotAll, final FancyButton btnUnChotAll, final ArrayAdapter<ItemChiTietKiemTraSanXuat> adapterItemSXNgang, String solannhap, String bieudosonhap) {
        if (trangthaitonghosokiemtra.equals("1")) {
            Utility.ThongBao(getContext(), "Thông Báo", "Trạng thái này đã được duyệt ko thể chỉnh chi tiết!");
        } else {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("nhanvienid", Constant.nvid);
            data.put("congty_fk", Constant.congtyid);
            data.put("idhosokiemtra", idHoSoKiemTra);
            data.put("soLan", solannhap);
            data.put("thoigianluu", getCurrentTime());

            StringBuilder danhsachlist = new StringBuilder();
            for (ItemChiTietKiemTraSanXuat item : tempList) {
                // Each row is sent as idchitiet‡names‡types‡values‡order‡date➝, with the columns
                // inside each field joined by ◊. For example, id "5" with columns (TenThongSo "X",
                // GiaTri "3", LoaiThongSo "A", ThuTu "1") and (TenThongSo "Y", GiaTri "",
                // LoaiThongSo "B", ThuTu "2") gives "5‡X◊Y‡A◊B‡3◊ ‡1◊2‡<yyyy-MM-dd>➝".
                String tenThongSo = "";
                for (int index = 0; index < item.getColumnKiemTraSanXuatList().size(); index++) {
                    // Names are kept untrimmed.
                    String temp = item.getColumnKiemTraSanXuatList().get(index).getTenThongSo();
                    if (temp.trim().length() == 0) {
                        temp = " ";
                    }
                    if (tenThongSo.length() == 0) {
                        tenThongSo = tenThongSo + temp;
                    } else {
                        tenThongSo = tenThongSo + "◊" + temp;
                    }
                }

                // Types, values and order numbers are trimmed when non-blank. A blank entry
                // becomes one space so that each ◊-joined field keeps one slot per column, keeping
                // position k in all four fields on the same column.
                String loaiThongSo = "";
                for (int index = 0; index < item.getColumnKiemTraSanXuatList().size(); index++) {
                    String temp = item.getColumnKiemTraSanXuatList().get(index).getLoaiThongSo();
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

                String giatriThongSo = "";
                for (int index = 0; index < item.getColumnKiemTraSanXuatList().size(); index++) {
                    String temp = item.getColumnKiemTraSanXuatList().get(index).getGiaTri();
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

                String sttThongSo = "";
                for (int index = 0; index < item.getColumnKiemTraSanXuatList().size(); index++) {
                    String temp = item.getColumnKiemTraSanXuatList().get(index).getThuTu();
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

                // A row keeps the THOIGIANGHI it was loaded with; a row without one is stamped
                // with today's date from getCurrentTime.
                String dateGhi = "";
                if (item.getThoiGianGhi().trim().length() == 0) {
                    dateGhi = getCurrentTime();
                } else {
                    dateGhi = item.getThoiGianGhi();
                }

                danhsachlist.append(item.getIdchiTiet()).append("‡").append(tenThongSo).append("‡").append(loaiThongSo)
                        .append("‡").append(giatriThongSo).append("‡").append(sttThongSo).append("‡").append(dateGhi).append("➝");
            }

            data.put("danhsachlist", danhsachlist.toString());

            MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuTongChiTietKiemTra", true, getActivity());
            exc.setOnResultsListener(new GetResponse() {
                @Override
                public void getData(String result, boolean success) {
                    try {
                        Log.d("Ket qua tra ve", "----------" + result);
                        JSONArray jarray = new JSONArray(result);
                        // SODONHANG overwrites idHoSoKiemTra from every reply that parses,
                        // whatever RESULT says.
                        idHoSoKiemTra = jarray.getJSONObject(0).getString("SODONHANG");
                        if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                            // tempList holds the same objects as itemChiTietKiemTraSanXuats, so
                            // status "11" set here shows through both lists; the adapter is then
                            // told to redraw.
                            for (int index = 0; index < itemChiTietKiemTraSanXuats.size(); index++) {
                                for (int ko = 0; ko < tempList.size(); ko++) {
                                    if (itemChiTietKiemTraSanXuats.get(index).getIdchiTiet().equals(tempList.get(ko).getIdchiTiet())) {
                                        itemChiTietKiemTraSanXuats.get(index).setTrangThai("11");
                                    }
                                    tempList.get(ko).setTrangThai("11");
                                }
                            }
                            SavedRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
                            adapterItemSXNgang.notifyDataSetChanged();
                        }
                        Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                    } catch (Exception e) {
                    }
                }
            });
            exc.execute();
        }
    }

    /**
     * Locks the current pass. The first row of tempList must have status "11", as set by a
     * successful save or unlock, otherwise a notice asks for a save first; an empty tempList skips
     * that check. Ids go as a ‡-terminated list, so ids "5" and "7" give "5‡7‡". On RESULT "1" the
     * rows get status "1" and only unlock stays visible, subject to PhanQuyen.
     */
    private void ChotTongChiTietKiemTra(List<ItemChiTietKiemTraSanXuat> tempList, final FancyButton btnSaveAll, final FancyButton btnChotAll, final FancyButton btnUnChotAll, final ArrayAdapter<ItemChiTietKiemTraSanXuat> adapterItemSXNgang, String solannhap) {
        if (trangthaitonghosokiemtra.equals("1")) {
            Utility.ThongBao(getContext(), "Thông Báo", "Trạng thái này đã được duyệt ko thể chỉnh chi tiết!");
        } else {
            if (tempList != null && tempList.size() > 0) {
                if (tempList.get(0).getTrangThai().equals("11")) {

                } else {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu lại thông tin trước khi chốt!");
                    return;
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("userId", Constant.nvid);
            data.put("congty_fk", Constant.congtyid);
            data.put("idhosokiemtra", idHoSoKiemTra);
            data.put("solan", solannhap);

            StringBuilder idchitiet = new StringBuilder();
            for (ItemChiTietKiemTraSanXuat item : tempList) {
                idchitiet.append(item.getIdchiTiet()).append("‡");
            }
            data.put("idchitiet", idchitiet.toString());
            MyAsyncTask exc = new MyAsyncTask(constant, data, "ChotTongChiTietKiemTra", true, getActivity());
            exc.setOnResultsListener(new GetResponse() {
                @Override
                public void getData(String result, boolean success) {
                    try {
                        Log.d("Ket qua tra ve", "----------" + result);
                        JSONArray jarray = new JSONArray(result);
                        if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                            for (int index = 0; index < tempList.size(); index++) {
                                for (int K = 0; K < itemChiTietKiemTraSanXuats.size(); K++) {
                                    if (tempList.get(index).getIdchiTiet().equals(itemChiTietKiemTraSanXuats.get(K).getIdchiTiet())) {
                                        itemChiTietKiemTraSanXuats.get(K).setTrangThai("1");
                                    }
                                }
                                tempList.get(index).setTrangThai("1");
                            }
                            LockRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
                            adapterItemSXNgang.notifyDataSetChanged();
                        }
                        Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                    } catch (Exception e) {
                    }
                }
            });
            exc.execute();
        }
    }

    /**
     * Unlocks the current pass with the same payload as ChotTongChiTietKiemTra but with no
     * row-status check. On RESULT "1" each row goes back to "11", so save and chot show again. The
     * inner loop stops at the first row with a matching id, and notifyDataSetInvalidated makes the
     * list rebuild its rows.
     */
    private void MoChotTongChiTietKiemTra(List<ItemChiTietKiemTraSanXuat> tempList, final FancyButton btnSaveAll, final FancyButton btnChotAll, final FancyButton btnUnChotAll, final ArrayAdapter<ItemChiTietKiemTraSanXuat> adapterItemSXNgang, String solannhap) {
        if (trangthaitonghosokiemtra.equals("1")) {
            Utility.ThongBao(getContext(), "Thông Báo", "Trạng thái này đã được duyệt ko thể chỉnh chi tiết!");
        } else {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("userId", Constant.nvid);
            data.put("congty_fk", Constant.congtyid);
            data.put("idhosokiemtra", idHoSoKiemTra);
            data.put("solan", solannhap);

            StringBuilder idchitiet = new StringBuilder();
            for (ItemChiTietKiemTraSanXuat item : tempList) {
                idchitiet.append(item.getIdchiTiet()).append("‡");
            }
            data.put("idchitiet", idchitiet.toString());
            MyAsyncTask exc = new MyAsyncTask(constant, data, "MoChotTongChiTietKiemTra", true, getActivity());
            exc.setOnResultsListener(new GetResponse() {
                @Override
                public void getData(String result, boolean success) {
                    try {
                        Log.d("Ket qua tra ve", "----------" + result);
                        JSONArray jarray = new JSONArray(result);
                        if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                            for (int index = 0; index < tempList.size(); index++) {
                                for (int K = 0; K < itemChiTietKiemTraSanXuats.size(); K++) {
                                    if (tempList.get(index).getIdchiTiet().equals(itemChiTietKiemTraSanXuats.get(K).getIdchiTiet())) {
                                        itemChiTietKiemTraSanXuats.get(K).setTrangThai("11");
                                        break;
                                    }
                                }
                                tempList.get(index).setTrangThai("11");
                            }
                            SavedRow(btnSaveAll, btnChotAll, btnUnChotAll);
                            PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
                            adapterItemSXNgang.notifyDataSetInvalidated();
                        }
                        Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                    } catch (Exception e) {
                    }
                }
            });
            exc.execute();
        }
    }

    /**
     * Today's date in the device's default time zone, formatted yyyy-MM-dd; sent as thoigianluu
     * and used for rows that have no write date yet.
     */
    public String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = mdformat.format(calendar.getTime());
        return strDate;
    }

    /**
     * Sends the delete only from the yes button of a confirmation dialog, with the record id,
     * lenhkiemtraid, giaidoanid and user. The confirmation closes as soon as the request starts.
     * The reply's MSG is shown, and on RESULT "1" the record id is cleared and status reset to "0"
     * so the save button works again.
     */
    private void XoaHoSoCongDoanKiemTra() {
        final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
        dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_confirm.setContentView(R.layout.layout_dialog_confirm);

        TextView txtnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
        txtnd.setText("Bạn có xác nhận muốn xóa dữ liệu kiểm tra của giai đoạn sản xuất này không?");

        final Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
        // if Yes button is clicked
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("idhosokiemtra", idHoSoKiemTra);
                data.put("lenhsanxuat_fk", lenhkiemtraid);
                data.put("giaidoan_fk", giaidoanid);
                data.put("userId", Constant.nvid);

                MyAsyncTask exc = new MyAsyncTask(constant, data, "XoaHoSoCongDoanKiemTra", true, getContext());
                exc.setOnResultsListener(new GetResponse() {
                    @Override
                    public void getData(String result, boolean success) {
                        try {
                            JSONArray jarray = new JSONArray(result);
                            Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                            if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                                idHoSoKiemTra = "";
                                trangthaitonghosokiemtra = "0";
                                buttonDuyetCongDoanKiemTra();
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
        final Button btnExit = (Button) dialog_confirm.findViewById(R.id.btnko);
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog_confirm.dismiss();
            }
        });

        dialog_confirm.show();
    }

    /**
     * Approves the record. On RESULT "1" the local status becomes "1", which blocks delete and
     * detail save, chot and unlock in this fragment and swaps in the unapprove button.
     */
    private void DuyetHoSoKiemTra() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("idhosokiemtra", idHoSoKiemTra);
        data.put("nhanvienId", Constant.nvid);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "DuyetHoSoKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        trangthaitonghosokiemtra = "1";
                        buttonDuyetCongDoanKiemTra();
                    }
                } catch (Exception e) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Reverses approval; on RESULT "1" the status returns to "0" and the approve button shows
     * again.
     */
    private void MoDuyetHoSoKiemTra() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("idhosokiemtra", idHoSoKiemTra);
        data.put("nhanvienId", Constant.nvid);

        MyAsyncTask exc = new MyAsyncTask(constant, data, "MoDuyetHoSoKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        trangthaitonghosokiemtra = "0";
                        buttonDuyetCongDoanKiemTra();
                    }
                } catch (Exception e) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Exactly one of the two approval buttons is visible: "1" shows unapprove, any other value,
     * including "0", shows approve.
     */
    private void buttonDuyetCongDoanKiemTra() {
        if (trangthaitonghosokiemtra.equals("1")) {
            btnduyethoanthanhkiemtra.setVisibility(View.GONE);
            btnmoduyethoanthanhkiemtra.setVisibility(View.VISIBLE);
        } else {
            btnduyethoanthanhkiemtra.setVisibility(View.VISIBLE);
            btnmoduyethoanthanhkiemtra.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the equipment time dialog for one pass and the picked equipment. It first fetches
     * existing rows through LayThoiGianKiemTra and builds the dialog inside the callback, so
     * nothing appears if the reply fails to parse. soBieuDoThietBi is passed on unchanged to
     * LuuThietBiChitietKiemTra.
     */
    private void HienThiChiTietKiemTra(final String solanthietbi, final AutoCompleteTextView autochonttdung, String soBieuDoThietBi) {
        if (thietBiKiemTra_fk.trim().length() == 0) {
            Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng chọn thiết bị!");
        } else {
            RelativeLayout root =
                    new RelativeLayout(getActivity());
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogchitietthietbikiemtra);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCanceledOnTouchOutside(false);

            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("congty_fk", Constant.congtyid);
            data.put("idhosokiemtra", idHoSoKiemTra);
            data.put("thietbikiemtra_fk", thietBiKiemTra_fk.trim().length() == 0 ? "0" : thietBiKiemTra_fk);
            data.put("solan", solanthietbi);
            data.put("giaidoan_fk", giaidoanid);

            MyAsyncTask exc = new MyAsyncTask(constant, data, "LayThoiGianKiemTra", true, getContext());
            exc.setOnResultsListener(new GetResponse() {
                @Override
                public void getData(String result, boolean success) {
                    try {
                        // thietBiKiemTraList is cleared and refilled from THOIGIAN, a JSON-string
                        // array whose rows carry NGAYNHAP, THOIGIANTU, THOIGIANDEN, CNDAOTAO,
                        // NGUOIGIAO, NGUOINHAN, THUKHO, DBCL and SOLAN in that constructor order.
                        thietBiKiemTraList.clear();
                        JSONArray jarray = new JSONArray(result);
                        JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("THOIGIAN"));
                        if (jsongdsx.length() > 0) {
                            for (int i = 0; i < jsongdsx.length(); i++) {
                                ThietBiKiemTra temp_thietbi = new ThietBiKiemTra(jsongdsx.getJSONObject(i).getString("NGAYNHAP"),
                                        jsongdsx.getJSONObject(i).getString("THOIGIANTU"),
                                        jsongdsx.getJSONObject(i).getString("THOIGIANDEN"),
                                        jsongdsx.getJSONObject(i).getString("CNDAOTAO"),
                                        jsongdsx.getJSONObject(i).getString("NGUOIGIAO"),
                                        jsongdsx.getJSONObject(i).getString("NGUOINHAN"),
                                        jsongdsx.getJSONObject(i).getString("THUKHO"),
                                        jsongdsx.getJSONObject(i).getString("DBCL"),
                                        jsongdsx.getJSONObject(i).getString("SOLAN"));
                                thietBiKiemTraList.add(temp_thietbi);
                            }
                        }
                        // An empty reply still gets one row from the no-argument constructor, so
                        // the dialog opens with at least one row to type into.
                        if (thietBiKiemTraList == null) {
                            thietBiKiemTraList = new ArrayList<>();
                            thietBiKiemTraList.add(new ThietBiKiemTra());
                        } else if (thietBiKiemTraList.size() == 0) {
                            thietBiKiemTraList.add(new ThietBiKiemTra());
                        }

                        ListView listhong = (ListView) dialog.findViewById(R.id.listthietbichitiet);
                        final ArrayAdapter<ThietBiKiemTra> adapter = new MyAdapterItemTBKiemTraChiTiet(getContext(), R.layout.item_thietbidung, thietBiKiemTraList, dialog, constant);
                        listhong.setAdapter(adapter);

                        FancyButton btnthemdongtb = (FancyButton) dialog.findViewById(R.id.btnthemdongtb);
                        // Appends a row with all nine fields empty; the adapter shows this same
                        // list object, so notifyDataSetChanged is enough to display it.
                        btnthemdongtb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                thietBiKiemTraList.add(new ThietBiKiemTra("", "", "", "", "", "", "", "", ""));
                                adapter.notifyDataSetChanged();
                            }
                        });

                        // Leaving asks for confirmation; on yes both dialogs close and the
                        // equipment choice and its text are cleared, so equipment has to be picked
                        // again before reopening. Unsaved rows are not sent and are dropped when
                        // the list is next refilled.
                        FancyButton btnquaylaitb = (FancyButton) dialog.findViewById(R.id.btnquaylaitb);
                        btnquaylaitb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog dialog_confirm = new Dialog(dialog.getContext(), R.style.FilterDialogThemeNoTitle);
                                dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_confirm.setContentView(R.layout.layout_dialog_confirm);

                                TextView txtnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
                                txtnd.setText("Khi quay về sẽ mất chỉnh sửa, bạn có muốn quay lại?");

                                final Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
                                // if Yes button is clicked
                                btnYes.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog_confirm.dismiss();
                                        dialog.dismiss();

                                        thietBiKiemTra_fk = "";
                                        tenThietBiKiemTra = "";
                                        autochonttdung.setText("");
                                    }
                                });
                                final Button btnExit = (Button) dialog_confirm.findViewById(R.id.btnko);
                                btnExit.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View arg0) {
                                        dialog_confirm.dismiss();
                                    }
                                });

                                dialog_confirm.show();
                            }
                        });
                        FancyButton btnluutrutb = (FancyButton) dialog.findViewById(R.id.btnluutrutb);
                        // Before saving, each row with both times filled is parsed as HH:mm; a
                        // from time later than the to time, such as 08:30 to 07:15, stops with a
                        // notice, while equal times pass. A parse error is printed, ends the check
                        // and saving goes ahead. The dialog closes only when
                        // LuuThietBiChitietKiemTra returns true.
                        btnluutrutb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    for (ThietBiKiemTra item : thietBiKiemTraList) {
                                        if (item.getThoiGianTu().trim().length() > 0 && item.getThoiGianDen().trim().length() > 0) {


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
                                if (LuuThietBiChitietKiemTra(solanthietbi, soBieuDoThietBi)) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // The back key repeats the back button's confirmation; returning true
                        // consumes the key so the dialog does not close without asking.
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
                                    dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog_confirm.setContentView(R.layout.layout_dialog_confirm);

                                    TextView txtnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
                                    txtnd.setText("Khi quay về sẽ mất chỉnh sửa, bạn có muốn quay lại?");

                                    final Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
                                    // if Yes button is clicked
                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog_confirm.dismiss();
                                            dialog.dismiss();

                                            thietBiKiemTra_fk = "";
                                            tenThietBiKiemTra = "";
                                            autochonttdung.setText("");
                                        }
                                    });
                                    final Button btnExit = (Button) dialog_confirm.findViewById(R.id.btnko);
                                    btnExit.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View arg0) {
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            exc.execute();
        }
    }

    /**
     * Serialises thietBiKiemTraList into listchitietthietbi, each row as
     * NgayNhap‡ThoiGianTu‡ThoiGianDen‡CnDaoTao‡NguoiGiao‡NguoiNhan‡ThuKho‡Dbcl➝; the pass goes
     * once as solan, not per row. A row missing its date or either time stops the whole save with
     * a notice and returns false, keeping the caller's dialog open. Otherwise the request starts
     * and true returns at once; the reply's MSG is shown later.
     */
    private boolean LuuThietBiChitietKiemTra(String solanthietbi, String soBieuDoThietBi) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("idhosokiemtra", idHoSoKiemTra);
        data.put("thietbikiemtra_fk", thietBiKiemTra_fk.trim().length() == 0 ? "0" : thietBiKiemTra_fk);
        data.put("solan", solanthietbi);
        data.put("giaidoan_fk", giaidoanid);
        StringBuilder listchiTietthietBi = new StringBuilder();
        for (ThietBiKiemTra item : thietBiKiemTraList) {
            if (item.getNgayNhap().trim().length() > 0 && item.getThoiGianTu().trim().length() > 0 && item.getThoiGianDen().trim().length() > 0) {
                if (item.getNgayNhap().trim().length() > 0) {
                    listchiTietthietBi.append(item.getNgayNhap()).append("‡").append(item.getThoiGianTu()).append("‡")
                            .append(item.getThoiGianDen()).append("‡").append(item.getCnDaoTao()).append("‡").append(item.getNguoiGiao())
                            .append("‡").append(item.getNguoiNhan()).append("‡").append(item.getThuKho()).append("‡").append(item.getDbcl())
                            .append("➝");
                }
            } else {
                Utility.ThongBao(getActivity(), "Thông báo", "Chưa nhập đầy đủ thông tin");
                return false;
            }
        }
        data.put("listchitietthietbi", listchiTietthietBi.toString());

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuThietBiChitietKiemTra", true, getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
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
}
