package fragment;
import adapter.MyAdapterItemSX;
import adapter.MyAdapterItemSXNgang;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import geso.salesuperp.trahynew.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;
import model.ItemCanChiaGD;
import model.ItemLenhSanXuat;
import model.ThietBi;
import model.ThietBiLoader;

import org.json.JSONArray;

import utility.Constant;
import utility.FilterWithSpaceTBDungAdapter;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

// Fragment for a production stage. Builds the stage detail dialogs, with either a vertical
// or a horizontal item list, and wires up the batch save, lock and unlock buttons.
public class FragmentCongDoanSanXuat extends Fragment {
    FilterWithSpaceTBDungAdapter adapterDUNG = null;

    List<ItemCanChiaGD> itemCanChiaGDList;
    String lenhsx_fk = "";
    String congdoan_fk = "";
    String idhoso = "";
    String mame_fk = "";
    String giaidoan_fk = "";
    String giaidoanten = "";
    String trangthaigiaidoanCT = "0";
    String soLan = "1";
    List<ThietBiLoader> thietBiLoaderList;
    List<String> thietBiLoader_String;
    String thietBiDung_fk;
    String tenThietBiDung;
    Constant constant;
    List<ThietBi> thietBiList;

    /**
     * Shows the weighing detail dialog. Items are grouped by round (getSoLan), and only the round
     * picked in the spinner is listed. soLan must parse as an int, or this throws
     * NumberFormatException.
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

        // One bold header cell is added per ItemCanChiaGD, in list order. A null or empty list
        // leaves the header row with only its layout's own children.
        if (itemCanChiaGDList!= null && itemCanChiaGDList.size() > 0) {
            for (int i=0;i<itemCanChiaGDList.size();i++) {
                ItemCanChiaGD temp = itemCanChiaGDList.get(i);
                TextView txvTile = new TextView(dialog.getContext());
                // Width 0 with weight 0.1 makes each header cell take an equal share of the row's
                // free width instead of sizing to its text.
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
        // Spinner entries are the round numbers as strings. For example, soLan "3" gives
        // {"1","2","3"}. If soLan is "0", the spinner is empty and no round is ever listed.
        String[] listLan = new String[Integer.parseInt(soLan)];
        for (int i = 0; i < Integer.parseInt(soLan); i++) {
            listLan[i] = "" + (i + 1);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listLan);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Spinner fires onItemSelected for position 0 on first layout, which is what first fills
        // the list with round "1".
        spinerLan.setAdapter(dataAdapter);

        // This is the adapter's backing list. It is cleared and refilled in place, then
        // notifyDataSetChanged is called. Assigning a new list would leave the adapter showing the
        // old one.
        final List<ItemLenhSanXuat> tempList = new ArrayList<>();
        // The current round is held in a one-element array so the anonymous listeners can change
        // it.
        final String[] soLanNhap = {"1"};
        final ListView listviewlsx = (ListView) dialog.findViewById(R.id.listviewlsx);
        final MyAdapterItemSX adapter = new MyAdapterItemSX(getContext(),R.layout.item_lenhsanxuat,tempList, dialog,constant);
        listviewlsx.setAdapter(adapter);

        spinerLan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Utility.hideSoftKeyboard(getActivity());
                soLanNhap[0] = listLan[i];
                tempList.clear();
                for (int j = 0; j < listitemsx.size(); j++) {
                    // Rounds match by exact string, so getSoLan must hold the same plain form as
                    // the spinner entries ("2", not "02").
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
                tempList.clear();
                // This stops at the last round. With soLan "3" and soLanNhap "3", the message is
                // shown and the round stays 3.
                if (Integer.parseInt(soLanNhap[0]) >= Integer.parseInt(soLan)) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vượt quá số lần nhập!");
                } else {
                    soLanNhap[0] = "" + (Integer.parseInt(soLanNhap[0]) + 1);
                    // Spinner positions are zero-based, so round n is position n - 1.
                    spinerLan.setSelection(Integer.parseInt(soLanNhap[0]) - 1);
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
     * Shows the horizontal stage detail dialog. It loads the equipment list for the equipment
     * autocomplete and lists the items of the selected round. It sets the save, lock and unlock
     * buttons from that round's state. Back dismisses the dialog and empties listitemsx.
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
            // thietBiList, thietBiLoader_String and thietBiLoaderList must already be set, or this
            // method throws NullPointerException.
            thietBiList.clear();
            Map<String, Object> rawParams1 = new LinkedHashMap<>();
            rawParams1.put("congty_fk", Constant.congtyid);
            rawParams1.put("giaidoan_fk", giaidoan_fk);
            MyAsyncTask exc = new MyAsyncTask(constant, rawParams1, "LayThietBiDung", true, getActivity());

            exc.setOnResultsListener(new GetResponse() {
                @Override
                public void getData(String data, boolean isSuccess) {
                    try {
                        // Both lists are cleared before parsing, so a failed response leaves them
                        // empty, not holding the previous stage's equipment.
                        thietBiLoader_String.clear();
                        thietBiLoaderList.clear();
                        JSONArray jarray = new JSONArray(data);

                        // The expected response is an array whose first object has a "CAN" field.
                        // That field is a string holding a JSON array of objects with pk_seq and
                        // TEN.
                        JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("CAN"));
                        if (jsongdsx.length() > 0) {
                            for (int i = 0; i < jsongdsx.length(); i++) {
                                ThietBiLoader temp_CAN = new ThietBiLoader(jsongdsx.getJSONObject(i).getString("pk_seq"),
                                        jsongdsx.getJSONObject(i).getString("TEN"));
                                // Names and loaders are added in the same order, so index i of
                                // thietBiLoader_String matches index i of thietBiLoaderList. The
                                // item click lookup relies on this.
                                thietBiLoader_String.add(jsongdsx.getJSONObject(i).getString("TEN"));

                                thietBiLoaderList.add(temp_CAN);
                            }
                        }

                        adapterDUNG = new FilterWithSpaceTBDungAdapter(getContext(), R.layout.option_dropdown, thietBiLoader_String, thietBiLoaderList);
                        autochonttdung.setTextSize(18);
                        autochonttdung.setAdapter(adapterDUNG);
                        // Suggestions appear only after two characters are typed.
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
            // The adapter gets tempList, so it only ever holds the rows of the current round.
            final MyAdapterItemSXNgang adapterNgang = new MyAdapterItemSXNgang(getContext(), R.layout.item_lenhsanxuatngang, tempList, dialog, constant, idhoso, congdoan_fk, lenhsx_fk);
            listviewlsx.setAdapter(adapterNgang);

                btnchitietthietbi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current round is passed so the equipment detail applies to that
                        // round.
                        HienThiChiTietDung(soLanNhap[0], autochonttdung, "");
                    }
                });

            btnSaveAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The save, lock and unlock actions act on tempList, so only the rows of the
                    // round shown are sent.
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
                    // The lookup is by display name. With duplicate names, the first entry's
                    // pk_seq is taken. An unknown name falls back to index 0, and an empty list
                    // makes get(0) throw.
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
                    boolean check = false;
                    for (int j = 0; j < listitemsx.size(); j++) {
                        if (listitemsx.get(j).getSoLan().equals(soLanNhap[0])) {
                            tempList.add(listitemsx.get(j));
                            // The state of the round is taken from its first matching item only. A
                            // round with no items leaves trangthaigiaidoanCT and the buttons as
                            // they were.
                            if (check == false) {
                                trangthaigiaidoanCT = listitemsx.get(j).getTrangthai();
                                check = true;

                                // State "1" locks the buttons and "11" sets the saved state. Any
                                // other value unlocks them.
                                if (trangthaigiaidoanCT.equals("1")) // khóa btn di
                                {
                                    LockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                } else if (trangthaigiaidoanCT.equals("11")) {
                                    SavedRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                } else {
                                    UnLockRow(btnSaveAll,btnChotAll,btnUnChotAll);
                                }
                                // This is called after the state-based setting, so what it sets on
                                // the three buttons is applied on top of it.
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
                    tempList.clear();
                    boolean check = false;
                    if (Integer.parseInt(soLanNhap[0]) >= Integer.parseInt(soLan)) {
                        // Same bound as the spinner: the round cannot pass soLan.
                        Utility.ThongBao(getContext(), "Thông Báo", "Vượt quá số lần nhập!");
                    } else {
                        soLanNhap[0] = "" + (Integer.parseInt(soLanNhap[0]) + 1);
                        spinerLan.setSelection(Integer.parseInt(soLanNhap[0]) - 1);
                        for (int j = 0; j < listitemsx.size(); j++) {
                            if (listitemsx.get(j).getSoLan().equals(soLanNhap[0])) {
                                tempList.add(listitemsx.get(j));
                                if (check == false) {
                                    trangthaigiaidoanCT = listitemsx.get(j).getTrangthai();
                                    check = true;
                                    // Same state-to-button mapping as the spinner listener, so
                                    // both ways of changing round leave the buttons alike.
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

            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Returning true consumes Back, so the dialog's default cancel handling does
                    // not also run.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        // This empties the caller's list itself, so it cannot be reused after the
                        // dialog is closed with Back.
                        listitemsx.clear();
                        return true;
                    }
                    return false;
                }
            });

            dialog.show();
        }
}
