/*
 * Shows production-order detail rows in a list inside a dialog. Each row gets one checkbox or text
 * field per parameter column, chosen by the row's type list, and watcher objects copy user edits
 * back into the row's parameter list using a stored row position and column index. Save, close and
 * reopen buttons send the row to the server through MyAsyncTask. A RESULT of "1" in the reply
 * updates the row's local state string and its styling. After each styling step, PhanQuyen can
 * hide buttons based on the shared permission list in Constant.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ItemLenhSanXuat;

import org.json.JSONArray;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

/**
 * Adapter over ItemLenhSanXuat rows whose layout, colours and enabled inputs follow each row's
 * trangthai string: "1" is closed, "11" is saved and anything else is open.
 */
public class MyAdapterItemSX extends ArrayAdapter<ItemLenhSanXuat> {
    int layout = 0;
    Context context = null;
    List<ItemLenhSanXuat> myarray = null;
    /**
     * The dialog hosting the list; it is used to hide the soft keyboard after a picker opens and
     * as the context for the server calls.
     */
    final Dialog dialog_temp;
    /**
     * Passed unchanged to every MyAsyncTask created by the save, close and reopen methods.
     */
    Constant constant_sub;

    public MyAdapterItemSX(Context context, int resource, List<ItemLenhSanXuat> objects, Dialog dialog, Constant constant) {
        super(context, resource, objects);
        this.context = context;
        this.layout = resource;
        this.myarray = objects;
        this.dialog_temp = dialog;
        this.constant_sub = constant;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Captured as final so the click listeners and watchers created below act on this row's
        // model even after the view is recycled for another position.
        final ItemLenhSanXuat dataModel = myarray.get(position);
        final ItemSXHolder holder;

        // Parameter columns are only built when a fresh view is inflated. The binding loop further
        // down therefore relies on a recycled view belonging to a row with the same loaithongso
        // layout, or the widget list indexes would not line up.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            convertView = vi.inflate(layout, null);
            holder = new ItemSXHolder();
            holder.txttensp = (TextView) convertView.findViewById(R.id.txttensp);
            holder.txtsldm = (TextView) convertView.findViewById(R.id.txtsldm);
            holder.txtCongdoanCC = (TextView) convertView.findViewById(R.id.txtCongdoanCC);
            holder.btnSave = (FancyButton) convertView.findViewById(R.id.btnSave);
            holder.btnChot = (FancyButton) convertView.findViewById(R.id.btnChot);
            holder.btnUnChot = (FancyButton) convertView.findViewById(R.id.btnUnChot);
            holder.btnClear = (FancyButton) convertView.findViewById(R.id.btnClear);
            holder.edtNgayghi = (EditText) convertView.findViewById(R.id.edtNgayghi);
            holder.edtTDBatDauCT = (EditText) convertView.findViewById(R.id.edtTDBatDauCT);
            holder.edtTDKetThucCT = (EditText) convertView.findViewById(R.id.edtTDKetThucCT);
            holder.editTexts = new ArrayList<>();
            holder.checkBoxes = new ArrayList<>();
            holder.mWatcher = new ArrayList<>();
            holder.mCheckedWatcher = new ArrayList<>();

            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearContextCC);
            // A type of "1" produces a checkbox column; any other type value produces a text-field
            // column.
            if (dataModel.getLoaithongso() != null && dataModel.getLoaithongso().size() > 0) {
                for (int i = 0; i < dataModel.getLoaithongso().size(); i++) {
                    String tempCC = dataModel.getLoaithongso().get(i);
                    // Each column gets width 0 with weight 0.1, so the columns split the
                    // container's width in proportion to their equal weights.
                    LayoutParams lp = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
                    if (tempCC.equals("1")) {
                        LinearLayout linearLayout_sub = new LinearLayout(convertView.getContext());
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp2.gravity = Gravity.CENTER;
                        CheckBox checkBox = new CheckBox(convertView.getContext());
                        checkBox.setGravity(Gravity.CENTER);
                        checkBox.setTextColor(Color.parseColor("#000000"));
                        checkBox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        checkBox.setLayoutParams(lp2);

                        linearLayout_sub.setGravity(Gravity.CENTER);
                        linearLayout_sub.addView(checkBox);

                        lp.gravity = Gravity.CENTER;
                        linearLayout_sub.setLayoutParams(lp);
                        linearLayout.addView(linearLayout_sub);

                        // A watcher is added to mCheckedWatcher in the same order as its checkbox
                        // in checkBoxes, so index k in both lists always refers to the same column
                        // widget.
                        final CheckedWatcher checkedWatcher = new CheckedWatcher();
                        checkBox.setOnCheckedChangeListener(checkedWatcher);

                        holder.mCheckedWatcher.add(checkedWatcher);
                        holder.checkBoxes.add(checkBox);
                    } else {
                        LinearLayout linearLayout_sub = new LinearLayout(convertView.getContext());
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        lp2.gravity = Gravity.CENTER;
                        lp2.setMargins(5, 0, 5, 0);
                        EditText editText = new EditText(convertView.getContext());
                        editText.setGravity(Gravity.CENTER);
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_spinner_background));
                        editText.setTextColor(Color.parseColor("#000000"));
                        editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        editText.setLayoutParams(lp2);

                        linearLayout_sub.setGravity(Gravity.CENTER);
                        linearLayout_sub.addView(editText);

                        lp.gravity = Gravity.CENTER;
                        linearLayout_sub.setLayoutParams(lp);
                        linearLayout.addView(linearLayout_sub);

                        // Text columns follow the same pairing rule: mWatcher and editTexts are
                        // filled in step.
                        final MutableWatcher textWatcher = new MutableWatcher();
                        editText.addTextChangedListener(textWatcher);

                        holder.mWatcher.add(textWatcher);
                        holder.editTexts.add(editText);
                    }
                }
            }
            // Storing the holder lets the else branch reuse the cached widgets and watchers
            // without calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ItemSXHolder) convertView.getTag();
        }


        // All four buttons are reset to visible first, because a recycled view may still carry
        // buttons hidden by an earlier state or by PhanQuyen.
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.VISIBLE);
        holder.btnClear.setVisibility(View.VISIBLE);
        holder.txttensp.setText(dataModel.getMaNL() + "\n" + dataModel.getTensp());
        // Commas are turned into dots before parsing, so "1,5" and "2" display as "1.5 - 2.0 (kg)"
        // when the unit is kg. A value that is not numeric throws NumberFormatException here.
        holder.txtsldm.setText(String.valueOf(Double
                .parseDouble((dataModel.getSldinhmuctu()).replaceAll(",", ".")))
                + " - "
                + String.valueOf(Double
                .parseDouble((dataModel.getSldinhmucden())
                        .replaceAll(",", ".")))
                + " ("
                + dataModel.getDonvitinh() + ")");
        holder.txtCongdoanCC.setText(dataModel.getCongdoanten());
        // The previous date watcher is detached before setText so that filling the field with this
        // row's value does not write into whichever model that watcher captured.
        holder.edtNgayghi.removeTextChangedListener(holder.ngayghiWatcher);
        holder.edtNgayghi.setText(dataModel.getThoigianghi());
        holder.edtTDBatDauCT.removeTextChangedListener(holder.batDauWatcher);
        holder.edtTDBatDauCT.setText(dataModel.getThoigianbatdau());
        holder.edtTDKetThucCT.removeTextChangedListener(holder.ketThucWatcher);
        holder.edtTDKetThucCT.setText(dataModel.getThoigianketthuc());

        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Opens the time picker seeded with the current text. A fresh watcher is then attached, so
        // any later non-empty text, such as the picker's result, is copied into this row's start
        // time.
        holder.edtTDBatDauCT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.chonGio(holder.edtTDBatDauCT.getText().toString(),
                        holder.edtTDBatDauCT, getContext());
                Utility.hideSoftKeyboard(dialog_temp);

                holder.edtTDBatDauCT.removeTextChangedListener(holder.batDauWatcher);
                // The new watcher is stored in the holder so the next bind or click can remove
                // exactly this listener; otherwise repeated clicks would stack listeners.
                holder.edtTDBatDauCT.addTextChangedListener(holder.batDauWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Empty text is ignored, so clearing the field leaves the model's previous
                        // start time in place.
                        if (s.toString().length() > 0) {
                            dataModel.setThoigianbatdau(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }
        });

        // Same pattern as the start-time field, but it writes the end time.
        holder.edtTDKetThucCT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.chonGio(holder.edtTDKetThucCT.getText().toString(),
                        holder.edtTDKetThucCT, getContext());
                Utility.hideSoftKeyboard(dialog_temp);
                holder.edtTDKetThucCT.removeTextChangedListener(holder.ketThucWatcher);
                holder.edtTDKetThucCT.addTextChangedListener(holder.ketThucWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // As with the start time, clearing the field does not clear the stored end
                        // time.
                        if (s.toString().length() > 0) {
                            dataModel.setThoigianketthuc(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }
        });

        // Same pattern using the date picker; the result is stored as the write date
        // (thoigianghi).
        holder.edtNgayghi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.chonNgay(holder.edtNgayghi.getText().toString(),
                        holder.edtNgayghi, getContext());
                Utility.hideSoftKeyboard(dialog_temp);

                holder.edtNgayghi.removeTextChangedListener(holder.ngayghiWatcher);
                holder.edtNgayghi.addTextChangedListener(holder.ngayghiWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            dataModel.setThoigianghi(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

        // Watchers are deactivated while binding so filling in values does not write back to the model
        int indexCheck = 0;
        // Separate counters are needed because each widget list holds only one kind of column. For
        // example, types ["1","0","1"] map column 0 to checkBoxes[0], column 1 to editTexts[0] and
        // column 2 to checkBoxes[1].
        int indexEditText = 0;
        if (dataModel.getLoaithongso() != null && dataModel.getLoaithongso().size() > 0) {
            for (int i = 0; i < dataModel.getLoaithongso().size(); i++) {
                String tempCC = dataModel.getLoaithongso().get(i);

                if (tempCC.equals("1")) {
                    // The watcher is disabled during setChecked, then re-armed with this row's
                    // position and column index i. From then on, only user changes reach
                    // thongso.get(i) of the correct row.
                    holder.mCheckedWatcher.get(indexCheck).setActive(false, i);
                    // Only a stored value of exactly "1" checks the box; "0", blank or any other
                    // value leaves it unchecked.
                    if (myarray.get(position).getThongso().get(i).equals("1")) {
                        holder.checkBoxes.get(indexCheck).setChecked(true);
                    } else {
                        holder.checkBoxes.get(indexCheck).setChecked(false);
                    }

                    holder.mCheckedWatcher.get(indexCheck).setPosition(position);
                    holder.mCheckedWatcher.get(indexCheck).setActive(true, i);
                    indexCheck++;
                } else {
                    holder.mWatcher.get(indexEditText).setActive(false, i);
                    // Text is set while its watcher is inactive, so afterTextChanged does not
                    // write the same value back into the model.
                    holder.editTexts.get(indexEditText).setText(myarray.get(position).getThongso().get(i), TextView.BufferType.EDITABLE);
                    holder.mWatcher.get(indexEditText).setPosition(position);
                    holder.mWatcher.get(indexEditText).setActive(true, i);

                    indexEditText++;

                }
            }
        }
        // "1" is the closed state, with read-only inputs and only reopen offered. "11" is saved.
        // Any other value, such as "0", is treated as open.
        if (dataModel.getTrangthai().equals("1")) {
            LockRow(holder);
        } else if (dataModel.getTrangthai().equals("11")) {
            SavedRow(holder);
        } else {
            UnLockRow(holder);
        }

        // Permissions are applied after the state styling, so they can only hide buttons that the
        // state left visible.
        PhanQuyen(holder);
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LuuChiTiet(dataModel, holder);

            }
        });

        holder.btnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing is refused until the row has been saved, which is state "11".
                if (!dataModel.getTrangthai().equals("11")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu trước khi chốt!");
                    return;
                }

                // At least one parameter must be non-blank. A checkbox column holding "0" is
                // non-blank, so it satisfies this check.
                boolean checkThongSo = false;
                for (int i = 0; i < dataModel.getThongso().size(); i++) {
                    if (dataModel.getThongso().get(i).trim().length() > 0) {
                        checkThongSo = true;
                        break;
                    }
                }

                // Both start and end times must be non-blank, in addition to the parameter check
                // above.
                if (dataModel.getThoigianbatdau().trim().length() == 0 ||
                        dataModel.getThoigianketthuc().trim().length() == 0 || !checkThongSo) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng điền đầy đủ thông số trước khi chốt!");
                    return;
                }

                ChotChiTiet(dataModel, holder);

            }
        });

        holder.btnUnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopening runs no client-side checks; the server's reply decides whether the
                // state changes.
                MoChotChiTiet(dataModel, holder);

            }
        });

        holder.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the columns with the same split counters as binding and blanks each one.
                // Checkbox columns are stored as "0" and text columns as "". The explicit set()
                // calls keep the model cleared even when a watcher is inactive. Start and end
                // times are left untouched.
                int indexCheck = 0;
                int indexEdit = 0;
                if (dataModel.getLoaithongso() != null && dataModel.getLoaithongso().size() > 0) {
                    for (int i = 0; i < dataModel.getLoaithongso().size(); i++) {
                        if (dataModel.getLoaithongso().get(i).equals("1")) {
                            holder.checkBoxes.get(indexCheck).setChecked(false);
                            dataModel.getThongso().set(i, "0");
                            indexCheck++;
                        } else {
                            holder.editTexts.get(indexEdit).setText("");
                            dataModel.getThongso().set(i, "");
                            indexEdit++;
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Formats with the pattern "#.##" and parses the result back, e.g. 3.14159 becomes "3.14" and
     * then 3.14, while 2.0 becomes "2" and then 2.0.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Returns today's date on the device clock, formatted as four-digit year, month and day
     * separated by dashes.
     */
    public String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        return mdformat.format(c.getTime());
    }

    /**
     * Builds the save request. thongsoCT holds six sections joined by "‡": names, types, values,
     * start time, end time and order numbers, followed by a closing "➝". Items inside a section
     * are joined by "◊".
     */
    private void LuuChiTiet(final ItemLenhSanXuat dataModel, final ItemSXHolder holder) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoCT", dataModel.getHosoCT());
        data.put("thoigianluu", getCurrentTime());
        data.put("userId", Constant.nvid);

        StringBuilder thongsoCT = new StringBuilder();

        String tenThongSo = "";
        for (int i = 0; i < dataModel.getTenThongSo().size(); i++) {
            String temp = dataModel.getTenThongSo().get(i);
            // A blank item becomes a single space so its slot survives the join, e.g. values
            // ["5","","1"] give "5◊ ◊1". Unlike the other sections, names are not trimmed.
            if (temp.trim().length() == 0) {
                temp = " ";
            }
            if (tenThongSo.length() == 0) {
                tenThongSo = tenThongSo + temp;
            } else {
                tenThongSo = tenThongSo + "◊" + temp;
            }
        }
        String loaiThongSo = "";
        for (int i = 0; i < dataModel.getLoaithongso().size(); i++) {
            String temp = dataModel.getLoaithongso().get(i);
            if (temp.trim().length() == 0) {
                temp = " ";
            } else temp = temp.trim();

            if (loaiThongSo.length() == 0) {
                loaiThongSo = loaiThongSo + temp;
            } else {
                loaiThongSo = loaiThongSo + "◊" + temp;
            }
        }
        String giatriThongSo = "";
        for (int i = 0; i < dataModel.getThongso().size(); i++) {
            String temp = dataModel.getThongso().get(i);
            if (temp.trim().length() == 0) {
                temp = " ";
            } else temp = temp.trim();

            if (giatriThongSo.length() == 0) {
                giatriThongSo = giatriThongSo + temp;
            } else {
                giatriThongSo = giatriThongSo + "◊" + temp;
            }
        }
        String sttThongso = "";
        for (int i = 0; i < dataModel.getSttThongSo().size(); i++) {
            String temp = dataModel.getSttThongSo().get(i);
            if (temp.trim().length() == 0) {
                temp = " ";
            } else temp = temp.trim();

            if (sttThongso.length() == 0) {
                sttThongso = sttThongso + temp;
            } else {
                sttThongso = sttThongso + "◊" + temp;
            }
        }

        thongsoCT.append(tenThongSo);
        thongsoCT.append("‡");
        thongsoCT.append(loaiThongSo);
        thongsoCT.append("‡");
        thongsoCT.append(giatriThongSo);
        thongsoCT.append("‡");
        thongsoCT.append(dataModel.getThoigianbatdau());
        thongsoCT.append("‡");
        thongsoCT.append(dataModel.getThoigianketthuc());
        thongsoCT.append("‡");
        thongsoCT.append(sttThongso);
        thongsoCT.append("➝");
        data.put("thongsoCT", thongsoCT.toString());


        // Sends the map under method name "LuuChiTietHang". The callback expects a JSON array
        // whose first object carries MSG, which is shown to the user, and RESULT, where "1" means
        // success.
        MyAsyncTask exc = new MyAsyncTask(constant_sub, data,
                "LuuChiTietHang", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean status) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);

                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(), "Thông Báo",
                            jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {

                        // Only for a row saved for the first time (state "0"), today's date
                        // becomes the write date in both the field and the model.
                        if (dataModel.getTrangthai().equals("0")) {
                            holder.edtNgayghi.setText(getCurrentTime());
                            dataModel.setThoigianghi(getCurrentTime());
                        }

                        SavedRow(holder);
                        PhanQuyen(holder);
                        // Marks the row as saved, matching the SavedRow styling applied just
                        // above.
                        dataModel.setTrangthai("11");
                    }

                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Close request: only the record id and user id are sent. On RESULT "1" the row becomes state
     * "1" and is locked.
     */
    private void ChotChiTiet(final ItemLenhSanXuat dataModel, final ItemSXHolder holder) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoCT", dataModel.getHosoCT());
        data.put("userId", Constant.nvid);

        MyAsyncTask exc = new MyAsyncTask(constant_sub, data,
                "ChotChiTietHang", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean status) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);

                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(), "Thông Báo",
                            jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        // The state is set before styling so that a later rebind of this row draws
                        // the same locked look.
                        dataModel.setTrangthai("1");
                        LockRow(holder);
                        PhanQuyen(holder);
                    }

                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Reopen request: on RESULT "1" the row returns to saved state "11" with editable inputs and
     * blue text.
     */
    private void MoChotChiTiet(final ItemLenhSanXuat dataModel, final ItemSXHolder holder) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoCT", dataModel.getHosoCT());
        data.put("userId", Constant.nvid);

        MyAsyncTask exc = new MyAsyncTask(constant_sub, data,
                "MoChotChiTietHang", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean status) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);

                    JSONArray jarray = new JSONArray(result);
                    Utility.ThongBao(getContext(), "Thông Báo",
                            jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        dataModel.setTrangthai("11");
                        SavedRow(holder);
                        PhanQuyen(holder);
                    }

                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }


    /**
     * Scans the shared permission list for every entry named "PDA_LSX". Each flag equal to "0"
     * hides its button: Them hides save, Chot hides close and Huychot hides reopen. It never makes
     * a button visible, and the clear button is not governed here.
     */
    public void PhanQuyen(ItemSXHolder holder) {
        for (int i = 0; i < Constant.itemQuyens.size(); i++) {
            if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA_LSX")) {

                if (Constant.itemQuyens.get(i).getThem().equals("0")) {
                    holder.btnSave.setVisibility(View.GONE);
                }

                if (Constant.itemQuyens.get(i).getChot().equals("0")) {
                    holder.btnChot.setVisibility(View.GONE);
                }

                if (Constant.itemQuyens.get(i).getHuychot().equals("0")) {
                    holder.btnUnChot.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Closed look: only reopen stays visible, every input is disabled and the labels and date turn
     * red.
     */
    private void LockRow(ItemSXHolder holder) {
        holder.btnSave.setVisibility(View.GONE);
        holder.btnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.GONE);
        holder.btnUnChot.setVisibility(View.VISIBLE);
        holder.edtTDBatDauCT.setEnabled(false);
        holder.edtTDKetThucCT.setEnabled(false);
        holder.edtNgayghi.setEnabled(false);
        for (int i = 0; i < holder.checkBoxes.size(); i++) {
            holder.checkBoxes.get(i).setEnabled(false);
        }
        for (int i = 0; i < holder.editTexts.size(); i++) {
            holder.editTexts.get(i).setEnabled(false);
        }
        holder.txtCongdoanCC.setTextColor(Color.parseColor("#FF0000"));
        holder.txttensp.setTextColor(Color.parseColor("#FF0000"));
        holder.txtsldm.setTextColor(Color.parseColor("#FF0000"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#FF0000"));
    }

    /**
     * Open look: editing is allowed, reopen is hidden and the text is black.
     */
    private void UnLockRow(ItemSXHolder holder) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.VISIBLE);
        holder.edtTDBatDauCT.setEnabled(true);
        holder.edtTDKetThucCT.setEnabled(true);
        holder.edtNgayghi.setEnabled(true);
        for (int i = 0; i < holder.checkBoxes.size(); i++) {
            holder.checkBoxes.get(i).setEnabled(true);
        }
        for (int i = 0; i < holder.editTexts.size(); i++) {
            holder.editTexts.get(i).setEnabled(true);
        }
        holder.txtCongdoanCC.setTextColor(Color.parseColor("#000000"));
        holder.txttensp.setTextColor(Color.parseColor("#000000"));
        holder.txtsldm.setTextColor(Color.parseColor("#000000"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Same controls as the open look; only the blue text colour marks the row as saved.
     */
    private void SavedRow(ItemSXHolder holder) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.VISIBLE);
        holder.edtTDBatDauCT.setEnabled(true);
        holder.edtTDKetThucCT.setEnabled(true);
        holder.edtNgayghi.setEnabled(true);
        for (int i = 0; i < holder.checkBoxes.size(); i++) {
            holder.checkBoxes.get(i).setEnabled(true);
        }
        for (int i = 0; i < holder.editTexts.size(); i++) {
            holder.editTexts.get(i).setEnabled(true);
        }
        holder.txtCongdoanCC.setTextColor(Color.parseColor("#1000ff"));
        holder.txttensp.setTextColor(Color.parseColor("#1000ff"));
        holder.txtsldm.setTextColor(Color.parseColor("#1000ff"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#1000ff"));
    }

    /**
     * Caches one row's widgets. The date/time watcher fields hold the listener currently attached
     * to each field and are null until that field is first clicked.
     */
    class ItemSXHolder {
        TextView txttensp;
        TextView txtsldm;
        TextView txtCongdoanCC;
        EditText edtNgayghi, edtTDBatDauCT, edtTDKetThucCT;
        TextWatcher ngayghiWatcher, batDauWatcher, ketThucWatcher;
        FancyButton btnSave;
        FancyButton btnChot;
        FancyButton btnUnChot;
        FancyButton btnClear;
        /**
         * editTexts and checkBoxes hold only their own kind of column, in left-to-right order,
         * paired index by index with mWatcher and mCheckedWatcher.
         */
        List<EditText> editTexts;
        List<CheckBox> checkBoxes;
        List<MutableWatcher> mWatcher;
        List<CheckedWatcher> mCheckedWatcher;
    }

    /**
     * Copies edited text into myarray.get(mPosition).getThongso() at column mIndex in
     * afterTextChanged, but only while active. Position is reset on every bind because the view
     * can be recycled for another row.
     */
    class MutableWatcher implements TextWatcher {

        private boolean mActive;

        private int mPosition;
        private int mIndex;

        void setPosition(int position) {
            mPosition = position;
        }

        /**
         * The index is set together with the active flag, so a watcher is never re-armed without
         * the column it should write to.
         */
        void setActive(boolean active, int index) {
            mActive = active;
            mIndex = index;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mActive) {
                myarray.get(mPosition).getThongso().set(mIndex, s.toString());
            }
        }
    }


    /**
     * Writes "1" or "0" into the row's parameter list at column mIndex when the box changes, but
     * only while active. It uses the same position and active protocol as MutableWatcher.
     */
    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {

        private boolean mActive;

        private int mPosition;
        private int mIndex;

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active, int index) {
            mActive = active;
            mIndex = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mActive) {
                if (isChecked) {
                    myarray.get(mPosition).getThongso().set(mIndex, "1");
                } else {
                    myarray.get(mPosition).getThongso().set(mIndex, "0");
                }

            }
        }
    }
}
