/*
 * Shows ItemLenhSanXuat items in item_lenhsanxuat rows with a product code and name, a norm
 * quantity and three editable quantities. Rows are recycled through a ViewHolder kept in the
 * view's tag, and each bind refills every field from the item at that position and shades the row
 * by even or odd position. Only the actual-quantity field is watched: each bind swaps in a new
 * TextWatcher that logs every edit with the item's code and tries to read the text as a number.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.util.List;

import model.ItemLenhSanXuat;

import utility.Constant;

public class CustomeItemSX extends ArrayAdapter<ItemLenhSanXuat> {

    /**
     * Same list that is handed to the ArrayAdapter superclass; getView reads items from it by
     * position.
     */
    private List<ItemLenhSanXuat> dataSet;
    Context mContext;
    Constant constant;
    private static class ViewHolder {
        TextView txtmasp;
        TextView txttensp;
        TextView txtsldm;
        EditText txtslthucte;
        EditText txtslnghien;
        EditText txtslray;
        /**
         * The watcher attached to txtslthucte by the latest bind, kept so the next bind can detach
         * it first.
         */
        TextWatcher slthucteWatcher;
    }


    public CustomeItemSX(Constant constant, List<ItemLenhSanXuat> data, Context context) {
        super(context, R.layout.item_lenhsanxuat, data);
        this.dataSet = data;
        this.mContext=context;
        this.constant = constant;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final ItemLenhSanXuat dataModel = dataSet.get(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            // Inflated against the parent but not attached (false), so the row gets the list's
            // layout parameters and the list adds the row itself.
            convertView = inflater.inflate(R.layout.item_lenhsanxuat, parent, false);

            viewHolder.txtmasp = (TextView) convertView.findViewById(R.id.txtmasp);
            viewHolder.txttensp = (TextView) convertView.findViewById(R.id.txttensp);
            viewHolder.txtsldm = (TextView) convertView.findViewById(R.id.txtsldm);
            viewHolder.txtslthucte = (EditText) convertView.findViewById(R.id.txtslthucte);
            viewHolder.txtslnghien = (EditText) convertView.findViewById(R.id.txtslnghien);
            viewHolder.txtslray = (EditText) convertView.findViewById(R.id.txtslray);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtmasp.setText(dataModel.getMasp());
        viewHolder.txttensp.setText(dataModel.getTensp());
        // Appending "" turns each quantity into text before it reaches setText.
        viewHolder.txtsldm.setText(dataModel.getSldinhmuc() + "");
        // Detached before setText so the watcher from the previous bind, which still refers to the
        // old item, does not fire on this programmatic text.
        viewHolder.txtslthucte.removeTextChangedListener(viewHolder.slthucteWatcher);
        viewHolder.txtslthucte.setText(dataModel.getSlthucte() + "");
        viewHolder.txtslnghien.setText(dataModel.getSlnghien() + "");
        viewHolder.txtslray.setText(dataModel.getSlray() + "");
        // Positions 0, 2, 4… get #F9F9F9 and 1, 3, 5… get #FFFFFF; both branches set a colour, so
        // a recycled row never keeps the other shade.
        if(position%2 == 0)
        {
            convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        }
        else{
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // The watcher captures dataModel for this bind and is kept in the holder, so the one of
        // the previous bind is removed above and its log lines name the item now shown.
        viewHolder.txtslthucte.addTextChangedListener(viewHolder.slthucteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("Before text changed", dataModel.getMasp() +" so luong " +s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged",dataModel.getMasp() +" so luong " + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("Ater text changed",dataModel.getMasp() +" so luong " +s.toString());
                // Empty text is skipped; otherwise the parse only tests whether the text reads as
                // a double, and the result is not kept.
                if(s.toString().length()>0) {
                    try {
                        Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        // A number still being typed, such as a lone ".", is left as it is.
                    }
                }
            }
        }
        );

        return convertView;
    }
}
