package fragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import geso.salesuperp.trahynew.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import model.CongDoanSanXuat;
import model.GiaiDoanSanXuat;
import model.ItemDuyetCongDoan;
import model.ItemHong;
import model.ItemXacNhanGiaiDoan;
import model.LenhSanXuat;
import model.PhanXuong;

import org.json.JSONArray;

import utility.Constant;
import utility.FilterWithSpaceCDAdapter;
import utility.FilterWithSpaceGDSXAdapter;
import utility.FilterWithSpaceLSXAdapter;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

/**
 * This screen picks a production order, then one of its work steps, then one of that step's
 * stages. Each pick is filled from a separate server call, and values from earlier calls
 * (lenhsx_fk, idhoso) are reused by later ones.
 */
public class FragmentCongDoanSanXuat extends Fragment {
    AutoCompleteTextView autolenhsx;
    AutoCompleteTextView autocongdoansx;
    AutoCompleteTextView autogiaidoansx;
    List<LenhSanXuat> listLSX;
    List<CongDoanSanXuat> listCDSX;
    List<GiaiDoanSanXuat> listGDSX;
    List<String> listLSXString;
    List<String> listCDSXString;
    List<String> listGDSXString;
    List<PhanXuong> listPX;
    List<String> listPhanXuongString;
    Constant constant;
    FilterWithSpaceLSXAdapter adapterlsx = null;
    FilterWithSpaceCDAdapter adaptercdsx = null;
    FilterWithSpaceGDSXAdapter adaptergdsx = null;
    EditText editghichu;
    FancyButton btnnhapchitiet;
    FancyButton btnluuthongtin;
    FancyButton btnxoahosogiaidoan;
    FancyButton btnnhapxuat;
    FancyButton btnGhichuPhu;
    FancyButton btnduyetchuyencongdoan;
    FancyButton btnduyethoanthanhcondoan;
    FancyButton btnmoduyethoanthanhcondoan;
    FancyButton btnxacnhangiaidoan;
    List<ItemHong> itemHongs;
    List<ItemXacNhanGiaiDoan> xacNhanGiaiDoanList;

    Spinner spinerme;
    String[] mangme = null;
    String lenhsx_fk = "";
    String idhoso = "";
    List<ItemDuyetCongDoan> itemDuyetCongDoans;
    EditText editngaybatdau;
    EditText editngayketthuc;
    String trangThaiCongDoanChinh = "0";
    String soBieuDoChuan = "1";
    String MaxThuTuGiaiDoan = "";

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
        // Both approval buttons start hidden, whatever the layout declares.
        btnduyethoanthanhcondoan.setVisibility(View.GONE);
        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
        editngaybatdau = (EditText) rootview.findViewById(R.id.editngaybatdau);
        editngayketthuc = (EditText) rootview.findViewById(R.id.editngayketthuc);
    }

    /**
     * Phương thức lấy dữ liệu lệnh sản xuất từ API
     */
    public void LaydanhsachLSX(String sanpham_fk, String phanxuong_fk, int bandau) {
        // LinkedHashMap keeps the parameters in the order they are put.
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
                    // LENHSANXUAT holds a JSON array encoded as a string inside the first object,
                    // so it is parsed a second time.
                    JSONArray jsonlenhsanxuat = new JSONArray(jarrayketqua.getJSONObject(0).getString("LENHSANXUAT"));
                    listLSX = new ArrayList<LenhSanXuat>();
                    listLSX.clear();
                    listLSXString = new ArrayList<String>();
                    // The old text is cleared so a name from the previous list is not left in the
                    // box while the new suggestions are in place.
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
                    adapterlsx = new FilterWithSpaceLSXAdapter(getContext(), R.layout.option_dropdown, listLSXString,
                            listLSX);
                    autolenhsx.setTextSize(18);
                    autolenhsx.setAdapter(adapterlsx);
                    // Suggestions appear only after two characters are typed. The same threshold
                    // is used for the work-step and stage boxes.
                    autolenhsx.setThreshold(2);
                    // SOBIEUDO is read only after every order has parsed. Any earlier failure
                    // leaves soBieuDoChuan at its previous value, which is "1" when nothing has
                    // loaded yet. The catch below discards the error with no log.
                    soBieuDoChuan = jarrayketqua.getJSONObject(0).getString("SOBIEUDO");

                } catch (Exception ex) {

                }
            }
        });
        exc.execute();
    }

    /**
     * Only these four lists start out empty. The work-step, stage, defect and inspection lists
     * stay null until their loads succeed.
     */
    private void khoitaogiatribandau() {
        listLSX = new ArrayList<>();
        listLSXString = new ArrayList<>();
        listPX = new ArrayList<>();
        listPhanXuongString = new ArrayList<>();

    }

    /**
     * This fills the batch spinner with a leading blank entry. "some" is the number of batches.
     */
    private void HienThiMe(int some, String type) {
        // A count of zero only shows the message. The spinner keeps whatever adapter it had
        // before.
        if (some == 0) {
            Utility.ThongBao(getContext(), "Thông báo", "Vui lòng tạo số mẻ cho lệnh sản xuất");
        } else {
            // For "GD", the array still has some + 1 slots, but only the first two are assigned: a
            // blank entry and "0".
            if (type.equals("GD")) {
                mangme = new String[some + 1];
                mangme[0] = "";
                mangme[1] = "0";
            } else {
                // For any other type, the entries are a blank followed by 1..some. With some = 3
                // this gives {"", "1", "2", "3"}.
                mangme = new String[some + 1];
                mangme[0] = "";
                for (int i = 1; i <= some; i++) {
                    mangme[i] = i + "";
                }
            }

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
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoid", idhoso); // idhoso
        data.put("giaidoan_fk", giaidoan_fk); // idgiaidoan
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LoadNguyenNhanHong", true, getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    // The list is replaced as soon as the response arrives. If parsing fails
                    // partway, the rows read so far remain in it.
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
                        // Rows are consumed in pairs, so an array of 4 rows gives 2 items. SOLAN
                        // comes only from the first row of each pair, and the other six fields
                        // come from both rows. An odd row count makes getJSONObject(i + 1) throw.
                        // The catch then leaves itemDuyetCongDoans partly filled and
                        // xacNhanGiaiDoanList holding its earlier value.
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
                    // This section is read only if both earlier sections parsed. Otherwise
                    // xacNhanGiaiDoanList keeps its previous contents.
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
                    // Unlike the other responses, this one is a top-level array with one object
                    // per work step, with no wrapper object.
                    for (int i = 0; i < jarray.length(); i++) {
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
        // This is reset before the request, so it stays "0" if the response fails to parse. On
        // success it becomes the number of stages.
        MaxThuTuGiaiDoan = "0";
        Map<String, Object> data = new LinkedHashMap<>();
        // This sends the field lenhsx_fk, not a parameter. LaycongdoanLSX takes its own parameter
        // under the same name and does not set this field, so the field must already hold the
        // selected order.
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
                    // idhoso is later sent as "hosoid" by LoadNguyenNhanHong, so this response has
                    // to arrive before that request is made for the same record.
                    idhoso = jarraygdsx.getJSONObject(0).getString("IDHOSO");
                    trangThaiCongDoanChinh = jarraygdsx.getJSONObject(0).getString("TRANGTHAICONGDOAN");
                    // This is called after idhoso and trangThaiCongDoanChinh are updated and
                    // before the stage list is parsed, so it runs even if the GDSX part fails to
                    // parse.
                    buttonDuyetCongDoan();
                    JSONArray jsongdsx = new JSONArray(jarraygdsx.getJSONObject(0).getString("GDSX"));
                    listGDSX = new ArrayList<GiaiDoanSanXuat>();
                    listGDSX.clear();
                    listGDSXString = new ArrayList<String>();
                    for (int i = 0; i < jsongdsx.length(); i++) {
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
}
