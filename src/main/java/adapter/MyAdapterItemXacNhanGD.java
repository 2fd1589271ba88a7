/*
 * Binds each ItemXacNhanGiaiDoan in a list to a row of six EditText fields and writes edits back
 * into the list's objects. A new row view gets one MutableWatcher per field and a holder saved as
 * its tag, and a recycled view reuses both. Each bind switches the watchers off, fills the fields
 * from the row's object, then points the watchers at the new position and switches them on. This
 * keeps a recycled view from copying one row's data into another. Tapping the time field opens a
 * date picker.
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

import model.ItemXacNhanGiaiDoan;
import model.NoiDungKiem;

import utility.Constant;

public class MyAdapterItemXacNhanGD extends ArrayAdapter<ItemXacNhanGiaiDoan> {
    Context context = null;
    List<ItemXacNhanGiaiDoan> myarray = null;
    int layout;
    final Dialog dialog_temp;
    Constant constant_sub;
    List<NoiDungKiem> noiDungKiem;

    public MyAdapterItemXacNhanGD(Context context, int resource, List<ItemXacNhanGiaiDoan> objects, Dialog dialog, Constant constant) {
        super(context, resource, objects);
        this.context = context;
        this.layout = resource;
        this.myarray = objects;
        this.dialog_temp = dialog;
        this.constant_sub = constant;
    }

    /**
     * The click listener is set again on every call because it captures position. If it were set
     * only once, a recycled view would keep writing picked dates to the row it was first built
     * for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemXacNhanGiaiDoan dataModel = myarray.get(position);
        final ItemXacNhanGDHolder holder;
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            holder = new ItemXacNhanGDHolder();
            holder.edtthoigianthuchien = (EditText) convertView.findViewById(R.id.edtthoigianthuchien);
            holder.edtnguoigiao = (EditText) convertView.findViewById(R.id.edtnguoigiao);
            holder.edtnguoinhan = (EditText) convertView.findViewById(R.id.edtnguoinhan);
            holder.edtnnguoithuchien = (EditText) convertView.findViewById(R.id.edtnnguoithuchien);
            holder.edtDQ = (EditText) convertView.findViewById(R.id.edtDQ);
            holder.edtDBCL = (EditText) convertView.findViewById(R.id.edtDBCL);
            holder.btnclearGD = (FancyButton) convertView.findViewById(R.id.btnclearGD);
            holder.btnclearDBCL = (FancyButton) convertView.findViewById(R.id.btnclearDBCL);
            holder.mWatcher = new ArrayList<MutableWatcher>();
            // Watcher i goes on field i in the order of the branches here. The bind loop below and
            // afterTextChanged depend on the same order.
            for (int i = 0; i < 6; i++) {
                MutableWatcher watchers = new MutableWatcher();
                if (i == 0) {
                    holder.edtthoigianthuchien.addTextChangedListener(watchers);
                } else if (i == 1) {
                    holder.edtnguoigiao.addTextChangedListener(watchers);
                } else if (i == 2) {
                    holder.edtnguoinhan.addTextChangedListener(watchers);
                } else if (i == 3) {
                    holder.edtnnguoithuchien.addTextChangedListener(watchers);
                } else if (i == 4) {
                    holder.edtDQ.addTextChangedListener(watchers);
                } else if (i == 5) {
                    holder.edtDBCL.addTextChangedListener(watchers);
                }
                holder.mWatcher.add(watchers);
            }
            convertView.setTag(holder);
        } else {
            holder = (ItemXacNhanGDHolder) convertView.getTag();
        }

        // Opens the date picker seeded with the current text. The extra watcher copies only
        // non-empty text. The field's MutableWatcher also records empty text. The extra watcher
        // belongs to the row bound now: it is removed before a rebind and replaced on each tap.
        holder.edtthoigianthuchien.removeTextChangedListener(holder.ngayWatcher);
        holder.edtthoigianthuchien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utility.Utility.chonNgay(holder.edtthoigianthuchien.getText().toString(), holder.edtthoigianthuchien, getContext());

                holder.edtthoigianthuchien.removeTextChangedListener(holder.ngayWatcher);
                // Each tap replaces the previous extra watcher, so repeated taps leave only one of
                // them on the field.
                holder.edtthoigianthuchien.addTextChangedListener(holder.ngayWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            // Empty text is skipped here. The field's MutableWatcher still stores
                            // empty text for index 0.
                            myarray.get(position).setThoiGianthucHien(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
        for (int i = 0; i < 6; i++) {
            // The watcher is turned off first, so the setText below cannot write this row's value
            // into the object at mPosition, which is the row last bound to this view.
            holder.mWatcher.get(i).setActive(false, i);
            if (i == 0) {
                holder.edtthoigianthuchien.setText(myarray.get(position).getThoiGianthucHien(), TextView.BufferType.EDITABLE);
            } else if (i == 1) {
                holder.edtnguoigiao.setText(myarray.get(position).getNguoiGiao(), TextView.BufferType.EDITABLE);
            } else if (i == 2) {
                holder.edtnguoinhan.setText(myarray.get(position).getNguoiNhan(), TextView.BufferType.EDITABLE);
            } else if (i == 3) {
                holder.edtnnguoithuchien.setText(myarray.get(position).getNguoiThucHien(), TextView.BufferType.EDITABLE);
            } else if (i == 4) {
                holder.edtDQ.setText(myarray.get(position).getNguoiKTQD(), TextView.BufferType.EDITABLE);
            } else if (i == 5) {
                holder.edtDBCL.setText(myarray.get(position).getNguoiKTDBCL(), TextView.BufferType.EDITABLE);
            }
            // The watcher moves to this position and turns back on only after the text is set, so
            // typing from now on updates this row's object.
            holder.mWatcher.get(i).setPosition(position);
            holder.mWatcher.get(i).setActive(true, i);
        }


        return convertView;
    }

    /**
     * Cached per view in its tag. ngayWatcher stays null until the time field is first tapped.
     */
    class ItemXacNhanGDHolder {
        EditText edtthoigianthuchien;
        EditText edtnguoigiao;
        EditText edtnguoinhan;
        EditText edtnnguoithuchien;
        EditText edtDQ;
        EditText edtDBCL;
        FancyButton btnclearGD;
        FancyButton btnclearDBCL;
        List<MutableWatcher> mWatcher;
        TextWatcher ngayWatcher;
    }

    /**
     * Writes a field's text into property mIndex of myarray.get(mPosition) after each change, but
     * only while mActive is true.
     */
    class MutableWatcher implements TextWatcher {
        private boolean mActive;
        private int mIndex;
        private int mPosition;

        void setPosition(int position) {
            this.mPosition = position;
        }

        void setActive(boolean active, int index) {
            this.mActive = active;
            this.mIndex = index;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: with mIndex 4 and mPosition 0, typed text goes to setNguoiKTQD on the first
            // object. Indexes outside 0 to 5 write nothing.
            if (mActive) {
                if (mIndex == 0) {
                    myarray.get(mPosition).setThoiGianthucHien(editable.toString());
                } else if (mIndex == 1) {
                    myarray.get(mPosition).setNguoiGiao(editable.toString());
                } else if (mIndex == 2) {
                    myarray.get(mPosition).setNguoiNhan(editable.toString());
                } else if (mIndex == 3) {
                    myarray.get(mPosition).setNguoiThucHien(editable.toString());
                } else if (mIndex == 4) {
                    myarray.get(mPosition).setNguoiKTQD(editable.toString());
                } else if (mIndex == 5) {
                    myarray.get(mPosition).setNguoiKTDBCL(editable.toString());
                }
            }

        }
    }

}
