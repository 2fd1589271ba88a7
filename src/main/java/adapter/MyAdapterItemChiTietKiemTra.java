/*
 * Each recycled row owns five MutableWatcher objects, one per detail field, made once with the row
 * and pointed at the current position on every getView. During a bind each watcher is switched off
 * before its field's text is set and on again afterwards, so only user edits reach the model and
 * the GetDataKiemTraChiTiet callback. The trangThai string fixed at construction picks one look
 * for all rows: "1" disables the fields in red, "11" keeps them editable in blue, anything else
 * editable in black.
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
import android.widget.EditText;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.util.ArrayList;
import java.util.List;

import model.ColumnKiemTraSanXuat;
import model.ItemChiTietKiemTra;

import utility.GetDataKiemTraChiTiet;

/**
 * Edits a list of ItemChiTietKiemTra. Each row shows a sequence number and up to five editable
 * detail values, which are written back into the model as the user types.
 */
public class MyAdapterItemChiTietKiemTra extends ArrayAdapter<ItemChiTietKiemTra> {
    Context context = null;
    /**
     * Rows are read from this list, and watchers write edits straight into its ChiTietRow entries,
     * so the caller's list holds the edited values.
     */
    List<ItemChiTietKiemTra> myarray = null;
    int layout;
    /**
     * Compared with equals on every bind, so it must not be null.
     */
    String trangThai;
    /**
     * Receives the text of each user edit from the watchers, and "1" at the end of each row bind.
     */
    GetDataKiemTraChiTiet datact;
    public MyAdapterItemChiTietKiemTra(Context context, int layout, List<ItemChiTietKiemTra> listdssp,String trangThai, GetDataKiemTraChiTiet datact) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;

        this.trangThai = trangThai;
        this.datact = datact;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemChiTietKiemTra tra = myarray.get(position);

        ItemChiTietHolder holder;
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null); // gán layout cho view
            holder = new ItemChiTietHolder();
            // ánh xạ view
            holder.txtsottkiemtra = (TextView) convertView.findViewById(R.id.txtsottkiemtra);
            holder.edtchitiet1 = (EditText) convertView.findViewById(R.id.edtchitiet1);
            holder.edtchitiet2 = (EditText) convertView.findViewById(R.id.edtchitiet2);
            holder.edtchitiet3 = (EditText) convertView.findViewById(R.id.edtchitiet3);
            holder.edtchitiet4 = (EditText) convertView.findViewById(R.id.edtchitiet4);
            holder.edtchitiet5 = (EditText) convertView.findViewById(R.id.edtchitiet5);
            //gán controll cho view
            convertView.setTag(holder);

            // Watchers are made only when the view is first inflated; adding them again on recycle
            // would stack several listeners on one field.
            holder.mWatcher = new ArrayList<MutableWatcher>();
            //add listener vào từng dòng chỉnh sửa
            for (int index = 0; index < 5; index++) {
                EditText editText;

                if (index == 0) {
                    editText= holder.edtchitiet1;
                }else if (index == 1) {
                    editText = holder.edtchitiet2;
                }else if (index == 2) {
                    editText= holder.edtchitiet3;
                }else if (index == 3) {
                    editText = holder.edtchitiet4;
                } else{
                    editText = holder.edtchitiet5;
                }
                MutableWatcher textWatcher = new MutableWatcher();
                editText.addTextChangedListener(textWatcher);
                holder.mWatcher.add(textWatcher);
            }

        } else {
            holder = (ItemChiTietHolder) convertView.getTag();
        }
        // The sequence number is 1-based: position 0 shows "1".
        holder.txtsottkiemtra.setText(String.valueOf(position + 1));
        //from dữ liệu từ model lên
        for (int index = 0; index < 5; index++) {
            EditText editText;

            if (index == 0) {
                editText = holder.edtchitiet1;
            }else if (index == 1) {
                editText = holder.edtchitiet2;
            }else if (index == 2) {
                editText = holder.edtchitiet3;
            }else if (index == 3) {
                editText = holder.edtchitiet4;
            } else{
                editText = holder.edtchitiet5;
            }
            //set giá trị cho từng dòng
            holder.mWatcher.get(index).setActive(false, index);
            // The last row can hold fewer than five values; its spare fields stay hidden and unbound.
            editText.setVisibility(index < myarray.get(position).getChiTietRow().size() ? View.VISIBLE : View.INVISIBLE);
            // For a ChiTietRow of 3 values, indices 3 and 4 are hidden and skipped, and their
            // watchers stay inactive, so typing there changes nothing; INVISIBLE rather than GONE
            // keeps their space.
            if (index >= myarray.get(position).getChiTietRow().size()) {
                continue;
            }
            // EDITABLE makes the field hold an Editable, the type afterTextChanged receives.
            editText.setText(myarray.get(position).getChiTietRow().get(index).getGiaTri(), TextView.BufferType.EDITABLE);
            //giá trị mPositin = vị trí dòng
            holder.mWatcher.get(index).setPosition(position);
            // setActive also records the field index, which selects the ChiTietRow entry the
            // watcher writes to.
            holder.mWatcher.get(index).setActive(true, index);
        }
        //status item  = 1 thì không chỉnh sửa đượC
        if(trangThai.equals("1"))
        {
            LockRow(holder);// khóa tất cả các dòng
        }
        else if(trangThai.equals("11")){
            SavedRow(holder);// lưu lại thì màu xanh
        }else{
            UnLockRow(holder);// mở tất cả các dòng
        }
        // Runs on every bind, not only after edits, so the callback hears "1" whenever a row is
        // drawn.
        datact.GetData("1");
        return convertView;
    }
    //khóa dòng
    private  void LockRow(ItemChiTietHolder holder)
    {
        // Every one of the five fields is both disabled and recoloured, so no state from an
        // earlier row survives in a recycled view.
        holder.edtchitiet1.setEnabled(false);
        holder.edtchitiet1.setTextColor(Color.parseColor("#FF0000"));
        holder.edtchitiet2.setEnabled(false);
        holder.edtchitiet2.setTextColor(Color.parseColor("#FF0000"));
        holder.edtchitiet3.setEnabled(false);
        holder.edtchitiet3.setTextColor(Color.parseColor("#FF0000"));
        holder.edtchitiet4.setEnabled(false);
        holder.edtchitiet4.setTextColor(Color.parseColor("#FF0000"));
        holder.edtchitiet5.setEnabled(false);
        holder.edtchitiet5.setTextColor(Color.parseColor("#FF0000"));
    }
    //mở dòng
    private  void UnLockRow(ItemChiTietHolder holder)
    {
        holder.edtchitiet1.setEnabled(true);
        holder.edtchitiet1.setTextColor(Color.parseColor("#000000"));
        holder.edtchitiet2.setEnabled(true);
        holder.edtchitiet2.setTextColor(Color.parseColor("#000000"));
        holder.edtchitiet3.setEnabled(true);
        holder.edtchitiet3.setTextColor(Color.parseColor("#000000"));
        holder.edtchitiet4.setEnabled(true);
        holder.edtchitiet4.setTextColor(Color.parseColor("#000000"));
        holder.edtchitiet5.setEnabled(true);
        holder.edtchitiet5.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Differs from UnLockRow only in the blue text colour; the fields stay editable.
     */
    private  void SavedRow(ItemChiTietHolder holder)
    {
        holder.edtchitiet1.setEnabled(true);
        holder.edtchitiet1.setTextColor(Color.parseColor("#1000ff"));
        holder.edtchitiet2.setEnabled(true);
        holder.edtchitiet2.setTextColor(Color.parseColor("#1000ff"));
        holder.edtchitiet3.setEnabled(true);
        holder.edtchitiet3.setTextColor(Color.parseColor("#1000ff"));
        holder.edtchitiet4.setEnabled(true);
        holder.edtchitiet4.setTextColor(Color.parseColor("#1000ff"));
        holder.edtchitiet5.setEnabled(true);
        holder.edtchitiet5.setTextColor(Color.parseColor("#1000ff"));
    }


    /**
     * Holds the row's views and its five watchers, in field order edtchitiet1 to edtchitiet5.
     */
    class ItemChiTietHolder {
        TextView txtsottkiemtra;
        EditText edtchitiet1;
        EditText edtchitiet2;
        EditText edtchitiet3;
        EditText edtchitiet4;
        EditText edtchitiet5;
        List<MutableWatcher> mWatcher;
    }

    //Lớp cập nhật giá trị ô khi chỉnh sửa
    class MutableWatcher  implements TextWatcher {
        /**
         * Index into myarray of the item this watcher updates; it is reset on each bind because
         * the view may be recycled for another position.
         */
        private  int mPosition;
        /**
         * False while getView sets text, so programmatic changes are ignored.
         */
        private  boolean mActive;
        private int mIndex;

        void setPosition(final int position) {
            mPosition = position;
        }

        void setActive(final boolean active, final int index) {
            mActive = active;
            mIndex = index;
        }

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) { }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) { }

        @Override
        public void afterTextChanged(final Editable editable) {
            if (mActive) {
                // Stores the text into the ChiTietRow entry at mIndex of the item at mPosition,
                // then passes the same text to the callback; cleared text is stored as "".
                myarray.get(mPosition).getChiTietRow().get(mIndex).setGiaTri(editable.toString());
                datact.GetData(editable.toString());
            }
        }
    }
}
