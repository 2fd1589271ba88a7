/*
 * Binds ItemNX rows that hold four quantity EditTexts, a request checkbox and save/lock/unlock
 * buttons, and writes edits back into myarray. Each holder keeps four MutableWatchers, with
 * indices 0 to 3 for nhan, thucnhan, xuat and ton, plus one CheckedWatcher, and all of them are
 * switched off while getView loads model values. A quantity edit stores the text, then recomputes
 * soluongton for the edited row and every later row as a running total. Trangthai selects the row
 * look: "1" locked, "11" saved, anything else editable. PhanQuyen then hides the buttons that the
 * permission entries disallow.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.ItemNX;

import utility.Constant;
import utility.Utility;

public class MyAdapterItemNX extends ArrayAdapter<ItemNX> {
    Context context = null;
    /**
     * The caller's list itself, not a copy. refreshEvents empties and refills it in place, so the
     * caller sees those changes.
     */
    List<ItemNX> myarray = null;
    int layout;

    Constant constant_sub;

    public MyAdapterItemNX(Context context, int layout, List<ItemNX> listdssp, Constant constant) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        constant_sub=constant;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured by the click listeners below, so each bind's buttons act on this position's
        // item.
        final ItemNX dataModel = myarray.get(position);
        final ItemNXHolder holder;
        // Watchers are created once per row view and kept in holder lists. Their order 0 to 3 must
        // match the field order that the loop below and afterTextChanged use.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            holder = new ItemNXHolder();
            holder.txtSolan = (TextView) convertView.findViewById(R.id.txtSolan);
            holder.txtNgayghi = (TextView) convertView.findViewById(R.id.txtNgayghi);

            holder.btnSave = (ImageButton) convertView.findViewById(R.id.btnSave);
            holder.btnChot = (ImageButton) convertView.findViewById(R.id.btnChot);
            holder.btnUnChot = (ImageButton) convertView.findViewById(R.id.btnUnChot);
            holder.btnClear = (ImageButton) convertView.findViewById(R.id.btnClear);
            holder.edtNhanBTP = (EditText) convertView.findViewById(R.id.edtNhanBTP);
            holder.edtThucNhan = (EditText) convertView.findViewById(R.id.edtThucNhan);
            holder.edtXuat = (EditText) convertView.findViewById(R.id.edtXuat);
            holder.edtTon = (EditText) convertView.findViewById(R.id.edtTon);
            holder.checkYeuCau = (CheckBox) convertView.findViewById(R.id.checkYeuCau);
            holder.edtLoaiYeuCau = (EditText) convertView.findViewById(R.id.edtLoaiYeuCau);
            holder.mWatcher = new ArrayList<MutableWatcher>();
            holder.mCheckedWatcher = new ArrayList<CheckedWatcher>();
            MutableWatcher mWatcherTemp = new MutableWatcher();
            holder.edtNhanBTP.addTextChangedListener(mWatcherTemp);
            holder.mWatcher.add(mWatcherTemp);
            mWatcherTemp = new MutableWatcher();
            holder.edtThucNhan.addTextChangedListener(mWatcherTemp);
            holder.mWatcher.add(mWatcherTemp);
            mWatcherTemp = new MutableWatcher();
            holder.edtXuat.addTextChangedListener(mWatcherTemp);
            holder.mWatcher.add(mWatcherTemp);
            mWatcherTemp = new MutableWatcher();
            holder.edtTon.addTextChangedListener(mWatcherTemp);
            holder.mWatcher.add(mWatcherTemp);
            CheckedWatcher mCheckedWatcher = new CheckedWatcher();
            holder.checkYeuCau.setOnCheckedChangeListener(mCheckedWatcher);
            holder.mCheckedWatcher.add(mCheckedWatcher);
            convertView.setTag(holder);
        } else {
            holder = (ItemNXHolder) convertView.getTag();
        }
        // All buttons are shown first because a recycled view may still have some hidden by a
        // previous row's state or permissions. The state methods below then hide what this row
        // needs.
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.VISIBLE);
        holder.btnClear.setVisibility(View.VISIBLE);
        holder.txtNgayghi.setText(" Ngày ghi: " + "\n" + dataModel.getThoigianghi());
        holder.txtSolan.setText(dataModel.getSolan());

        // The checkbox watcher is off while setChecked reflects yeucau, so loading does not
        // rewrite the item at the view's old position. Only "1" checks the box; null or any other
        // value unchecks it.
        holder.mCheckedWatcher.get(0).setActive(false);
        if (dataModel.getYeucau() != null && dataModel.getYeucau().equals("1")) {
            holder.checkYeuCau.setChecked(true);
        } else {
            holder.checkYeuCau.setChecked(false);
        }
        holder.mCheckedWatcher.get(0).setPosition(position);
        holder.mCheckedWatcher.get(0).setActive(true);
        holder.edtLoaiYeuCau = (EditText) convertView.findViewById(R.id.edtLoaiYeuCau);


        if (position % 2 == 0) {

            // even
            convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
            holder.txtNgayghi.setBackgroundColor(Color.parseColor("#F9F9F9"));

        } else {
            // not even
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtNgayghi.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        // For each watcher: switch it off, load field i from the item, rebind the position, and
        // switch it back on. setActive also gives the watcher its index and this row's edtTon so
        // it can show the recomputed stock.
        for (int i = 0; i < holder.mWatcher.size(); i++) {

            holder.mWatcher.get(i).setActive(false, i, holder.edtTon);

            if (i == 0) {
                holder.edtNhanBTP.setText((myarray.get(position).getSoluongnhan()), TextView.BufferType.EDITABLE);
            } else if (i == 1) {
                holder.edtThucNhan.setText((myarray.get(position).getSoluongthucnhan()), TextView.BufferType.EDITABLE);
            } else if (i == 2) {
                holder.edtXuat.setText((myarray.get(position).getSoluongxuat()), TextView.BufferType.EDITABLE);
            } else if (i == 3) {
                holder.edtTon.setText((myarray.get(position).getSoluongton()), TextView.BufferType.EDITABLE);
            }
            holder.mWatcher.get(i).setPosition(position);
            holder.mWatcher.get(i).setActive(true, i, holder.edtTon);
        }
        // getTrangthai is compared without a null check, so every item needs a non-null state here
        // and in the button handlers.
        if (dataModel.getTrangthai().equals("1")) {
            LockRow(holder);
        } else if (dataModel.getTrangthai().equals("11")) {
            SavedRow(holder);
        } else {
            UnLockRow(holder);
        }

        // Runs after the state method so that permission hides win over the visibility that the
        // state just set.
        PhanQuyen(holder);

        final ItemNXHolder holder1 = holder;

        // Only a first save, from state "0", stamps the date in both the view and the item. Any
        // save then applies the saved look and sets state "11".
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataModel.getTrangthai().equals("0")) {
                    holder1.txtNgayghi.setText(" Ngày ghi: " + "\n" + getCurrentTime());
                    dataModel.setThoigianghi(getCurrentTime());
                }

                SavedRow(holder1);
                PhanQuyen(holder1);
                dataModel.setTrangthai("11");
                LuuChiTiet(dataModel);
            }
        });

        // Locking is allowed only from state "11". Any other state shows a message and returns
        // with nothing changed.
        holder.btnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Chưa lưu (trạng thái khác 11) thì không cho chốt
                if (!dataModel.getTrangthai().equals("11")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu trước khi chốt!");
                    return;
                }
                dataModel.setTrangthai("1");
                LockRow(holder1);
                PhanQuyen(holder1);

                ChotChiTiet(dataModel);
            }
        });
        // Returns a locked row to state "11" and the saved look. LockRow is the only state method
        // that shows this button.
        holder.btnUnChot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataModel.setTrangthai("11");
                SavedRow(holder1);
                PhanQuyen(holder1);
                MoChotChiTiet(dataModel);

            }
        });
        holder.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * A quantity as a number; text that is not one, such as "", counts as 0.
     */
    static double soLuong(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Today's date in the device's default zone as zero-padded year-month-day, used as the save
     * stamp.
     */
    public String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        return mdformat.format(cal.getTime());
    }

    private void LuuChiTiet(ItemNX iTem) {
    }

    private void ChotChiTiet(ItemNX iTem) {
    }

    private void MoChotChiTiet(ItemNX iTem) {
    }

    /**
     * Scans every entry in Constant.itemQuyens named "PDA-GD-NX". A "0" in its them, chot or
     * huychot flag hides save, lock or unlock in turn. It only ever hides buttons, so it relies on
     * the state method having set visibility first. If several entries match, their hides add up.
     */
    public void PhanQuyen(ItemNXHolder holder) {
        for (int i = 0; i < Constant.itemQuyens.size(); i++) {
            if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA-GD-NX")) {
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
     * Locked look: only the unlock button stays, every input is disabled and the header text turns
     * red.
     */
    private void LockRow(ItemNXHolder holder) {
        holder.btnSave.setVisibility(View.GONE);
        holder.btnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.GONE);
        holder.btnUnChot.setVisibility(View.VISIBLE);
        holder.checkYeuCau.setEnabled(false);
        holder.edtNhanBTP.setEnabled(false);
        holder.edtThucNhan.setEnabled(false);
        holder.edtTon.setEnabled(false);
        holder.edtXuat.setEnabled(false);
        holder.edtLoaiYeuCau.setEnabled(false);

        holder.txtSolan.setTextColor(Color.parseColor("#FF0000"));
        holder.txtNgayghi.setTextColor(Color.parseColor("#FF0000"));
    }

    /**
     * Editable look for unsaved rows. It differs from SavedRow only in the black header text.
     */
    private void UnLockRow(ItemNXHolder holder) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.VISIBLE);
        holder.checkYeuCau.setEnabled(true);
        holder.edtNhanBTP.setEnabled(true);
        holder.edtThucNhan.setEnabled(true);
        holder.edtTon.setEnabled(true);
        holder.edtXuat.setEnabled(true);
        holder.edtLoaiYeuCau.setEnabled(true);


        holder.txtSolan.setTextColor(Color.parseColor("#000000"));
        holder.txtNgayghi.setTextColor(Color.parseColor("#000000"));

    }

    /**
     * Saved look: inputs stay editable, save and lock remain, unlock is hidden, and the header
     * text is blue.
     */
    private void SavedRow(ItemNXHolder holder) {
        holder.btnSave.setVisibility(View.VISIBLE);
        holder.btnChot.setVisibility(View.VISIBLE);
        holder.btnUnChot.setVisibility(View.GONE);
        holder.btnClear.setVisibility(View.VISIBLE);
        holder.checkYeuCau.setEnabled(true);
        holder.edtNhanBTP.setEnabled(true);
        holder.edtThucNhan.setEnabled(true);
        holder.edtTon.setEnabled(true);
        holder.edtXuat.setEnabled(true);
        holder.edtLoaiYeuCau.setEnabled(true);


        holder.txtSolan.setTextColor(Color.parseColor("#1000ff"));
        holder.txtNgayghi.setTextColor(Color.parseColor("#1000ff"));
    }

    class ItemNXHolder {
        TextView txtSolan;
        TextView txtNgayghi;
        CheckBox checkYeuCau;
        EditText edtNhanBTP;
        EditText edtThucNhan;
        EditText edtXuat;
        EditText edtTon;
        EditText edtLoaiYeuCau;
        ImageButton btnSave;
        ImageButton btnChot;
        ImageButton btnUnChot;
        ImageButton btnClear;

        List<CheckedWatcher> mCheckedWatcher;
        List<MutableWatcher> mWatcher;
    }

    /**
     * Bound to one quantity field of one row. mIndex picks the model field, and mEditTon is the
     * same row's stock field, which gets the recomputed total.
     */
    class MutableWatcher implements TextWatcher {

        private boolean mActive;
        private int mPosition;
        private int mIndex;
        private EditText mEditTon;

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active, int index, EditText editTon) {
            mActive = active;
            mIndex = index;
            mEditTon = editTon;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text, or a lone "." that starts a number such as ".5", is ignored, so the
            // model keeps its previous value until the field holds a number.
            if (mActive && s.toString().length() > 0 && !s.toString().equals(".")) {
                if(mIndex == 0){
                    myarray.get(mPosition).setSoluongnhan(s.toString());
                }else if(mIndex == 1){
                    myarray.get(mPosition).setSoluongthucnhan(s.toString());
                }else if(mIndex == 2){
                    myarray.get(mPosition).setSoluongxuat(s.toString());
                }else if(mIndex == 3){
                    myarray.get(mPosition).setSoluongton(s.toString());
                }

                // The loop starts at the edited row, so earlier rows keep their stored ton. For
                // example, editing row 2 reads row 1's stored ton unchanged.
                for(int m = mPosition;m < myarray.size(); m++) {
                    // Stock is carried forward. Row 0 gets thucnhan minus xuat. Any later row gets
                    // the previous row's ton plus thucnhan minus xuat; for example, previous ton
                    // 10, thucnhan 5 and xuat 3 give "12.0". An empty value counts as 0. The
                    // edited row's edtTon shows its result at once, later rows at their next
                    // bind, and a typed Ton is replaced by it.
                    if (m == 0) {
                        myarray.get(m).setSoluongton(String.valueOf(
                                soLuong(myarray.get(m).getSoluongthucnhan())
                                        - soLuong(myarray.get(m).getSoluongxuat())));
                    } else {
                        myarray.get(m).setSoluongton(String.valueOf(
                                soLuong(myarray.get(m - 1).getSoluongton())
                                        + soLuong(myarray.get(m).getSoluongthucnhan())
                                        - soLuong(myarray.get(m).getSoluongxuat())));
                    }
                }
                // Setting edtTon fires its own watcher with index 3, which stores the same text
                // and reruns the loop. That watcher skips this setText, so the chain stops after
                // one level. An edit to Ton itself leaves the field as typed.
                if (mIndex != 3) {
                    mEditTon.setText(myarray.get(mPosition).getSoluongton());
                }

            }
        }
    }

    /**
     * Stores "1" or "0" into yeucau of its bound position while active; getView keeps it inactive
     * during setChecked.
     */
    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {
        private boolean mActive;
        private int mPosition;
        private int mIndex;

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
                    myarray.get(mPosition).setYeucau("1");
                } else {
                    myarray.get(mPosition).setYeucau("0");
                }
            }
        }
    }

    /**
     * Replaces the rows in place and redraws. events must be a different list from myarray,
     * because clear() runs first and would otherwise empty it before the copy.
     */
    public void refreshEvents(List<ItemNX> events) {
        this.myarray.clear();
        this.myarray.addAll(events);
        notifyDataSetChanged();
    }
}
