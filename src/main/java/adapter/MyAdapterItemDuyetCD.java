/*
 * Binds each inspection record in a shared list to one row with two parallel sections, QD and
 * DBCL. Each section has time, inspector and content fields plus a result checkbox, and edits are
 * written straight back into the list items. getView reuses row views through a holder that keeps
 * per-field watchers. These watchers are muted while values are loaded, pointed at the current
 * position, then reenabled. Tapping a time field opens a date-time picker and stamps the current
 * employee from Constant. Tapping a content field opens hienthiChonND, a picker over noiDungKiem.
 * Clear buttons reset one section, and the row button hands the position to dataCT.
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import geso.salesuperp.trahynew.R;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ItemDuyetCongDoan;
import model.NoiDungKiem;

import utility.Constant;
import utility.FilterWithSpaceDuyetCD1Adapter;
import utility.FilterWithSpaceDuyetCDAdapter;
import utility.GetDataKiemTraChiTiet;
import utility.Utility;

public class MyAdapterItemDuyetCD extends ArrayAdapter<ItemDuyetCongDoan>
{
    Context context = null;
    /**
     * The same list passed to the ArrayAdapter super constructor; every listener mutates its items
     * in place by position.
     */
    List<ItemDuyetCongDoan> myarray = null;
    int layout;
    /**
     * Host dialog whose soft keyboard is hidden before the content picker opens.
     */
    final Dialog dialog_temp;
    Constant constant_sub;
    /**
     * One list shared by every row and every picker opening, so its chon flags are reset each time
     * hienthiChonND runs.
     */
    List<NoiDungKiem> noiDungKiem;
    GetDataKiemTraChiTiet dataCT;
    public MyAdapterItemDuyetCD(Context context, int layout,
                              List<ItemDuyetCongDoan> listdssp,
                              Dialog dialog,
                              Constant constant,
                              List<NoiDungKiem> noiDungKiem,
                                GetDataKiemTraChiTiet dataCT) {
        super(context, layout, listdssp);
        this.context = context;
        this.layout = layout;
        myarray = listdssp;
        dialog_temp = dialog;
        constant_sub = constant;
        this.noiDungKiem = noiDungKiem;
        this.dataCT = dataCT;
    }
    /**
     * Caches a row's views and listeners so a recycled view keeps them. mWatcher slots 0 to 5 map
     * to QD time, QD inspector, DBCL time, DBCL inspector, QD content and DBCL content. mChecker
     * slots 0 and 1 map to the QD and DBCL checkboxes.
     */
    class ItemDuyetCDHolder
    {
        EditText edtthoigianQD;
        EditText edtnguoikiemQD;
        TextView txtsolankiem;
        EditText edtnoidungQD;
        FancyButton btnclearGD;
        CheckBox checkbocketquaQD;
        EditText edtthoigianDBCL;
        EditText edtnguoikiemDBCL;
        EditText edtnoidungDBCL;
        FancyButton btnclearDBCL;
        CheckBox checkbocketquaDBCL;
        FilterWithSpaceDuyetCDAdapter adapterDuyetCD1;
        FilterWithSpaceDuyetCD1Adapter adapterDuyetCD2;
        FancyButton btnclearRow;
        List<MutableWatcher> mWatcher;
        List<CheckedWatcher> mChecker;
        TextWatcher qdWatcher, dbclWatcher;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ItemDuyetCongDoan objects = myarray.get(position);
        final ItemDuyetCDHolder holder;
        // Views and the watcher lists are built only when no recycled view is given; later binds
        // reuse them and only repoint their position.
        if (convertView == null)
        {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            convertView = inflate.inflate(layout, null);

            holder = new ItemDuyetCDHolder();
            holder.txtsolankiem = (TextView) convertView.findViewById(R.id.txtsolankiem);
            holder.edtthoigianQD = (EditText) convertView.findViewById(R.id.edtthoigianQD);
            holder.edtnguoikiemQD = (EditText) convertView.findViewById(R.id.edtnguoikiemQD);
            holder.edtthoigianDBCL = (EditText) convertView.findViewById(R.id.edtthoigianDBCL);
            holder.edtnguoikiemDBCL = (EditText) convertView.findViewById(R.id.edtnguoikiemDBCL);
            holder.edtnoidungQD = (EditText) convertView.findViewById(R.id.edtnoidungQD);
            holder.edtnoidungDBCL = (EditText) convertView.findViewById(R.id.edtnoidungDBCL);
            holder.checkbocketquaQD = (CheckBox) convertView.findViewById(R.id.checkbocketquaQD);
            holder.checkbocketquaDBCL = (CheckBox) convertView.findViewById(R.id.checkbocketquaDBCL);
            holder.btnclearGD = (FancyButton) convertView.findViewById(R.id.btnclearGD);
            holder.btnclearDBCL = (FancyButton) convertView.findViewById(R.id.btnclearDBCL);
            holder.btnclearRow = (FancyButton) convertView.findViewById(R.id.btnclearRow);
            // The tag is refreshed on every bind further down, so this listener, created once per
            // view, reads the row currently shown rather than the row at inflation time.
            holder.btnclearRow.setTag(position);
            holder.btnclearRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position goes out as a decimal string, for example row 2 becomes "2".
                    dataCT.GetData(((Integer) view.getTag()).toString());
                }
            });
            holder.mWatcher = new ArrayList<>();
            // Creation order fixes each watcher's slot; it must match the branches in
            // MutableWatcher.afterTextChanged and the load loop below.
            for (int index=0;index<6;index++) {
                MutableWatcher mWatcher = new MutableWatcher();
                if (index == 0)
                    holder.edtthoigianQD.addTextChangedListener(mWatcher);
                if (index == 1)
                    holder.edtnguoikiemQD.addTextChangedListener(mWatcher);
                if (index == 2)
                    holder.edtthoigianDBCL.addTextChangedListener(mWatcher);
                if (index == 3)
                    holder.edtnguoikiemDBCL.addTextChangedListener(mWatcher);
                if (index == 4)
                    holder.edtnoidungQD.addTextChangedListener(mWatcher);
                if (index == 5)
                    holder.edtnoidungDBCL.addTextChangedListener(mWatcher);
                holder.mWatcher.add(mWatcher);
            }
            holder.mChecker = new ArrayList<>();
            for (int index=0;index<2;index++) {
                CheckedWatcher mChecker = new CheckedWatcher();
                if (index == 0)
                    holder.checkbocketquaQD.setOnCheckedChangeListener(mChecker);
                if (index == 1)
                    holder.checkbocketquaDBCL.setOnCheckedChangeListener(mChecker);
                holder.mChecker.add(mChecker);
            }
            convertView.setTag(holder);
        } else holder = (ItemDuyetCDHolder) convertView.getTag();
        // The label is one-based, so position 0 shows "Số lần 1".
        holder.txtsolankiem.setText("Số lần " + (position + 1));
        holder.btnclearRow.setTag(position);
        ItemDuyetCDHolder holder1 = holder;
        // These click listeners are replaced on every bind, so the captured position is always the
        // row currently shown. The time watchers that a tap adds are held in the holder: they are
        // removed before a rebind and replaced on each tap, so they only write into this row.
        holder.edtthoigianQD.removeTextChangedListener(holder.qdWatcher);
        holder.edtthoigianDBCL.removeTextChangedListener(holder.dbclWatcher);
        holder.edtthoigianQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.chonNgayGio(holder1.edtthoigianQD.getText().toString(),
                        holder1.edtthoigianQD,context);
                holder1.edtthoigianQD.removeTextChangedListener(holder1.qdWatcher);
                // This watcher also fires when the picker writes its result. Empty text is
                // skipped, so clearing the field stamps nothing. Otherwise it records the time,
                // fills the inspector from Constant.tennv and nvid, and echoes the name into the
                // inspector field.
                holder1.edtthoigianQD.addTextChangedListener(holder1.qdWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length()>0) {
                            myarray.get(position).setThoiGianKiemQD(s.toString());
                            myarray.get(position).setNguoiKiemTraQD(Constant.tennv);
                            myarray.get(position).setNguoiKiemTraQD_ID(Constant.nvid);
                            holder1.edtnguoikiemQD.setText(Constant.tennv);
                            // The date is set only while it is blank, so picking a new time later
                            // keeps the first recorded date.
                            if (myarray.get(position).getNgayKiemQD().trim().length()==0)
                                myarray.get(position).setNgayKiemQD(Utility.getCurrentTime());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

        holder.edtthoigianDBCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.chonNgayGio(holder1.edtthoigianDBCL.getText().toString(),
                        holder1.edtthoigianDBCL,context);
                holder1.edtthoigianDBCL.removeTextChangedListener(holder1.dbclWatcher);
                // This is the DBCL counterpart of the QD watcher above: it stamps time, inspector
                // name and id, and the first date for this row's DBCL section.
                holder1.edtthoigianDBCL.addTextChangedListener(holder1.dbclWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length()>0) {
                            myarray.get(position).setThoiGianKiemDBCL(s.toString());
                            myarray.get(position).setNguoiKiemTraDBCL(Constant.tennv);
                            myarray.get(position).setNguoiKiemTraDBCL_ID(Constant.nvid);
                            holder1.edtnguoikiemDBCL.setText(Constant.tennv);
                            if (myarray.get(position).getNgayKiemDBCL().trim().length()==0)
                                myarray.get(position).setNgayKiemDBCL(Utility.getCurrentTime());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

        // Each watcher is muted before setText, because mPosition still holds the previous row.
        // For example, a view recycled from row 7 to row 2 would otherwise copy row 2's text into
        // row 7. The position is updated before the watcher is reactivated.
        for (int index=0;index<6;index++) {
            holder.mWatcher.get(index).setActive(false,index);//vô hiệu hoá sự kiên
            if (index==0)
                holder.edtthoigianQD.setText(myarray.get(position).getThoiGianKiemQD(), TextView.BufferType.EDITABLE);
            if (index==1)
                holder.edtnguoikiemQD.setText(myarray.get(position).getNguoiKiemTraQD(), TextView.BufferType.EDITABLE);
            if (index==2)
                holder.edtthoigianDBCL.setText(myarray.get(position).getThoiGianKiemDBCL(), TextView.BufferType.EDITABLE);
            if (index==3)
                holder.edtnguoikiemDBCL.setText(myarray.get(position).getNguoiKiemTraDBCL(), TextView.BufferType.EDITABLE);
            if (index==4)
                holder.edtnoidungQD.setText(myarray.get(position).getNoiDungKiemQD(), TextView.BufferType.EDITABLE);
            if (index==5)
                holder.edtnoidungDBCL.setText(myarray.get(position).getNoiDungKiemDBCL(), TextView.BufferType.EDITABLE);

            holder.mWatcher.get(index).setPosition(position); //update position
            holder.mWatcher.get(index).setActive(true,index);
        }

        // Checkboxes follow the same mute, set and repoint order. A stored result of "1" checks
        // the box, and any other value unchecks it.
        for (int index=0;index<2;index++) {
            holder.mChecker.get(index).setActive(false,index);//vô hiệu hoá sự kiên
            if (index==0)
            {
                if (myarray.get(position).getKetQuaQD().equals("1"))
                    holder.checkbocketquaQD.setChecked(true); else    holder.checkbocketquaQD.setChecked(false);
            }
            else if (index==1)
            {
                if (myarray.get(position).getKetQuaDBCL().equals("1"))
                    holder.checkbocketquaDBCL.setChecked(true); else    holder.checkbocketquaDBCL.setChecked(false);

            }
            holder.mChecker.get(index).setPosition(position); //update position
            holder.mChecker.get(index).setActive(true,index);
        }
        // QD content opens the picker with type "1". The DBCL handler below passes type "0" and
        // the DBCL field twice, since for "0" only the third argument is written.
        holder.edtnoidungQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideSoftKeyboard(dialog_temp);
                hienthiChonND(position, holder1.edtnoidungQD, holder1.edtnoidungDBCL, "1");
            }
        });
        holder.edtnoidungDBCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideSoftKeyboard(dialog_temp);
                hienthiChonND(position, holder1.edtnoidungDBCL, holder1.edtnoidungDBCL, "0");
            }
        });
        // The model is reset first. The following setText("") and setChecked(false) calls also
        // pass through the active watchers, which write the same empty and "0" values. NgayKiemQD
        // is left untouched.
        holder.btnclearGD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                myarray.get(position).setNoiDungKiemQD("");
                myarray.get(position).setKetQuaQD("0");
                myarray.get(position).setThoiGianKiemQD("");
                myarray.get(position).setNguoiKiemTraQD("");
                myarray.get(position).setNguoiKiemTraQD_ID("");
                holder1.edtnoidungQD.setText("");
                holder1.checkbocketquaQD.setChecked(false);
                holder1.edtthoigianQD.setText("");
                holder1.edtnguoikiemQD.setText("");
            }
        });
        // Same reset for the DBCL section; NgayKiemDBCL is left untouched.
        holder.btnclearDBCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myarray.get(position).setNoiDungKiemDBCL("");
                myarray.get(position).setKetQuaDBCL("0");
                myarray.get(position).setThoiGianKiemDBCL("");
                myarray.get(position).setNguoiKiemTraDBCL("");
                myarray.get(position).setNguoiKiemTraDBCL_ID("");
                holder1.edtnoidungDBCL.setText("");
                holder1.checkbocketquaDBCL.setChecked(false);
                holder1.edtthoigianDBCL.setText("");
                holder1.edtnguoikiemDBCL.setText("");
            }
        });
        return convertView;
    }

    /**
     * Shows a modal list of check items for one row and section. The list is pre-marked from the
     * row's stored comma-separated STT string. OK writes the marked STTs back to the model and to
     * the given field, and back closes the dialog without writing.
     */
    void hienthiChonND(final int index_t, final TextView noidungQD, final TextView noidungDBCL, final String loai)
    {

        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(context, R.style.FilterDialogThemeNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogchonnoidungkiem);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Type "1" reads the QD selection; any other value reads DBCL.
        String daChon;
        if (loai.equals("1"))
        {
             daChon = myarray.get(index_t).getNoiDungKiemQD();

        }
        else
            daChon = myarray.get(index_t).getNoiDungKiemDBCL();
        String[] groupDaChon;
        // The string is split only when a comma appears after the first character. "2,5" gives
        // ["2","5"] and "3" gives ["3"], while a string starting with a comma is kept whole.
        if (daChon.indexOf(",")>0)
            groupDaChon = daChon.split(","); else
            groupDaChon = new String[]{daChon};

        // All flags are cleared first, since the shared list may still carry marks from another
        // row or an earlier cancelled dialog.
        for (int index=0;index<noiDungKiem.size();index++) noiDungKiem.get(index).setChon("0");
        // Each stored STT marks the first item with an equal STT; values with no match are
        // dropped.
        for (int kok =0;kok<groupDaChon.length;kok++)
        {
            for (int index=0;index<noiDungKiem.size();index++)
            {
                if (groupDaChon[kok].equals(noiDungKiem.get(index).getSTT()))
                {noiDungKiem.get(index).setChon("1");break;}
            }
        }
        ListView listviewlsx = (ListView) dialog.findViewById(R.id.listviewlsx);
        // The picker adapter gets the same noiDungKiem list, so toggles made there change the chon
        // flags the OK handler reads.
        MyAdapterItemChonNoiDung adapterNgang = new MyAdapterItemChonNoiDung(context, R.layout.item_chonnoidungkiem, noiDungKiem, dialog);
        listviewlsx.setAdapter(adapterNgang);
        FancyButton btnOKNDK = (FancyButton) dialog.findViewById(R.id.btnOKNDK);
        btnOKNDK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marked STTs are joined in list order, not the order they were tapped. With items
                // 1 to 4 and items 2 and 4 marked, the result is "2,4"; with none marked, the
                // result is "" and the selection is cleared.
                String noiDungSo = "";
                if (noiDungKiem != null) {
                    for (int index = 0; index < noiDungKiem.size(); index++) {
                        if (noiDungKiem.get(index).getChon().equals("1")) {
                            if (noiDungSo.trim().length() == 0)
                                noiDungSo = noiDungSo + noiDungKiem.get(index).getSTT();
                            else
                                noiDungSo = noiDungSo + "," + noiDungKiem.get(index).getSTT();
                        }
                    }
                }
                // The same type test as above picks which model field and which view receive the
                // result.
                if (loai.equals("1")) {
                    myarray.get(index_t).setNoiDungKiemQD(noiDungSo);
                    noidungQD.setText(noiDungSo);
                } else {
                    myarray.get(index_t).setNoiDungKiemDBCL(noiDungSo);
                    noidungDBCL.setText(noiDungSo);
                }
                dialog.dismiss();

            }
        });
        // Cancelling leaves the model unchanged; the flags changed in the dialog are reset on the
        // next open.
        FancyButton btnquaylaiNDK = (FancyButton) dialog.findViewById(R.id.btnquaylaiNDK);
        btnquaylaiNDK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * One watcher per text field. After each edit it copies the whole text into the model field
     * chosen by mIndex, on the row at mPosition, but only while active.
     */
    class MutableWatcher implements TextWatcher
    {
        private int mPosition,mIndex;
        private boolean mActive;

        void setPosition(int pos)
        {
            mPosition = pos;
        }
        /**
         * The slot index is stored with the flag, so each getView call restates which field this
         * watcher serves.
         */
        void setActive(boolean value,int index)
        {
            mActive = value;
            mIndex = index;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // While inactive, changes are ignored; getView relies on this during its load loop.
            if (mActive) {
                if (mIndex == 0) {
                    myarray.get(mPosition).setThoiGianKiemQD(s.toString());
                } else if (mIndex == 1) {

                    myarray.get(mPosition).setNguoiKiemTraQD(s.toString());
                } else if (mIndex == 2) {

                    myarray.get(mPosition).setThoiGianKiemDBCL(s.toString());
                } else if (mIndex == 3) {

                    myarray.get(mPosition).setNguoiKiemTraDBCL(s.toString());
                } else if (mIndex == 4) {

                    myarray.get(mPosition).setNoiDungKiemQD(s.toString());
                } else if (mIndex == 5) {

                    myarray.get(mPosition).setNoiDungKiemDBCL(s.toString());
                }
            }
        }
    }
    /**
     * Mirrors MutableWatcher for the two checkboxes. Slot 0 writes KetQuaQD, and any other slot
     * writes KetQuaDBCL, as "1" for checked and "0" for unchecked.
     */
    class CheckedWatcher implements CompoundButton.OnCheckedChangeListener
    {
        private int mPosition,mIndex;
        private boolean mActive;

        void setPosition(int pos)
        {
            mPosition = pos;
        }
        void setActive(boolean value,int index)
        {
            mActive = value;
            mIndex = index;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Inactive during getView's load loop, so setting the stored state is not written back
            // to the previous row.
            if (mActive) {

                if (isChecked) {


                    if (mIndex == 0)
                        myarray.get(mPosition).setKetQuaQD("1");
                    else
                        myarray.get(mPosition).setKetQuaDBCL("1");

                } else {

                    if (mIndex == 0)
                        myarray.get(mPosition).setKetQuaQD("0");
                    else
                        myarray.get(mPosition).setKetQuaDBCL("0");
                }
            }
        }
    }
}
