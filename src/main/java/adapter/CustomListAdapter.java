/*
 * Shows a list of ThongBao notices, one customlv row per item, with seven text fields filled from
 * the item's getters. getView inflates a row only when no recycled view is passed in, caches its
 * text views in a ViewHolder stored as the view's tag, and refills them from the list on every
 * call.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.util.List;

import model.ThongBao;

public class CustomListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; getCount and getView read it directly, so an empty list shows
     * no rows.
     */
    private List<ThongBao> data;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return data.size();
    }
    public CustomListAdapter(Context context, List<ThongBao> catalogs) {
        this.context =context;
        this.data = catalogs;
        // Taken once from the context and reused for every new row.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position itself as the item, not the ThongBao at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            // Inflated with no parent, so the list supplies the row's layout parameters rather
            // than customlv's root.
            view = inflater.inflate(R.layout.customlv,null);
            vh = new ViewHolder();
            //ánh xạ custmlistview
            vh.tex1 = (TextView) view.findViewById(R.id.tex1);
            vh.tex2 = (TextView) view.findViewById(R.id.tex2);
            vh.tex3 = (TextView) view.findViewById(R.id.tex3);
            vh.tex4 = (TextView) view.findViewById(R.id.tex4);
            vh.tex5 = (TextView) view.findViewById(R.id.tex5);
            vh.tex6 = (TextView) view.findViewById(R.id.tex6);
            vh.tex7 = (TextView) view.findViewById(R.id.tex7);
            // Keeping the holder in the tag lets a recycled view skip the seven findViewById
            // lookups.
            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }
        //Móc dữ liệu vào textview
        ThongBao m = data.get(pos);
        vh.tex1.setText(m.getNOIDUNG());//nội dung
        vh.tex2.setText(m.getLENHSANXUAT());//số lệnh
        vh.tex3.setText(m.getSANPHAM());// sản phẩm
        vh.tex4.setText(m.getCONGDOANSANXUAT());//công đoạn
        vh.tex5.setText(m.getGAIDOANSANXUAT());//gia đoạn
        vh.tex6.setText(m.getMAME());//mã mẻ
        vh.tex7.setText(m.getTHOIDIEM());//thời điểm
        return view;
    }

    //get id layout
    public class ViewHolder {
        TextView tex1;
        TextView tex2;
        TextView tex3;
        TextView tex4;
        TextView tex5;
        TextView tex6;
        TextView tex7;
        TextView tex8;

    }
}
