/*
 * Binds a list of ItemCanChiaNguyenLieuChiTiet rows into a grid of per-column cells. The cells are
 * built when a row view is inflated, and their number comes from the adapter-wide soLuongMe. Each
 * row shows checkboxes or edit texts depending on its getLoaiCaLo flag, and shows its column cells
 * or a single ca-lo cell depending on getCaLo. Watchers on those controls write user changes
 * straight into the shared list and set the row's trangThai to "20". getView switches each watcher
 * off while it loads stored values, so loading never counts as an edit. The save, Chot and MoChot
 * buttons send one row through MyAsyncTask. On a RESULT of "1" they set trangThai to "11", "1" or
 * "11", restyle the row with SavedRow or LockRow, and then apply PhanQuyen.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import model.CanChiaColumnLoader;
import model.ItemCanChiaNguyenLieuChiTiet;

import org.json.JSONArray;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

/**
 * One instance serves every row. It holds the row list and the screen-wide settings (column count,
 * chosen device, scale value, and the theoDinhMuc and isNiemPhong flags) that every row reads. A
 * setting changed here affects every row bound or saved afterwards.
 */
public class MyAdapterItemCanChia extends ArrayAdapter<ItemCanChiaNguyenLieuChiTiet> {

    Context context = null;
    /**
     * This is the same list handed to ArrayAdapter. Watchers and click listeners change its
     * elements in place, so edits survive scrolling and are what LuuChiTiet_Luu later sends.
     */
    List<ItemCanChiaNguyenLieuChiTiet> myarray = null;
    int layout;
    /**
     * Used to hide the soft keyboard on tap-to-fill cells, and its context is passed to every
     * MyAsyncTask request.
     */
    final Dialog dialog_temp;
    /**
     * Passed through unchanged to each MyAsyncTask request.
     */
    Constant constant_sub;
    /**
     * soLuongMe is the column count as text, parsed with Integer.parseInt on every inflate and
     * bind, so it must be null or a decimal integer. theoDinhMuc and isNiemPhong are only compared
     * with "1"; the other strings are sent or shown as given.
     */
    String soLuongMe,thietBiCan_fk, tenThietBiCan, canChiaId, theoDinhMuc, isNiemPhong, soThungnhap;
    /**
     * canValue is what a tap fills into a cell when isNiemPhong is not "1". When isGetValueCan is
     * "1", taps fill a value instead of opening the cell for typing. Both defaults hold until the
     * setters at the end are called.
     */
    String canValue = "0", isGetValueCan = "1";
    /**
     * Text color for column edit cells, applied during binding, by the clear button and by
     * tap-to-fill on isNiemPhong rows.
     */
    int color = Color.BLACK;

    /**
     * Stores references only and builds nothing here, so a non-numeric soLuongMe fails later in
     * getView rather than in the constructor.
     */
    public MyAdapterItemCanChia(Context context, int layout, List<ItemCanChiaNguyenLieuChiTiet> listdssp, Dialog dialog, Constant constant, String soLuongMe,
                                String thietBiCan_fk, String tenThietBiCan, String canChiaId, String theoDinhMuc, String isNiemPhong, String soThungnhap) {
        // ArrayAdapter and myarray share one list object, so the rows the adapter counts are the
        // ones the watchers write into.
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        this.dialog_temp = dialog;
        this.constant_sub = constant;
        this.soLuongMe = soLuongMe;
        this.thietBiCan_fk= thietBiCan_fk;
        this.tenThietBiCan= tenThietBiCan;
        this.canChiaId= canChiaId;
        this.theoDinhMuc= theoDinhMuc;
        this.isNiemPhong= isNiemPhong;
        this.soThungnhap= soThungnhap;
    }
    /**
     * The state styling at the end of each bind sets its own edit-cell color afterwards. This
     * color therefore stays visible only where it is applied later, as the clear button does.
     */
    public void setColor(int colorinput) {
        this.color = colorinput;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * Binds a row in two stages. When convertView is null, it inflates layout and builds the
     * column cells into a new holder. On every call, it reloads texts, values, visibility,
     * listeners and state styling from dataModel. A recycled view carries watchers from an earlier
     * row, so each watcher gets its new position and index before it is switched back on.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCanChiaNguyenLieuChiTiet dataModel = myarray.get(position);
        ItemCanChiaHolder holder;
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            // The holder keeps direct references to every built view, so the bind stage never
            // searches the hierarchy again.
            holder = new ItemCanChiaHolder();
            holder.txtsanphamCC = (TextView) convertView.findViewById(R.id.txtsanphamCC);
            holder.txtloCC = (TextView) convertView.findViewById(R.id.txtloCC);
            holder.txtcdCC = (TextView) convertView.findViewById(R.id.txtcdCC);
            holder.txtthongsoCC = (TextView) convertView.findViewById(R.id.txtthongsoCC);
            holder.txtdinhmucCC = (TextView) convertView.findViewById(R.id.txtdinhmucCC);
            holder.txtdonvitinh = (TextView) convertView.findViewById(R.id.txtdonvitinh);
            holder.edtThietbi = (EditText) convertView.findViewById(R.id.edtThietbi);

            holder.btnSave = (FancyButton) convertView.findViewById(R.id.btnSave);
            holder.btnChot = (FancyButton) convertView.findViewById(R.id.btnChot);
            holder.btnUnChot = (FancyButton) convertView.findViewById(R.id.btnUnChot);
            holder.btnClear = (FancyButton) convertView.findViewById(R.id.btnClear);
            // These six lists grow in step inside the loop below, so index i in each of them
            // refers to column slot i.
            holder.editTexts = new ArrayList<>();
            holder.checkBoxes = new ArrayList<>();
            holder.mWatcher = new ArrayList<>();
            holder.mChecker  = new ArrayList<>();
            holder.linearLayouts_edit=new ArrayList<>();
            holder.linearLayouts_check=new ArrayList<>();
            // Add the per-column views
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearContextCC);
            // Column views are built once per inflated view, sized by the adapter-wide soLuongMe,
            // so every recycled row has the same number of slots. Per-row differences are shown by
            // visibility only. The ca-lo views below exist whenever soLuongMe is a number, 0
            // included; parseInt throws on non-numeric text.
            if (soLuongMe !=null && Integer.parseInt(soLuongMe) >= 0) {
                // Each slot adds a checkbox wrapper and then an edit wrapper to linearContextCC.
                // With soLuongMe 3 the loop adds six wrappers, and the ca-lo part below adds two
                // more.
                for (int i = 0; i < Integer.parseInt(soLuongMe); i++) {
                    // Check Box
                    LinearLayout.LayoutParams lp_check_parent = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
                    // lp_check_parent (width 0, weight 0.1) is reused for this slot's edit wrapper
                    // as well, so both wrappers of a slot share one LayoutParams object and its
                    // weight.
                    LinearLayout linearLayout_sub_check = new LinearLayout(convertView.getContext());
                    LinearLayout.LayoutParams lp2_mychecker = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp2_mychecker.gravity = Gravity.CENTER;
                    CheckBox checkBox = new CheckBox(convertView.getContext());
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setTextColor(Color.parseColor("#000000"));
                    checkBox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    checkBox.setLayoutParams(lp2_mychecker);
                    linearLayout_sub_check.setGravity(Gravity.CENTER);
                    linearLayout_sub_check.addView(checkBox);
                    lp_check_parent.gravity = Gravity.CENTER;
                    linearLayout_sub_check.setLayoutParams(lp_check_parent);
                    linearLayout.addView(linearLayout_sub_check);
                    // One CheckedWatcher per checkbox. It starts inactive because its flag
                    // defaults to false, so no change is written until the bind stage arms it with
                    // a position and index.
                    CheckedWatcher mChecker = new CheckedWatcher();
                    checkBox.setOnCheckedChangeListener(mChecker);
                    holder.mChecker.add(mChecker);
                    holder.checkBoxes.add(checkBox);
                    holder.linearLayouts_check.add(linearLayout_sub_check);
                    // This visibility is only a first setting. The caLo test right after replaces
                    // it, and the bind stage reapplies soLuongMeCan to the inner control and caLo
                    // to this wrapper each time the row is shown.
                    if(i<Integer.parseInt(dataModel.getSoLuongMeCan())) {
                        linearLayout_sub_check.setVisibility(View.VISIBLE);
                    }else { linearLayout_sub_check.setVisibility(View.INVISIBLE);}
                    if(dataModel.getCaLo().equals("1")){
                        linearLayout_sub_check.setVisibility(View.GONE);
                    }else{linearLayout_sub_check.setVisibility(View.VISIBLE);}

                    // Edit Text
                    LinearLayout linearLayout_sub = new LinearLayout(convertView.getContext());
                    LinearLayout.LayoutParams lp2_myedit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp2_myedit.gravity = Gravity.CENTER;
                    lp2_myedit.setMargins(5, 0, 5, 0);
                    // Edit cells start in the adapter's current color; the bind stage recolors
                    // them through the state styling.
                    EditText editText = new EditText(convertView.getContext());
                    editText.setGravity(Gravity.CENTER);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_spinner_background));
                    editText.setTextColor(color);
                    editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_TEXT);
                    editText.setLayoutParams(lp2_myedit);
                    linearLayout_sub.setGravity(Gravity.CENTER);
                    linearLayout_sub.addView(editText);
                    lp_check_parent.gravity = Gravity.CENTER;
                    linearLayout_sub.setLayoutParams(lp_check_parent);
                    linearLayout.addView(linearLayout_sub);
                    // Like the checkbox watcher, this starts disarmed with position 0 and index 0
                    // until the bind stage sets them.
                    MutableWatcher mWatcher = new MutableWatcher();
                    editText.setTextColor(color);
                    editText.addTextChangedListener(mWatcher);
                    holder.mWatcher.add(mWatcher);
                    holder.editTexts.add(editText);
                    holder.linearLayouts_edit.add(linearLayout_sub);
                    if(i<Integer.parseInt(dataModel.getSoLuongMeCan())) {
                        linearLayout_sub.setVisibility(View.VISIBLE);
                    }else { linearLayout_sub.setVisibility(View.INVISIBLE);}
                    if(dataModel.getCaLo().equals("1")){
                        linearLayout_sub.setVisibility(View.GONE);
                    }else{linearLayout_sub.setVisibility(View.VISIBLE);}
                }

                // Ca lo
                //Check Box
                float weight= (float) (Double.parseDouble(soLuongMe)/10);
                // weight is soLuongMe / 10 while each column wrapper weighs 0.1, so the ca-lo
                // wrapper matches the combined width of all column wrappers. With soLuongMe 4 it
                // gets 0.4 against four 0.1 slots. The same params object is reused for the ca-lo
                // edit wrapper below.
                LinearLayout.LayoutParams lp_check_parent = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
                LinearLayout linearLayout_sub_check = new LinearLayout(convertView.getContext());
                LinearLayout.LayoutParams lp2_mychecker = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2_mychecker.gravity = Gravity.CENTER;
                // Each row view has exactly one ca-lo checkbox and one ca-lo edit text, held
                // directly in the holder rather than in the slot lists.
                holder.checkBoxCaLo = new CheckBox(convertView.getContext());
                holder.checkBoxCaLo.setGravity(Gravity.CENTER);
                holder.checkBoxCaLo.setTextColor(Color.parseColor("#000000"));
                holder.checkBoxCaLo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.checkBoxCaLo.setLayoutParams(lp2_mychecker);
                linearLayout_sub_check.setGravity(Gravity.CENTER);
                linearLayout_sub_check.addView(holder.checkBoxCaLo);
                lp_check_parent.gravity = Gravity.CENTER;
                linearLayout_sub_check.setLayoutParams(lp_check_parent);
                linearLayout.addView(linearLayout_sub_check);
                holder.mChecker_CaLo = new CheckedWatcher_CaLo();
                holder.checkBoxCaLo.setOnCheckedChangeListener(holder.mChecker_CaLo);
                holder.layoutCaLo_Check = linearLayout_sub_check;
                // Initial visibility only; the bind stage picks between the ca-lo checkbox and
                // edit text using loaiCaLo as well as caLo.
                if(dataModel.getCaLo().equals("1")){
                    linearLayout_sub_check.setVisibility(View.VISIBLE);
                }else{linearLayout_sub_check.setVisibility(View.GONE);}

                // Edit Text
                LinearLayout linearLayout_sub = new LinearLayout(convertView.getContext());
                LinearLayout.LayoutParams lp2_myedit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp2_myedit.gravity = Gravity.CENTER;
                lp2_myedit.setMargins(5, 0, 5, 0);

                // Unlike the column cells, the ca-lo edit text starts black whatever the adapter
                // color is.
                holder.editCalo = new EditText(convertView.getContext());
                holder.editCalo.setGravity(Gravity.CENTER);
                holder.editCalo.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_spinner_background));
                holder.editCalo.setTextColor(Color.parseColor("#000000"));
                holder.editCalo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.editCalo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_TEXT);
                holder.editCalo.setLayoutParams(lp2_myedit);

                linearLayout_sub.setGravity(Gravity.CENTER);
                linearLayout_sub.addView(holder.editCalo);
                lp_check_parent.gravity = Gravity.CENTER;
                linearLayout_sub.setLayoutParams(lp_check_parent);
                linearLayout.addView(linearLayout_sub);
                holder.mWatcher_CaLo = new MutableWatcher_CaLo();
                holder.editCalo.addTextChangedListener(holder.mWatcher_CaLo);
                holder.layoutCaLo_Edit = linearLayout_sub;
                if(dataModel.getCaLo().equals("1")){
                    linearLayout_sub.setVisibility(View.VISIBLE);
                }else{linearLayout_sub.setVisibility(View.GONE);}
            }

            // Tagging the view with its holder lets the recycled branch recover every built
            // control without rebuilding.
            convertView.setTag(holder);
        } else {
            // A recycled view already holds soLuongMe slots built at inflate time, together with
            // the listeners of whichever row it showed last.
            holder = (ItemCanChiaHolder) convertView.getTag();
        }
        // Reset button visibility for recycled rows
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.VISIBLE);
        holder.btnClear.setVisibility(View.VISIBLE);

        holder.txtsanphamCC.setText(dataModel.getSpTen());
        // Both limits accept a comma as the decimal mark and are shown as parsed doubles, so "2"
        // and "3,25" display as "2.0 - 3.25". A non-numeric limit throws NumberFormatException out
        // of getView.
        holder.txtdinhmucCC.setText ( String.valueOf(Double.parseDouble(dataModel.getDinhMucTu().replaceAll(",", ".")))
                + " - " + String.valueOf(Double.parseDouble(dataModel.getDinhMucDen().replaceAll(",", ".")))  );
        holder.txtloCC.setText(dataModel.getSoLoLenh() + " - " + dataModel.getSoLenh());
        holder.txtcdCC.setText(dataModel.getCongDoanMa() + "\n" + dataModel.getMaGiaiDoanTach());
        holder.txtthongsoCC.setText(dataModel.getTenThongSo());
        // Shows the row's own device name; a successful save replaces it with the adapter's
        // tenThietBiCan.
        holder.edtThietbi.setText(dataModel.getTenThietBi());
        holder.txtdonvitinh.setText(dataModel.getDonvi());

        // Alternating row background
        if (position % 2 == 0) {
            // Even positions, starting with position 0, get the light gray background; odd
            // positions get white.
            convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Captured by the click listeners below, which run later and must act on the position this
        // bind was for.
        int position_final = position;
        // Separate counters for edit slots and checkbox slots. loaiCaLo is the same for every slot
        // of a row, so only one counter advances, and it keeps pace with i unless a slot throws.
        int indexEditText = 0;
        int indexCheckbox = 0;

        // Load values
        if (soLuongMe !=null && Integer.parseInt(soLuongMe) > 0) {
            for (int i = 0; i < Integer.parseInt(soLuongMe); i++) {
                int index_final = i;
                try{
                    // A row whose loaiCaLo is "1" stores 1 or 0 per column through checkboxes; any
                    // other row stores free text through edit cells.
                    if (dataModel.getLoaiCaLo().equals("1")) {
                        // Load Checkbox
                        holder.mChecker.get(indexCheckbox).setActive(false, i);
                        // Only the exact text "1" checks the box; "0", an empty value or anything
                        // else leaves it unchecked.
                        if (myarray.get(position).getCanChiaColumnLoaderList().get(i).getGiaTri().equals("1")) {
                            holder.checkBoxes.get(indexCheckbox).setChecked(true);
                        } else {
                            holder.checkBoxes.get(indexCheckbox).setChecked(false);
                        }
                        holder.mChecker.get(indexCheckbox).setPosition(position);
                        holder.mChecker.get(indexCheckbox).setActive(true, i);
                        // Slots at or beyond soLuongMeCan keep their space but hide the control.
                        // With soLuongMe 5 and soLuongMeCan 3, slots 3 and 4 show as empty space.
                        if(i<Integer.parseInt(dataModel.getSoLuongMeCan())) {
                            holder.checkBoxes.get(indexCheckbox).setVisibility(View.VISIBLE);
                        }else {holder.checkBoxes.get(indexCheckbox).setVisibility(View.INVISIBLE);}
                        // The wrapper, not the control, follows caLo: a caLo row hides every
                        // column slot, since it is entered through the ca-lo cell instead.
                        if(dataModel.getCaLo().equals("1")){
                            holder.linearLayouts_check.get(indexCheckbox).setVisibility(View.GONE);
                        }else{holder.linearLayouts_check.get(indexCheckbox).setVisibility(View.VISIBLE);}

                        // In checkbox mode the edit wrapper at the same slot is hidden, so each
                        // slot shows a single control.
                        holder.linearLayouts_edit.get(indexCheckbox).setVisibility(View.GONE);
                        indexCheckbox = indexCheckbox + 1;
                    } else {

                        // Load Edit
                        int indexEditText_final= indexEditText;
                        // Disarmed for the same reason as the checkbox watcher, so the setText
                        // below does not reach MutableWatcher.
                        holder.mWatcher.get(indexEditText).setActive(false, i);
                        try {
                            // The catch covers a column list shorter than soLuongMe. The cell is
                            // blanked while its watcher is off, so the model is not touched.
                            holder.editTexts.get(indexEditText).setText(myarray.get(position).getCanChiaColumnLoaderList().get(i).getGiaTri(), TextView.BufferType.EDITABLE);
                        }catch (Exception e){
                            Log.d("editTexts",dataModel.getSpTen()+" - "+holder.editTexts.size()+"---- " + indexEditText+"  "+ myarray.get(position).getCanChiaColumnLoaderList().size() );
                            holder.editTexts.get(indexEditText).setText("", TextView.BufferType.EDITABLE);
                            holder.editTexts.get(indexEditText).setVisibility(View.INVISIBLE);
                        }
                        holder.editTexts.get(indexEditText).setTextColor(color);
                        holder.mWatcher.get(indexEditText).setPosition(position);
                        holder.mWatcher.get(indexEditText).setActive(true, i);

                        if(i<Integer.parseInt(dataModel.getSoLuongMeCan())) {
                            holder.editTexts.get(indexEditText).setVisibility(View.VISIBLE);
                        }else {holder.editTexts.get(indexEditText).setVisibility(View.INVISIBLE);}

                        if(dataModel.getCaLo().equals("1")){
                            holder.linearLayouts_edit.get(indexEditText).setVisibility(View.GONE);
                        }else{holder.linearLayouts_edit.get(indexEditText).setVisibility(View.VISIBLE);}

                        holder.linearLayouts_check.get(indexEditText).setVisibility(View.GONE);

                        // With isGetValueCan "1", cells become tap-to-fill: a tap fills
                        // soThungnhap when isNiemPhong is "1", and canValue otherwise.
                        if(!isNiemPhong.equals("1")) {
                            if (isGetValueCan.equals("1")) {
                                // Not focusable in touch mode, so a tap reaches the click listener
                                // below instead of opening the cell for typing.
                                holder.editTexts.get(indexEditText).setFocusableInTouchMode(false);
                                holder.editTexts.get(indexEditText).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Utility.hideSoftKeyboard(dialog_temp);
                                        holder.mWatcher.get(indexEditText_final).setActive(false, index_final);
                                        // canValue is read from the field when the tap happens, so
                                        // a value pushed through setCanValue after binding is the
                                        // one filled in.
                                        holder.editTexts.get(indexEditText_final).setText(canValue, TextView.BufferType.EDITABLE);
                                        holder.mWatcher.get(indexEditText_final).setPosition(position_final);
                                        holder.mWatcher.get(indexEditText_final).setActive(true, index_final);
                                        // The model is written directly because the watcher is off
                                        // during setText. The fill also marks the row "20", so
                                        // Chot is refused until the row is saved again.
                                        myarray.get(position_final).getCanChiaColumnLoaderList().get(index_final).setGiaTri(canValue);
                                        myarray.get(position_final).setTrangThai("20");
                                    }
                                });
                            } else {
                                // When isGetValueCan is not "1", the cell takes typed input, which
                                // the armed MutableWatcher writes back on each change.
                                holder.editTexts.get(indexEditText).setFocusableInTouchMode(true);
                            }
                        }else {
                            if (isGetValueCan.equals("1")) {
                                holder.editTexts.get(indexEditText).setFocusableInTouchMode(false);
                                holder.editTexts.get(indexEditText).setTextColor(color);
                                holder.editTexts.get(indexEditText).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Utility.hideSoftKeyboard(dialog_temp);
                                        holder.mWatcher.get(indexEditText_final).setActive(false, index_final);
                                        // soThungnhap is read at tap time as well, so
                                        // setSoThungNhap changes what the next tap fills without a
                                        // rebind.
                                        holder.editTexts.get(indexEditText_final).setText(soThungnhap, TextView.BufferType.EDITABLE);
                                        holder.editTexts.get(indexEditText_final).setTextColor(color);
                                        holder.mWatcher.get(indexEditText_final).setPosition(position_final);
                                        holder.mWatcher.get(indexEditText_final).setActive(true, index_final);
                                        myarray.get(position_final).getCanChiaColumnLoaderList().get(index_final).setGiaTri(soThungnhap);
                                        myarray.get(position_final).setTrangThai("20");
                                    }
                                });
                            } else {
                                holder.editTexts.get(indexEditText).setFocusableInTouchMode(true);
                                holder.editTexts.get(indexEditText).setTextColor(color);
                            }
                        }
                        indexEditText = indexEditText + 1;
                    }
                }catch (Exception e) {
                    // An exception in one slot is logged, and the loop goes on with the next slot.
                    Log.e("Exception_chitiet:", e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        // Ca lo
        if (dataModel.getLoaiCaLo().equals("1")) {
            // Ca Lo -> check
            holder.mChecker_CaLo.setActive(false);

            // Ca-lo checkbox mode follows the column pattern: the watcher is disarmed while
            // setChecked applies the stored giaTriCaLo, then armed again for this position. Only
            // "1" checks the box.
            if (myarray.get(position).getGiaTriCaLo().equals("1")) {
                holder.checkBoxCaLo.setChecked(true);
            } else {
                holder.checkBoxCaLo.setChecked(false);
            }
            holder.mChecker_CaLo.setPosition(position);
            holder.mChecker_CaLo.setActive(true);
        } else {
            // Ca Lo -> Edit Text
            holder.mWatcher_CaLo.setActive(false);
            // Ca-lo edit mode loads the stored giaTriCaLo with the watcher disarmed, then sets up
            // tap-to-fill or typing as for column cells.
            holder.editCalo.setText(myarray.get(position).getGiaTriCaLo(), TextView.BufferType.EDITABLE);
            holder.mWatcher_CaLo.setPosition(position);
            holder.mWatcher_CaLo.setActive(true);


            // The branches are ordered the other way round from the column cells, but the result
            // matches: isNiemPhong "1" fills soThungnhap, anything else fills canValue.
            if(isNiemPhong.equals("1")) {
                if (isGetValueCan.equals("1")) {
                    holder.editCalo.setFocusableInTouchMode(false);
                    holder.editCalo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utility.hideSoftKeyboard(dialog_temp);
                            holder.mWatcher_CaLo.setActive(false);
                            holder.editCalo.setText(soThungnhap, TextView.BufferType.EDITABLE);
                            holder.mWatcher_CaLo.setPosition(position_final);
                            holder.mWatcher_CaLo.setActive(true);
                            // Written directly while the watcher is off, and the row is marked
                            // "20" like any other edit.
                            myarray.get(position_final).setGiaTriCaLo( soThungnhap);
                            myarray.get(position_final).setTrangThai("20");
                        }
                    });
                } else {
                    holder.editCalo. setFocusableInTouchMode(true);
                }
            }else {
                if (isGetValueCan.equals("1")) {
                    holder.editCalo.setFocusableInTouchMode(false);
                    holder.editCalo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utility.hideSoftKeyboard(dialog_temp);
                            holder.mWatcher_CaLo.setActive(false);
                            holder.editCalo.setText(canValue, TextView.BufferType.EDITABLE);
                            holder.mWatcher_CaLo.setPosition(position_final);
                            holder.mWatcher_CaLo.setActive(true);
                            myarray.get(position_final).setGiaTriCaLo(canValue);
                            myarray.get(position_final).setTrangThai("20");
                        }
                    });
                } else {
                    holder.editCalo. setFocusableInTouchMode(true);
                }
            }
        }

        //Ca lo
        if(dataModel.getCaLo().equals("1")) {
            //check ve Ca Lo
            if (dataModel.getLoaiCaLo().equals("1")) {
                // VIS
                holder.layoutCaLo_Check.setVisibility(View.VISIBLE);
                // For caLo rows exactly one ca-lo wrapper shows, chosen by loaiCaLo; rows whose
                // caLo is not "1" show neither wrapper.
                holder.layoutCaLo_Edit.setVisibility(View.GONE);
            } else {
                // GONE
                holder.layoutCaLo_Check.setVisibility(View.GONE);
                holder.layoutCaLo_Edit.setVisibility(View.VISIBLE);
            }
        }else{
            // GONE
            holder.layoutCaLo_Check.setVisibility(View.GONE);
            holder.layoutCaLo_Edit.setVisibility(View.GONE);
        }

        //check trang thai
        if (dataModel.getTrangThai().equals("1")) {
            // trangThai "1" gets LockRow and "11" gets SavedRow. Any other value, including "20"
            // after an edit, gets UnLockRow. Each of these repaints the edit cells, replacing the
            // colors set above.
            LockRow(holder, dataModel);
        } else if (dataModel.getTrangThai().equals("11")) {
            SavedRow(holder, dataModel);
        } else {
            UnLockRow(holder, dataModel);
        }
        // Runs after the state styling because LockRow, SavedRow and UnLockRow make buttons
        // visible, and PhanQuyen can only hide them.
        PhanQuyen(holder);

        // Button events
        final ItemCanChiaHolder holderRef = holder;
        // Listeners are replaced on every bind, so a recycled view's buttons always act on the
        // dataModel and holder of the row it now shows.
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Choose Can
                if (thietBiCan_fk.trim().length() ==0) {
                    // A blank adapter-wide device id, set through setThietBi, stops the save with
                    // a notice before any check or request.
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng chọn thiết bị trước khi lưu!");
                    return;
                } else {
                    LuuChiTiet(dataModel, holderRef);
                }
            }
        });

        holder.btnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a row saved and not edited since ("11") can be locked; a row at "20" gets a
                // notice asking for a save first.
                if (!dataModel.getTrangThai().equals("11")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu trước khi chốt!");
                    return;
                } else {
                    ChotChiTiet(dataModel, holderRef);
                }
            }
        });

        holder.btnUnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no client-side check here: the request goes out whatever the row state,
                // and the server reply decides.
                MoChotChiTiet(dataModel, holderRef);
            }
        });


        holder.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears as many edit cells as the row has column values, in column order, and
                // empties each stored value. Checkboxes and the ca-lo value are left as they are.
                int indexEdit = 0;
                //column loader
                if (dataModel.getCanChiaColumnLoaderList() != null) {
                    if (dataModel.getCanChiaColumnLoaderList().size() > 0) {
                        for (int i = 0; i < dataModel.getCanChiaColumnLoaderList().size(); i++) {
                            // For an edit-mode row the armed watcher also writes "" and marks the
                            // row "20".
                            holderRef.editTexts.get(indexEdit).setText("");
                            holderRef.editTexts.get(indexEdit).setTextColor(color);
                            dataModel.getCanChiaColumnLoaderList().get(i).setGiaTri("");
                            indexEdit = indexEdit + 1;
                        }
                    }
                }
                // The row's own device reverts to "0" with an empty name; the adapter-wide device
                // chosen for saving is unchanged.
                dataModel.setThietBi_fk("0");
                dataModel.setTenThietBi("");
                holderRef.edtThietbi.setText("");

            }
        });
        return convertView;
    }

    /**
     * Formats d with the pattern "#.##" and parses the result back, so 3.14159 becomes 3.14 and
     * 2.0 stays 2.0. DecimalFormat rounds half-even by default.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Returns today's date in the device's default time zone, as a four-digit year, month and day
     * joined by hyphens.
     */
    public String getCurrentTime(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        return mdformat.format(calendar.getTime());
    }

    /**
     * When theoDinhMuc is "1", checks the row's values against the inclusive range DinhMucTu to
     * DinhMucDen. The first value out of range opens a confirm dialog and returns, and only the
     * dialog's yes button goes on to LuuChiTiet_Luu. With every value in range, or theoDinhMuc not
     * "1", it saves at once.
     */
    private void LuuChiTiet(final ItemCanChiaNguyenLieuChiTiet dataModel, final ItemCanChiaHolder holder) {
        // Commas are turned into dots before parsing, as for display; the values sent keep them.
        double dinhmuctu = Double.parseDouble(dataModel.getDinhMucTu().replaceAll(",", "."));
        double dinhmucden = Double.parseDouble(dataModel.getDinhMucDen().replaceAll(",", "."));

        if(theoDinhMuc.equals("1")) {
            //Ca Lo (an empty value is saved unchecked, as an empty batch value is below)
            if (dataModel.getCaLo().equals("1") && dataModel.getGiaTriCaLo().trim().length() > 0) {
                // For caLo rows the single ca-lo value is checked. With range 2.0 to 3.0, "3,5"
                // parses to 3.5 and opens the dialog, while "3" passes. A non-numeric value throws
                // NumberFormatException from the click.
                double temp = Double.parseDouble(dataModel.getGiaTriCaLo().replaceAll(",", "."));
                if (temp < dinhmuctu || temp > dinhmucden) {

                    // A new dialog is built from layout_dialog_confirm on each failed check;
                    // closing it without yes saves nothing.
                    final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
                    dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_confirm.setContentView(R.layout.layout_dialog_confirm);

                    TextView txtnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
                    txtnd.setText("Số lượng nhập vào vượt quá định mức!\nBạn muốn tiếp tục?");

                    Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Yes saves without checking further, so any other out-of-range values
                            // are sent as entered.
                            LuuChiTiet_Luu(dataModel, holder);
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
                    return;
                }
            }
        }

        int i;
        //giatri nut
        String giaTriMe = "";
        // Walks every column value. A blank becomes a single space, which trims back to empty and
        // so skips the range check below.
        for (i = 0; i < dataModel.getCanChiaColumnLoaderList().size(); i++) {
            String temp = dataModel.getCanChiaColumnLoaderList().get(i).getGiaTri();
            if (temp.trim().length() == 0) {
                temp = " ";
            } else {
                temp = temp.trim();
            }
            if (giaTriMe.length() == 0) {
                giaTriMe = giaTriMe + temp;
            } else {
                giaTriMe = giaTriMe + "◊" + temp;
            }
            // Column values are range-checked only for rows whose caLo is not "1"; for caLo rows
            // the loop just passes through.
            if (!dataModel.getCaLo().equals("1")) {
                if (theoDinhMuc.equals("1")) {
                    // Check dinh muc
                    if (temp.trim().length() > 0) {
                        double tempinput = Double.parseDouble(temp.replaceAll(",", "."));

                        // Bounds are inclusive. With range 2.0 to 3.0 and columns "2,5", "",
                        // "3,5", the first passes, the blank is skipped, and the third opens the
                        // dialog and ends the loop.
                        if (tempinput < dinhmuctu || tempinput > dinhmucden) {

                            final Dialog dialog_confirm = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
                            dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_confirm.setContentView(R.layout.layout_dialog_confirm);

                            TextView txtnd = (TextView) dialog_confirm.findViewById(R.id.txtnd);
                            txtnd.setText("Số lượng nhập vào vượt quá định mức!\nBạn muốn tiếp tục?");

                            Button btnYes = (Button) dialog_confirm.findViewById(R.id.btnco);
                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LuuChiTiet_Luu(dataModel, holder);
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
                            return;
                        }
                    }
                }
            }
        }
        LuuChiTiet_Luu(dataModel, holder);
    }
    /**
     * Builds the request for one row and sends it as LuuChiTietCanChia. The row ids, user, device
     * and ca-lo value go as separate keys, and the per-column fields are packed into one
     * thongsoCTCC string.
     */
    private void LuuChiTiet_Luu(final ItemCanChiaNguyenLieuChiTiet dataModel, final ItemCanChiaHolder holder) {
        double dinhmuctu = Double.parseDouble(dataModel.getDinhMucTu().replaceAll(",", "."));
        double dinhmucden = Double.parseDouble(dataModel.getDinhMucDen().replaceAll(",", "."));

        // LinkedHashMap keeps the keys in the order they are put, so iteration over data sees them
        // in this order.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("idrow", dataModel.getIdRow());
        // Constant.nvid is read from static state at send time.
        data.put("userId", Constant.nvid);
        // This is the adapter-wide device chosen through setThietBi, not the row's own device id.
        data.put("thietbi_fk", thietBiCan_fk);
        data.put("canChiaId", canChiaId);
        // Sent exactly as stored, with no trimming or comma conversion.
        data.put("giatricalo", dataModel.getGiaTriCaLo());
        StringBuilder thongsoCTCC = new StringBuilder();

        String thongSoMe = "";
        int i;
        for (i = 0; i < dataModel.getCanChiaColumnLoaderList().size(); i++) {
            String temp = dataModel.getCanChiaColumnLoaderList().get(i).getThongSo();
            // A blank entry becomes one space so the join below still adds its separator. With an
            // empty string, a leading blank would leave thongSoMe empty, the next entry would be
            // treated as the first, and one ◊ would be lost, shifting later slots.
            if (temp.trim().length() == 0) {
                temp = " ";
            } else {
                temp = temp.trim();
            }
            if (thongSoMe.length() == 0) {
                thongSoMe = thongSoMe + temp;
            } else {
                thongSoMe = thongSoMe + "◊" + temp;
            }
        }
        //ma -> giai doan
        String maMe = "";
        // The same join, applied to each column's getMe value.
        for (i = 0; i < dataModel.getCanChiaColumnLoaderList().size(); i++) {
            String temp = dataModel.getCanChiaColumnLoaderList().get(i).getMe();
            if (temp.trim().length() == 0) {
                temp = " ";
            } else {
                temp = temp.trim();
            }
            if (maMe.length() == 0) {
                maMe = maMe + temp;
            } else {
                maMe = maMe + "◊" + temp;
            }
        }

        //giatri nut
        String giaTriMe = "";
        // The same join for each column's stored value, which is trimmed but keeps any comma.
        for (i = 0; i < dataModel.getCanChiaColumnLoaderList().size(); i++) {
            String temp = dataModel.getCanChiaColumnLoaderList().get(i).getGiaTri();
            if (temp.trim().length() == 0) {
                temp = " ";
            } else {
                temp = temp.trim();
            }
            if (giaTriMe.length() == 0) {
                giaTriMe = giaTriMe + temp;
            } else {
                giaTriMe = giaTriMe + "◊" + temp;
            }
        }

        //so lieu thu tu
        String soLieuThuTu = "";
        // The same join for each column's getThuTu value.
        for (i = 0; i < dataModel.getCanChiaColumnLoaderList().size(); i++) {
            String temp = dataModel.getCanChiaColumnLoaderList().get(i).getThuTu();
            if (temp.trim().length() == 0) {
                temp = " ";
            } else {
                temp = temp.trim();
            }
            if (soLieuThuTu.length() == 0) {
                soLieuThuTu = soLieuThuTu + temp;
            } else {
                soLieuThuTu = soLieuThuTu + "◊" + temp;
            }
        }

        // The four joins are separated by ‡ and the whole string ends with ➝. Two columns with
        // ThongSo "A","B", Me "M1","", values "1,2"," 3 " and ThuTu "1","2" give "A◊B‡M1◊
        // ‡1,2◊3‡1◊2➝". An empty column list gives "‡‡‡➝".
        thongsoCTCC.append(thongSoMe);
        thongsoCTCC.append("‡");
        thongsoCTCC.append(maMe);
        thongsoCTCC.append("‡");
        thongsoCTCC.append(giaTriMe);
        thongsoCTCC.append("‡");
        thongsoCTCC.append(soLieuThuTu);
        thongsoCTCC.append("➝");
        data.put("thongsoCTCC", thongsoCTCC.toString());
        // The request uses the dialog's context, and its reply arrives in getData below.
        final MyAsyncTask exc = new MyAsyncTask(constant_sub, data, "LuuChiTietCanChia", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String output, boolean error_connect) {
                try {
                    Log.d("Ket qua tra ve", "----------" + output);
                    JSONArray jarray = new JSONArray(output);
                    // MSG from the first object is shown whether or not the save succeeded.
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        // SavedRow runs before PhanQuyen so permissions can hide buttons SavedRow
                        // made visible. The row then becomes "11", which Chot requires, and takes
                        // the adapter's device id and name.
                        SavedRow(holder, dataModel);
                        PhanQuyen(holder);
                        dataModel.setTrangThai("11"); //saved
                        dataModel.setThietBi_fk(thietBiCan_fk);
                        holder.edtThietbi.setText(tenThietBiCan);
                    }
                } catch (Exception ex) {

                }
            }
        });
        // execute returns at once; every row change happens later inside getData.
        exc.execute();
    }

    /**
     * Sends ChotChiTietCanChia for one row. On RESULT "1" the row becomes "1" and is restyled as
     * locked, after which PhanQuyen may also hide the unlock button.
     */
    private void ChotChiTiet(final ItemCanChiaNguyenLieuChiTiet dataModel, final ItemCanChiaHolder holder) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("idrow", dataModel.getIdRow());
        data.put("userId", Constant.nvid);
        data.put("canChiaId", canChiaId);
        final MyAsyncTask exc = new MyAsyncTask(constant_sub, data, "ChotChiTietCanChia", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String output, boolean error_connect) {
                try {
                    Log.d("Ket qua tra ve", "----------" + output);
                    JSONArray jarray = new JSONArray(output);
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        dataModel.setTrangThai("1"); //chot
                        LockRow(holder, dataModel);
                        PhanQuyen(holder);
                    }
                } catch (Exception ex) {
                }
            }
        });
        exc.execute();
    }

    /**
     * Sends MoChotChiTietCanChia for one row. On RESULT "1" the row goes back to "11", so it can
     * be locked again without another save.
     */
    private void MoChotChiTiet(final ItemCanChiaNguyenLieuChiTiet dataModel, final ItemCanChiaHolder holder) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("idrow", dataModel.getIdRow());
        data.put("userId", Constant.nvid);
        data.put("canChiaId", canChiaId);
        final MyAsyncTask exc = new MyAsyncTask(constant_sub, data, "MoChotChiTietCanChia", true, dialog_temp.getContext());
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String output, boolean error_connect) {
                try {
                    Log.d("Ket qua tra ve", "----------" + output);
                    JSONArray jarray = new JSONArray(output);
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
                        dataModel.setTrangThai("11"); //saved
                        SavedRow(holder, dataModel);
                        PhanQuyen(holder);
                    }
                } catch (Exception ex) {

                }
            }
        });
        exc.execute();
    }

    // Hide buttons the user has no permission for
    public void PhanQuyen(ItemCanChiaHolder holder) {
        // Checks every permission entry named PDA_CCNL. A "0" in getThem, getChot or getHuychot
        // hides the save, Chot or unlock button. It only hides, never shows, and leaves the clear
        // button alone, which is why it must follow the state styling.
        for(int i=0;i< Constant.itemQuyens.size();i++){
            if(Constant.itemQuyens.get(i).getTenQuyen().equals("PDA_CCNL")) {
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
     * Locked look: of the four buttons only unlock stays, every checkbox and edit cell is
     * disabled, and the row's texts turn red.
     */
    private void LockRow(ItemCanChiaHolder holder, ItemCanChiaNguyenLieuChiTiet itemCanChiaNguyenLieuChiTiet) {
        holder.btnSave.setVisibility(View.GONE);
        holder.btnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.GONE);
        holder.btnUnChot.setVisibility(View.VISIBLE);

        // Disables every built slot, hidden ones included, so no column value can change while the
        // row is locked.
        for (int i = 0; i < holder.checkBoxes.size(); i++) {
            holder.checkBoxes.get(i).setEnabled(false);
        }

        for (int i = 0; i < holder.editTexts.size(); i++) {
            holder.editTexts.get(i).setEnabled(false);
            holder.editTexts.get(i).setTextColor(Color.parseColor("#FF0000"));
        }

        // Only the ca-lo control matching loaiCaLo is disabled; the other one is hidden by the
        // bind stage anyway.
        if (itemCanChiaNguyenLieuChiTiet.getLoaiCaLo().equals("1")) {
            holder.checkBoxCaLo.setEnabled(false);
        } else {
            holder.editCalo.setEnabled(false);
            holder.editCalo.setTextColor(Color.parseColor("#FF0000"));
        }

        holder.txtsanphamCC.setTextColor(Color.parseColor("#FF0000"));
        holder.txtloCC.setTextColor(Color.parseColor("#FF0000"));
        holder.txtcdCC.setTextColor(Color.parseColor("#FF0000"));
        holder.txtdinhmucCC.setTextColor(Color.parseColor("#FF0000"));
        holder.txtthongsoCC.setTextColor(Color.parseColor("#FF0000"));
        holder.txtdonvitinh.setTextColor(Color.parseColor("#FF0000"));
    }

    /**
     * Editable look for rows neither saved nor locked: every button except unlock, every control
     * enabled, and black text.
     */
    private void UnLockRow(ItemCanChiaHolder holder, ItemCanChiaNguyenLieuChiTiet itemCanChiaNguyenLieuChiTiet) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.VISIBLE);

        for (int i = 0; i < holder.checkBoxes.size(); i++) {
            holder.checkBoxes.get(i).setEnabled(true);
        }

        for (int i = 0; i < holder.editTexts.size(); i++) {
            holder.editTexts.get(i).setEnabled(true);
            holder.editTexts.get(i).setTextColor(Color.parseColor("#000000"));
        }

        if (itemCanChiaNguyenLieuChiTiet.getLoaiCaLo().equals("1")) {
            holder.checkBoxCaLo.setEnabled(true);
        } else {
            holder.editCalo.setEnabled(true);
            holder.editCalo.setTextColor(Color.parseColor("#000000"));
        }

        holder.txtsanphamCC.setTextColor(Color.parseColor("#000000"));
        holder.txtloCC.setTextColor(Color.parseColor("#000000"));
        holder.txtcdCC.setTextColor(Color.parseColor("#000000"));
        holder.txtdinhmucCC.setTextColor(Color.parseColor("#000000"));
        holder.txtthongsoCC.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Saved look: the same buttons and enabled controls as UnLockRow, with texts in #1000ff, so a
     * saved row can still be edited, cleared or locked.
     */
    private void SavedRow(ItemCanChiaHolder holder,ItemCanChiaNguyenLieuChiTiet itemCanChiaNguyenLieuChiTiet) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.VISIBLE);

        for (int i = 0; i < holder.checkBoxes.size(); i++) {
            holder.checkBoxes.get(i).setEnabled(true);
        }

        for (int i = 0; i < holder.editTexts.size(); i++) {
            holder.editTexts.get(i).setEnabled(true);
            holder.editTexts.get(i).setTextColor(Color.parseColor("#1000ff"));
        }
        if (itemCanChiaNguyenLieuChiTiet.getLoaiCaLo().equals("1")) {
            holder.checkBoxCaLo.setEnabled(true);
        } else {
            holder.editCalo.setEnabled(true);
            holder.editCalo.setTextColor(Color.parseColor("#1000ff"));
        }

        holder.txtsanphamCC.setTextColor(Color.parseColor("#1000ff"));
        holder.txtloCC.setTextColor(Color.parseColor("#1000ff"));
        holder.txtcdCC.setTextColor(Color.parseColor("#1000ff"));
        holder.txtdinhmucCC.setTextColor(Color.parseColor("#1000ff"));
        holder.txtthongsoCC.setTextColor(Color.parseColor("#1000ff"));
    }

    /**
     * Per-view cache, created once per inflated view and reused for every row that view later
     * shows.
     */
    class ItemCanChiaHolder {
        TextView txtsanphamCC;
        TextView txtloCC;
        TextView txtcdCC;
        TextView txtthongsoCC;
        TextView txtdinhmucCC;
        TextView txtdonvitinh;
        EditText edtThietbi;

        FancyButton btnSave;
        FancyButton btnChot;
        FancyButton btnUnChot;
        FancyButton btnClear;

        /**
         * editTexts, mWatcher and linearLayouts_edit are parallel lists with one entry per column
         * slot, as are checkBoxes, mChecker and linearLayouts_check.
         */
        List<EditText> editTexts;
        CheckBox checkBoxCaLo;

        MutableWatcher_CaLo mWatcher_CaLo;
        List<MutableWatcher> mWatcher;

        CheckedWatcher_CaLo mChecker_CaLo;
        List<CheckBox> checkBoxes;
        List<CheckedWatcher> mChecker;

        EditText editCalo;
        /**
         * The two ca-lo wrappers, shown or hidden as a pair by caLo and loaiCaLo during binding.
         */
        LinearLayout layoutCaLo_Check;
        LinearLayout layoutCaLo_Edit;
        List<LinearLayout> linearLayouts_edit,linearLayouts_check;
    }

    /**
     * While armed, writes the ca-lo checkbox state into giaTriCaLo as "1" or "0" and marks the row
     * "20". Its position is reset on each bind because the checkbox may be reused for another row.
     */
    class CheckedWatcher_CaLo implements CompoundButton.OnCheckedChangeListener {
        private int mPosition;
        private boolean mActive;
        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active) {
            mActive = active;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mActive) {
                if (isChecked) {
                    myarray.get(mPosition).setGiaTriCaLo("1");
                    myarray.get(mPosition).setTrangThai("20");
                } else {
                    myarray.get(mPosition).setGiaTriCaLo("0");
                    myarray.get(mPosition).setTrangThai("20");
                }
            }
        }
    }

    /**
     * Same as the ca-lo checker, but for one column slot: while armed, it writes "1" or "0" into
     * column mIndex of row mPosition.
     */
    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {
        private int mPosition;
        private int mIndex;
        private boolean mActive;

        void setPosition(int position) {
            mPosition = position;
        }

        /**
         * Setting the index together with the flag means every arm or disarm also points the
         * watcher at a column.
         */
        void setActive(boolean active, int index) {
            this.mActive = active;
            this.mIndex = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mActive) {
                if (isChecked) {
                    myarray.get(mPosition).getCanChiaColumnLoaderList().get(mIndex).setGiaTri("1");
                    myarray.get(mPosition).setTrangThai("20");
                } else {
                    myarray.get(mPosition).getCanChiaColumnLoaderList().get(mIndex).setGiaTri("0");
                    myarray.get(mPosition).setTrangThai("20");
                }
            }
        }
    }

    /**
     * While armed, writes the full ca-lo text into giaTriCaLo after every change, each keystroke
     * included, and marks the row "20".
     */
    class MutableWatcher_CaLo implements TextWatcher {
        private int mPosition;
        private boolean mActive;

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active) {
            mActive = active;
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
                // Change value for text changed CaLO
                myarray.get(mPosition).setGiaTriCaLo(s.toString());
                myarray.get(mPosition).setTrangThai("20");
            }
        }
    }

    class MutableWatcher implements TextWatcher {
        private int mPosition;
        private int mIndex;
        private boolean mActive;

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active, int index) {
            this.mActive = active;
            this.mIndex = index;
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
                // Writes the full current text into column mIndex of the row after every change.
                // getView disarms it while loading, so only typing, taps and clears count as
                // edits.
                myarray.get(mPosition).getCanChiaColumnLoaderList().get(mIndex).setGiaTri(s.toString());
                myarray.get(mPosition).setTrangThai("20");
            }
        }
    }

    /**
     * Sets the device used by later saves: it is checked for blank before saving, sent as
     * thietbi_fk, and shown on the row after a successful save.
     */
    public void setThietBi(String thietbi, String tenThietBIinput) {
        thietBiCan_fk=thietbi;
        tenThietBiCan=tenThietBIinput;
    }
    /**
     * Read when a tap-to-fill happens on cells of an isNiemPhong "1" adapter, so no rebind is
     * needed for it to take effect.
     */
    public void setSoThungNhap(String canInput) {
        this.soThungnhap=canInput;
    }
    /**
     * Read at tap time on the other cells, so the next tap fills the new value.
     */
    public void setCanValue(String canInput) {
        this.canValue=canInput;
    }
    public String getIsGetValueCan(){ return isGetValueCan;}
    /**
     * Read at bind time, so rows already on screen keep their tap or typing setup until they are
     * bound again, for example after notifyDataSetChanged.
     */
    public void setIsGetValueCan(String valuecan){ this.isGetValueCan =valuecan;}

}
