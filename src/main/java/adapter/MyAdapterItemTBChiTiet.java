/*
 * Binds a list of ThietBiCanChia items to rows of eight EditText fields and a clear button, and
 * writes what the user types back into that row's item. For a new row, getView builds an
 * ItemThietBiHolder, attaches one MutableWatcher per field and applies permission-based enabling
 * through PhanQuyen. For every row it then refills the fields from the item and points the
 * watchers at the current position. Tapping the date or time fields also attaches an extra watcher
 * bound to that row's position. The list passed to the constructor is read and changed by every
 * binding and listener, and the static Constant.tennv and Constant.itemQuyens supply the name text
 * and permissions.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ThietBiCanChia;

import utility.Constant;
import utility.Utility;

/**
 * Rows are filled from, and edited into, the same items held in the List given to the constructor,
 * so changes made here show up in the caller's items.
 */
public class MyAdapterItemTBChiTiet extends ArrayAdapter<ThietBiCanChia> {
    Context context = null;
    /**
     * The caller's list object itself; every watcher and click listener looks up its item by
     * position, so positions must stay valid while rows are shown.
     */
    List<ThietBiCanChia> myarray = null;
    /**
     * Layout resource inflated for each new row; it must contain all eight EditText ids and the
     * clear button id looked up below.
     */
    int layout;
    final Dialog dialog_temp;
    Constant constant_sub;

    public MyAdapterItemTBChiTiet(Context context, int resource, List<ThietBiCanChia> objects, Dialog dialog, Constant constant) {
        super(context, resource, objects);
        this.context = context;
        layout = resource;
        myarray = objects;
        dialog_temp = dialog;
        constant_sub = constant;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ThietBiCanChia item = myarray.get(position);
        final ItemThietBiHolder holder;
        // A new row has its views found once and cached in a holder stored as the view's tag; a
        // recycled row reuses that holder instead of searching again.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(layout, null);
            holder = new ItemThietBiHolder();
            holder.edtngaynhapthietbi = (EditText) convertView.findViewById(R.id.edtngaynhapthietbi);
            holder.edtthoigiantuthietbi = (EditText) convertView.findViewById(R.id.edtthoigiantuthietbi);
            holder.edtthoigiandenthietbi = (EditText) convertView.findViewById(R.id.edtthoigiandenthietbi);
            holder.edtcndaotaott = (EditText) convertView.findViewById(R.id.edtcndaotaott);
            holder.edtnguoigiaott = (EditText) convertView.findViewById(R.id.edtnguoigiaott);
            holder.edtnguoinhantt = (EditText) convertView.findViewById(R.id.edtnguoinhantt);
            holder.edtthukhott = (EditText) convertView.findViewById(R.id.edtthukhott);
            holder.edtdbcltt = (EditText) convertView.findViewById(R.id.edtdbcltt);
            holder.btnclearthietbi = (FancyButton) convertView.findViewById(R.id.btnclearthietbi);
            // These four name fields fill in Constant.tennv when tapped. The listener touches only
            // the tapped view and never a position, so setting it once per row stays correct after
            // recycling; the field's MutableWatcher then carries the text into the current item.
            holder.edtnguoigiaott.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText edittext =(EditText) v;
                    edittext.setText(Constant.tennv);
                }
            });
            holder.edtnguoinhantt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText edittext =(EditText) v;
                    edittext.setText(Constant.tennv);
                }
            });
            holder.edtthukhott.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText edittext =(EditText) v;
                    edittext.setText(Constant.tennv);
                }
            });
            holder.edtdbcltt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText edittext =(EditText) v;
                    edittext.setText(Constant.tennv);
                }
            });
            // Watcher i is attached to field i in the order below, and the binding loop must pass
            // the same index to setActive so afterTextChanged calls the matching setter; for
            // example, watcher 3 sits on edtcndaotaott and writes through setCnDaoTao.
            holder.mutableWatchers = new ArrayList<>();
            for (int i=0;i<8;i++){
                MutableWatcher mutableWatcher = new MutableWatcher();
                if (i == 0){
                    holder.edtngaynhapthietbi.addTextChangedListener(mutableWatcher);
                }else if (i == 1){
                    holder.edtthoigiantuthietbi.addTextChangedListener(mutableWatcher);
                }else if (i == 2){
                    holder.edtthoigiandenthietbi.addTextChangedListener(mutableWatcher);
                }else if (i == 3){
                    holder.edtcndaotaott.addTextChangedListener(mutableWatcher);
                }else if (i == 4){
                    holder.edtnguoigiaott.addTextChangedListener(mutableWatcher);
                }else if (i == 5){
                    holder.edtnguoinhantt.addTextChangedListener(mutableWatcher);
                }else if (i == 6){
                    holder.edtthukhott.addTextChangedListener(mutableWatcher);
                }else if (i == 7){
                    holder.edtdbcltt.addTextChangedListener(mutableWatcher);
                }
                holder.mutableWatchers.add(mutableWatcher);
            }
            convertView.setTag(holder);
            // Permissions are applied only when the row is created; a recycled row keeps the
            // enabled state it got then, which is the same for every row as long as
            // Constant.itemQuyens is unchanged.
            PhanQuyen(holder);
        }
        else {
            holder = (ItemThietBiHolder) convertView.getTag();
        }
        // Each watcher is switched off before its field is refilled, so the setText below does not
        // write text into the item. On a recycled row it would otherwise write the old row's text
        // or the new row's value into the wrong item. The position is updated before the watcher
        // is switched back on, so later edits reach the item now shown.
        // The date and time watchers added by a tap belong to the row shown before and are
        // removed as well.
        holder.edtngaynhapthietbi.removeTextChangedListener(holder.ngayNhapWatcher);
        holder.edtthoigiantuthietbi.removeTextChangedListener(holder.tuWatcher);
        holder.edtthoigiandenthietbi.removeTextChangedListener(holder.denWatcher);
        // Example: binding position 5 into a row last used for position 2 switches watcher 0 off,
        // sets the text to item 5's date, points the watcher at 5 and switches it on again, so
        // item 2's date is left as it was.
        for (int i=0;i<8;i++){
            holder.mutableWatchers.get(i).setActive(false,i);
            if (i == 0){
                holder.edtngaynhapthietbi.setText(myarray.get(position).getNgayNhap(), TextView.BufferType.EDITABLE);
            }else if (i == 1){
                holder.edtthoigiantuthietbi.setText(myarray.get(position).getThoiGianTu(), TextView.BufferType.EDITABLE);
            }else if (i == 2){
                holder.edtthoigiandenthietbi.setText(myarray.get(position).getThoiGianDen(), TextView.BufferType.EDITABLE);
            }else if (i == 3){
                holder.edtcndaotaott.setText(myarray.get(position).getCnDaoTao(), TextView.BufferType.EDITABLE);
            }else if (i == 4){
                holder.edtnguoigiaott.setText(myarray.get(position).getNguoiGiao(), TextView.BufferType.EDITABLE);
            }else if (i == 5){
                holder.edtnguoinhantt.setText(myarray.get(position).getNguoiNhan(), TextView.BufferType.EDITABLE);
            }else if (i == 6){
                holder.edtthukhott.setText(myarray.get(position).getThuKho(), TextView.BufferType.EDITABLE);
            }else if (i == 7){
                holder.edtdbcltt.setText(myarray.get(position).getDbcl(), TextView.BufferType.EDITABLE);
            }
            holder.mutableWatchers.get(i).setPosition(position);
            holder.mutableWatchers.get(i).setActive(true,i);
        }

        // The click listener is replaced on every bind so it captures the current position and
        // holder. Each tap passes the field's current text and the field itself to
        // Utility.chonNgay, then removes the previous extra watcher before adding a fresh one, so
        // at most one extra watcher sits on the field.
        holder.edtngaynhapthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.chonNgay(holder.edtngaynhapthietbi.getText().toString(), holder.edtngaynhapthietbi, getContext());
                holder.edtngaynhapthietbi.removeTextChangedListener(holder.ngayNhapWatcher);
                holder.edtngaynhapthietbi.addTextChangedListener(holder.ngayNhapWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only non-empty text is written here, so emptying the field leaves this
                        // watcher's write out; the field's MutableWatcher still stores the empty
                        // text.
                        if(s.toString().length() > 0) {
                            myarray.get(position).setNgayNhap(s.toString());
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });

        // Same pattern as the date field, but with Utility.chonGio for the start time, writing
        // through setThoiGianTu and kept in holder.tuWatcher.
        holder.edtthoigiantuthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.chonGio(holder.edtthoigiantuthietbi.getText().toString(), holder.edtthoigiantuthietbi, getContext());
                holder.edtthoigiantuthietbi.removeTextChangedListener(holder.tuWatcher);
                holder.edtthoigiantuthietbi.addTextChangedListener(holder.tuWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(s.toString().length() > 0) {
                            myarray.get(position).setThoiGianTu(s.toString());
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });

        // End-time counterpart of the start-time listener, writing through setThoiGianDen and kept
        // in holder.denWatcher.
        holder.edtthoigiandenthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.chonGio(holder.edtthoigiandenthietbi.getText().toString(), holder.edtthoigiandenthietbi, getContext());
                holder.edtthoigiandenthietbi.removeTextChangedListener(holder.denWatcher);
                holder.edtthoigiandenthietbi.addTextChangedListener(holder.denWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(s.toString().length() > 0) {
                            myarray.get(position).setThoiGianDen(s.toString());
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });

        // Clears the item's eight values first and then the eight fields. Each setText("") also
        // reaches the field's active MutableWatcher, which writes the same empty string to the
        // item at its position, while the tap-added watchers skip empty text.
        holder.btnclearthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myarray.get(position).setNgayNhap("");
                myarray.get(position).setThoiGianTu("");
                myarray.get(position).setThoiGianDen("");
                myarray.get(position).setCnDaoTao("");
                myarray.get(position).setNguoiGiao("");
                myarray.get(position).setNguoiNhan("");
                myarray.get(position).setThuKho("");
                myarray.get(position).setDbcl("");
                holder.edtngaynhapthietbi.setText("");
                holder.edtthoigiantuthietbi.setText("");
                holder.edtthoigiandenthietbi.setText("");
                holder.edtcndaotaott.setText("");
                holder.edtnguoigiaott.setText("");
                holder.edtnguoinhantt.setText("");
                holder.edtthukhott.setText("");
                holder.edtdbcltt.setText("");
            }
        });
        return convertView;
    }

    /**
     * Disables the five name and role fields, then re-enables them from any Constant.itemQuyens
     * entry named "PDA_CCNL" whose Them, Chot or Duyet value is "1". Flags only ever enable, so
     * with several matching entries a field is enabled if any one grants it, and with no matching
     * entry all five stay disabled. Example: an entry with Them "1", Chot "0" and Duyet "1"
     * enables edtcndaotaott, edtthukhott and edtdbcltt. The date and time fields are not touched
     * here.
     */
    public void PhanQuyen(ItemThietBiHolder holder){
        holder.edtcndaotaott.setEnabled(false);
        holder.edtnguoigiaott.setEnabled(false);
        holder.edtnguoinhantt.setEnabled(false);
        holder.edtthukhott.setEnabled(false);
        holder.edtdbcltt.setEnabled(false);
        for (int i=0;i<Constant.itemQuyens.size();i++){
            if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA_CCNL")){
                if (Constant.itemQuyens.get(i).getThem().equals("1")){
                    holder.edtcndaotaott.setEnabled(true);
                }
                if (Constant.itemQuyens.get(i).getChot().equals("1")){
                    holder.edtnguoigiaott.setEnabled(true);
                    holder.edtnguoinhantt.setEnabled(true);
                }
                if (Constant.itemQuyens.get(i).getDuyet().equals("1")){
                    holder.edtthukhott.setEnabled(true);
                    holder.edtdbcltt.setEnabled(true);
                }
            }
        }
    }

    /**
     * Per-row cache of views and watchers kept as the row's tag. ngayNhapWatcher, tuWatcher and
     * denWatcher hold the extra watcher last added by a tap, so it can be removed before another
     * is added or the row is rebound.
     */
    class ItemThietBiHolder{
        EditText edtngaynhapthietbi,edtthoigiantuthietbi,edtthoigiandenthietbi,edtcndaotaott,edtnguoigiaott,edtnguoinhantt,edtthukhott,edtdbcltt;
        FancyButton btnclearthietbi;
        List<MutableWatcher> mutableWatchers;
        TextWatcher ngayNhapWatcher, tuWatcher, denWatcher;
    }

    // Writes edits of one field (mIndex) back to the item at mPosition while active
    class MutableWatcher implements TextWatcher {

        /**
         * While mActive is false, text changes are ignored; it starts false, so nothing is written
         * before the first bind, and the default mPosition of 0 is never used for a write.
         */
        private boolean mActive;
        private int mIndex;
        private int mPosition;

        void setPosition(int position) {
            this.mPosition = position;
        }
        /**
         * Sets the field index together with the flag; the binding loop passes its loop counter,
         * which matches the field this watcher was attached to at creation.
         */
        void setActive(boolean active,int Index) {
            this.mActive = active;
            mIndex = Index;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the change, so s is the field's whole new text, including an empty one;
            // an index outside 0 to 7 writes nothing.
            if (mActive) {
                if (mIndex == 0){
                    myarray.get(mPosition).setNgayNhap(s.toString());
                }else if (mIndex == 1){
                    myarray.get(mPosition).setThoiGianTu(s.toString());
                }else if (mIndex == 2){
                    myarray.get(mPosition).setThoiGianDen(s.toString());
                }else if (mIndex == 3){
                    myarray.get(mPosition).setCnDaoTao(s.toString());
                }else if (mIndex == 4){
                    myarray.get(mPosition).setNguoiGiao(s.toString());
                }else if (mIndex == 5){
                    myarray.get(mPosition).setNguoiNhan(s.toString());
                }else if (mIndex == 6){
                    myarray.get(mPosition).setThuKho(s.toString());
                }else if (mIndex == 7){
                    myarray.get(mPosition).setDbcl(s.toString());
                }
            }
        }
    }
}
