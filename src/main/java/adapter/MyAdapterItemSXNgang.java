/*
 * Shows each ItemLenhSanXuat as a list row: fixed text and date/time fields, plus one checkbox and
 * one edit box built in code for each entry of getLoaithongso. getView makes or reuses an
 * ItemSXHolder, fills it from the model and wires the row buttons to server calls made through
 * MyAsyncTask (save, chot, unchot and the guide view). Row state lives in the model's getTrangthai
 * string: "1" runs LockRow, "11" runs SavedRow, and any other value runs UnLockRow; PhanQuyen then
 * runs after each of these. Watchers copy user input back into the model's getThongso list by row
 * position and entry index, and an active flag stops them writing while values are bound.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;

import geso.salesuperp.trahynew.R;

import java.io.File;
import java.io.FileOutputStream;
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
import org.json.JSONObject;
import org.kobjects.base64.Base64;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class MyAdapterItemSXNgang extends ArrayAdapter<ItemLenhSanXuat> {
    Context context = null;
    int layout;
    /**
     * This is the same list handed to the ArrayAdapter superclass; the watchers and button
     * handlers change its items in place by position.
     */
    List<ItemLenhSanXuat> myarray = null;
    /**
     * Used only by saveStates and restoreStates, which pass a Bundle straight to it.
     */
    private final ViewBinderHelper binderHelper;
    /**
     * Its context is the one given to every MyAsyncTask. It is also passed to
     * Utility.hideSoftKeyboard after each date or time field is clicked.
     */
    final Dialog dialog_temp;
    Constant constant_sub;
    /**
     * These three ids are sent unchanged with every save, chot and unchot request, together with
     * the row's getHosoCT and Constant.nvid.
     */
    String IdHoSo = "", congDoan_fk = "", lenhSanXuat_fk = "";

    public MyAdapterItemSXNgang(Context context, int layout, List<ItemLenhSanXuat> listdssp, Dialog dialog_gd, Constant constant, String IdHoSo, String congDoan_fk, String lenhSanXuat_fk) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        this.binderHelper = new ViewBinderHelper();

        this.dialog_temp = dialog_gd;
        this.constant_sub = constant;

        this.IdHoSo = IdHoSo;
        this.congDoan_fk = congDoan_fk;
        this.lenhSanXuat_fk = lenhSanXuat_fk;
    }


    /**
     * Builds or recycles a row, binds the model at this position to it, and attaches new click
     * handlers on every call. The handlers capture dataModel and finalHolder, so a recycled view
     * always acts on the item it was last bound to.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemLenhSanXuat dataModel = myarray.get(position);
        ItemSXHolder holder;
        // Controls are built only when the view is new. Their count therefore follows the item
        // that first inflated this view, and a recycled view keeps the lists it already has.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(this.layout, null);
            holder = new ItemSXHolder();

            holder.txttensp = convertView.findViewById(R.id.txttensp);
            holder.txtThietbi = convertView.findViewById(R.id.txtThietbi);
            holder.txtsldm = convertView.findViewById(R.id.txtsldm);
            holder.txtYeucau = convertView.findViewById(R.id.txtYeucau);

            holder.btnHuongDan = convertView.findViewById(R.id.btnHuongDan);
            holder.btnSave = convertView.findViewById(R.id.btnSave);
            holder.btnChot = convertView.findViewById(R.id.btnChot);
            holder.btnUnChot = convertView.findViewById(R.id.btnUnChot);
            holder.btnClear = convertView.findViewById(R.id.btnClear);

            holder.edtNgayghi = convertView.findViewById(R.id.edtNgayghi);
            holder.edtTDBatDauCT = convertView.findViewById(R.id.edtTDBatDauCT);
            holder.edtTDKetThucCT = convertView.findViewById(R.id.edtTDKetThucCT);
            holder.editTexts = new ArrayList<>();
            holder.checkBoxes = new ArrayList<>();
            holder.linearLayouts_check = new ArrayList<>();
            holder.linearLayouts_edit = new ArrayList<>();
            holder.mWatcher = new ArrayList<>();
            holder.mCheckedWatcher = new ArrayList<>();

            // Receives two wrappers per parameter, in the order checkbox then edit box. As a
            // result, checkBoxes.get(i) and editTexts.get(i) both belong to entry i.
            LinearLayout linearLayout = convertView.findViewById(R.id.linearContextCC);
            if (dataModel.getLoaithongso() != null && dataModel.getLoaithongso().size() > 0) {
                for (int index = 0; index < dataModel.getLoaithongso().size(); index++) {
                    String dataThongSo = dataModel.getCheckDat();
                    // Zero width with weight 0.1 shares the row width between all wrappers. This
                    // one params object is reused for both wrappers in this pass of the loop.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);


                    {
                        LinearLayout linearLayout_sub_check = new LinearLayout(convertView.getContext());
                        LinearLayout.LayoutParams lp2_check = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp2_check.gravity = Gravity.CENTER;

                        CheckBox checkBox = new CheckBox(convertView.getContext());
                        checkBox.setGravity(Gravity.CENTER);
                        checkBox.setTextColor(Color.parseColor("#000000"));
                        checkBox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        checkBox.setLayoutParams(lp2_check);

                        linearLayout_sub_check.setGravity(Gravity.CENTER);
                        linearLayout_sub_check.addView(checkBox);
                        lp.gravity = Gravity.CENTER;
                        linearLayout_sub_check.setLayoutParams(lp);

                        linearLayout.addView(linearLayout_sub_check);

                        // Its mActive starts false, so it writes nothing until the binding code
                        // below calls setActive(true).
                        CheckedWatcher checkedWatcher = new CheckedWatcher();
                        checkBox.setOnCheckedChangeListener(checkedWatcher);

                        holder.linearLayouts_check.add(linearLayout_sub_check);
                        holder.mCheckedWatcher.add(checkedWatcher);
                        holder.checkBoxes.add(checkBox);
                    }
                    {
                        LinearLayout linearLayout_sub = new LinearLayout(convertView.getContext());
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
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


                        // Starts inactive for the same reason as the checkbox watcher: only a
                        // bound, active watcher writes typed text into the model.
                        MutableWatcher textWatcher = new MutableWatcher();
                        editText.addTextChangedListener(textWatcher);

                        holder.linearLayouts_edit.add(linearLayout_sub);
                        holder.mWatcher.add(textWatcher);
                        holder.editTexts.add(editText);
                    }

                }
            }
            convertView.setTag(holder);

        } else {
            // the getTag returns the viewHolder object set as a tag to the view
            holder = (ItemSXHolder) convertView.getTag();
        }

        // A recycled view may have had these buttons hidden by a previous item's LockRow or
        // PhanQuyen, so all four are shown again before the state is applied.
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.VISIBLE);
        holder.btnClear.setVisibility(View.VISIBLE);


        holder.txttensp.setText(dataModel.getTensp());

        String tenthietbi = dataModel.getTenThietBi();
        // A detail name that is not blank after trimming is added on a second line. For example,
        // "A" plus "B" displays as "A\nB".
        if (dataModel.getTenThietBiChiTiet().trim().length() > 0) {
            tenthietbi += "\n" + dataModel.getTenThietBiChiTiet();
        }

        holder.txtThietbi.setText(tenthietbi);
        // Commas are turned into dots before parsing. For example, "1,5" and "2" show as "1.5 -
        // 2.0 (unit)", because String.valueOf always prints a double with a decimal part.
        holder.txtsldm.setText(String.valueOf(Double.parseDouble(dataModel.getSldinhmuctu().replaceAll(",", "."))) + " - " + String.valueOf(Double.parseDouble(dataModel.getSldinhmucden().replaceAll(",", "."))) + " (" + dataModel.getDonvitinh() + ")");
        holder.txtYeucau.setText(dataModel.getYeucau());
        // Each date/time watcher is removed before its setText. Otherwise a watcher left from
        // another item on this recycled view would copy this item's value into that item's model.
        holder.edtNgayghi.removeTextChangedListener(holder.ngayghiWatcher);
        holder.edtNgayghi.setText(dataModel.getThoigianghi());
        holder.edtTDBatDauCT.removeTextChangedListener(holder.batDauWatcher);
        holder.edtTDBatDauCT.setText(dataModel.getThoigianbatdau());
        holder.edtTDKetThucCT.removeTextChangedListener(holder.ketThucWatcher);
        holder.edtTDKetThucCT.setText(dataModel.getThoigianketthuc());

        // Rows with an even position get the light grey background and odd positions get white, so
        // neighbouring rows alternate.
        if (position % 2 == 0)
            convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        else
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        final ItemSXHolder finalHolder = holder;

        // On click, Utility.chonGio is called with the current text, and the field's watcher is
        // then replaced with one bound to this row's dataModel. Only non-empty text is stored, so
        // clearing the field leaves the old model value in place.
        holder.edtTDBatDauCT.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                Utility.chonGio(finalHolder.edtTDBatDauCT.getText().toString(), finalHolder.edtTDBatDauCT, getContext());
                Utility.hideSoftKeyboard(dialog_temp);

                finalHolder.edtTDBatDauCT.removeTextChangedListener(finalHolder.batDauWatcher);
                finalHolder.edtTDBatDauCT.addTextChangedListener(finalHolder.batDauWatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            dataModel.setThoigianbatdau(s.toString());
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });

            }
        });
        // Works the same way as the start-time field, but writes through setThoigianketthuc.
        holder.edtTDKetThucCT.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                Utility.chonGio(finalHolder.edtTDKetThucCT.getText().toString(), finalHolder.edtTDKetThucCT, getContext());
                Utility.hideSoftKeyboard(dialog_temp);

                finalHolder.edtTDKetThucCT.removeTextChangedListener(finalHolder.ketThucWatcher);
                finalHolder.edtTDKetThucCT.addTextChangedListener(finalHolder.ketThucWatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            dataModel.setThoigianketthuc(s.toString());
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });

            }
        });
        // Works like the time fields but uses Utility.chonNgay and writes the value through
        // setThoigianghi.
        holder.edtNgayghi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.chonNgay(finalHolder.edtNgayghi.getText().toString(), finalHolder.edtNgayghi, getContext());
                Utility.hideSoftKeyboard(dialog_temp);

                finalHolder.edtNgayghi.removeTextChangedListener(finalHolder.ngayghiWatcher);
                finalHolder.edtNgayghi.addTextChangedListener(finalHolder.ngayghiWatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            dataModel.setThoigianghi(s.toString());
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });

            }
        });

        // There are separate counters for the two control kinds. Because getCheckDat is read from
        // the item rather than per entry, every entry takes the same branch, and the counter that
        // is used moves in step with index.
        int indexCheck = 0, indexEditText = 0;
        if (dataModel.getLoaithongso() != null && dataModel.getLoaithongso().size() > 0) {
            for (int index = 0; index < dataModel.getLoaithongso().size(); index++) {
                String tempCC = dataModel.getCheckDat();
                if (tempCC.equals("1")) {
                    // The watcher is switched off before setChecked so that the listener call
                    // triggered by setChecked does not write back. It is then pointed at this
                    // position and index and switched on again. Example: position 3, entry 0
                    // holding "1" gives a checked box whose watcher later writes into item 3,
                    // entry 0.
                    finalHolder.mCheckedWatcher.get(indexCheck).setActive(false, index, finalHolder.editTexts);


                    if (myarray.get(position).getThongso().get(index).equals("1")) {
                        finalHolder.checkBoxes.get(indexCheck).setChecked(true);
                    } else {
                        finalHolder.checkBoxes.get(indexCheck).setChecked(false);
                    }

                    finalHolder.mCheckedWatcher.get(indexCheck).setPosition(position);
                    finalHolder.mCheckedWatcher.get(indexCheck).setActive(true, index, finalHolder.editTexts);
                    indexCheck++;
                } else {
                    // Follows the same off, set, rebind and on sequence for the edit box, so that
                    // binding the stored text is not copied back into the model.
                    finalHolder.mWatcher.get(indexEditText).setActive(false, index, finalHolder.checkBoxes);
                    finalHolder.editTexts.get(indexEditText).setText(myarray.get(position).getThongso().get(index), TextView.BufferType.EDITABLE);

                    finalHolder.mWatcher.get(indexEditText).setPosition(position);
                    finalHolder.mWatcher.get(indexEditText).setActive(true, index, finalHolder.checkBoxes);
                    indexEditText++;
                }
            }
        }

        // The state string picks the row style. "1" and "11" are matched exactly; any other value,
        // including "0", gets the editable new-row style.
        if (dataModel.getTrangthai().equals("1"))//da chot khong cho sua
        {
            LockRow(finalHolder);
        } else if (dataModel.getTrangthai().equals("11"))//da luu, con sua duoc
        {
            SavedRow(finalHolder);
        } else //mac dinh vua them moi
        {
            UnLockRow(finalHolder);
        }
        // PhanQuyen runs after the state method, so the enabled and visibility settings it gives
        // the dynamic controls are the ones that remain.
        PhanQuyen(finalHolder, dataModel);
        holder.btnHuongDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFileExcel(dataModel);
            }
        });
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuuChiTiet(dataModel, finalHolder);
            }
        });
        // Chot is allowed only after a save, meaning the state must be exactly "11". Both a new
        // row and a locked row get the message instead.
        holder.btnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataModel.getTrangthai().equals("11")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu trước khi chốt!");
                    return;
                }

                // Blank entries are counted, and the check fails at the second one. For example,
                // ["5","","7"] passes with one blank, while ["","","7"] fails at index 1 and stops
                // the loop there.
                boolean checkThongSo = true;
                int error = 0;
                for (int index = 0; index < dataModel.getThongso().size(); index++) {
                    if (dataModel.getThongso().get(index).trim().length() == 0) {
                        error++;

                        if (error == 2) {
                            checkThongSo = false;
                            break;
                        }
                    }
                }

                if (!checkThongSo) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng điền đầy đủ thông số trước khi chốt!");
                    return;
                }

                ChotChiTiet(dataModel, finalHolder);
            }
        });
        // Unchot sends its request without any check on the client side. The server's RESULT
        // decides whether the row returns to state "11".
        holder.btnUnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoChotChiTiet(dataModel, finalHolder);

            }
        });
        holder.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Clear resets the controls and the model only on the device. Checked entries
                // become unchecked and "0", typed entries become "", and nothing is sent until
                // Save is pressed.
                int indexCheck = 0, indexEdit = 0;
                if (dataModel.getLoaithongso() != null && dataModel.getLoaithongso().size() > 0) {
                    for (int index = 0; index < dataModel.getLoaithongso().size(); index++) {
                        if (dataModel.getCheckDat().equals("1")) {
                            finalHolder.checkBoxes.get(indexCheck).setChecked(false);
                            dataModel.getThongso().set(index, "0");
                            indexCheck++;
                        } else {
                            finalHolder.editTexts.get(indexEdit).setText("");
                            dataModel.getThongso().set(index, "");
                            indexEdit++;
                        }
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * The value is formatted with the pattern "#.##" and then parsed back. For example, 3.14159
     * becomes "3.14" and then 3.14, and 2.0 becomes "2" and then 2.0.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Returns today's date in the yyyy-MM-dd pattern from the default Calendar. Saving uses it as
     * thoigianluu and also as the write date filled in on a first save.
     */
    public String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = mdformat.format(c.getTime());
        return strDate;
    }

    /**
     * Passes the Bundle to the ViewBinderHelper. restoreStates below reads the same state back
     * from a Bundle.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    /**
     * Sends hosoCT to the "LayExcelTuTomcat" action and reads the first object of the JSON array
     * it returns. When RESULT is "1" and EXCEL holds a non-empty object, the file in datafile is
     * Base64-decoded and saved in Downloads under NAMEEXCEL. MSG is shown whether or not that
     * succeeds. Any exception, including a reply that is not JSON, ends the callback without a
     * message.
     */
    private void LayExcelTuTomcat(ItemLenhSanXuat dataModel) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoCT", dataModel.getHosoCT());
        MyAsyncTask exc = new MyAsyncTask(constant_sub, data, "LayExcelTuTomcat", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    JSONArray jarray = new JSONArray(result);

                    String resultCode = jarray.getJSONObject(0).getString("RESULT");

                    if (resultCode.equals("1")) {
                        JSONObject jsonExcel = new JSONObject(jarray.getJSONObject(0).getString("EXCEL"));

                        if (jsonExcel.length() > 0) {
                            String nameExcel = jarray.getJSONObject(0).getString("NAMEEXCEL");
                            byte[] byteArray = Base64.decode(jsonExcel.getString("datafile"));

                            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File target = new File(downloadDir, nameExcel);
                            // The file is written only when its canonical path lies directly
                            // inside the download directory. A NAMEEXCEL such as "../a.xls"
                            // resolves outside it, so the write is skipped while MSG is still
                            // shown.
                            if (target.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                writeData(byteArray, target.getPath());
                            }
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
     * Shows the HTML guide in a WebView inside a title-less dialog. The width is set to
     * MATCH_PARENT twice, through the window attributes before show and through setLayout after
     * show; the size set after show is the one that takes effect.
     */
    private void viewDialogFileExcel(String html) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View view = inflater.inflate(R.layout.huongdangiadoan, null);
        WebView w = view.findViewById(R.id.wbkh);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TaoGiaoDien(html, w);

        dialog.setContentView(view);
        dialog.show();
        Window window2 = dialog.getWindow();
        window2.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Loads the string as utf-8 "text/html" with a null base URL, with JavaScript and zoom turned
     * on. Any exception is only logged.
     */
    void TaoGiaoDien(String myxml, WebView webview) {
        try {
            String mime = "text/html";
            String encoding = "utf-8";
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setSupportZoom(true);
            webview.loadDataWithBaseURL(null, myxml, mime, encoding, null);
        } catch (Exception ex) {
            Log.d("DoanhSoTrongNgayActivity", "TaoGiaoDien: Exception Message = " + ex.getMessage());
        }
    }

    /**
     * Sends hosoCT to the "ViewHuongDan" action and treats the whole reply as HTML. An empty reply
     * shows a notice instead, and exceptions are dropped without a message.
     */
    private void viewFileExcel(ItemLenhSanXuat dataModel) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoCT", dataModel.getHosoCT());
        MyAsyncTask exc = new MyAsyncTask(constant_sub, data, "ViewHuongDan", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    if (result.length() > 0) {
                        viewDialogFileExcel(result);
                    } else {
                        Utility.ThongBao(getContext(), "Thông Báo", "Không có hướng dẫn nào.");
                    }

                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Builds the thongsoCT payload from the model's lists and then either saves at once or asks
     * for confirmation first. The value range comes from the item's getSldinhmuctu and
     * getSldinhmucden, with commas read as decimal points in the same way as the display.
     */
    private void LuuChiTiet(ItemLenhSanXuat dataModel, ItemSXHolder holder) {
        double dinhmuctu = Double.parseDouble(dataModel.getSldinhmuctu().replaceAll(",", "."));
        double dinhmucden = Double.parseDouble(dataModel.getSldinhmucden().replaceAll(",", "."));

        StringBuilder thongsoCT = new StringBuilder();
        String tenThongSo = "", loaiThongSo = "", giatriThongSo = "", sttThongso = "";
        String temp;
        // Entries are joined with "◊", and a blank entry becomes a single space so that positions
        // are kept. For example, ["A","","C"] gives "A◊ ◊C". Names are kept untrimmed, unlike the
        // other lists.
        for (int index = 0; index < dataModel.getTenThongSo().size(); index++) {
            temp = dataModel.getTenThongSo().get(index);
            if (temp.trim().length() == 0)
                temp = " ";

            if (tenThongSo.length() == 0)
                tenThongSo += temp;
            else
                tenThongSo += "◊" + temp;
        }

        // Joined the same way as the names, but non-blank entries are trimmed first.
        for (int index = 0; index < dataModel.getLoaithongso().size(); index++) {
            temp = dataModel.getLoaithongso().get(index);
            if (temp.trim().length() == 0)
                temp = " ";
            else
                temp = temp.trim();

            if (loaiThongSo.length() == 0)
                loaiThongSo += temp;
            else
                loaiThongSo += "◊" + temp;
        }

        // The typed or checked values are joined the same way. A checkbox entry contributes "1" or
        // "0".
        for (int index = 0; index < dataModel.getThongso().size(); index++) {
            temp = dataModel.getThongso().get(index);
            if (temp.trim().length() == 0)
                temp = " ";
            else
                temp = temp.trim();

            if (giatriThongSo.length() == 0)
                giatriThongSo += temp;
            else
                giatriThongSo += "◊" + temp;
        }

        // getThongso is read at each index of getSttThongSo, so it must have at least as many
        // entries. The range check also runs only where the stt entry is not blank.
        Boolean vuotdinhmuc = false;
        double temptNumber;
        // The range check reads the thongso value typed at each index; a blank value is not checked.
        for (int index = 0; index < dataModel.getSttThongSo().size(); index++) {
            temp = dataModel.getSttThongSo().get(index);
            String giatri = dataModel.getThongso().get(index).trim();
            if (temp.trim().length() == 0)
                temp = " ";
            else {
                temp = temp.trim();
                // The check runs only when the range is valid and positive. Example: with tu 10
                // and den 20, a value of "25" or "5" sets vuotdinhmuc, while "15" does not; with
                // den 0 nothing is checked.
                if (dinhmucden >= dinhmuctu && dinhmucden > 0 && giatri.length() > 0) {
                    temptNumber = Double.parseDouble(giatri);
                    if (temptNumber > dinhmucden || temptNumber < dinhmuctu) {
                        vuotdinhmuc = true;
                    }
                }
            }

            if (sttThongso.length() == 0)
                sttThongso += temp;
            else
                sttThongso += "◊" + temp;
        }

        // The payload is six fields separated by "‡" and ended by "➝". For example, "A◊B‡x◊y‡1◊
        // ‡08:00‡09:00‡1◊2➝". The start and end times are added as stored, without blank
        // replacement.
        thongsoCT.append(tenThongSo).append("‡");
        thongsoCT.append(loaiThongSo).append("‡");
        thongsoCT.append(giatriThongSo).append("‡");
        thongsoCT.append(dataModel.getThoigianbatdau()).append("‡");
        thongsoCT.append(dataModel.getThoigianketthuc()).append("‡");
        thongsoCT.append(sttThongso).append("➝");

        // When any value is out of range, the save goes ahead only if the user confirms. Choosing
        // no just closes the dialog and leaves the row unsaved.
        if (vuotdinhmuc) {
            final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
            dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_confirm.setContentView(R.layout.layout_dialog_confirm);

            TextView txtnd = dialog_confirm.findViewById(R.id.txtnd);
            txtnd.setText("Số lượng nhập vào vượt quá định mức!\nBạn muốn tiếp tục?");

            Button btnYes = dialog_confirm.findViewById(R.id.btnco);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Luuchitiet_new(dataModel, holder, thongsoCT);
                    dialog_confirm.dismiss();
                }
            });

            Button btnExit = dialog_confirm.findViewById(R.id.btnko);
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_confirm.dismiss();
                }
            });

            dialog_confirm.show();
        } else
            Luuchitiet_new(dataModel, holder, thongsoCT);
    }

    /**
     * Sends the payload to the "LuuChiTietHang" action, and MSG is shown before RESULT is read. On
     * "1", a row whose state is exactly "0" gets today as its write date in both the field and the
     * model; the row is then styled as saved and marked "11".
     */
    private void Luuchitiet_new(final ItemLenhSanXuat dataModel, final ItemSXHolder holder, StringBuilder thongsoCT) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoCT", dataModel.getHosoCT());
        data.put("thoigianluu", getCurrentTime());

        data.put("userId", Constant.nvid);
        data.put("hosoid", IdHoSo);
        data.put("congdoansanxuat_fk", congDoan_fk);
        data.put("lenhsanxuat_fk", lenhSanXuat_fk);
        data.put("thongsoCT", thongsoCT.toString());
        MyAsyncTask exc = new MyAsyncTask(constant_sub, data, "LuuChiTietHang", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    JSONArray jarray = new JSONArray(result);

                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                    String resultCode = jarray.getJSONObject(0).getString("RESULT");

                    if (resultCode.equals("1")) {
                        if (dataModel.getTrangthai().equals("0")) {
                            holder.edtNgayghi.setText(getCurrentTime());
                            dataModel.setThoigianghi(getCurrentTime());
                        }
                        // setTrangthai("11") must come before PhanQuyen, because PhanQuyen enables
                        // or disables the dynamic controls from that state string.
                        SavedRow(holder);
                        dataModel.setTrangthai("11");
                        PhanQuyen(holder, dataModel);
                    }
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Sends the row ids to the "ChotChiTietHang" action. On RESULT "1" the state becomes "1"
     * before LockRow and PhanQuyen run, so PhanQuyen disables every dynamic control.
     */
    private void ChotChiTiet(ItemLenhSanXuat dataModel, final ItemSXHolder holder) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoCT", dataModel.getHosoCT());

        data.put("userId", Constant.nvid);
        data.put("hosoid", IdHoSo);
        data.put("congdoansanxuat_fk", congDoan_fk);
        data.put("lenhsanxuat_fk", lenhSanXuat_fk);
        MyAsyncTask exc = new MyAsyncTask(constant_sub, data, "ChotChiTietHang", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    JSONArray jarray = new JSONArray(result);

                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                    String resultCode = jarray.getJSONObject(0).getString("RESULT");

                    if (resultCode.equals("1")) {
                        dataModel.setTrangthai("1");
                        LockRow(holder);
                        PhanQuyen(holder, dataModel);
                    }
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Sends the row ids to the "MoChotChiTietHang" action. On RESULT "1" the row goes back to
     * state "11" and the saved style, and PhanQuyen re-enables its inputs.
     */
    private void MoChotChiTiet(ItemLenhSanXuat dataModel, final ItemSXHolder holder) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hosoCT", dataModel.getHosoCT());

        data.put("userId", Constant.nvid);
        data.put("hosoid", IdHoSo);
        data.put("congdoansanxuat_fk", congDoan_fk);
        data.put("lenhsanxuat_fk", lenhSanXuat_fk);
        MyAsyncTask exc = new MyAsyncTask(constant_sub, data, "MoChotChiTietHang", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean isSuccess) {
                try {
                    Log.d("Ket qua tra ve", "----------" + result);
                    JSONArray jarray = new JSONArray(result);

                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                    String resultCode = jarray.getJSONObject(0).getString("RESULT");

                    if (resultCode.equals("1")) {
                        dataModel.setTrangthai("11");
                        SavedRow(holder);
                        PhanQuyen(holder, dataModel);
                    }
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    public void PhanQuyen(ItemSXHolder holder, ItemLenhSanXuat data) {
        for (int index = 0; index < Constant.itemQuyens.size(); index++) {
            if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_LSX")) {
                if (Constant.itemQuyens.get(index).getThem().equals("0"))
                    holder.btnSave.setVisibility(View.GONE);

                if (Constant.itemQuyens.get(index).getChot().equals("0"))
                    holder.btnChot.setVisibility(View.GONE);

                if (Constant.itemQuyens.get(index).getHuychot().equals("0"))
                    holder.btnUnChot.setVisibility(View.GONE);
            }
        }

        holder.btnSave.setVisibility(View.GONE);
        holder.btnChot.setVisibility(View.GONE);
        holder.btnUnChot.setVisibility(View.GONE);

        // For checkbox items, the checkboxes follow the stored "1"/"0" values and are enabled
        // unless the state is "1", while the edit boxes are disabled and set to GONE. getThongso
        // is indexed by control index, so it needs at least as many entries as there are controls.
        if (data.getCheckDat().equals("1")) {
            for (int index = 0; index < holder.checkBoxes.size(); index++) {
                if (!data.getTrangthai().equals("1"))
                    holder.checkBoxes.get(index).setEnabled(true);
                else
                    holder.checkBoxes.get(index).setEnabled(false);
                if (data.getThongso().get(index).equals("1"))
                    holder.checkBoxes.get(index).setChecked(true);
                else
                    holder.checkBoxes.get(index).setChecked(false);
                holder.linearLayouts_check.get(index).setVisibility(View.VISIBLE);
            }

            for (int index = 0; index < holder.editTexts.size(); index++) {
                holder.editTexts.get(index).setEnabled(false);
                holder.linearLayouts_edit.get(index).setVisibility(View.GONE);
            }
        } else {
            for (int index = 0; index < holder.checkBoxes.size(); index++) {
                holder.checkBoxes.get(index).setEnabled(false);
                holder.linearLayouts_check.get(index).setVisibility(View.GONE);
            }

            for (int index = 0; index < holder.editTexts.size(); index++) {
                if (!data.getTrangthai().equals("1"))
                    holder.editTexts.get(index).setEnabled(true);
                else
                    holder.editTexts.get(index).setEnabled(false);
                // The watcher on this edit box is active at this point, so this setText also
                // writes the same text back into the entry it is bound to.
                holder.editTexts.get(index).setText(data.getThongso().get(index));
                holder.linearLayouts_edit.get(index).setVisibility(View.VISIBLE);
            }
        }

        // When getTieuDeForm is "1", every input is hidden. Edit-box wrappers use INVISIBLE rather
        // than GONE, so they keep their layout space and the columns stay the same width.
        if (data.getTieuDeForm().equals("1")) {
            for (int index = 0; index < holder.checkBoxes.size(); index++) {
                holder.checkBoxes.get(index).setEnabled(false);
                holder.linearLayouts_check.get(index).setVisibility(View.GONE);
            }

            for (int index = 0; index < holder.editTexts.size(); index++) {
                holder.editTexts.get(index).setEnabled(false);
                holder.linearLayouts_edit.get(index).setVisibility(View.INVISIBLE);
            }

            holder.txtsldm.setVisibility(View.INVISIBLE);
            holder.txtYeucau.setVisibility(View.INVISIBLE);
        } else {
            holder.txtsldm.setVisibility(View.VISIBLE);
            holder.txtYeucau.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The locked style hides Save, Chot and Clear, shows only Unchot, disables every input and
     * colours the texts red.
     */
    private void LockRow(ItemSXHolder holder) {
        holder.btnSave.setVisibility(View.GONE);
        holder.btnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.GONE);
        holder.btnUnChot.setVisibility(View.VISIBLE);

        holder.edtTDBatDauCT.setEnabled(false);
        holder.edtTDKetThucCT.setEnabled(false);
        holder.edtNgayghi.setEnabled(false);

        for (int index = 0; index < holder.checkBoxes.size(); index++) {
            holder.checkBoxes.get(index).setEnabled(false);
        }

        for (int index = 0; index < holder.editTexts.size(); index++) {
            holder.editTexts.get(index).setEnabled(false);
            // The colour is set per control, so a recycled view keeps red text until another state
            // method recolours it.
            holder.editTexts.get(index).setTextColor(Color.parseColor("#FF0000"));
        }

        holder.txtThietbi.setTextColor(Color.parseColor("#FF0000"));
        holder.txttensp.setTextColor(Color.parseColor("#FF0000"));
        holder.txtsldm.setTextColor(Color.parseColor("#FF0000"));
        holder.txtYeucau.setTextColor(Color.parseColor("#FF0000"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#FF0000"));
    }

    /**
     * The new-row style shows Save, Chot and Clear, hides Unchot, enables all inputs and uses
     * black text.
     */
    private void UnLockRow(ItemSXHolder holder) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.VISIBLE);

        holder.edtTDBatDauCT.setEnabled(true);
        holder.edtTDKetThucCT.setEnabled(true);
        holder.edtNgayghi.setEnabled(true);

        for (int index = 0; index < holder.checkBoxes.size(); index++) {
            holder.checkBoxes.get(index).setEnabled(true);
        }

        for (int index = 0; index < holder.editTexts.size(); index++) {
            holder.editTexts.get(index).setEnabled(true);
            holder.editTexts.get(index).setTextColor(Color.parseColor("#000000"));
        }

        holder.txtThietbi.setTextColor(Color.parseColor("#000000"));
        holder.txttensp.setTextColor(Color.parseColor("#000000"));
        holder.txtsldm.setTextColor(Color.parseColor("#000000"));
        holder.txtYeucau.setTextColor(Color.parseColor("#000000"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Identical to UnLockRow except for the "#1000ff" text colour, so colour is the only visible
     * difference between a new row and a saved one.
     */
    private void SavedRow(ItemSXHolder holder) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.VISIBLE);

        holder.edtTDBatDauCT.setEnabled(true);
        holder.edtTDKetThucCT.setEnabled(true);
        holder.edtNgayghi.setEnabled(true);

        for (int index = 0; index < holder.checkBoxes.size(); index++) {
            holder.checkBoxes.get(index).setEnabled(true);
        }

        for (int index = 0; index < holder.editTexts.size(); index++) {
            holder.editTexts.get(index).setEnabled(true);
            holder.editTexts.get(index).setTextColor(Color.parseColor("#1000ff"));
        }

        holder.txtThietbi.setTextColor(Color.parseColor("#1000ff"));
        holder.txttensp.setTextColor(Color.parseColor("#1000ff"));
        holder.txtsldm.setTextColor(Color.parseColor("#1000ff"));
        holder.txtYeucau.setTextColor(Color.parseColor("#1000ff"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#1000ff"));
    }

    /**
     * Writes the bytes to the path, creating the file first if it does not exist, and then asks
     * the system to open it with an ACTION_VIEW intent on a file Uri. Any exception is logged and
     * nothing else happens.
     */
    private void writeData(byte[] byteArray, String filePath) {
        try {
            Log.d("Path", filePath);
            File f = new File(filePath);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(byteArray);
            fos.close();

            // Open file with user selected app
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // The extension comes from the file name, for example "report.xlsx" gives "xlsx". An
            // unknown extension gives a null MIME type, and the intent is then sent with a null
            // type.
            final String extension = MimeTypeMap.getFileExtensionFromUrl(f.getName());
            String type = myMime.getMimeTypeFromExtension(extension);
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.fromFile(f);
            newIntent.setDataAndType(data, type);
            context.startActivity(newIntent);
        } catch (Exception ex) {
            Log.e("Loi", ex.getMessage());
        }
    }


    /**
     * One holder is stored in each row view's tag. Its lists are parallel and are filled once, at
     * the time the view is inflated.
     */
    class ItemSXHolder {

        TextView txttensp, txtThietbi, txtsldm, txtYeucau;
        EditText edtTDBatDauCT, edtTDKetThucCT, edtNgayghi;
        /**
         * These start as null and are set on the first click of each field. They are kept so that
         * the next click or rebind can remove the old watcher before adding a new one.
         */
        TextWatcher batDauWatcher, ketThucWatcher, ngayghiWatcher;
        FancyButton btnHuongDan, btnSave, btnChot, btnUnChot, btnClear;
        List<CheckBox> checkBoxes;
        List<EditText> editTexts;
        List<LinearLayout> linearLayouts_check, linearLayouts_edit;
        /**
         * Each watcher sits at the same index as the control it listens to in editTexts or
         * checkBoxes.
         */
        List<MutableWatcher> mWatcher;
        List<CheckedWatcher> mCheckedWatcher;
    }

    /**
     * Listens to one dynamic edit box. While active, every change, including a cleared field, is
     * stored as the string at entry mIndex of the item at mPosition in myarray.
     */
    class MutableWatcher implements TextWatcher {
        private boolean mActive;
        private int mPosition;
        private int mIndex;
        private List<CheckBox> mCheckBoxes;

        /**
         * The position is set separately from setActive, and both must be set before activation so
         * that writes go to the current row's item.
         */
        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active, int index, List<CheckBox> checkBoxes) {
            mActive = active;
            mIndex = index;
            mCheckBoxes = checkBoxes;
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
     * Listens to one dynamic checkbox. While active, checking stores "1" and unchecking stores "0"
     * at entry mIndex of the item at mPosition.
     */
    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {
        private boolean mActive;
        private int mPosition;
        private int mIndex;
        private List<EditText> mEditTexts;

        void setPosition(int position) {
            mPosition = position;
        }

        /**
         * Passing false is how binding code sets checked state without that change being copied
         * back into the model.
         */
        void setActive(boolean active, int index, List<EditText> editTexts) {
            mActive = active;
            mIndex = index;
            mEditTexts = editTexts;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mActive) {
                if (isChecked)
                    myarray.get(mPosition).getThongso().set(mIndex, "1");
                else
                    myarray.get(mPosition).getThongso().set(mIndex, "0");
            }
        }
    }
}
