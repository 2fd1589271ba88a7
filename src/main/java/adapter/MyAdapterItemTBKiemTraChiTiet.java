/*
 * Binds each ThietBiKiemTra in a list to a row of eight EditText fields and a clear button, and
 * writes edits straight back into the same list objects. A row view is inflated once and given one
 * MutableWatcher per field, with a holder stored as its tag. Later calls reuse that view and
 * rebind it to a new position. Binding switches every watcher off, fills the fields, then points
 * the watchers at the new position and switches them on. Taps open date or time pickers or fill
 * name fields with Constant.tennv, and PhanQuyen enables the name fields from the PDA_KTSX rights
 * in Constant.itemQuyens.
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

import model.ThietBiKiemTra;

import utility.Constant;

/**
 * The caller's list is kept as myarray and its objects are changed through their setters, so the
 * caller sees every edit without a separate save step.
 */
public class MyAdapterItemTBKiemTraChiTiet extends ArrayAdapter<ThietBiKiemTra> {
    Context context = null;
    List<ThietBiKiemTra> myarray = null;
    int layout;
    final Dialog dialog_temp;
    Constant constant_sub;


    public MyAdapterItemTBKiemTraChiTiet(Context context, int resource, List<ThietBiKiemTra> objects, Dialog dialog, Constant constant) {
        super(context, resource, objects);
        this.context = context;
        this.layout = resource;
        this.myarray = objects;
        this.dialog_temp = dialog;
        this.constant_sub = constant;

    }

    /**
     * Returns the row for position, reusing convertView when one is given. Listeners that use
     * position are set again on every call, so on a recycled view the taps and the clear button
     * act on the row it shows now, not on the row it was built for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThietBiKiemTra dataModel = myarray.get(position);
        final ItemThietBi holder;
        // Only a new view has its child views looked up, its watchers attached and its rights
        // applied. A recycled view keeps all three through its holder.
        if (convertView == null) {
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

            // Tapping any of the four name fields fills it with Constant.tennv, and that field's
            // MutableWatcher then copies the name into the row's object. These listeners do not
            // use position, so setting them once per view is enough.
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

            // Watcher i is attached to field i in the order of the branches below. The bind loop
            // and afterTextChanged use the same order, so changing one of the three without the
            // others sends text into the wrong property.
            holder.mutableWatchers = new ArrayList<MutableWatcher>();
            for (int i = 0; i < 8; i++) {
                MutableWatcher watchers = new MutableWatcher();
                if (i == 0) {
                    holder.edtngaynhapthietbi.addTextChangedListener(watchers);
                } else if (i == 1) {
                    holder.edtthoigiantuthietbi.addTextChangedListener(watchers);
                } else if (i == 2) {
                    holder.edtthoigiandenthietbi.addTextChangedListener(watchers);
                } else if (i == 3) {
                    holder.edtcndaotaott.addTextChangedListener(watchers);
                } else if (i == 4) {
                    holder.edtnguoigiaott.addTextChangedListener(watchers);
                } else if (i == 5) {
                    holder.edtnguoinhantt.addTextChangedListener(watchers);
                } else if (i == 6) {
                    holder.edtthukhott.addTextChangedListener(watchers);
                } else if (i == 7) {
                    holder.edtdbcltt.addTextChangedListener(watchers);
                }
                holder.mutableWatchers.add(watchers);
            }
            convertView.setTag(holder);
            // Rights are read only when a view is built. A later change to Constant.itemQuyens
            // therefore reaches only views inflated after it, and recycled views keep their old
            // enabled states.
            PhanQuyen(holder);
        } else {
            holder = (ItemThietBi) convertView.getTag();
        }
        // Each watcher is switched off before setText. Otherwise filling a recycled view with this
        // row's values would write them into the row the view showed before. The watcher gets the
        // new position and is switched back on afterwards, so later typing goes to this row. The
        // date and time watchers added by a tap belong to the row shown before and are removed.
        holder.edtngaynhapthietbi.removeTextChangedListener(holder.ngayNhapWatcher);
        holder.edtthoigiantuthietbi.removeTextChangedListener(holder.tuWatcher);
        holder.edtthoigiandenthietbi.removeTextChangedListener(holder.denWatcher);
        for (int i = 0; i < 8; i++) {
            holder.mutableWatchers.get(i).setActive(false, i);
            if (i == 0) {
                holder.edtngaynhapthietbi.setText(myarray.get(position).getNgayNhap(), TextView.BufferType.EDITABLE);
            } else if (i == 1) {
                holder.edtthoigiantuthietbi.setText(myarray.get(position).getThoiGianTu(), TextView.BufferType.EDITABLE);
            } else if (i == 2) {
                holder.edtthoigiandenthietbi.setText(myarray.get(position).getThoiGianDen(), TextView.BufferType.EDITABLE);
            } else if (i == 3) {
                holder.edtcndaotaott.setText(myarray.get(position).getCnDaoTao(), TextView.BufferType.EDITABLE);
            } else if (i == 4) {
                holder.edtnguoigiaott.setText(myarray.get(position).getNguoiGiao(), TextView.BufferType.EDITABLE);
            } else if (i == 5) {
                holder.edtnguoinhantt.setText(myarray.get(position).getNguoiNhan(), TextView.BufferType.EDITABLE);
            } else if (i == 6) {
                holder.edtthukhott.setText(myarray.get(position).getThuKho(), TextView.BufferType.EDITABLE);
            } else if (i == 7) {
                holder.edtdbcltt.setText(myarray.get(position).getDbcl(), TextView.BufferType.EDITABLE);
            }
            holder.mutableWatchers.get(i).setPosition(position);
            // setActive also sets the index back to i. That index never changes for a watcher,
            // because the list holds the watchers in the order they were created.
            holder.mutableWatchers.get(i).setActive(true, i);

        }
        // Opens a date picker seeded with the current text, then replaces the extra watcher with
        // one that uses this call's position. It copies only non-empty text, while the field's
        // MutableWatcher copies empty text as well, and both write NgayNhap.
        holder.edtngaynhapthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utility.Utility.chonNgay(holder.edtngaynhapthietbi.getText().toString(), holder.edtngaynhapthietbi, getContext());
                holder.edtngaynhapthietbi.removeTextChangedListener(holder.ngayNhapWatcher);
                holder.edtngaynhapthietbi.addTextChangedListener(holder.ngayNhapWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            myarray.get(position).setNgayNhap(s.toString());

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });


        // Follows the same pattern as the date field, with a time picker that writes ThoiGianTu.
        // Removing the previous watcher first keeps repeated taps from piling up listeners.
        holder.edtthoigiantuthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utility.Utility.chonGio(holder.edtthoigiantuthietbi.getText().toString(), holder.edtthoigiantuthietbi, getContext());
                holder.edtthoigiantuthietbi.removeTextChangedListener(holder.tuWatcher);
                holder.edtthoigiantuthietbi.addTextChangedListener(holder.tuWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            myarray.get(position).setThoiGianTu(s.toString());

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

        // Follows the same pattern for ThoiGianDen, with one extra watcher kept in denWatcher.
        holder.edtthoigiandenthietbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utility.Utility.chonGio(holder.edtthoigiandenthietbi.getText().toString(), holder.edtthoigiandenthietbi, getContext());
                holder.edtthoigiandenthietbi.removeTextChangedListener(holder.denWatcher);
                holder.edtthoigiandenthietbi.addTextChangedListener(holder.denWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() > 0) {
                            myarray.get(position).setThoiGianDen(s.toString());

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

        // Empties the eight properties of the row's object, then the eight fields. The
        // MutableWatchers are active at this point, so each setText("") writes "" once more, and
        // the extra date and time watchers skip it because the text is empty. After a clear,
        // getNgayNhap() on that object returns "".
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
     * Disables the five name and training fields, then enables them again from each entry named
     * PDA_KTSX. getThem() enables edtcndaotaott, getChot() enables edtnguoigiaott and
     * edtnguoinhantt, and getDuyet() enables edtthukhott and edtdbcltt, each when it returns "1".
     * With no such entry all five stay disabled. With several, a "1" in any of them wins, because
     * nothing disables the fields again. The date and time fields are left as they are.
     */
    public void PhanQuyen(ItemThietBi holder) {

        holder.edtcndaotaott.setEnabled(false);
        holder.edtnguoigiaott.setEnabled(false);
        holder.edtnguoinhantt.setEnabled(false);
        holder.edtthukhott.setEnabled(false);
        holder.edtdbcltt.setEnabled(false);
        for (int j = 0; j < Constant.itemQuyens.size(); j++) {
            if(Constant.itemQuyens.get(j).getTenQuyen().equals("PDA_KTSX")){
                if (Constant.itemQuyens.get(j).getThem().equals("1")) {

                    holder.edtcndaotaott.setEnabled(true);
                }
                if (Constant.itemQuyens.get(j).getChot().equals("1")) {

                    holder.edtnguoigiaott.setEnabled(true);
                    holder.edtnguoinhantt.setEnabled(true);
                }
                if (Constant.itemQuyens.get(j).getDuyet().equals("1")) {

                    holder.edtthukhott.setEnabled(true);
                    holder.edtdbcltt.setEnabled(true);
                }
            }
        }
    }

    /**
     * Per-view cache of the child views and watchers, stored as the view's tag. ngayNhapWatcher,
     * tuWatcher and denWatcher keep the latest tap-added watcher of each picker field so it can be
     * removed. They stay null until the first tap.
     */
    class ItemThietBi {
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

    /**
     * Copies a field's text into property mIndex of myarray.get(mPosition) after each change, but
     * only while mActive is true. The adapter turns it off while it fills fields, so its own
     * setText calls are not written back.
     */
    class MutableWatcher implements TextWatcher {
        private boolean mActive;
        private int mIndex;
        private int mPosition;

        void setPosition(int position) {
            this.mPosition = position;
        }

        void setActive(boolean active, int Index) {
            this.mActive = active;
            this.mIndex = Index;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: with mIndex 5 and mPosition 2, typing "An" calls setNguoiNhan("An") on the
            // third object. An index outside 0 to 7 writes nothing.
            if (mActive) {
                if (mIndex == 0) {
                    myarray.get(mPosition).setNgayNhap(editable.toString());
                } else if (mIndex == 1) {
                    myarray.get(mPosition).setThoiGianTu(editable.toString());
                } else if (mIndex == 2) {
                    myarray.get(mPosition).setThoiGianDen(editable.toString());
                } else if (mIndex == 3) {
                    myarray.get(mPosition).setCnDaoTao(editable.toString());
                } else if (mIndex == 4) {
                    myarray.get(mPosition).setNguoiGiao(editable.toString());
                } else if (mIndex == 5) {
                    myarray.get(mPosition).setNguoiNhan(editable.toString());
                } else if (mIndex == 6) {
                    myarray.get(mPosition).setThuKho(editable.toString());
                } else if (mIndex == 7) {
                    myarray.get(mPosition).setDbcl(editable.toString());
                }
            }
        }
    }
}
