/*
 * Shows NhomLenh groups as rows with a summary line and a check box, storing each group's
 * selection in its check field as "1" or "0". Every row view owns one CheckedWatcher, made at
 * inflation. On each bind the watcher is turned off while the box is set from the model, then
 * pointed at the new position and turned on. Without that order, restoring a recycled row's state
 * would overwrite the selection of the item the row showed before.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;

import geso.salesuperp.trahynew.R;

import java.util.List;

import model.NhomLenh;

public class MyAdapterItemChonNhomLenhCC extends ArrayAdapter<NhomLenh> {
    Context context = null;
    List<NhomLenh> myarray = null;
    int layout;
    private final ViewBinderHelper binderHelper;
    final Dialog dialog_temp;
    public MyAdapterItemChonNhomLenhCC(Context context, int layout, List<NhomLenh> listdssp, Dialog dialog) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        this.binderHelper = new ViewBinderHelper();
        this.dialog_temp = dialog;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NhomLenh dataModel = myarray.get(position);
        ItemChonNhomLenhCCHolder holder;
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            holder = new ItemChonNhomLenhCCHolder();
            // ánh xạ
            holder.txtchonnhomlenhCC = (TextView) convertView.findViewById(R.id.txtchonnhomlenhCC);
            holder.checknhomlenhCC = (CheckBox) convertView.findViewById(R.id.checknhomlenhCC);

            holder.mChecker = new CheckedWatcher();
            // Attached once per view; later binds only retarget this same watcher.
            holder.checknhomlenhCC.setOnCheckedChangeListener(holder.mChecker);
            convertView.setTag(holder);
        } else {
            holder = (ItemChonNhomLenhCCHolder) convertView.getTag();
        }
        // chường nay là gán giá trị dữ liệu lên listview
        holder.txtchonnhomlenhCC.setText("Số lệnh: " + dataModel.getNhomLo() + " - ID: " + dataModel.getNhomLenh() + " - Số mẻ: " + dataModel.getSoLuongMe());
        // Off before setChecked so this programmatic change does not write into the model.
        holder.mChecker.setActive(false);
        // Only "1" shows as checked; any other string shows unchecked, and a null value throws.
        if(myarray.get(position).getCheck().equals("1")) {
            holder.checknhomlenhCC.setChecked(true);
        } else {
            holder.checknhomlenhCC.setChecked(false);
        }
        // Set before reactivating, so the next user tap updates the group at this position.
        holder.mChecker.setPosition(position);
        holder.mChecker.setActive(true);
        return convertView;
    }

    class ItemChonNhomLenhCCHolder {
        TextView txtchonnhomlenhCC;
        CheckBox checknhomlenhCC;
        CheckedWatcher mChecker;
    }

    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {
        /**
         * Position in myarray of the group this watcher writes to.
         */
        private int mPosition;
        private boolean mActive;
        private int mIndex;

        void setPosition(final int position) {
            mPosition = position;
        }

        void setActive(final boolean active) {
            mActive = active;
        }

        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
            // Ignores the changes getView makes while mActive is false; a user tap stores "1" or
            // "0", the values getView reads back.
            if (mActive) {
                if (checked) {
                    myarray.get(mPosition).setCheck("1");
                } else {
                    myarray.get(mPosition).setCheck("0");
                }
            }
        }
    }
}
