package fragment;
import adapter.MyAdapterItemSXMau;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import geso.salesuperp.trahynew.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;
import model.ItemLenhSanXuat;
import model.ThietBi;
import model.ThietBiLoader;

import org.json.JSONArray;

import utility.Constant;
import utility.FilterWithSpaceTBDungAdapter;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class FragmentCongDoanSanXuat extends Fragment {
    MyAdapterItemSXMau adapterMau;
    Constant constant;
    String tenThietBiDung;
    String thietBiDung_fk;
    List<ThietBi> thietBiList;
    List<ThietBiLoader> thietBiLoaderList;
    List<String> thietBiLoader_String;
    FilterWithSpaceTBDungAdapter adapterDUNG = null;
    String lenhsx_fk = "", congdoan_fk = "", idhoso = "", mame_fk="", giaidoan_fk="", giaidoanten="";
    String trangthaigiaidoanCT = "0",soBieuDoChuan="1", soLan="1";

    /**
     * Shows a full-screen dialog for entering sample values from listitemsx. Rows are grouped by
     * chart number and entry number, and the dialog writes limits and pasted values back into
     * these same objects.
     */
    void hienthichitietmau(List<ItemLenhSanXuat> listitemsx){

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(),R.style.FilterDialogThemeNoTitle);
        dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialognhapchithietmau);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final TextView txttenGD = dialog.findViewById(R.id.txttenGD);
        final EditText editTexMin = dialog.findViewById(R.id.editmin);
        final EditText editTexMax = dialog.findViewById(R.id.editmax);
        // Signed decimals are allowed for both limits.
        editTexMin.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        editTexMax.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        txttenGD.setText(giaidoanten+" - Mẻ: "+mame_fk);

        final FancyButton btnCpy = dialog.findViewById(R.id.btnCpy);
        final FancyButton btnPast = dialog.findViewById(R.id.btnPast);

        // lấy danh sách thiết bị dùng
        final AutoCompleteTextView autochonttdung = dialog.findViewById(R.id.autochonttdung);
        Utility.Showdropdown(autochonttdung);

        thietBiList.clear();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("congty_fk",Constant.congtyid);
        data.put("giaidoan_fk",giaidoan_fk);

        // Runs asynchronously, so the device dropdown has no adapter until this callback runs.
        MyAsyncTask exc = new MyAsyncTask(constant,data,"LayThietBiDung",true,getActivity());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String kq, boolean isSuccess) {
                try {
                    String kq1 = kq;
                    // Both lists are cleared before parsing. If parsing fails, the error is
                    // swallowed and the dropdown keeps whatever was added before the failure.
                    thietBiLoader_String.clear();
                    thietBiLoaderList.clear();
                    JSONArray jarray = new JSONArray(kq1);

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
                    // Suggestions appear only after two characters are typed.
                    autochonttdung.setThreshold(2);
                } catch (Exception e) { }
            }
        });
        exc.execute();

        FancyButton btnchitietthietbi =  dialog.findViewById(R.id.btnchitietthietbidung);

        Spinner spinerLan = (Spinner) dialog.findViewById(R.id.spinnerLan);
        // Entry choices are 1..soLan, so "3" gives {"1","2","3"}. soLan must be a numeric string,
        // and "0" leaves the spinner empty.
        String[] listLan= new String[Integer.parseInt(soLan)];
        for(int j = 0; j < Integer.parseInt(soLan); j++){
            listLan[j] = ""+(j+1);
        }

        Spinner spinnerBieuDo = (Spinner) dialog.findViewById(R.id.spinnerBieuDo);
        // Chart choices are built the same way from soBieuDoChuan, and the same numeric rule
        // applies.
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
        // One-element arrays let the anonymous listeners share and update the current entry and
        // chart. Both start at "1", which matches each spinner's first position.
        final String[] soLanNhap = {"1"};
        final String[] soBieuDo = {"1"};

        final ListView listviewlsx = dialog.findViewById(R.id.listviewlsx);
        // Starts with an empty list. The spinners' initial selection callbacks fill tempList and
        // replace this adapter.
        adapterMau = new MyAdapterItemSXMau(getContext(), R.layout.item_lenhsanxuatmau,tempList,dialog, constant,idhoso,congdoan_fk,lenhsx_fk,new ArrayList<String>());
        listviewlsx.setAdapter(adapterMau);

         btnchitietthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               HienThiChiTietDung(soLanNhap[0],autochonttdung,soBieuDo[0]);
            }
        });

        btnSaveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Passes the entry and chart current at click time, not at dialog creation.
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
                // The chosen name is looked up by text, so a duplicate name resolves to its first
                // entry. An unknown name falls back to entry 0, which needs a non-empty list.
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
                    // A row is shown only when both its chart number and entry number match the
                    // spinners. The first match sets the status and the limit fields.
                    if(listitemsx.get(i).getBieuboso().equals(soBieuDo[0]) && listitemsx.get(i).getSoLan().equals(soLanNhap[0])){
                        tempList.add(listitemsx.get(i));
                        if(first){
                            trangthaigiaidoanCT = listitemsx.get(i).getTrangthai();
                            String min = listitemsx.get(i).getSldinhmuctu();
                            String max = listitemsx.get(i).getSldinhmucden();
                            editTexMin.setText(min);
                            editTexMax.setText(max);

                            // Status "1" locks the buttons, "11" marks them saved, and any other
                            // value unlocks them. PhanQuyen runs after this, so its changes apply
                            // on top of the state set here.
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
                adapterMau = new MyAdapterItemSXMau(getContext(), R.layout.item_lenhsanxuatmau,tempList,dialog, constant,idhoso ,congdoan_fk,lenhsx_fk,tempList.get(0).getThongso());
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

                tempList.clear();
                boolean first = true;

                // Stops at the last entry. With soLan "3", pressing next on entry "3" only shows
                // the message.
                if(Integer.parseInt(soLanNhap[0])>= Integer.parseInt(soLan)){
                    Utility.ThongBao(getContext(),"Thông Báo", "Vượt quá số lần nhập!");
                    return;
                }else{
                    // Moves to the next entry, for example "2" becomes "3". setSelection keeps the
                    // spinner in step and can also fire soLanListener, which filters the rows
                    // again.
                    soLanNhap[0] = ""+(Integer.parseInt(soLanNhap[0])+1);
                    spinerLan.setSelection(Integer.parseInt(soLanNhap[0])-1);
                }

                for (int i = 0; i < listitemsx.size(); i++){
                    if(listitemsx.get(i).getBieuboso().equals(soBieuDo[0]) && listitemsx.get(i).getSoLan().equals(soLanNhap[0])){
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
                adapterMau = new MyAdapterItemSXMau(getContext(), R.layout.item_lenhsanxuatmau,tempList,dialog, constant,idhoso ,congdoan_fk,lenhsx_fk,tempList.get(0).getThongso());
                listviewlsx.setAdapter(adapterMau);
                adapterMau.notifyDataSetChanged();
            }
        };
        btnNext.setOnClickListener(btnNextListener);

        AdapterView.OnItemSelectedListener bieuDoListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                Utility.hideSoftKeyboard(getActivity());
                soBieuDo[0] = listBieuDo[position];
                tempList.clear();
                boolean first = true;
                for (int i = 0; i < listitemsx.size(); i++){
                    if(listitemsx.get(i).getBieuboso().equals(soBieuDo[0]) && listitemsx.get(i).getSoLan().equals(soLanNhap[0])){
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
                adapterMau = new MyAdapterItemSXMau(getContext(), R.layout.item_lenhsanxuatmau,tempList,dialog, constant,idhoso ,congdoan_fk,lenhsx_fk,tempList.get(0).getThongso());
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
                // The typed minimum goes to every row of the current chart, across all entry
                // numbers, not just the rows in the list view.
                for (int i = 0; i < listitemsx.size(); i++){
                    if(listitemsx.get(i).getBieuboso().equals(soBieuDo[0])){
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
                for (int i = 0; i < listitemsx.size(); i++){
                    if(listitemsx.get(i).getBieuboso().equals(soBieuDo[0])){
                        String min = editTexMax.getText().toString();
                        listitemsx.get(i).setSldinhmucden(min);
                    }
                }
            }

        });

        btnCpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clipboard text starts with the limits as "min##max;", then each parameter of
                    // the rows matching the current chart and entry as "value##value2;". For min
                    // "1", max "5" and one parameter ("2", "x") the clip is "1##5;2##x;". A blank
                    // first value becomes "0"; a blank second value stays empty.
                    String toadodinhmuc = editTexMin.getText() + "##" + editTexMax.getText()+ ";";
                    String giatrinhap = "";

                    for (int i = 0; i < listitemsx.size(); i++){
                        if(listitemsx.get(i).getBieuboso().equals(soBieuDo[0]) && listitemsx.get(i).getSoLan().equals(soLanNhap[0])){
                            ItemLenhSanXuat item = listitemsx.get(i);
                            for (int j = 0; j < item.getThongso().size(); j++) {
                                String temC1 = item.getThongso().get(j);
                                if (temC1.trim().length() == 0) {
                                    temC1 = "0";
                                } else {
                                    temC1 = temC1.trim();
                                }
                                if (giatrinhap.length() == 0)
                                    giatrinhap += temC1;
                                else
                                    giatrinhap += "##" + temC1;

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
                    if(paste != null && paste.contains("##")){
                        // Segment 0 holds the limits and segment j+1 holds parameter j, so the
                        // clip needs at least one segment per parameter. Rows are matched on chart
                        // number only, so every entry number of that chart gets the same values.
                        // With no clip or too few segments, the exception is caught, and rows
                        // changed before it keep their new values.
                        String[] arrpaste = paste.split(";");
                        // Setting the limit fields also fires both TextWatchers, which copy the
                        // pasted limits into every row of the current chart.
                        editTexMin.setText(arrpaste[0].split("##")[0], TextView.BufferType.EDITABLE);
                        editTexMax.setText(arrpaste[0].split("##")[1], TextView.BufferType.EDITABLE);

                        for (int i = 0; i < listitemsx.size(); i++){
                            if(listitemsx.get(i).getBieuboso().equals(soBieuDo[0])){
                                ItemLenhSanXuat item  = listitemsx.get(i);
                                for (int j = 0; j < item.getThongso().size(); j++) {
                                    String[] arr = arrpaste[j+1].split("##");
                                    item.getThongso().set(j, arr[0]);
                                    item.getThongso2().set(j, arr[1]);
                                }
                            }
                        }
                    }
                    // Refreshes even when the clip had no "##" and nothing was changed.
                    adapterMau.notifyDataSetChanged();
                }catch (Exception e){e.printStackTrace();}
            }
        });



        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    // Back closes the dialog and empties the caller's list itself. The caller must
                    // not rely on its contents after that.
                    listitemsx.clear();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }
}
