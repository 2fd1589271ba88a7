/*
 * Binds each ItemHong in a list to a row with two EditTexts and a clear button, and writes edits
 * straight back into the shared list. Each row view keeps one text watcher per field in its
 * holder. On every bind, getView turns a watcher off, loads the item's text, points the watcher at
 * the new position and turns it back on. Tapping the first field opens a picker dialog of
 * itemHongLoader entries, and a pick copies that entry's id and text into the row's item. The
 * clear button empties the item's three fields and both views.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ItemHong;

import utility.Constant;
import utility.FilterWithSpaceLDHongAdapter;
import utility.Utility;

public class MyAdapterItemHong extends ArrayAdapter<ItemHong> {
    Context context = null;
    List<ItemHong> myarray = null;
    int layout;
    /**
     * Dialog that hosts this list; it is handed to Utility.hideSoftKeyboard before the picker
     * opens.
     */
    final Dialog dialog_temp;
    Constant constant_sub;
    /**
     * Choices shown in the picker. A tap at picker position i reads itemHongLoader.get(i), so the
     * picker adapter must list these items in the same order, which it does because it is built
     * from this same list.
     */
    List<ItemHong> itemHongLoader;
    public MyAdapterItemHong(Context context, int layout, List<ItemHong> listdssp,
                             Dialog dialog, Constant constant,
                             List<ItemHong> itemHongLoader) {
        // The same list goes to ArrayAdapter, so the row count follows myarray.
        super(context, layout, listdssp);

        this.context = context;
        this.layout = layout;
        this.myarray = listdssp;
        this.dialog_temp = dialog;
        constant_sub=constant;
        this.itemHongLoader=itemHongLoader;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent ) {
        final ItemHong hong = myarray.get(position);
        final ItemHongHolder holder;
        // Views are looked up and watchers attached only when a row is inflated. A recycled row
        // gets them back through its tag, so each EditText carries exactly one watcher of each
        // kind.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);
            holder=new ItemHongHolder();
            holder.edtlydohong = (EditText) convertView.findViewById(R.id.edtlydohong);
            holder.edtsoluonghong =(EditText) convertView.findViewById(R.id.edtsoluonghong);
            holder.btnclear= (FancyButton) convertView.findViewById(R.id.btnclearhong);
            holder.mWatcher_auto = new MutableWatcher_auto();
            holder.edtlydohong.addTextChangedListener(holder.mWatcher_auto);
            holder.mWatcher_edit = new MutableWatcher_edit();
            holder.edtsoluonghong.addTextChangedListener(holder.mWatcher_edit);
            convertView.setTag(holder);
        }else {
            holder= (ItemHongHolder) convertView.getTag();
        }

        // The watcher is off while setText loads the item's value. Otherwise afterTextChanged
        // would fire with the position the view showed before and copy this row's text into that
        // other item.
        holder.mWatcher_auto.setActive(false);
        holder.edtlydohong.setText(myarray.get(position).getLyDoHong(), TextView.BufferType.EDITABLE);
        holder.mWatcher_auto.setPosition(position);
        holder.mWatcher_auto.setActive(true);
        final ItemHongHolder holder1=holder;
        // Listeners are replaced on each bind, so they capture the current position rather than
        // the one the recycled view last showed.
        holder.edtlydohong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftKeyboard(dialog_temp);
                hienthiChonHong(position,holder1.edtlydohong);
            }
        });
        holder.mWatcher_edit.setActive(false);
        holder.edtsoluonghong.setText(myarray.get(position).getSoLuongHong(), TextView.BufferType.EDITABLE);
        holder.mWatcher_edit.setPosition(position);
        holder.mWatcher_edit.setActive(true);
        holder.btnclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is cleared before the views. The setText("") calls that follow still
                // reach the active watchers, which write "" to the same position again.
                myarray.get(position).setLyDoHong("");
                myarray.get(position).setSoLuongHong("");
                myarray.get(position).setLyDoHongId("");
                holder1.edtlydohong.setText("");
                holder1.edtsoluonghong.setText("");
            }
        });

        return convertView;
    }

    /**
     * Builds and shows a new picker dialog on each call. A tap stores the chosen id and text into
     * myarray at index_t and shows the text in lydoHong. Setting that text also fires the field's
     * reason watcher, which writes the text to the position it is bound to.
     */
    void hienthiChonHong(final int index_t, final TextView lydoHong){
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(context, R.style.FilterDialogThemeNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogyckn);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        ListView listviewlsx=(ListView)dialog.findViewById(R.id.listviewlsx);
        MyAdapterItemChonHong adapterNgang=new MyAdapterItemChonHong(context,R.layout.item_chonhong, itemHongLoader,dialog);
        listviewlsx.setAdapter(adapterNgang);
        listviewlsx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                ItemHong temp=itemHongLoader.get(position);
                myarray.get(index_t).setLyDoHongId(temp.getLyDoHongId());
                myarray.get(index_t).setLyDoHong(temp.getLyDoHong());
                lydoHong.setText(temp.getLyDoHong());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Per-view cache of the row's widgets and watchers, stored as the view's tag.
     */
    class ItemHongHolder{
        EditText edtlydohong;
        EditText edtsoluonghong;
        FancyButton btnclear;
        MutableWatcher_auto mWatcher_auto;
        MutableWatcher_edit mWatcher_edit;
        FilterWithSpaceLDHongAdapter adapterHong;
    }
    /**
     * Copies the quantity field's text into the bound item after every change, but only while
     * mActive is true. getView keeps it off during its own setText.
     */
    class MutableWatcher_edit implements TextWatcher {
        private boolean mActive;
        private int mPosition;
        void setPosition(int position) {
            mPosition = position;
        }
        void setActive(boolean active) {
            mActive = active;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mActive) {
                myarray.get(mPosition).setSoLuongHong(s.toString());
            }
        }
    }
    /**
     * Same pattern as the quantity watcher, but for the reason text, written to setLyDoHong of the
     * bound item.
     */
    class MutableWatcher_auto implements TextWatcher {

        private boolean mActive;
        private int mPosition;

        void setPosition(int position) {
            mPosition = position;
        }

        void setActive(boolean active) {
            mActive = active;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mActive) {
                myarray.get(mPosition).setLyDoHong(s.toString());
            }
        }
    }
}
