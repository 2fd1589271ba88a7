/*
 * Shows LenhSanXuat items as rows with a name and a check box, keeping each item's check state as
 * the string "1" or "0". Each row view gets one CheckedWatcher when it is first inflated. getView
 * turns the watcher off, sets the box from the item, points the watcher at the current position
 * and turns it back on. Because of that order, only the user's taps change the model, and a
 * recycled row writes to the item it now shows.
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

import model.LenhSanXuat;

public class MyAdapterItemChonLenhCC extends ArrayAdapter<LenhSanXuat> {
    Context context = null;
    List<LenhSanXuat> myarray = null;
    int layout;
    private final ViewBinderHelper binderHelper;
    final Dialog dialog_temp;
    public MyAdapterItemChonLenhCC(Context context, int layout, List<LenhSanXuat> listdssp, Dialog dialog) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        this.binderHelper = new ViewBinderHelper();
        this.dialog_temp = dialog;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LenhSanXuat dataModel = myarray.get(position);
        ItemChonLenhCCHolder holder;
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            holder = new ItemChonLenhCCHolder();
            // ánh xạ
            holder.txtchonlenhCC = (TextView) convertView.findViewById(R.id.txtchonlenhCC);
            holder.checklenhCC = (CheckBox) convertView.findViewById(R.id.checklenhCC);

            // One listener per view, made together with the holder, so recycling never adds a
            // second listener to the box.
            holder.mChecker = new CheckedWatcher();
            holder.checklenhCC.setOnCheckedChangeListener(holder.mChecker);
            convertView.setTag(holder);
        } else {
            holder = (ItemChonLenhCCHolder) convertView.getTag();
        }
        // chường nay là gán giá trị dữ liệu lên listview
        holder.txtchonlenhCC.setText(dataModel.getTenLSX());
        // Off before setChecked; otherwise restoring this item's state would fire onCheckedChanged
        // and write it into the item at the watcher's old position.
        holder.mChecker.setActive(false);
        // Only "1" shows as checked; "0", "" or any other value shows unchecked, and a null value
        // throws.
        if(myarray.get(position).getCheckBox().equals("1")) {
            holder.checklenhCC.setChecked(true);
        } else {
            holder.checklenhCC.setChecked(false);
        }
        // Updated before reactivating, so the next tap targets the item at this position.
        holder.mChecker.setPosition(position);
        holder.mChecker.setActive(true);
        return convertView;
    }

    class ItemChonLenhCCHolder {
        TextView txtchonlenhCC;
        CheckBox checklenhCC;
        CheckedWatcher mChecker;
    }


    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {
        /**
         * Index into myarray of the item whose check state this watcher writes.
         */
        private int mPosition;
        private boolean mActive;

        void setPosition(final int position) {
            mPosition = position;
        }

        void setActive(final boolean active) {
            mActive = active;
        }

        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
            // Checked stores "1" and unchecked stores "0", the same strings getView reads back, so
            // a row redrawn later shows the state the user left.
            if (mActive) {
                if (checked) {
                    myarray.get(mPosition).setCheckBox("1");
                } else {
                    myarray.get(mPosition).setCheckBox("0");
                }
            }
        }
    }
}
