/*
 * Binds production-inspection rows to list views whose inputs are built at runtime. Each measured
 * column gets one checkbox cell and one edit cell, and each row gets a single button that opens a
 * detail grid. getView inflates or reuses a row and fills its texts. It then points the per-column
 * watchers at the row's position, so user input writes back into the item's column values, styles
 * the row by status through LockRow, SavedRow or UnLockRow, and finishes with PhanQuyen, which
 * chooses which cells show. The watchers are switched off whenever the adapter sets a value
 * itself, so recycled views do not copy values between rows. HienThiNhapChiTiet opens a dialog
 * that lists a row's values five to a line, can append five more, and reports their minimum,
 * maximum, mean and percentage deviations.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;

import geso.salesuperp.trahynew.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ColumnKiemTraSanXuat;
import model.ItemChiTietKiemTra;
import model.ItemChiTietKiemTraSanXuat;

import utility.Constant;
import utility.GetDataKiemTraChiTiet;
import utility.Utility;

/**
 * myarray refers to the list passed to the constructor, so the watchers, the Clear button and the
 * detail dialog change the same item objects the caller holds.
 */
public class MyAdapterItemKiemTra extends ArrayAdapter<ItemChiTietKiemTraSanXuat> {

    Context context = null;
    int layout;
    /**
     * Watchers and click listeners look items up here by position at the moment they fire, not
     * when they were created.
     */
    List<ItemChiTietKiemTraSanXuat> myarray = null;
    /**
     * Reached only through saveStates and restoreStates below.
     */
    private final ViewBinderHelper binderHelper;
    /**
     * The dialog that hosts the list; the date field's click handler passes it to
     * Utility.hideSoftKeyboard after opening the date picker.
     */
    final Dialog dialog_temp;
    Constant constant_sub;
    String idHoSoKiemTra = "";

    /**
     * Only stores its arguments; no views are built until getView is called.
     */
    public MyAdapterItemKiemTra(Context context, int layout, List<ItemChiTietKiemTraSanXuat> listdssp, final Dialog dialog,  final Constant constant, String idHoSoKiemTra) {

        super(context, layout, listdssp);

        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        binderHelper = new ViewBinderHelper();
        this.dialog_temp = dialog;
        this.constant_sub = constant;
        this.idHoSoKiemTra = idHoSoKiemTra;
    }

    /**
     * Builds or reuses the row view, then binds in a fixed order: header texts and the date field,
     * column values with their watchers, the detail button, the status style, and last PhanQuyen.
     * Because PhanQuyen runs last, its visibility and enabled settings win over those set by
     * LockRow, SavedRow or UnLockRow.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every listener created below captures this object, so Chot, Clear and the date watcher
        // act on the row that was bound when they were attached.
        final ItemChiTietKiemTraSanXuat dataModel = myarray.get(position);
        final ItemSXHolder holder;

        // A recycled view is reused only when it was built for the same number of columns, because
        // the per-column controls are created once at inflate time and indexed by column. A view
        // built for 4 columns is dropped for a row with 6, and a new one is inflated. The size
        // call requires a non-null column list here.
        if (convertView == null || ((ItemSXHolder) convertView.getTag()).editTexts.size() != dataModel.getColumnKiemTraSanXuatList().size()) {
            LayoutInflater inflate = LayoutInflater.from(getContext());

            // Inflated without a parent, so the layout is not attached here; the ListView adds the
            // returned view itself.
            convertView = inflate.inflate(layout, null);

            holder = new ItemSXHolder();

            holder.txttensp = (TextView) convertView.findViewById(R.id.txttensp);
            holder.txtThietbi = (TextView) convertView.findViewById(R.id.txtThietbi);
            holder.txtsldm = (TextView) convertView.findViewById(R.id.txtsldm);
            holder.txtYeucau = (TextView) convertView.findViewById(R.id.txtYeucau);

            holder.btnSave = (FancyButton) convertView.findViewById(R.id.btnSave);
            holder.btnChot = (FancyButton) convertView.findViewById(R.id.btnChot);
            holder.btnUnChot = (FancyButton) convertView.findViewById(R.id.btnUnChot);
            holder.btnClear = (FancyButton) convertView.findViewById(R.id.btnClear);

            holder.edtNgayghi = (EditText) convertView.findViewById(R.id.edtNgayghi);

            holder.editTexts = new ArrayList<>();
            holder.checkBoxes = new ArrayList<>();
            holder.btnOpenDetails = new ArrayList<>();
            holder.linearLayouts_check = new ArrayList<>();
            holder.linearLayouts_edit = new ArrayList<>();
            holder.linearLayouts_btn = new ArrayList<>();
            holder.mWatcher = new ArrayList<>();
            holder.mCheckedWatcher = new ArrayList<>();

            // Container that receives the runtime-built cells after whatever the layout already
            // holds: checkbox cell, then edit cell for each column in order, and finally the
            // detail button cell.
            final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearContextCC);


            // No controls or detail button are made for a row without columns; its holder lists
            // stay empty, so every later loop over them does nothing.
            if (dataModel.getColumnKiemTraSanXuatList() != null && dataModel.getColumnKiemTraSanXuatList().size() > 0) {


                // Every column gets both a checkbox and an edit field, so checkBoxes, editTexts
                // and their watcher lists all have one entry per column and share the same index.
                // PhanQuyen later shows only one kind. The lists are sized by this item's column
                // count; a recycled view of another size is not reused (see above).
                for (int index = 0; index < dataModel.getColumnKiemTraSanXuatList().size(); index++) {
                    //Khởi tạo Linear chứa CheckBox
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.1f);
                    // The params created just above, width 0 with weight 0.1, are given to both
                    // this column's checkbox cell and its edit cell, so the two take equal shares
                    // of the row's width.
                    final LinearLayout linearLayout_sub_check = new LinearLayout(convertView.getContext());
                    final LinearLayout.LayoutParams lp2_check = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp2_check.gravity = Gravity.CENTER;

                    final CheckBox checkbox = new CheckBox(convertView.getContext());
                    checkbox.setGravity(Gravity.CENTER);
                    checkbox.setTextColor(Color.parseColor("#000000"));
                    checkbox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    checkbox.setLayoutParams(lp2_check);
                    linearLayout_sub_check.setGravity(Gravity.CENTER);
                    linearLayout_sub_check.addView(checkbox);
                    lp.gravity = Gravity.CENTER;
                    linearLayout_sub_check.setLayoutParams(lp);
                    linearLayout.addView(linearLayout_sub_check);

                    //Khởi tạo CheckedWatcher, thêm vào holder
                    final CheckedWatcher checkedWatcher = new CheckedWatcher();
                    // Each checkbox gets its own watcher. Its active flag starts false, so it
                    // writes nothing until the binding loop below gives it a position and switches
                    // it on.
                    checkbox.setOnCheckedChangeListener(checkedWatcher);

                    holder.linearLayouts_check.add(linearLayout_sub_check);
                    holder.mCheckedWatcher.add(checkedWatcher);
                    holder.checkBoxes.add(checkbox);

                    //Khởi tạo Linear chứa EditText
                    final LinearLayout linearLayout_sub_text = new LinearLayout(convertView.getContext());
                    final LinearLayout.LayoutParams lp2_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp2_text.gravity = Gravity.CENTER;
                    // Margins are in pixels, five on each side of the field.
                    lp2_text.setMargins(5, 0, 5, 0);
                    final EditText edit = new EditText(convertView.getContext());
                    edit.setGravity(Gravity.CENTER);

                    edit.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_spinner_background));
                    edit.setTextColor(Color.parseColor("#000000"));
                    edit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    edit.setLayoutParams(lp2_text);
                    linearLayout_sub_text.setGravity(Gravity.CENTER);
                    linearLayout_sub_text.addView(edit);
                    lp.gravity = Gravity.CENTER;
                    linearLayout_sub_text.setLayoutParams(lp);
                    linearLayout.addView(linearLayout_sub_text);

                    //Khởi tạo MutableWatcher, thêm vào holder
                    final MutableWatcher textWatcher = new MutableWatcher();
                    // Like the checkbox watcher, this one stays inactive until the binding loop
                    // sets its position and activates it.
                    edit.addTextChangedListener(textWatcher);
                    holder.linearLayouts_edit.add(linearLayout_sub_text);
                    holder.mWatcher.add(textWatcher);
                    holder.editTexts.add(edit);
                }

                //Khởi tạo Linear chứa ButtonOpenDetail
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.1f);
                // Only one detail button is made per row, after all columns, so btnOpenDetails and
                // linearLayouts_btn hold at most one entry each.
                final LinearLayout linearLayout_sub = new LinearLayout(convertView.getContext());
                final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.gravity = Gravity.CENTER;
                lp2.setMargins(5, 0, 5, 0);
                final Button btnOpenDetail = new Button(convertView.getContext());
                btnOpenDetail.setGravity(Gravity.CENTER);

                btnOpenDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_spinner_background));
                btnOpenDetail.setTextColor(Color.parseColor("#000000"));

                btnOpenDetail.setText("Nhập\n chi tiết ");
                btnOpenDetail.setLayoutParams(lp2);
                linearLayout_sub.setGravity(Gravity.CENTER);
                linearLayout_sub.addView(btnOpenDetail);
                lp.gravity = Gravity.CENTER;
                linearLayout_sub.setLayoutParams(lp);
                linearLayout.addView(linearLayout_sub);
                holder.linearLayouts_btn.add(linearLayout_sub);
                holder.btnOpenDetails.add(btnOpenDetail);


            }

            // The recycling check at the top of getView reads this tag on later calls.
            convertView.setTag(holder);


        } else {
            holder = (ItemSXHolder) convertView.getTag();
        }


        // All four buttons are made visible first, and the status methods and PhanQuyen then hide
        // some of them. This way a recycled view does not keep the previous row's choice.
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.VISIBLE);
        holder.btnClear.setVisibility(View.VISIBLE);


        holder.txttensp.setText(dataModel.getThongSoKyThuat());
        // The limits arrive as text that may use a comma as the decimal separator; each is parsed
        // and printed back as a double. For example "1,5" and "2" with unit "kg" show as "1.5 -
        // 2.0 (kg)". Text that does not parse throws NumberFormatException.
        holder.txtsldm.setText(String.valueOf(Double.parseDouble(dataModel.getDinhMucTu().replaceAll(",", "."))) + " - " + String.valueOf(Double.parseDouble(dataModel.getDinhMucDen().replaceAll(",", "."))) + " (" + dataModel.getDonViTen() + ")");
        holder.txtYeucau.setText(dataModel.getYeuCau());

        // The attached date watcher, if any, still holds the model of the row this view showed
        // before. Removing it first keeps setText from writing this row's date into that earlier
        // row. It stays removed until the field is clicked again.
        holder.edtNgayghi.removeTextChangedListener(holder.ngayghiWatcher);
        holder.edtNgayghi.setText(dataModel.getThoiGianGhi());


        // Rows alternate by position parity, so even positions such as 0 get the light grey
        // background and odd ones white.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        final ItemSXHolder holder1 = holder;

        // The picker receives the field's current text and the field itself. Only after that click
        // is a watcher installed, so the model takes the date only once the field has been clicked
        // for this binding.
        holder.edtNgayghi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.chonNgay(holder1.edtNgayghi.getText().toString(), holder1.edtNgayghi, getContext());
                Utility.hideSoftKeyboard(dialog_temp);
                holder1.edtNgayghi.removeTextChangedListener(holder1.ngayghiWatcher);
                // Replacing the previous watcher leaves exactly one on the field. It is kept in
                // the holder so the next bind or click can remove it.
                holder1.edtNgayghi.addTextChangedListener(holder1.ngayghiWatcher = new TextWatcher() {

                                                              @Override
                                                              public void onTextChanged(CharSequence s, int start,
                                                                                        int before, int count) {

                                                                  // An empty text is ignored, so clearing the field
                                                                  // never blanks the stored date.
                                                                  if (s.toString().length() > 0) {
                                                                      dataModel.setThoiGianGhi(s.toString());
                                                                  }

                                                              }

                                                              @Override
                                                              public void beforeTextChanged(CharSequence s, int start,
                                                                                            int count, int after) {
                                                              }


                                                              @Override
                                                              public void afterTextChanged(Editable s) {

                                                              }
                                                          }

                );
            }
        });
        // Separate counters for the checkbox lists and the edit lists; the note below explains why
        // each one tracks index.
        int indexCheck = 0;
        int indexEditText = 0;

        //Set dữ liệu cho CheckBox và EditText
        if (dataModel.getColumnKiemTraSanXuatList() != null &&
                dataModel.getColumnKiemTraSanXuatList().size() > 0) {


            // All columns of a row share one display type from getLoaiHienThi, so either only
            // indexCheck or only indexEditText advances, and it stays equal to index. Every
            // display type other than "1" binds the edit fields, which Clear and PhanQuyen use.
            for (int index = 0; index < dataModel.getColumnKiemTraSanXuatList().size(); index++) {
                final String tempCC = dataModel.getLoaiHienThi();
                if (tempCC.equals("1")) {

                    //Set dữ liệu cho CheckBox
                    holder.mCheckedWatcher.get(indexCheck).setActive(false, index, holder.editTexts);
                    // The watcher was switched off just above, so this programmatic change is not
                    // written back. That matters for a recycled view, whose watcher may still hold
                    // the previous row's position. A value of "1" checks the box and any other
                    // value unchecks it.
                    if (myarray.get(position).getColumnKiemTraSanXuatList().get(index).getGiaTri().equals("1")) {
                        holder.checkBoxes.get(indexCheck).setChecked(true);
                    } else {
                        holder.checkBoxes.get(indexCheck).setChecked(false);
                    }

                    // The position is updated before the watcher is switched back on, so the next
                    // user change writes to this row and column.
                    holder.mCheckedWatcher.get(indexCheck).setPosition(position);
                    holder.mCheckedWatcher.get(indexCheck).setActive(true, index, holder.editTexts);

                    indexCheck++;

                } else {

                    //Set dữ liệu cho EditText
                    holder.mWatcher.get(indexEditText).setActive(false, index, holder.checkBoxes);

                    // Same pattern for the edit field: with the watcher off, setText does not copy
                    // the value into the model at a position that may still belong to an earlier
                    // row.
                    holder.editTexts.get(indexEditText).setText(myarray.get(position).getColumnKiemTraSanXuatList().get(index).getGiaTri(), TextView.BufferType.EDITABLE);
                    holder.mWatcher.get(indexEditText).setPosition(position);
                    holder.mWatcher.get(indexEditText).setActive(true, index, holder.checkBoxes);


                    indexEditText++;

                }

            }
        }

        //Xử lý sự kiện mở popup nhập chi tiết
        for (int index = 0; index < holder.btnOpenDetails.size(); index++) {
            // At click time the listener reads the column list through myarray and position. It
            // also passes the row's status, which the detail dialog uses to lock its add-row
            // button.
            holder.btnOpenDetails.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HienThiNhapChiTiet(myarray.get(position).getColumnKiemTraSanXuatList(), dataModel.getTrangThai());
                }
            });
        }

        //Kiểm tra trạng thái view
        if (dataModel.getTrangThai().equals("1")) {
            // Status "1" locks the row, "11" marks it as saved, and any other value, such as "0",
            // leaves it editable.
            LockRow(holder);
        } else if (dataModel.getTrangThai().equals("11")) {
            SavedRow(holder);
        } else {
            UnLockRow(holder);
        }


        //Ẩn/hiện các nút theo quyền hạn
        PhanQuyen(holder, dataModel);

        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.btnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chot is checked only for a saved row (status "11"); any other status shows a
                // message asking the user to save first.
                if (dataModel.getTrangThai().equals("11")) {
                    boolean checkThongSo = true;
                    int errorThongSo = 0;


                    //Kiểm tra thông số trước khi chốt, cho phép bỏ trống tối đa một thông số
                    for (int index = 0; index < dataModel.getColumnKiemTraSanXuatList().size(); index++) {
                        // A blank or whitespace-only value counts as missing, and the loop stops
                        // at the second one. For example "5", " ", "3" pass with one blank, while
                        // "", "4", "" trigger the message.
                        if (dataModel.getColumnKiemTraSanXuatList().get(index).getGiaTri().trim().length() == 0) {
                            errorThongSo++;
                            if (errorThongSo == 2) {
                                checkThongSo = false;
                                break;
                            }
                        }
                    }
                    if (!checkThongSo) {
                        Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng điền đầy đủ thông số trước khi chốt!");
                    }
                } else {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu trước khi chốt!");
                }
            }
        });
        holder.btnUnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Resets every column according to the row's display type. Type "1" unchecks the box and
        // stores "0"; any other type empties the field and stores "".
        holder.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int indexCheck = 0;
                int indexEdit = 0;
                if (dataModel.getColumnKiemTraSanXuatList() != null && dataModel.getColumnKiemTraSanXuatList().size() > 0) {
                    for (int index = 0; index < dataModel.getColumnKiemTraSanXuatList().size(); index++) {
                        if (dataModel.getLoaiHienThi().equals("1")) {
                            holder1.checkBoxes.get(indexCheck).setChecked(false);
                            dataModel.getColumnKiemTraSanXuatList().get(index).setGiaTri("0");
                            indexCheck++;
                        } else {
                            holder1.editTexts.get(indexEdit).setText("");
                            dataModel.getColumnKiemTraSanXuatList().get(index).setGiaTri("");
                            indexEdit++;
                        }
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Rounds by formatting with at most two fraction digits and parsing the text back. So 3.14159
     * becomes "3.14" and then 3.14, while 2.5 stays 2.5 because "#" drops trailing zeros.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Returns today's date in the default time zone as year, month and day joined by hyphens, with
     * month and day padded to two digits. No time of day is included, whatever the name suggests.
     */
    public String getCurrentTime() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");

        return mdformat.format(cal.getTime());
    }

    /**
     * Caches one row's views. The per-column lists (checkBoxes, editTexts, their cells and their
     * watchers) all share the column index. The size of editTexts is what getView compares with a
     * new row's column count before reusing the view.
     */
    class ItemSXHolder {

        TextView txttensp;
        TextView txtThietbi;
        TextView txtsldm;
        TextView txtYeucau;
        FancyButton btnSave;
        FancyButton btnChot;
        FancyButton btnUnChot;
        FancyButton btnClear;
        EditText edtNgayghi;
        /**
         * The date watcher currently on edtNgayghi, null until the field is first clicked. It is
         * kept so it can be removed before rebinding or before a new one is added.
         */
        TextWatcher ngayghiWatcher;


        List<EditText> editTexts;
        List<CheckBox> checkBoxes;
        List<Button> btnOpenDetails;
        List<LinearLayout> linearLayouts_check;
        List<LinearLayout> linearLayouts_edit;
        List<LinearLayout> linearLayouts_btn;

        List<MutableWatcher> mWatcher;

        List<CheckedWatcher> mCheckedWatcher;
    }

    /**
     * Passes the bundle to the ViewBinderHelper so it can record its state; restoreStates hands a
     * bundle written this way back to the same helper.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    /**
     * Styles a locked row (status "1"). Of the four buttons only UnChot stays, the date and all
     * inputs are disabled, and the text turns red. The detail buttons stay enabled so the dialog
     * can still open, though PhanQuyen, called afterwards, may change that.
     */
    private void LockRow(ItemSXHolder holder) {

        holder.btnSave.setVisibility(View.GONE);
        holder.btnChot.setVisibility(View.GONE);

        holder.btnClear.setVisibility(View.GONE);
        holder.btnUnChot.setVisibility(View.VISIBLE);
        holder.edtNgayghi.setEnabled(false);
        for (int index = 0; index < holder.checkBoxes.size(); index++) {

            holder.checkBoxes.get(index).setEnabled(false);
        }
        for (int index = 0; index < holder.editTexts.size(); index++) {
            holder.editTexts.get(index).setEnabled(false);
            holder.editTexts.get(index).setTextColor(Color.parseColor("#FF0000"));
        }
        for (int index = 0; index < holder.btnOpenDetails.size(); index++) {
            holder.btnOpenDetails.get(index).setEnabled(true);
            holder.btnOpenDetails.get(index).setTextColor(Color.parseColor("#FF0000"));
        }

        holder.txtThietbi.setTextColor(Color.parseColor("#FF0000"));
        holder.txttensp.setTextColor(Color.parseColor("#FF0000"));
        holder.txtsldm.setTextColor(Color.parseColor("#FF0000"));
        holder.txtYeucau.setTextColor(Color.parseColor("#FF0000"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#FF0000"));
    }

    /**
     * Sets an editable row: Save, Chot and Clear visible, UnChot hidden, every input enabled and
     * all text black. Because views are recycled, each of the three status methods sets every
     * property the others touch.
     */
    private void UnLockRow(ItemSXHolder holder) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);

        holder.btnUnChot.setVisibility(View.GONE);

        holder.btnClear.setVisibility(View.VISIBLE);
        holder.edtNgayghi.setEnabled(true);
        for (int index = 0; index < holder.checkBoxes.size(); index++) {

            holder.checkBoxes.get(index).setEnabled(true);
        }
        for (int index = 0; index < holder.editTexts.size(); index++) {
            holder.editTexts.get(index).setEnabled(true);
            holder.editTexts.get(index).setTextColor(Color.parseColor("#000000"));
        }
        for (int index = 0; index < holder.btnOpenDetails.size(); index++) {
            holder.btnOpenDetails.get(index).setEnabled(true);
            holder.btnOpenDetails.get(index).setTextColor(Color.parseColor("#000000"));
        }

        holder.txtThietbi.setTextColor(Color.parseColor("#000000"));
        holder.txttensp.setTextColor(Color.parseColor("#000000"));
        holder.txtsldm.setTextColor(Color.parseColor("#000000"));
        holder.txtYeucau.setTextColor(Color.parseColor("#000000"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Same controls as UnLockRow, editable with UnChot hidden, but with blue text to mark a saved
     * row (status "11").
     */
    private void SavedRow(ItemSXHolder holder) {

        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);

        holder.btnUnChot.setVisibility(View.GONE);

        holder.btnClear.setVisibility(View.VISIBLE);
        holder.edtNgayghi.setEnabled(true);
        for (int index = 0; index < holder.checkBoxes.size(); index++) {

            holder.checkBoxes.get(index).setEnabled(true);
        }
        for (int index = 0; index < holder.editTexts.size(); index++) {
            holder.editTexts.get(index).setEnabled(true);
            holder.editTexts.get(index).setTextColor(Color.parseColor("#1000ff"));
        }
        for (int index = 0; index < holder.btnOpenDetails.size(); index++) {
            holder.btnOpenDetails.get(index).setEnabled(true);
            holder.btnOpenDetails.get(index).setTextColor(Color.parseColor("#1000ff"));
        }

        holder.txtThietbi.setTextColor(Color.parseColor("#1000ff"));
        holder.txttensp.setTextColor(Color.parseColor("#1000ff"));
        holder.txtsldm.setTextColor(Color.parseColor("#1000ff"));
        holder.txtYeucau.setTextColor(Color.parseColor("#1000ff"));
        holder.edtNgayghi.setTextColor(Color.parseColor("#1000ff"));

    }


    /**
     * While active, writes an edit field's text into the value at (mPosition, mIndex) of myarray
     * after each change. getView switches it off while setting text itself and points it at the
     * current row before switching it back on.
     */
    class MutableWatcher implements TextWatcher {

        private boolean mActive;
        private int mPosition;
        private int mIndex;
        private List<CheckBox> mCheckBoxes;

        void setPosition(int position) {
            mPosition = position;
        }

        /**
         * Sets the flag and the column index in one call. getView calls it with false before
         * changing the field and with true after setPosition.
         */
        void setActive(boolean active, int index, List<CheckBox> checkBoxes) {
            mActive = active;
            mIndex = index;
            mCheckBoxes = checkBoxes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        /**
         * Runs after the edit, so s holds the whole new content; typing "2" after "1" stores "12".
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (mActive) {
                myarray.get(mPosition).getColumnKiemTraSanXuatList().get(mIndex).setGiaTri(s.toString());
            }
        }

    }

    /**
     * Checkbox counterpart of MutableWatcher: while active it stores "1" for checked and "0" for
     * unchecked in the value at (mPosition, mIndex).
     */
    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {

        private boolean mActive;
        private int mPosition;
        private int mIndex;
        private List<EditText> mEditTexts;

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active, int index, List<EditText> editTexts) {
            mActive = active;
            mIndex = index;
            mEditTexts = editTexts;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mActive) {
                if (isChecked) {
                    myarray.get(mPosition).getColumnKiemTraSanXuatList().get(mIndex).setGiaTri("1");
                } else {
                    myarray.get(mPosition).getColumnKiemTraSanXuatList().get(mIndex).setGiaTri("0");
                }
            }
        }

    }

    /**
     * Applies the "PDA_KTSX" entries from Constant.itemQuyens, where a "0" in Them, Chot or
     * Huychot hides Save, Chot or UnChot. It then chooses which input cells the row shows from its
     * display type and its header flag. Only the cell containers change visibility; the controls
     * inside keep their own.
     */
    public void PhanQuyen(ItemSXHolder holder, ItemChiTietKiemTraSanXuat data) {

        // Every matching entry is applied. If two "PDA_KTSX" entries exist, a "0" in either of
        // them hides the button.
        for (int index = 0; index < Constant.itemQuyens.size(); index++) {
            if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_KTSX")) {
                if (Constant.itemQuyens.get(index).getThem().equals("0")) {
                    holder.btnSave.setVisibility(View.GONE);
                }
                if (Constant.itemQuyens.get(index).getChot().equals("0")) {
                    holder.btnChot.setVisibility(View.GONE);
                }
                if (Constant.itemQuyens.get(index).getHuychot().equals("0")) {
                    holder.btnUnChot.setVisibility(View.GONE);
                }
            }
        }
        holder.btnSave.setVisibility(View.GONE);
        holder.btnChot.setVisibility(View.GONE);
        holder.btnUnChot.setVisibility(View.GONE);


        // Display type "1" shows only the checkboxes, enabled unless the row is locked (status
        // "1") and checked where the value is "1". The edit cells and the detail button are hidden
        // and disabled.
        if (data.getLoaiHienThi().equals("1")) {

            for (int index = 0; index < holder.checkBoxes.size(); index++) {

                // Enables and loads only indices that exist in the row's column list.
                if (index < data.getColumnKiemTraSanXuatList().size()) {
                    if (!data.getTrangThai().equals("1")) {
                        holder.checkBoxes.get(index).setEnabled(true);
                    } else {
                        holder.checkBoxes.get(index).setEnabled(false);
                    }
                    if (data.getColumnKiemTraSanXuatList().get(index).getGiaTri().equals("1")) {
                        holder.checkBoxes.get(index).setChecked(true);
                    } else {
                        holder.checkBoxes.get(index).setChecked(false);
                    }
                    holder.linearLayouts_check.get(index).setVisibility(View.VISIBLE);
                }

            }
            for (int index = 0; index < holder.editTexts.size(); index++) {
                holder.editTexts.get(index).setEnabled(false);
                holder.linearLayouts_edit.get(index).setVisibility(View.GONE);
            }
            for (int index = 0; index < holder.btnOpenDetails.size(); index++) {
                holder.btnOpenDetails.get(index).setEnabled(false);
                holder.linearLayouts_btn.get(index).setVisibility(View.GONE);
            }
        } else if (data.getLoaiHienThi().equals("2")) {

            // Display type "2" hides checkboxes and edit fields alike and shows only the enabled
            // detail button, so values are entered through the detail dialog.
            for (int index = 0; index < holder.checkBoxes.size(); index++) {
                holder.checkBoxes.get(index).setEnabled(false);
                holder.linearLayouts_check.get(index).setVisibility(View.GONE);
            }
            for (int index = 0; index < holder.editTexts.size(); index++) {
                holder.editTexts.get(index).setEnabled(false);
                holder.linearLayouts_edit.get(index).setVisibility(View.GONE);
            }
            for (int index = 0; index < holder.btnOpenDetails.size(); index++) {
                holder.btnOpenDetails.get(index).setEnabled(true);
                holder.linearLayouts_btn.get(index).setVisibility(View.VISIBLE);
            }
        } else {
            // Any other display type shows only the edit fields, enabled unless the row is locked
            // and reloaded from the model. The watchers are active at this point, so the setText
            // writes the same value back.
            for (int index = 0; index < holder.checkBoxes.size(); index++) {
                holder.checkBoxes.get(index).setEnabled(false);
                holder.linearLayouts_check.get(index).setVisibility(View.GONE);
            }

            for (int index = 0; index < holder.btnOpenDetails.size(); index++) {
                holder.btnOpenDetails.get(index).setEnabled(false);
                holder.linearLayouts_btn.get(index).setVisibility(View.GONE);
            }

            for (int index = 0; index < holder.editTexts.size(); index++) {
                if (index < data.getColumnKiemTraSanXuatList().size()) {
                    if (!data.getTrangThai().equals("1")) {
                        holder.editTexts.get(index).setEnabled(true);
                    } else {
                        holder.editTexts.get(index).setEnabled(false);
                    }
                    holder.editTexts.get(index).setText(data.getColumnKiemTraSanXuatList().get(index).getGiaTri());
                    holder.linearLayouts_edit.get(index).setVisibility(View.VISIBLE);
                }

            }
        }

        // A header row (TieuDeForm "1") overrides the display type and disables every input. The
        // edit cells become INVISIBLE, so they still take their width, while the check and button
        // cells are GONE. The limit and requirement texts are made INVISIBLE the same way.
        if (data.getTieuDeForm().equals("1")) {
            for (int index = 0; index < holder.checkBoxes.size(); index++) {
                holder.checkBoxes.get(index).setEnabled(false);
                holder.linearLayouts_check.get(index).setVisibility(View.GONE);
            }
            for (int index = 0; index < holder.editTexts.size(); index++) {
                holder.editTexts.get(index).setEnabled(false);
                holder.linearLayouts_edit.get(index).setVisibility(View.INVISIBLE);
            }
            for (int index = 0; index < holder.btnOpenDetails.size(); index++) {
                holder.btnOpenDetails.get(index).setEnabled(false);
                holder.linearLayouts_btn.get(index).setVisibility(View.GONE);
            }

            holder.txtsldm.setVisibility(View.INVISIBLE);
            holder.txtYeucau.setVisibility(View.INVISIBLE);
        } else {
            holder.txtsldm.setVisibility(View.VISIBLE);
            holder.txtYeucau.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a dialog listing a row's values five per line through MyAdapterItemChiTietKiemTra,
     * with fields for minimum, maximum, mean and the deviation of the minimum and maximum from the
     * mean. The grid holds the same value objects as the row's column list, not copies.
     */
    private void HienThiNhapChiTiet(final List<ColumnKiemTraSanXuat> chiTietnoiDung, final String trangThai) {
        final RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final Dialog dialog = new Dialog(context, R.style.FilterDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialognhapchitietnhokiemtra);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Touching outside does not close the dialog; the return button wired below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        final List<ItemChiTietKiemTra> tempList = new ArrayList<>();
        ItemChiTietKiemTra itemChiTietKiemTra = null;

        //Gom mỗi 5 giá trị thành một dòng; the last row may hold fewer
        for (int index = 0; index < chiTietnoiDung.size(); index++) {
            // Twelve values, for example, give rows of indices 0-4, 5-9 and 10-11. A row starts at
            // each multiple of five and is appended at index % 5 == 4 or at the last index. An
            // empty list gives no rows.
            if (index % 5 == 0) {
                itemChiTietKiemTra = new ItemChiTietKiemTra();
            }
            itemChiTietKiemTra.getChiTietRow().add(chiTietnoiDung.get(index));

            if (index % 5 == 4 || index == chiTietnoiDung.size() - 1) {
                tempList.add(itemChiTietKiemTra);
            }
        }

        final EditText editmin = (EditText) dialog.findViewById(R.id.editmin);
        final EditText editmax = (EditText) dialog.findViewById(R.id.editmax);
        final EditText edithsmin = (EditText) dialog.findViewById(R.id.edithsmin);
        final EditText edithsmax = (EditText) dialog.findViewById(R.id.edithsmax);
        final EditText editkltb = (EditText) dialog.findViewById(R.id.editkltb);


        final ListView listviewlsx = (ListView) dialog.findViewById(R.id.listchitietkiemtra);
        // Each time the detail adapter calls it, the callback recomputes every summary field from
        // all values currently in the grid.
        final MyAdapterItemChiTietKiemTra adapterNgang = new MyAdapterItemChiTietKiemTra(context, R.layout.item_nhapchitietkiemtra, tempList, trangThai, new GetDataKiemTraChiTiet() {
            @Override
            public void GetData(String e) {
                double min = 0;
                double max = 0;
                boolean trangthai = true;
                double tongsl = 0;
                double dem = 0;
                for (int i = 0; i < tempList.size(); i++) {
                    for (int j = 0; j < tempList.get(i).getChiTietRow().size(); j++) {
                        ColumnKiemTraSanXuat columnKiemTraSanXuat = tempList.get(i).getChiTietRow().get(j);
                        String text = columnKiemTraSanXuat.getGiaTri();
                        // Only positive values count: the first one seeds both min and max, and
                        // dem counts them. For 9, 10 and 11 this gives min 9.0, max 11.0 and mean
                        // 10.0, with deviations of -10.0 and 10.0 percent.
                        double so = Utility.parseDouble(text);
                        if (so > 0) {
                            if (trangthai) {
                                trangthai = false;
                                min = so;
                                max = so;
                            }
                            dem++;
                            tongsl += so;
                            if (min > so) {
                                min = so;
                            }
                            if (max < so) {
                                max = so;
                            }
                        }

                    }
                }
                // When no value is positive, min and max stay 0.0. The mean is then 0/0, which is
                // NaN, and Math.round turns NaN into 0, so the mean and both deviations also show
                // 0.0.
                editmin.setText(min + "", TextView.BufferType.EDITABLE);
                editmax.setText(max + "", TextView.BufferType.EDITABLE);
                // The mean is rounded to three decimals by scaling by 1000, rounding and dividing
                // back. For 9.5, 10.5 and 11 the sum is 31, and 31/3 shows as 10.333.
                editkltb.setText((double) Math.round((tongsl / dem) * 1000) / 1000 + "", TextView.BufferType.EDITABLE);
                // Percent by which the minimum lies off the mean, rounded to two decimals. With
                // the values above, 9.5 / 10.333 * 100 - 100 = -8.0645, shown as -8.06; the
                // maximum of 11 gives 6.45.
                edithsmin.setText((double) Math.round(((min / (tongsl / dem)) * 100 - 100) * 100) / 100 + "", TextView.BufferType.EDITABLE);
                edithsmax.setText((double) Math.round(((max / (tongsl / dem)) * 100 - 100) * 100) / 100 + "", TextView.BufferType.EDITABLE);
            }
        });
        listviewlsx.setAdapter(adapterNgang);

        FancyButton btnthemdongkiemtra = (FancyButton) dialog.findViewById(R.id.btnthemdongkiemtra);
        FancyButton btnquaylaikiemtra = (FancyButton) dialog.findViewById(R.id.btnquaylaikiemtra);

        // A locked row (status "1") cannot get new detail rows; the grid adapter also receives the
        // status.
        if (trangThai.equals("1")) {
            btnthemdongkiemtra.setEnabled(false);
        } else {
            btnthemdongkiemtra.setEnabled(true);
        }

        btnthemdongkiemtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemChiTietKiemTra itemChiTietKiemTra = new ItemChiTietKiemTra();
                ColumnKiemTraSanXuat columnKiemTraSanXuat = null;
                // The new row holds five empty "Kết quả" values. They are appended both to the
                // row's own column list, which is the model list passed in, and to the grid, so
                // the entries are kept on the item. ThuTu is read before each add, so the numbers
                // run consecutively. With 10 existing values they are 11 to 15. The row of the
                // detail list is redrawn too, so its view gets a field for each new value.
                for (int index = 0; index < 5; index++) {
                    columnKiemTraSanXuat = new ColumnKiemTraSanXuat();
                    columnKiemTraSanXuat.setTenThongSo("Kết quả");
                    columnKiemTraSanXuat.setLoaiThongSo("0");
                    columnKiemTraSanXuat.setGiaTri("");
                    columnKiemTraSanXuat.setThuTu(String.valueOf(chiTietnoiDung.size() + 1));
                    chiTietnoiDung.add(columnKiemTraSanXuat);
                    itemChiTietKiemTra.getChiTietRow().add(columnKiemTraSanXuat);
                }
                tempList.add(itemChiTietKiemTra);
                adapterNgang.notifyDataSetChanged();
                // Adding five columns changes this row's column count, so the size check in
                // getView drops the row's old view and inflates one with five more cells.
                MyAdapterItemKiemTra.this.notifyDataSetChanged();
            }
        });
        // Closing does not undo added rows; their values stay in the row's column list.
        btnquaylaikiemtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
