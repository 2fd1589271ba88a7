/*
 * Shows NoiDungKiem entries as rows with getTEN text and a check box, keeping each entry's choice
 * in its chon field as "1" or "0". A CheckedWatcher is made once per row view and rebound on every
 * getView. The watcher is disabled while the box is set from the model and enabled after it is
 * pointed at the current position. This means only the user's taps change the model, and a
 * recycled row writes to the entry it now shows.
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

import model.NoiDungKiem;

public class MyAdapterItemChonNoiDung extends ArrayAdapter<NoiDungKiem> {
    Context context = null;
    List<NoiDungKiem> myarray = null;
    int layout;
    private final ViewBinderHelper binderHelper;
    final Dialog dialog_temp;
    public MyAdapterItemChonNoiDung(Context context, int layout, List<NoiDungKiem> listdssp, Dialog dialog) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        this.binderHelper = new ViewBinderHelper();
        this.dialog_temp = dialog;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoiDungKiem dataModel = myarray.get(position);
        ItemChonNDHolder holder;
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            holder = new ItemChonNDHolder();
            // ánh xạ
            holder.txtChonNoiDungKiem = (TextView) convertView.findViewById(R.id.txtChonNoiDungKiem);
            holder.checkNoiDungKiem = (CheckBox) convertView.findViewById(R.id.checkNoiDungKiem);

            holder.mChecker = new CheckedWatcher();
            // One listener per view; recycling reuses it rather than adding another.
            holder.checkNoiDungKiem.setOnCheckedChangeListener(holder.mChecker);
            convertView.setTag(holder);

        } else {
            holder = (ItemChonNDHolder) convertView.getTag();
        }
        // chường nay là gán giá trị dữ liệu lên listview
        holder.txtChonNoiDungKiem.setText(dataModel.getTEN());
        // Off while the box is restored, so setChecked does not write this state into the entry
        // the row showed before.
        holder.mChecker.setActive(false);
        // Only "1" shows as checked; "0", "" or any other value shows unchecked, and a null value
        // throws.
        if(myarray.get(position).getChon().equals("1")) {
            holder.checkNoiDungKiem.setChecked(true);
        } else {
            holder.checkNoiDungKiem.setChecked(false);
        }
        // Retargeted before reactivating, so user taps update the entry at this position.
        holder.mChecker.setPosition(position);
        holder.mChecker.setActive(true);
        return convertView;
    }

    class ItemChonNDHolder {
        TextView txtChonNoiDungKiem;
        CheckBox checkNoiDungKiem;
        CheckedWatcher mChecker;
    }


    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {
        /**
         * Index into myarray of the entry this watcher writes.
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
            // While inactive, changes are dropped; otherwise checked stores "1" and unchecked
            // stores "0", the same strings getView reads back.
            if (mActive) {
                if (checked) {
                    myarray.get(mPosition).setChon("1");
                } else {
                    myarray.get(mPosition).setChon("0");
                }
            }
        }
    }

}
