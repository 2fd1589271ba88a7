/*
 * Lists ItemHong entries as single-text rows showing getLyDoHong. Row views are recycled through a
 * holder stored in the view's tag, and the text is reset on every bind.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;

import geso.salesuperp.trahynew.R;

import java.util.List;

import model.ItemHong;

public class MyAdapterItemChonHong extends ArrayAdapter<ItemHong> {
    Context context = null;
    List<ItemHong> myarray = null;
    int layout;
    private final ViewBinderHelper binderHelper;
    final Dialog dialog_temp;
    public MyAdapterItemChonHong(Context context, int layout, List<ItemHong> listdssp, Dialog dialog) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        this.binderHelper = new ViewBinderHelper();
        this.dialog_temp = dialog;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is read before the view check, so a position outside the list throws before any
        // inflation.
        ItemHong dataModel = myarray.get(position);
        ItemChonHongHolder holder;
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            // Inflated with no parent, so the list supplies the row's layout parameters.
            convertView = inflate.inflate(layout, null);
            holder = new ItemChonHongHolder();
            // ánh xạ
            holder.txtChonHong = (TextView) convertView.findViewById(R.id.txtChonHong);

            // Keeping the holder in the tag lets a recycled view skip the findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ItemChonHongHolder) convertView.getTag();
        }
        // chường nay là gán giá trị dữ liệu lên listview
        holder.txtChonHong.setText(dataModel.getLyDoHong());

        return convertView;
    }

    class ItemChonHongHolder {
        TextView txtChonHong;
    }
}
