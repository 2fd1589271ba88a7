/*
 * Shows the name of each ItemLoaiYCKiemNghiem in a TextView row, inflating each view once and
 * reusing it through a holder kept in the view's tag.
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

import model.ItemLoaiYCKiemNghiem;

public class MyAdapterItemYCKN extends ArrayAdapter<ItemLoaiYCKiemNghiem> {
    Context context=null;
    List<ItemLoaiYCKiemNghiem> myarray=null;
    int layout;
    private final ViewBinderHelper binderHelper;

    final Dialog dialog_temp;

    public MyAdapterItemYCKN(Context context, int resource, List<ItemLoaiYCKiemNghiem> objects, Dialog dialog) {
        super(context, resource, objects);
        this.context=context;
        this.layout=resource;
        this.myarray=objects;

        binderHelper = new ViewBinderHelper();

        this.dialog_temp = dialog;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's object is read on every call, so a recycled view always shows the current
        // position.
        final ItemLoaiYCKiemNghiem dataModel = myarray.get(position);
        ItemSXHolder holder;
        // The TextView is looked up only for a new view. A recycled view gets it back from its
        // tag.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            holder=new ItemSXHolder();
            holder.yckn_ten=(TextView)convertView.findViewById(R.id.txtYCKN);
            convertView.setTag(holder);
        }else {
            holder=(ItemSXHolder)convertView.getTag();
        }
        // The text is set on every call, whether or not the view was reused, so a recycled view
        // never shows the name of the row it showed before.
        holder.yckn_ten.setText(dataModel.getTen());

        return convertView;
    }

    /**
     * Holds the one TextView that is looked up once per inflated view.
     */
    class ItemSXHolder{
        TextView yckn_ten;
    }
}
