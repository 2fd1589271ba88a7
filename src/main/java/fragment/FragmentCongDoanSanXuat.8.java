package fragment;
import adapter.MyAdapterItemTBDungChiTiet;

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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import geso.salesuperp.trahynew.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;
import model.ItemLenhSanXuat;
import model.ThietBi;

import org.json.JSONArray;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

/**
 * Fragment for entering production-stage data. Each request sends a LinkedHashMap to MyAsyncTask
 * and reads a JSON array whose first object carries the result.
 */
public class FragmentCongDoanSanXuat extends Fragment {
    Constant constant;
    List<ItemLenhSanXuat> listItemLSX;
    List<ThietBi> thietBiList;
    /**
     * These default to "" so the request maps below send empty strings rather than null when
     * nothing has been chosen.
     */
    String lenhsx_fk = "", congdoan_fk = "";
    String idhoso = "";
    String mame_fk = "";
    String giaidoan_fk = "";
    String giaodiennhap = "";
    String tenThietBiDung;
    /**
     * Unlike the fields above it, this starts as null rather than "".
     */
    String thietBiDung_fk;


    /*Hiển thị chi tiết thời gian dùng thiết bị*/
    private void HienThiChiTietDung(final String solanthietbi, final AutoCompleteTextView autochonttdung,final String soBieuDoThietBi) {
        // A blank device id shows a message and sends no request. The field has no initializer, so
        // it must be assigned before this runs.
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
        // Outside touches must not close the dialog, so leaving always goes through the
        // confirmation that warns edits are lost.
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
                    // The list is cleared before parsing, so rows from a previously chosen device
                    // never mix in. If parsing throws, the catch leaves the dialog unshown.
                    thietBiList.clear();
                    JSONArray jarray = new JSONArray(result);

                    // THOIGIAN holds a JSON array encoded as a string, so it is parsed a second
                    // time.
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
                    // Keeps at least one editable row in the dialog when the server returns none.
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
                            // Nine empty strings, in the constructor's field order from NGAYNHAP
                            // to SOLAN.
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
                                    dialog_confirm.dismiss();
                                    dialog.dismiss();
                                    // Clearing the selection forces the user to pick a device
                                    // again, because the method refuses to open with a blank
                                    // thietBiDung_fk.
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
                                        // "HH:mm" compares time of day only. 08:00→07:30 is
                                        // rejected, equal times pass, and a span across midnight
                                        // such as 23:00→01:00 is rejected.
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
                            LuuThietBiChitietDung(solanthietbi,soBieuDoThietBi);
                            // The dialog closes right after the save starts, even when the save
                            // stops early on an incomplete row.
                            dialog.dismiss();
                        }
                    });

                    // Back is consumed (returns true) so the dialog only closes through the
                    // confirmation. Any other key falls through to the default handling.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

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
                                        // Here dialog is the listener's DialogInterface parameter,
                                        // which is the same detail dialog.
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
    private void LuuThietBiChitietDung(final String solanthietbi, final String soBieuDoThietBi) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoid", idhoso);
        data.put("giaidoan_fk", giaidoan_fk);
        data.put("me", mame_fk);
        data.put("thietbi_fk", thietBiDung_fk.trim().length() == 0 ? "0" : thietBiDung_fk);
        data.put("solan", solanthietbi);
        data.put("giaodiennhap", giaodiennhap);
        data.put("sobieudo", soBieuDoThietBi);

        // Each row becomes date‡from‡to‡cnDaoTao‡nguoiGiao‡nguoiNhan‡thuKho‡dbcl followed by ➝,
        // the last one included. SOLAN from the row is not sent.
        StringBuilder listchiTietthietBi = new StringBuilder();
        for (ThietBi item : thietBiList) {

            // Any row lacking a date, start time or end time aborts the whole save with a message
            // and sends nothing, including the blank placeholder row the dialog adds when the
            // server returns no rows.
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
                return;
            }

        }

        data.put("listchitietthietbi", listchiTietthietBi.toString());

        MyAsyncTask exc = new MyAsyncTask(constant, data, "LuuThietBiChitietDung",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result,boolean kt) {
                try {
                    JSONArray jarray = new JSONArray(result);

                    // Shows the server's MSG. A malformed response is ignored without any message.
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                } catch (Exception e) {

                }
            }
        });

        exc.execute();
    }
    /**
     * Saves all rows of tempList in one request. On success they are marked saved and the buttons
     * are refreshed.
     */
    private void LuuTongChiTiet(final List<ItemLenhSanXuat> tempList, final FancyButton btnSaveAll, final
    FancyButton btnChotAll,
                                final FancyButton btnUnChotAll, final ArrayAdapter<ItemLenhSanXuat> adapterItemSXNgang1,
                                final String solannhap,final String bieudosonhap) {

        // The out-of-range list is only a warning: the save below runs whether or not anything is
        // flagged.
        if (giaodiennhap.equals("1")) {
            String inform = "";
            for (ItemLenhSanXuat item : tempList) {
                for (int index = 0; index < item.getTenThongSo().size(); index++) {
                    // Range checks skip values containing "-", rows whose checkDat is "1", and
                    // rows where either limit is zero. Values are read at the indexes of
                    // getTenThongSo, so getThongso must be at least that long. A non-numeric limit
                    // throws out of this method before anything is sent.
                    if (((String) item.getThongso().get(index)).indexOf("-") < 0
                            && !item.getCheckDat().equals("1")
                            && Double.parseDouble(item.getSldinhmuctu()) != 0
                            && Double.parseDouble(item.getSldinhmucden()) != 0) {
                        double tempThongSo = 0;
                        // A blank value counts as 0. With limits 5..10, blank is flagged (0 < 5);
                        // 10 passes because both bounds are inclusive.
                        if (((String) item.getThongso().get(index)).trim().length() > 0) {
                            tempThongSo = Double.parseDouble((String) item.getThongso()
                                    .get(index));
                        }

                        double tempSL_Tu = Double.parseDouble(item.getSldinhmuctu());

                        double tempSL_Den = Double.parseDouble(item.getSldinhmucden());
                        if (tempThongSo < tempSL_Tu || tempThongSo > tempSL_Den) {
                            // A product is listed once per out-of-range value, so it can appear
                            // more than once.
                            inform = inform + "- " + item.getTensp() + "\n";
                        }
                    }
                }
            }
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
        data.put("thoigianluu", getCurrentTime());

        StringBuilder danhsachlist = new StringBuilder();
        String tenThongSo, loaiThongSo, giatriThongSo, giatriThongSo2, temp, sttThongSo, dateGhi;
        // One "tu◊den" pair per item, joined by ➝ with no trailing separator. Items with limits
        // 5..10 and 1..2 give "5◊10➝1◊2", in the same order as danhsachlist.
        String maxmin = "" ;
        for (ItemLenhSanXuat item : tempList) {

            if(maxmin.length()<=0){
                maxmin =maxmin+ item.getSldinhmuctu()+"◊"+item.getSldinhmucden() ;
            }else{
                maxmin =maxmin+"➝"+ item.getSldinhmuctu()+"◊"+item.getSldinhmucden() ;
            }
            tenThongSo = "";
            // Blank entries become a single space, so every slot stays non-empty. Names "a", "",
            // "c" give "a◊ ◊c", still three fields. Names, unlike the other lists, are not
            // trimmed.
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


            // An empty write time is replaced by the current time at save.
            if (item.getThoigianghi().trim().length() == 0) {
                dateGhi = getCurrentTime();
            } else dateGhi = item.getThoigianghi();

            // Record layout: hosoCT‡names‡types‡values‡stt‡time‡values2, ending with ➝. Each
            // record, the last included, gets that trailing ➝. values2 comes after the time, not
            // next to values.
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
                    // idhoso is overwritten from SODONHANG before RESULT is checked, so it changes
                    // even when the save did not succeed, and later requests send the new value.
                    idhoso = jarray.getJSONObject(0).getString("SODONHANG");
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        // Rows count as saved only when RESULT is "1". Matching listItemLSX rows
                        // and every tempList row get status "11". If listItemLSX is empty, the
                        // inner loop never runs and tempList keeps its old status.
                        for (int index = 0; index < listItemLSX.size(); index++) {
                            for (int ko = 0; ko < tempList.size(); ko++) {
                                if (listItemLSX.get(index).getHosoCT().equals(tempList.get(ko).getHosoCT())) {
                                    listItemLSX.get(index).setTrangthai("11");
                                }
                                tempList.get(ko).setTrangthai("11");
                            }
                        }
                        // These run after the statuses are set to "11", so they see the saved
                        // state.
                        SavedRow(btnSaveAll, btnChotAll, btnUnChotAll);
                        PhanQuyen(btnSaveAll, btnChotAll, btnUnChotAll);
                        // The adapter may be null when no list needs refreshing.
                        if (adapterItemSXNgang1 != null)
                            adapterItemSXNgang1.notifyDataSetInvalidated();
                    }

                    // The server message is shown whether RESULT is "1" or not.
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));


                } catch (Exception e) {

                }
            }
        });

        exc.execute();
    }





}
