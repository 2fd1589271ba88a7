/*
 * Binds each ThietBi in a list to a row of eight EditText fields and a clear button, and writes
 * edits straight back into that item. getView inflates a row once, builds an ItemThietBi holder
 * with one MutableWatcher per field, and stores it as the view tag. On every bind it mutes those
 * watchers, loads the item's values, points the watchers at the new position and re-arms them.
 * Tapping the entry date or either time field also adds a watcher tied to that position, and
 * PhanQuyen enables staff fields from the static Constant.itemQuyens list.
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

import model.ThietBi;

import utility.Constant;
import utility.Utility;

/**
 * Adapter over the caller's list; edits call setters on the ThietBi objects held in that list, so
 * the caller sees changes in place.
 */
public class MyAdapterItemTBDungChiTiet extends ArrayAdapter<ThietBi>{
    Context context = null;
    List<ThietBi> myarray = null;
    int layout;
    final Dialog dialog_temp;
    Constant constant_sub;

    /**
     * myarray is the same list reference handed to ArrayAdapter, so myarray.get(position) returns
     * the same objects the adapter itself holds.
     */
    public MyAdapterItemTBDungChiTiet(Context context, int layout,List<ThietBi> listdssp,Dialog dialog, Constant constant) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        this.dialog_temp = dialog;
        this.constant_sub = constant;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ThietBi bi = myarray.get(position);
        final ItemThietBi holder;
        // Only a freshly inflated row is wired with click-to-fill listeners, watchers and
        // permission state; a recycled row takes its holder back from the tag, so this block runs
        // once per row view, not once per item.
        if(convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            holder = new ItemThietBi();
            holder.edtngaynhapthietbi = (EditText) convertView.findViewById(R.id.edtngaynhapthietbi);
            holder.edtthoigiantuthietbi = (EditText) convertView.findViewById(R.id.edtthoigiantuthietbi);
            holder.edtthoigiandenthietbi = (EditText) convertView.findViewById(R.id.edtthoigiandenthietbi);
            holder.edtcndaotaott = (EditText) convertView.findViewById(R.id.edtcndaotaott);
            holder.edtnguoigiaott = (EditText) convertView.findViewById(R.id.edtnguoigiaott);
            holder.edtnguoinhantt = (EditText) convertView.findViewById(R.id.edtnguoinhantt);
            holder.edtthukhott = (EditText) convertView.findViewById(R.id.edtthukhott);
            holder.edtdbcltt = (EditText) convertView.findViewById(R.id.edtdbcltt);
            holder.btnclearthietbi = (FancyButton) convertView.findViewById(R.id.btnclearthietbi);


            // These four listeners capture no position: they only put Constant.tennv into the
            // tapped field, and that field's MutableWatcher then stores the text in whichever item
            // the row shows at that moment. A disabled EditText delivers no clicks, so the fill
            // works only on fields PhanQuyen has enabled.
            holder.edtnguoigiaott.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText e = (EditText) v;
                    e.setText(Constant.tennv);
                }
            });
            holder.edtnguoinhantt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText e = (EditText) v;
                    e.setText(Constant.tennv);
                }
            });
            holder.edtthukhott.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText e = (EditText) v;
                    e.setText(Constant.tennv);
                }
            });
            holder.edtdbcltt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EditText e = (EditText) v;
                    e.setText(Constant.tennv);
                }
            });

            holder.mutableWatchers = new ArrayList<>();
            // Watcher i is attached to field i here, and the same numbering must match the setText
            // branches below and the branches in MutableWatcher.afterTextChanged, because mIndex
            // alone decides which setter a watcher calls.
            for (int i = 0; i < 8; i++) {
                MutableWatcher mutableWatcher = new MutableWatcher();
                if (i == 0) {
                    holder.edtngaynhapthietbi.addTextChangedListener(mutableWatcher);
                }
                else if (i == 1) {
                    holder.edtthoigiantuthietbi.addTextChangedListener(mutableWatcher);
                }
                else if (i == 2) {
                    holder.edtthoigiandenthietbi.addTextChangedListener(mutableWatcher);
                }
                else if (i == 3) {
                    holder.edtcndaotaott.addTextChangedListener(mutableWatcher);
                }
                else if (i == 4) {
                    holder.edtnguoigiaott.addTextChangedListener(mutableWatcher);
                }
                else if (i == 5) {
                    holder.edtnguoinhantt.addTextChangedListener(mutableWatcher);
                }
                else if (i == 6) {
                    holder.edtthukhott.addTextChangedListener(mutableWatcher);
                }
                else if (i == 7) {
                    holder.edtdbcltt.addTextChangedListener(mutableWatcher);
                }

                holder.mutableWatchers.add(mutableWatcher);
            }

            convertView.setTag(holder);
            // The permission check does not depend on position, so it is applied once at
            // inflation; a recycled row keeps the enabled state it was given then.
            PhanQuyen(holder);

        } else {
            holder = (ItemThietBi) convertView.getTag();
        }




        // The date and time watchers added by a tap belong to the row shown before; they are
        // removed so that binding this item writes nothing into that row.
        holder.edtngaynhapthietbi.removeTextChangedListener(holder.ngayNhapWatcher);
        holder.edtthoigiantuthietbi.removeTextChangedListener(holder.tuWatcher);
        holder.edtthoigiandenthietbi.removeTextChangedListener(holder.denWatcher);
        //set value
        for (int i = 0; i < 8; i++) {
            // Muted before setText because the watcher still holds the previous position. For
            // example, a row that showed item 3 and is reused for item 7 would, with the watcher
            // active, write item 7's date into item 3. Only after the text is loaded is the
            // watcher pointed at 7 and re-armed.
            holder.mutableWatchers.get(i).setActive(false, i);

            if (i == 0) {
                holder.edtngaynhapthietbi.setText(myarray.get(position).getNgayNhap(), TextView.BufferType.EDITABLE);
            }
            else if (i == 1) {
                holder.edtthoigiantuthietbi.setText(myarray.get(position).getThoiGianTu(), TextView.BufferType.EDITABLE);
            }
            else if (i == 2) {
                holder.edtthoigiandenthietbi.setText(myarray.get(position).getThoiGianDen(), TextView.BufferType.EDITABLE);
            }
            else if (i == 3) {
                holder.edtcndaotaott.setText(myarray.get(position).getCnDaoTao(), TextView.BufferType.EDITABLE);
            }
            else if (i == 4) {
                holder.edtnguoigiaott.setText(myarray.get(position).getNguoiGiao(), TextView.BufferType.EDITABLE);
            }
            else if (i == 5) {
                holder.edtnguoinhantt.setText(myarray.get(position).getNguoiNhan(), TextView.BufferType.EDITABLE);
            }
            else if (i == 6) {
                holder.edtthukhott.setText(myarray.get(position).getThuKho(), TextView.BufferType.EDITABLE);
            }
            else if (i == 7) {
                holder.edtdbcltt.setText(myarray.get(position).getDbcl(), TextView.BufferType.EDITABLE);
            }
            holder.mutableWatchers.get(i).setPosition(position);
            holder.mutableWatchers.get(i).setActive(true, i);


        }



        // Unlike the listeners set at inflation, these three are replaced on every bind, so each
        // tap captures the position the row shows now.
        holder.edtngaynhapthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current text and the field itself are passed to the Utility helper; the
                // watcher below is what copies a resulting non-empty value into the item.
                Utility.chonNgay(holder.edtngaynhapthietbi.getText().toString(), holder.edtngaynhapthietbi, getContext() );
                // Each click replaces the row's date watcher with one tied to this bind's position;
                // it copies only non-empty text, while the MutableWatcher at index 0 records every
                // change including clears.
                holder.edtngaynhapthietbi.removeTextChangedListener(holder.ngayNhapWatcher);
                holder.edtngaynhapthietbi.addTextChangedListener(holder.ngayNhapWatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(s.toString().length() > 0){
                            myarray.get(position).setNgayNhap(s.toString());
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

        // Same pattern as the entry date field, using Utility.chonGio and tuWatcher; changes made
        // before any tap are still stored by the MutableWatcher at index 1.
        holder.edtthoigiantuthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utility.chonGio(holder.edtthoigiantuthietbi.getText().toString(), holder.edtthoigiantuthietbi, getContext() );
                holder.edtthoigiantuthietbi.removeTextChangedListener(holder.tuWatcher);
                holder.edtthoigiantuthietbi.addTextChangedListener(holder.tuWatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(s.toString().length() > 0){
                            myarray.get(position).setThoiGianTu(s.toString());
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

        // Same pattern for the end time, using denWatcher; the MutableWatcher at index 2 also
        // records every change to this field.
        holder.edtthoigiandenthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utility.chonGio(holder.edtthoigiandenthietbi.getText().toString(), holder.edtthoigiandenthietbi, getContext() );
                holder.edtthoigiandenthietbi.removeTextChangedListener(holder.denWatcher);
                holder.edtthoigiandenthietbi.addTextChangedListener(holder.denWatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(s.toString().length() > 0){
                            myarray.get(position).setThoiGianDen(s.toString());
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });


        // Clears the item first, then the fields. The active MutableWatchers write the same empty
        // strings back, and the tap-added watchers skip empty text, so nothing refills the item
        // with an old value.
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
     * Disables five staff fields, then re-enables them for any entry named "PDA_LSX": Them "1"
     * enables edtcndaotaott, Chot "1" enables edtnguoigiaott and edtnguoinhantt, Duyet "1" enables
     * edtthukhott and edtdbcltt. Nothing is disabled again inside the loop, so several matching
     * entries combine as a union, and with no match all five stay disabled. The date and time
     * fields are not touched.
     */
    public void PhanQuyen(ItemThietBi holder){

        holder.edtcndaotaott.setEnabled(false);
        holder.edtnguoigiaott.setEnabled(false);
        holder.edtnguoinhantt.setEnabled(false);
        holder.edtthukhott.setEnabled(false);
        holder.edtdbcltt.setEnabled(false);


        for(int index = 0; index < Constant.itemQuyens.size(); index++){
            if(Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_LSX")){
                if(Constant.itemQuyens.get(index).getThem().equals("1")){
                    holder.edtcndaotaott.setEnabled(true);
                }

                if(Constant.itemQuyens.get(index).getChot().equals("1")){
                    holder.edtnguoigiaott.setEnabled(true);
                    holder.edtnguoinhantt.setEnabled(true);
                }

                if(Constant.itemQuyens.get(index).getDuyet().equals("1"))
                {
                    holder.edtthukhott.setEnabled(true);
                    holder.edtdbcltt.setEnabled(true);
                }
            }
        }
    }

    /**
     * One instance per field of a row view. mPosition picks the item to write, mIndex picks the
     * setter, and mActive lets getView load text without writing it back. It writes in
     * afterTextChanged, so every change, including clearing to empty, reaches the item.
     */
    class MutableWatcher implements TextWatcher {
        private int mPosition;
        private boolean mActive;
        private int mIndex;

        void setPosition(int position) {
            this.mPosition = position;
        }

        /**
         * Also sets mIndex, but getView always passes the loop index that matches the field the
         * watcher was attached to, so a watcher's index stays the same for the life of the row.
         */
        void setActive(boolean active, int Index) {
            this.mActive = active;
            this.mIndex = Index;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* no-op */
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)  {
            /* no-op */
        }

        /**
         * Writes nothing when muted or when mIndex falls outside 0 to 7; the item is always read
         * from myarray at mPosition, so the list must still hold that index when the text changes.
         */
        public void afterTextChanged(Editable s) {
            if (mActive) {
                if (mIndex == 0) {
                    myarray.get(mPosition).setNgayNhap(s.toString());
                }

                else if (mIndex == 1) {
                    myarray.get(mPosition).setThoiGianTu(s.toString());
                }
                else if (mIndex == 2) {
                    myarray.get(mPosition).setThoiGianDen(s.toString());
                }
                else if (mIndex == 3) {
                    myarray.get(mPosition).setCnDaoTao(s.toString());
                }
                else if (mIndex == 4) {
                    myarray.get(mPosition).setNguoiGiao(s.toString());
                }
                else if (mIndex == 5) {
                    myarray.get(mPosition).setNguoiNhan(s.toString());
                }
                else if (mIndex == 6) {
                    myarray.get(mPosition).setThuKho(s.toString());
                }
                else if (mIndex == 7) {
                    myarray.get(mPosition).setDbcl(s.toString());
                }
            }
        }
    }

    /**
     * Holder kept as the row's tag; mutableWatchers holds eight watchers in field order, while
     * ngayNhapWatcher, tuWatcher and denWatcher stay null until the first tap on their field.
     */
    class ItemThietBi{
        EditText edtngaynhapthietbi;
        EditText edtthoigiantuthietbi;
        EditText edtthoigiandenthietbi;
        EditText edtcndaotaott;
        EditText edtnguoigiaott;
        EditText edtnguoinhantt;
        EditText edtthukhott;
        EditText edtdbcltt;
        FancyButton btnclearthietbi;
        List<MutableWatcher> mutableWatchers;
        TextWatcher ngayNhapWatcher, tuWatcher, denWatcher;
    }
}
