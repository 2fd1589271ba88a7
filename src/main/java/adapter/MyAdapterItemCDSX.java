/*
 * Binds ItemLenhSanXuat entries to striped summary rows. Two icons on each row open full-screen
 * dialogs whose tables edit that entry's ItemCTKT list or its ItemNhapXuat list. For either
 * dialog, an init step first sizes the columns and creates the per-column cell lists, then a fill
 * step adds one TableRow per entry. The add and delete buttons keep every list index aligned with
 * the table's child index. Edits flow back through text watchers: NhapXuat amount cells rerun
 * Tinhconlai over every row, and KT cells rerun TinhChitietKT, which averages the SOLUONG values
 * into the item's slthucte and refreshes the list. The table, the layout params and editsolan are
 * shared by both dialogs and belong to whichever dialog opened last.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import geso.salesuperp.trahynew.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ItemCTKT;
import model.ItemLenhSanXuat;
import model.ItemNhapXuat;

import utility.AutoButtonBackground;
import utility.Utility;

/**
 * Extends ArrayAdapter so an AdapterView can show one summary row per ItemLenhSanXuat. Both detail
 * dialogs are built and edited inside this adapter, using the fields below as their working state.
 */
public class MyAdapterItemCDSX extends ArrayAdapter<ItemLenhSanXuat>{

    // TABLE LAYOUT
    private TableRow.LayoutParams paramRow, paramSoLan, paramSoLuong,paramxoa;
    /**
     * Static, so the height last read by either init method is visible to every instance. It only
     * feeds the row height, one twelfth of the screen.
     */
    private static int screenHeight;
    /**
     * Header cells of the open dialog. Each init method looks them up again and gives them the
     * same widths its body cells use, so the headers line up with the columns below.
     */
    TextView txtsolan,txtton,txtnhan,txtthucnhan,txtsudung,txthong,txttralaitot,txttralaihong,txtconlai,txtxoa;
    /**
     * Row-number cells, shared by both dialogs: whichever init method ran last owns this list. It
     * holds TextView because createEditSoLan returns that type.
     */
    private List<TextView> editsolan = null;
    /**
     * Cells of the NhapXuat dialog, one list per column. Element i of each list, entry i of
     * itemNhapXuatList and child i of tbContent all describe the same row; Tinhconlai reads by
     * that index and XoaTenSanPham removes from all of them together.
     */
    private List<EditText> editton = null;
    private List<EditText> editnhan = null;
    private List<EditText> editthucnhan = null;
    private List<EditText> editsudung = null;
    private List<EditText> edithong = null;
    private List<EditText> edittralaitot = null;
    private List<EditText> edittralaihong = null;
    private List<EditText> editconlai = null;
    /**
     * Delete buttons of the NhapXuat dialog. A button's position in this list is its row index,
     * found with indexOf when it is clicked.
     */
    List<Button> editXoa =null;
    /**
     * Delete buttons of the KT dialog, kept in step with edittdbd, editsltt, edittdkt and
     * itemCTKTList in the same way.
     */
    List<Button> editXoaKT =null;

    /**
     * Reassigned whenever a dialog opens, so adding or deleting rows always acts on the table of
     * the dialog opened most recently.
     */
    private TableLayout tbContent = null;
    // DATA
    int NORMAL_ROW_TEXT_COLOR = Color.parseColor("#000000");
    // FONT
    int ROW_TEXT_SIZE = 16;
    Context context=null;
    List<ItemLenhSanXuat> myarray = null;
    /**
     * Used only to read the default display size when column widths are computed.
     */
    Activity activity;
    /**
     * Layout resource inflated for each summary row in getView and also passed to ArrayAdapter.
     */
    int layout;
    TextView txtsoluongthucte,txtthoidiembd,txtthoidiemkt;

    /**
     * KT dialog cells for the start time, the SOLUONG value and the end time. Index i matches
     * itemCTKTList entry i and child i of tbContent.
     */
    private List<EditText> edittdbd = null;
    private List<EditText> editsltt = null;
    private List<EditText> edittdkt = null;
    /**
     * Keeps the same list object that is handed to ArrayAdapter, so the position lookups in
     * getView and the previous-item lookup use the list the adapter was built with.
     */
    public MyAdapterItemCDSX(Context context,Activity activity, int layout, List<ItemLenhSanXuat> listdssp) {
        super(context, layout, listdssp);
        this.context=context;
        this.layout=layout;
        this.myarray= listdssp;
        this.activity=activity;
    }
    @SuppressLint({ "ViewHolder", "DefaultLocale" })
    public View getView(final int position, View convertView,ViewGroup parent){
        final LayoutInflater inflate = LayoutInflater.from(getContext());
        final View view = inflate.inflate(layout, null);
        final TextView txtthongso=(TextView)view.findViewById(R.id.txtthongso);
        final TextView txtdonvitinh=(TextView)view.findViewById(R.id.txtdonvitinh);
        final TextView txtsldm=(TextView)view.findViewById(R.id.txtsldm);
        final TextView txtthucte=(TextView)view.findViewById(R.id.txtthucte);
        final ImageView btnchitietkt=(ImageView)view.findViewById(R.id.btnchitietkt);

        final  ImageView btnchitietnx=(ImageView)view.findViewById(R.id.btnchitietnx);
        final ItemLenhSanXuat itemLenhSanXuat=myarray.get(position);
        txtthongso.setText(itemLenhSanXuat.getTensp());
        // Shows the two bounds in brackets, e.g. bounds 5 and 10 give "(5)- (10)". The same bounds
        // drive the range check in TinhChitietKT.
        txtsldm.setText("("+itemLenhSanXuat.getSldinhmuctu()+")- ("+itemLenhSanXuat.getSldinhmucden()+")");
        // Shows the value TinhChitietKT stores in the item; the notifyDataSetChanged call there
        // causes this text to be rebuilt.
        txtthucte.setText(""+itemLenhSanXuat.getSlthucte());
        txtdonvitinh.setText(""+itemLenhSanXuat.getDonvitinh());

        // Even positions get light grey and odd ones white. The dialog tables use the same two
        // colours by row index.
        if(position%2==0){
            view.setBackgroundColor(Color.parseColor("#F9F9F9"));
        }else{
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        btnchitietkt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first row has no predecessor, so null is passed and no times are carried
                // over. For any later row, the item just above it supplies fallback start and end
                // times.
                ItemLenhSanXuat itemprv=null;
                if(position>0){
                    itemprv=myarray.get(position-1);
                }
                hienthichitietKT(itemprv,itemLenhSanXuat);
            }
        });

        btnchitietnx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hienthichitietNhapXuat(itemLenhSanXuat);
            }
        });
        return view;
    }

    List<ItemCTKT> itemCTKTList;
    /**
     * Opens the full-screen KT dialog for one item, and the steps must run in this order. First
     * the table is found, then KhoiTaoConTrolKT sizes the columns and creates the cell lists. Next
     * itemCTKTList is pointed at the item's entries. Only then does KhoiTaoGiaTriKiemTra fill
     * rows, because it clears those lists and iterates itemCTKTList.
     */
    public void hienthichitietKT(ItemLenhSanXuat itemLenhSanXuatprv,final ItemLenhSanXuat itemLenhSanXuat){
        RelativeLayout container = new RelativeLayout(getContext());
        container
                .setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
        final Dialog dialog = new Dialog(getContext());
        dialog.setTitle("Thông số " + itemLenhSanXuat.getTensp());
        dialog.setContentView(R.layout.dialoglenhsanxuatchitietkt);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        // Makes the dialog window fill the screen, which matches the column widths computed as
        // percentages of the full display width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        tbContent = (TableLayout) dialog.findViewById(R.id.tbSpContent);
        KhoiTaoConTrolKT(dialog);
        itemCTKTList=itemLenhSanXuat.getItemCTKTList();

        KhoiTaoGiaTriKiemTra(itemLenhSanXuat,itemLenhSanXuatprv);
        // Each tap appends one KT row to the table already on screen without rebuilding the
        // existing rows.
        FancyButton btnthemdoongmoi = (FancyButton) dialog.findViewById(R.id.btnthemdoongmoi);
        btnthemdoongmoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemDongKiemTra(itemLenhSanXuat);
            }
        });
        dialog.show();
    }
/**
 * Computes cell sizes for the KT table: row number 20%, the three data columns 25% each and the
 * delete column 5% of the display width, totalling 100%. A 1080 x 1920 display gives 216, 270 and
 * 54 pixels, with rows 160 pixels high. It also replaces the five KT cell lists with new empty
 * ones.
 */
private void KhoiTaoConTrolKT(Dialog dialog){
    Display display = activity.getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    screenHeight = display.getHeight();
    int rowHeight = screenHeight/12 ;
    // Multiplying before dividing keeps precision in integer arithmetic: 1080 * 20 / 100 is 216,
    // while 1080 / 100 * 20 would be 200.
    int colsolan = screenWidth * 20 /100;
    int colxoa = screenWidth * 5 /100;
    int colSoluong = screenWidth * 25 /100;
    paramRow = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    paramRow.setMargins(5, 5, 5, 5);
    paramSoLan=new TableRow.LayoutParams(colsolan,rowHeight);
    paramSoLan.setMargins(0, 0, 0, 0);

    paramxoa=new TableRow.LayoutParams(colxoa,rowHeight);
    paramxoa.setMargins(0, 0, 0, 0);

    paramSoLuong = new TableRow.LayoutParams(colSoluong,rowHeight);
    paramSoLuong.setMargins(0, 0, 0, 0);
    txtsolan=(TextView)dialog.findViewById(R.id.txtsolan);
    txtsolan.setWidth(colsolan);

    txtthoidiembd=(TextView)dialog.findViewById(R.id.txtthoidiembd);
    txtthoidiembd.setWidth(colSoluong);

    txtsoluongthucte=(TextView)dialog.findViewById(R.id.txtsoluongthucte);
    txtsoluongthucte.setWidth(colSoluong);

    txtthoidiemkt=(TextView)dialog.findViewById(R.id.txtthoidiemkt);
    txtthoidiemkt.setWidth(colSoluong);

    txtxoa=(TextView)dialog.findViewById(R.id.txtxoa);
    txtxoa.setWidth(colxoa);

    // New lists are created here, so views left over from an earlier dialog no longer take part in
    // the index lookups.
    editsolan= new ArrayList<>();
    edittdbd= new ArrayList<>();
    editsltt=new ArrayList<>();
    edittdkt=new ArrayList<>();
    editXoaKT =new ArrayList<>();
}
    /**
     * Rebuilds the whole KT table from itemCTKTList. It empties the table and every cell list,
     * optionally fills blank times from the previous item, then adds one row per entry. The lists
     * it clears must already exist, so KhoiTaoConTrolKT has to have run first.
     */
    void KhoiTaoGiaTriKiemTra(ItemLenhSanXuat itemLenhSanXuat,ItemLenhSanXuat itemLenhSanXuatprev){
        tbContent.removeAllViews();
        editsolan.clear();
        edittdbd.clear();
        editsltt.clear();
        edittdkt.clear();
        editXoaKT.clear();
        // Entries are paired by index only: the nested loops act just when i equals j, so pairing
        // stops at the shorter list. With three previous entries and two current ones, current
        // entries 0 and 1 may take times from previous entries 0 and 1, and previous entry 2 is
        // ignored.
        if(itemLenhSanXuatprev!=null&&itemLenhSanXuatprev.getItemCTKTList()!=null){
            for(int i=0;i<itemLenhSanXuatprev.getItemCTKTList().size();i++){
                for(int j=0;j<itemCTKTList.size();j++){
                    if(i==j){

                        // A time counts as blank when it is empty after trimming. The value is
                        // trimmed directly, so each entry's times must be non-null strings;
                        // non-blank times are kept as they are.
                        if(itemCTKTList.get(j).getTHOIGIANBATDAU().trim().length()<=0){
                            itemCTKTList.get(j).setTHOIGIANBATDAU(itemLenhSanXuatprev.getItemCTKTList().get(i).getTHOIGIANBATDAU());
                        }
                        if(itemCTKTList.get(j).getTHOIGIANKETTHUC().trim().length()<=0){
                            itemCTKTList.get(j).setTHOIGIANKETTHUC(itemLenhSanXuatprev.getItemCTKTList().get(i).getTHOIGIANKETTHUC());
                        }
                    }
                }
            }
        }

        Log.d("kich thuot du lieu", "" + itemCTKTList.size());
        for (int i = 0; i < itemCTKTList.size(); i++) {

            TableRow row = new TableRow(context);
            row.setBaselineAligned(false);
            row.setLayoutParams(paramRow);
            row.setMinimumHeight(50);

            // The label is the row position plus one, not the stored SOLAN value.
            TextView editsolanSP = createEditSoLan("" + (i + 1), false);
            editsolan.add(editsolanSP);

            // Each factory sets the text before attaching its TextWatcher, so filling the table
            // does not fire TinhChitietKT while the cell lists are still only partly built.
            EditText editthoidiemBD = createEditThoiDiemBd(itemCTKTList.get(i).getTHOIGIANBATDAU(),itemLenhSanXuat, true);
            edittdbd.add(editthoidiemBD);


            EditText editsoluongthucte = createEditSoluongthucte(itemCTKTList.get(i).getSOLUONG(),itemLenhSanXuat, true);
            editsltt.add(editsoluongthucte);

            EditText editthoidiemKT = createEditThoiDiemKt(itemCTKTList.get(i).getTHOIGIANKETTHUC(),itemLenhSanXuat, true);
            edittdkt.add(editthoidiemKT);

            Button editBtnClearSP = createBtnClearKT(View.VISIBLE, itemLenhSanXuat);
            editXoaKT.add(editBtnClearSP);
            row.addView(editsolanSP);
            row.addView(editthoidiemBD);
            row.addView(editsoluongthucte);
            row.addView(editthoidiemKT);
            row.addView(editBtnClearSP);

            // Stripes by entry index, matching the colours of the summary list.
            if(i%2==0){
                row.setBackgroundColor(Color.parseColor("#F9F9F9"));
            }else{
                row.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            tbContent.addView(row);
        }
        tbContent.refreshDrawableState();
    }



    List<ItemNhapXuat> itemNhapXuatList;
    /**
     * Opens the full-screen NhapXuat dialog for one item in the same order as the KT dialog. The
     * table is found, khoitaocontrol sizes the columns and creates the cell lists,
     * itemNhapXuatList is pointed at the item's entries, and KhoiTaoGiaTri fills the rows.
     */
    public void hienthichitietNhapXuat(final ItemLenhSanXuat itemLenhSanXuat){
        RelativeLayout container = new RelativeLayout(getContext());
        container
                .setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
        final Dialog dialog = new Dialog(getContext());
        dialog.setTitle("Thông số " + itemLenhSanXuat.getTensp());
        dialog.setContentView(R.layout.dialoglenhsanxuatchitietnhapxuat);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Rebinds the shared table to this dialog; from here on, row adds and deletions go to this
        // dialog's table.
        tbContent = (TableLayout) dialog.findViewById(R.id.tbSpContent);

        khoitaocontrol(dialog);
        itemNhapXuatList = itemLenhSanXuat.getItemNXList();
        KhoiTaoGiaTri();
        // Each tap appends one NhapXuat row with every amount set to zero.
        FancyButton btnthemdoongmoi = (FancyButton) dialog.findViewById(R.id.btnthemdoongmoi);
        btnthemdoongmoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemDong(itemLenhSanXuat);
            }
        });
        dialog.show();

    }
    /**
     * Sizes the NhapXuat table: row number 5%, delete header 5%, and each of the eight amount
     * columns 11% of the display width, so the headers total 98%. On a 1080-pixel-wide screen that
     * is 54, 54 and 118 pixels, since 1080 * 11 / 100 truncates 118.8 to 118. It also replaces the
     * ten NhapXuat cell lists with new empty ones.
     */
    void khoitaocontrol(Dialog dialog){

        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        int rowHeight = screenHeight/12 ;
        int colsolan = screenWidth * 5 /100;
        int colxoa = screenWidth * 5 /100;
        int colSoluong = screenWidth * 11 /100;
        paramRow = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramRow.setMargins(5, 5, 5, 5);
        paramSoLan=new TableRow.LayoutParams(colsolan,rowHeight);
        paramSoLan.setMargins(0, 0, 0, 0);
        // The delete button in each body row is a square as wide as the row is high, for example
        // 160 by 160 on a 1920-pixel-high display, not the 5% used for the header.
        paramxoa=new TableRow.LayoutParams(rowHeight,rowHeight);
        paramxoa.setMargins(0, 0, 0, 0);
        paramSoLuong = new TableRow.LayoutParams(colSoluong,rowHeight);
        // Amount cells get a 5-pixel margin on the left, top and bottom, and none on the right.
        paramSoLuong.setMargins(5, 5, 0, 5);

        txtsolan=(TextView)dialog.findViewById(R.id.txtsolan);
        txtsolan.setWidth(colsolan);

        txtton =(TextView)dialog.findViewById(R.id.txtton);
        txtton.setWidth(colSoluong);

        txtnhan=(TextView)dialog.findViewById(R.id.txtnhan);
        txtnhan.setWidth(colSoluong);

        txtthucnhan=(TextView)dialog.findViewById(R.id.txtthucnhan);
        txtthucnhan.setWidth(colSoluong);

        txtsudung=(TextView)dialog.findViewById(R.id.txtsudung);
        txtsudung.setWidth(colSoluong);

        txthong=(TextView)dialog.findViewById(R.id.txthong);
        txthong.setWidth(colSoluong);

        txttralaitot=(TextView)dialog.findViewById(R.id.txttralaitot);
        txttralaitot.setWidth(colSoluong);

        txttralaihong=(TextView)dialog.findViewById(R.id.txttralaihong);
        txttralaihong.setWidth(colSoluong);

        txtconlai=(TextView)dialog.findViewById(R.id.txtconlai);
        txtconlai.setWidth(colSoluong);

        txtxoa=(TextView)dialog.findViewById(R.id.txtxoa);
        txtxoa.setWidth(colxoa);

        editsolan= new ArrayList<>();
        editton=new ArrayList<>();
        editnhan=new ArrayList<>();
        editthucnhan=new ArrayList<>();
        editsudung=new ArrayList<>();
        edithong=new ArrayList<>();
        edittralaitot=new ArrayList<>();
        edittralaihong=new ArrayList<>();
        editconlai=new ArrayList<>();

        editXoa =new ArrayList<>();

    }
    /**
     * Rebuilds the NhapXuat table from itemNhapXuatList after emptying the table and all ten cell
     * lists, which khoitaocontrol must have created first. Each row holds a read-only number,
     * seven editable amounts, the read-only conlai cell and a delete button, added in the same
     * order as the headers.
     */
    void KhoiTaoGiaTri() {
        tbContent.removeAllViews();
        editsolan.clear();
        editton.clear();
        editnhan.clear();
        editthucnhan.clear();
        editsudung.clear();
        edithong.clear();
        edittralaitot.clear();
        edittralaihong.clear();
        editconlai.clear();
        editXoa.clear();
        Log.d("kich thuot du lieu", "" + itemNhapXuatList.size());
        for (int i = 0; i < itemNhapXuatList.size(); i++) {

            TableRow row = new TableRow(context);
            row.setBaselineAligned(false);
            row.setLayoutParams(paramRow);
            row.setMinimumHeight(50);

            TextView editsolanSP = createEditSoLan("" + (i + 1), false);
            editsolan.add(editsolanSP);

            EditText edittonSP = createEditSoluongton(itemNhapXuatList.get(i).getSoluongton(), true);
            editton.add(edittonSP);

            EditText editnhanSP = createEditSoluongnhan(itemNhapXuatList.get(i).getSoluongnhan(), true);
            editnhan.add(editnhanSP);

            EditText editthucnhanSP = createEditSoluongthucnhan(itemNhapXuatList.get(i).getSoluongthucnhan(), true);
            editthucnhan.add(editthucnhanSP);

            EditText editsudungSP= createEditSoluongsudung(itemNhapXuatList.get(i).getSoluongsudung(), true);
            editsudung.add(editsudungSP);

            EditText edithongSP = createEditSoluonghong(itemNhapXuatList.get(i).getSoluonghong(),  true);
            edithong.add(edithongSP);

            EditText edittralaitotSP = createEditSoluongtralaitot(itemNhapXuatList.get(i).getSoluongtralaitot(), true);
            edittralaitot.add(edittralaitotSP);

            EditText edittralaihongSP = createEditSoluongtralaihong(itemNhapXuatList.get(i).getSoluongtralaihong(),  true);
            edittralaihong.add(edittralaihongSP);

            // The conlai cell is created disabled and has no listeners. Only Tinhconlai writes to
            // it, so it shows the stored value until the first recalculation.
            EditText editconlaiSP = createEditSoluongconlai(itemNhapXuatList.get(i).getSoluongconlai(), false);
            editconlai.add(editconlaiSP);

            Button editBtnClearSP = createBtnClear(View.VISIBLE);
            editXoa.add(editBtnClearSP);
            row.addView(editsolanSP);
            row.addView(edittonSP);
            row.addView(editnhanSP);
            row.addView(editthucnhanSP);
            row.addView(editsudungSP);
            row.addView(edithongSP);
            row.addView(edittralaitotSP);
            row.addView(edittralaihongSP);
            row.addView(editconlaiSP);
            row.addView(editBtnClearSP);

            if (i % 2 == 0) {
                row.setBackgroundColor(Color.parseColor("#F9F9F9"));
            } else {
                row.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            tbContent.addView(row);
        }
        tbContent.refreshDrawableState();
    }
    /**
     * Appends one new ItemNhapXuat and its row to the open NhapXuat dialog. The entry is added to
     * itemNhapXuatList before any cells are created, so the new cells land at the same index in
     * every cell list as the entry does in the data list.
     */
    private void ThemDong(final ItemLenhSanXuat itemLenhSanXuat){
        TableRow row = new TableRow(context);
        row.setBaselineAligned(false);
        row.setLayoutParams(paramRow);
        row.setMinimumHeight(50);


        // STT, GIAIDOANSANXUAT_FK, ME and THIETBICHITIET_FK are copied from row 0, or from the
        // product itself once every row has been deleted.
        ItemNhapXuat itemNhapXuat=new ItemNhapXuat();
        // Row 0 supplies the copied fields when it exists; otherwise they come from the item
        // itself.
        ItemNhapXuat dau = itemNhapXuatList.isEmpty() ? null : itemNhapXuatList.get(0);
        // The count is taken before the add, so with three entries the new one is labelled 4.
        itemNhapXuat.setSolan(""+(itemNhapXuatList.size()+1));
        itemNhapXuat.setSTT(dau != null ? dau.STT : itemLenhSanXuat.getSott());
        itemNhapXuat.setGIAIDOANSANXUAT_FK(dau != null ? dau.getGIAIDOANSANXUAT_FK() : itemLenhSanXuat.getGiaidoan_fk());
        itemNhapXuat.setME(dau != null ? dau.getME() : "" + itemLenhSanXuat.getMe());
        // All amounts start at zero. The cells get these strings before their watchers are
        // attached, so adding a row does not itself trigger Tinhconlai.
        itemNhapXuat.setSoluongton("0");
        itemNhapXuat.setTHIETBICHITIET_FK(dau != null ? dau.getTHIETBICHITIET_FK() : itemLenhSanXuat.getThietbichitiet_fk());
        itemNhapXuat.setSoluongnhan("0");
        itemNhapXuat.setSoluongconlai("0");
        itemNhapXuat.setSoluongtralaihong("0");
        itemNhapXuat.setSoluongtralaitot("0");
        itemNhapXuat.setSoluonghong("0");
        itemNhapXuat.setSoluongsudung("0");
        // THONGSO_FK always comes from the item's masp, even when row 0 exists.
        itemNhapXuat.setTHONGSO_FK(itemLenhSanXuat.getMasp());
        itemNhapXuat.setSoluongthucnhan("0");
        itemNhapXuatList.add(itemNhapXuat);

        TextView editsolanSP = createEditSoLan(itemNhapXuat.getSolan(), false);
        editsolan.add(editsolanSP);

        EditText edittonSP = createEditSoluongton(itemNhapXuat.getSoluongton(), true);
        editton.add(edittonSP);

        EditText editnhanSP = createEditSoluongnhan(itemNhapXuat.getSoluongnhan(), true);
        editnhan.add(editnhanSP);

        EditText editthucnhanSP = createEditSoluongthucnhan(itemNhapXuat.getSoluongthucnhan(), true);
        editthucnhan.add(editthucnhanSP);

        EditText editsudungSP= createEditSoluongsudung(itemNhapXuat.getSoluongsudung(), true);
        editsudung.add(editsudungSP);

        EditText edithongSP = createEditSoluonghong(itemNhapXuat.getSoluonghong(),  true);
        edithong.add(edithongSP);

        EditText edittralaitotSP = createEditSoluongtralaitot(itemNhapXuat.getSoluongtralaitot(), true);
        edittralaitot.add(edittralaitotSP);

        EditText edittralaihongSP = createEditSoluongtralaihong(itemNhapXuat.getSoluongtralaihong(),  true);
        edittralaihong.add(edittralaihongSP);

        EditText editconlaiSP = createEditSoluongconlai(itemNhapXuat.getSoluongconlai(), false);
        editconlai.add(editconlaiSP);

        Button editBtnClearSP = createBtnClear(View.VISIBLE);
        editXoa.add(editBtnClearSP);
        row.addView(editsolanSP);
        row.addView(edittonSP);
        row.addView(editnhanSP);
        row.addView(editthucnhanSP);
        row.addView(editsudungSP);
        row.addView(edithongSP);
        row.addView(edittralaitotSP);
        row.addView(edittralaihongSP);
        row.addView(editconlaiSP);
        row.addView(editBtnClearSP);

        // The child count before the add equals the new row's index, so the stripes continue: with
        // three rows present, the new row is index 3 and gets white.
        if(tbContent.getChildCount() %2==0){
            row.setBackgroundColor(Color.parseColor("#F9F9F9"));
        }else{
            row.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Inserting at the current child count appends the row at the end, which keeps the table's
        // child order equal to the list order.
        tbContent.addView(row,tbContent.getChildCount());
    }


    // XÓA DÒNG THEO ĐIỀU KIỆN CLICK VÀO BUTTON

    public void XoaTenSanPham(int i){

        // Removes row i from every NhapXuat cell list, the data list and the table in one step, so
        // index i points at the same row everywhere; rows after i shift down by one. Each row's
        // conlai depends only on its own cells, so the remaining rows need no recalculation.
        editsolan.remove(i);
        editton.remove(i);
        editnhan.remove(i);
        editthucnhan.remove(i);
        editsudung.remove(i);
        edithong.remove(i);
        edittralaitot.remove(i);
        edittralaihong.remove(i);
        editconlai.remove(i);
        editXoa.remove(i);
        itemNhapXuatList.remove(i);

        tbContent.removeViewAt(i);
        tbContent.refreshDrawableState();
    }
    /// TẠO CÁC CONTROL

    // CREATE COLUMN FOR CELL so lan
    protected TextView createEditSoLan(String text,boolean editable) {
        // Declared as TextView, but the cell is an EditText. Every caller passes false, so it is
        // disabled and shows a fixed row number in the first column.
        TextView MaSpSP = new EditText(context);
        MaSpSP.setLayoutParams(paramSoLan);
        MaSpSP.setTextSize(ROW_TEXT_SIZE);
        MaSpSP.setGravity((Gravity.CENTER));
        MaSpSP.setInputType(InputType.TYPE_CLASS_NUMBER);
        MaSpSP.setEnabled(editable);
        MaSpSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        MaSpSP.setText(text);
        return MaSpSP;
    }

    // CREATE COLUMN FOR CELL so luong ton
    protected EditText createEditSoluongton(String text, boolean editable) {
        // Builds the soluongton cell; the six editable amount factories below repeat this pattern.
        // Each uses the shared paramSoLuong params and a numeric keyboard that allows signs and
        // decimals. The initial text is set before the watcher is attached, the watcher reruns
        // Tinhconlai on each change, and a focus listener empties the cell.
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        // These flags ask the keyboard not to go fullscreen or show the extract view, so the table
        // stays visible while typing, and they request a Done action.
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);

        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        // Tinhconlai reads every row, not just this one, so each keystroke rewrites the stored
        // amounts and conlai values of the whole table.
        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                Tinhconlai();

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // Gaining focus erases the value. That setText("") fires the watcher above, so Tinhconlai
        // stores an empty string for this field in the entry; blanks count as 0 wherever conlai is
        // computed.
        editSoluongSP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editSoluongSP.setText("");
                }

            }


        });


        return editSoluongSP;
    }
    /**
     * Cell for soluongnhan, set up like the soluongton cell. Tinhconlai copies its value into the
     * entry, but the value does not enter the conlai formula.
     */
    protected EditText createEditSoluongnhan(String text, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                Tinhconlai();

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        editSoluongSP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editSoluongSP.setText("");
                }
            }


        });
        return editSoluongSP;
    }



    /**
     * Cell for soluongthucnhan. Its value is the starting point of conlai, and the other four
     * amounts are subtracted from it.
     */
    protected EditText createEditSoluongthucnhan(String text, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                Tinhconlai();

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        editSoluongSP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editSoluongSP.setText("");
                }
            }


        });
        return editSoluongSP;
    }


    /**
     * Cell for soluongsudung, subtracted from soluongthucnhan in Tinhconlai.
     */
    protected EditText createEditSoluongsudung(String text, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

               Tinhconlai();

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        editSoluongSP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editSoluongSP.setText("");
                }
            }


        });
        return editSoluongSP;
    }



    /**
     * Cell for soluonghong, also subtracted in Tinhconlai.
     */
    protected EditText createEditSoluonghong(String text, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                Tinhconlai() ;

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        editSoluongSP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editSoluongSP.setText("");
                }
            }


        });
        return editSoluongSP;
    }



    /**
     * Cell for soluongtralaitot, also subtracted in Tinhconlai.
     */
    protected EditText createEditSoluongtralaitot(String text, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Tinhconlai() ;


            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        editSoluongSP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editSoluongSP.setText("");
                }
            }


        });
        return editSoluongSP;
    }


    /**
     * Cell for soluongtralaihong, the last amount subtracted in Tinhconlai.
     */
    protected EditText createEditSoluongtralaihong(String text, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        // This second setImeOptions call replaces the first, so this cell keeps only no-extract-UI
        // and Done, without the no-fullscreen flag.
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Tinhconlai();

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        editSoluongSP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editSoluongSP.setText("");
                }
            }


        });
        return editSoluongSP;
    }
    /**
     * Builds the conlai cell. It has the same look and input type as the others but no watcher or
     * focus listener, so writing into it from Tinhconlai does not start another recalculation.
     */
    protected EditText createEditSoluongconlai(String text, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);

        return editSoluongSP;
    }

    // CREATE COLUMN FOR CELL so luong thuc te
    protected EditText createEditSoluongthucte(String text,final ItemLenhSanXuat itemLenhSanXuat, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                TinhChitietKT(itemLenhSanXuat);

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        editSoluongSP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editSoluongSP.setText("");
                }
            }


        });
        return editSoluongSP;
    }

    /**
     * Builds a start-time cell that is edited through a time picker rather than the keyboard. The
     * text is set before the watcher is attached, so creation does not recompute; a time later
     * chosen in the picker does, through TinhChitietKT.
     */
    protected EditText createEditThoiDiemBd(String text,final ItemLenhSanXuat itemLenhSanXuat, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_DATETIME);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        // With touch focus disabled, a tap does not raise the keyboard and goes to the click
        // listener instead, which opens chonGio seeded with the cell's current text.
        editSoluongSP.setFocusableInTouchMode(false);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        editSoluongSP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                chonGio( editSoluongSP.getText().toString(), editSoluongSP);


            }
        });
        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                TinhChitietKT(itemLenhSanXuat);

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        return editSoluongSP;
    }
    /**
     * End-time counterpart of createEditThoiDiemBd, with the same picker-driven editing and
     * recalculation.
     */
    protected EditText createEditThoiDiemKt(String text,final ItemLenhSanXuat itemLenhSanXuat, boolean editable) {
        final EditText editSoluongSP = new EditText(context);
        editSoluongSP.setLayoutParams(paramSoLuong);
        editSoluongSP.setTextSize(ROW_TEXT_SIZE);
        editSoluongSP.setGravity((Gravity.CENTER));
        editSoluongSP.setInputType(InputType.TYPE_CLASS_DATETIME);
        editSoluongSP.setEnabled(editable);
        editSoluongSP.setTextColor(NORMAL_ROW_TEXT_COLOR);
        editSoluongSP.setText(text);
        editSoluongSP.setFocusableInTouchMode(false);
        editSoluongSP.setBackgroundResource(R.drawable.custom_spinner_background);
        editSoluongSP.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        editSoluongSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                TinhChitietKT(itemLenhSanXuat);

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        editSoluongSP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {

                chonGio(editSoluongSP.getText().toString(),editSoluongSP);

            }
        });

        return editSoluongSP;
    }
    // CREATE BUTTON CLEAR VALUE
    protected Button createBtnClear(int visibility) {
        final Button editBtnClear = new Button(context);
        editBtnClear.setLayoutParams(paramxoa);
        AutoButtonBackground layer = new AutoButtonBackground(
                editBtnClear.getContext().getResources()
                        .getDrawable(R.drawable.remove));
        editBtnClear.setBackgroundDrawable(layer);
        editBtnClear.setGravity((Gravity.CENTER));
        editBtnClear.setVisibility(visibility);
        editBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Looks up the clicked button's current position in editXoa and deletes that row.
                // Unlike the KT button, no recalculation follows, since no other row's value
                // depends on the deleted one.
                XoaTenSanPham(editXoa.indexOf(clickedView));
            }
        });
        return editBtnClear;
    }
    /**
     * Copies the seven editable amounts of every NhapXuat row into its ItemNhapXuat. It then
     * recomputes conlai per row as soluongthucnhan minus sudung, hong, tralaitot and tralaihong;
     * soluongton and soluongnhan are stored but do not enter the formula. It reads cells by index,
     * so the cell lists and itemNhapXuatList must match in length and order.
     */
    public void Tinhconlai(){
        // Any exception, such as parseDouble failing on a partial entry like "-" or ".", is caught
        // by the empty handler below. The pass then ends at that row without a message, and later
        // rows keep their previous conlai until the next change.
        try {
            if (itemNhapXuatList.size() > 0) {
                for (int i = 0; i < itemNhapXuatList.size(); i++) {
                    // Stored values are the trimmed text as typed, including empty strings; only
                    // the local copies below are defaulted to "0".
                    itemNhapXuatList.get(i).setSoluongton(editton.get(i).getText().toString().trim());
                    itemNhapXuatList.get(i).setSoluongnhan(editnhan.get(i).getText().toString().trim());
                    itemNhapXuatList.get(i).setSoluongthucnhan(editthucnhan.get(i).getText().toString().trim());
                    itemNhapXuatList.get(i).setSoluongsudung(editsudung.get(i).getText().toString().trim());
                    itemNhapXuatList.get(i).setSoluonghong(edithong.get(i).getText().toString().trim());
                    itemNhapXuatList.get(i).setSoluongtralaitot(edittralaitot.get(i).getText().toString().trim());
                    itemNhapXuatList.get(i).setSoluongtralaihong(edittralaihong.get(i).getText().toString().trim());
                    String thucnhan = editthucnhan.get(i).getText().toString().trim();
                    String sudung = editsudung.get(i).getText().toString().trim();
                    String hong = edithong.get(i).getText().toString().trim();
                    String tralaitot = edittralaitot.get(i).getText().toString().trim();
                    String tralaihong = edittralaihong.get(i).getText().toString().trim();
                    // Empty amounts count as 0 in the formula, so a row with only soluongthucnhan
                    // filled shows that value as conlai.
                    if (thucnhan == null || thucnhan.trim().length() <= 0) {
                        thucnhan = "0";
                    }
                    if (sudung == null || sudung.trim().length() <= 0) {
                        sudung = "0";
                    }
                    if (hong == null || hong.trim().length() <= 0) {
                        hong = "0";
                    }
                    if (tralaitot == null || tralaitot.trim().length() <= 0) {
                        tralaitot = "0";
                    }
                    if (tralaihong == null || tralaihong.trim().length() <= 0) {
                        tralaihong = "0";
                    }
                    double conlaigt = 0f;
                    if (thucnhan.trim().length() > 0) {
                        // Example: thucnhan 10, sudung 3, hong 1, tralaitot 0 and an empty
                        // tralaihong give 10 - 3 - 1 - 0 - 0 = 6.
                        conlaigt = Double.parseDouble(thucnhan) - Double.parseDouble(sudung) - Double.parseDouble(hong)
                                - Double.parseDouble(tralaitot) - Double.parseDouble(tralaihong);
                        // A negative result is shown as 0 and a notice is raised. This happens on
                        // every recalculation while the subtracted amounts exceed thucnhan, e.g.
                        // thucnhan 5 with sudung 7.
                        if(conlaigt<0){
                            conlaigt=0f;
                            Utility.ThongBao(context, "Thôn tin", "Giá trị còn lại không thể âm, vui lòng kiểm tra lại số lượng nhập");
                        }
                    }
                    // The double is written with Java's default formatting, so 6 appears as "6.0",
                    // and that text is what the entry stores.
                    editconlai.get(i).setText("" + conlaigt);
                    itemNhapXuatList.get(i).setSoluongconlai(editconlai.get(i).getText().toString().trim());

                }
            }
        }catch (Exception ex){

        }
    }
    /**
     * Copies the start time, end time and SOLUONG of every KT row into itemCTKTList and flags
     * quantities outside the item's sldinhmuctu to sldinhmucden range. It stores the average of
     * the nonzero quantities as the item's slthucte. An empty list returns at once and leaves
     * slthucte unchanged. A parse failure, for example on a non-numeric bound or a partial entry,
     * is swallowed: that row and later ones are not copied, and slthucte is not updated.
     */
    public void TinhChitietKT(ItemLenhSanXuat itemLenhSanXuat){
        try {
            if (itemCTKTList.size() <= 0)
                return;
            double tongsothongso=0;
            int sodong=0;
            for(int i=0;i<itemCTKTList.size();i++){
                String soluong = editsltt.get(i).getText().toString().trim();
                // A blank cell counts as 0 for the range check, so with a range of 5 to 10 an
                // empty cell is flagged.
                if (soluong.trim().length() <= 0) {
                    soluong = "0";
                }
                String soluongmin=itemLenhSanXuat.getSldinhmuctu();
                String soluongmax=itemLenhSanXuat.getSldinhmucden();

                // An out-of-range value only gets an error message on the cell; it is still stored
                // and still counts toward the average.
                if(Double.parseDouble(soluong)<Double.parseDouble(soluongmin)||Double.parseDouble(soluong)>Double.parseDouble(soluongmax)){

                    editsltt.get(i).setError("Nhập trong khoảng "+soluongmin+" - "+soluongmax);
                }
                itemCTKTList.get(i).setTHOIGIANBATDAU(edittdbd.get(i).getText().toString().trim());
                itemCTKTList.get(i).setTHOIGIANKETTHUC(edittdkt.get(i).getText().toString().trim());
                itemCTKTList.get(i).setSOLUONG(editsltt.get(i).getText().toString().trim());
                if (itemCTKTList.get(i).getSOLUONG().trim().length() <= 0) {
                    itemCTKTList.get(i).setSOLUONG("0");
                }
                // Only nonzero quantities count toward the sum and the row count, so blank or zero
                // rows do not pull the average down.
                if(Double.parseDouble(itemCTKTList.get(i).getSOLUONG())!=0){
                    tongsothongso=tongsothongso+ Double.parseDouble(itemCTKTList.get(i).getSOLUONG());
                    sodong++;
                }
            }
            // With no nonzero rows the sum is 0 and the divisor becomes 1, giving an average of 0
            // instead of a division by zero.
            if(sodong==0){
                sodong=1;
            }
            // Rounds to three decimals. Quantities 10, 0 and 12.5 give 22.5 / 2 = 11.25;
            // quantities 1, 1 and 2 give 4 / 3 = 1.3333..., which rounds to 1333 / 1000 = 1.333.
            float tbsothongso=Math.round((tongsothongso/sodong)*1000)/1000f;
            itemLenhSanXuat.setSlthucte(""+tbsothongso);
            // Redraws the summary list so getView shows the new slthucte for this item.
            notifyDataSetChanged();
        }catch (Exception ex){

        }
    }

    /**
     * Opens a 24-hour time picker and writes the chosen time back into edit. The picker starts at
     * the time in dateText, or at the current time when the text is empty or cannot be parsed as
     * hours and minutes. Setting the text fires the cell's watcher, which stores the time through
     * TinhChitietKT.
     */
    public void chonGio(String dateText,EditText edit) {


        // Only the hour and minute are read back from the parsed date, so the date part that
        // parsing yields does not matter.
        DateFormat dateFormattergio = new SimpleDateFormat("HH:mm");
        Date d;
        try{
            if (dateText.equals("")) {
                d = new Date();
            } else {
                d = dateFormattergio.parse(dateText);
            }
        } catch (Exception ex) {
            d = new Date();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // HOUR_OF_DAY gives 0 to 23, matching the picker's 24-hour mode set by the last
        // constructor argument.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        final TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {


                // Hour and minute are written without zero padding, e.g. 9 and 5 become "9:5". The
                // HH:mm parse above still reads that back as 09:05 when the picker is reopened.
                edit.setText(selectedHour + ":" + selectedMinute);
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Chọn giờ");
        // Cancel only closes the picker, so the cell text and the stored time stay unchanged.
        mTimePicker.setButton(TimePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mTimePicker.dismiss();
            }
        });
        mTimePicker.show();
    }
    /**
     * Appends one new ItemCTKT and its row to the open KT dialog. The entry goes into itemCTKTList
     * before any cells are made, so its index matches the new cells' index in every KT cell list
     * and in the table.
     */
    private void ThemDongKiemTra(final ItemLenhSanXuat itemLenhSanXuat){
        TableRow row = new TableRow(context);

        row.setBaselineAligned(false);
        row.setLayoutParams(paramRow);
        row.setMinimumHeight(50);
        // STT and the FK and ME values are copied from row 0, or from the product itself once
        // every row has been deleted.
        ItemCTKT itemCTKT =new ItemCTKT();
        // Row 0 supplies the copied fields when it exists; otherwise they come from the item
        // itself.
        ItemCTKT dau = itemCTKTList.isEmpty() ? null : itemCTKTList.get(0);

        // Numbered from the count before the add: with two entries the new one gets SOLAN "3".
        itemCTKT.setSOLAN(""+(itemCTKTList.size()+1));
        itemCTKT.setSOLUONG("0");
        itemCTKT.setSTT(dau != null ? dau.STT : itemLenhSanXuat.getSott());
        itemCTKT.setTHIETBICHITIET_FK(dau != null ? dau.getTHIETBICHITIET_FK() : itemLenhSanXuat.getThietbichitiet_fk());
        itemCTKT.setGIAIDOANSANXUAT_FK(dau != null ? dau.getGIAIDOANSANXUAT_FK() : itemLenhSanXuat.getGiaidoan_fk());
        itemCTKT.setME(dau != null ? dau.getME() : "" + itemLenhSanXuat.getMe());
        // Empty times leave the new row's time cells blank until a time is picked. Blanks are
        // filled from the previous item only in KhoiTaoGiaTriKiemTra, not here.
        itemCTKT.setTHOIGIANBATDAU("");
        itemCTKT.setTHOIGIANKETTHUC("");

        itemCTKTList.add(itemCTKT);
        TextView editsolanSP = createEditSoLan(itemCTKT.getSOLAN(), false);
        editsolan.add(editsolanSP);

        EditText editthoidiemBD = createEditThoiDiemBd(itemCTKT.getTHOIGIANBATDAU(),itemLenhSanXuat, true);
        edittdbd.add(editthoidiemBD);


        EditText editsoluongthucte = createEditSoluongthucte(itemCTKT.getSOLUONG(),itemLenhSanXuat, true);
        editsltt.add(editsoluongthucte);

        EditText editthoidiemKT = createEditThoiDiemKt(itemCTKT.getTHOIGIANKETTHUC(),itemLenhSanXuat, true);
        edittdkt.add(editthoidiemKT);

        Button editBtnClearSP = createBtnClearKT(View.VISIBLE, itemLenhSanXuat);
        editXoaKT.add(editBtnClearSP);
        row.addView(editsolanSP);
        row.addView(editthoidiemBD);
        row.addView(editsoluongthucte);
        row.addView(editthoidiemKT);
        row.addView(editBtnClearSP);


        // The stripe colour comes from the child count before the add, which is the new row's
        // index.
        if(tbContent.getChildCount()%2==0){
            row.setBackgroundColor(Color.parseColor("#F9F9F9"));
        }else{
            row.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        tbContent.addView(row,tbContent.getChildCount());
    }
    // CREATE BUTTON CLEAR VALUE
    protected Button createBtnClearKT(int visibility, final ItemLenhSanXuat itemLenhSanXuat) {
        // Builds a KT delete button with the same look and size as createBtnClear; its handler
        // also recomputes the item's average.
        final Button editBtnClear = new Button(context);
        editBtnClear.setLayoutParams(paramxoa);
        AutoButtonBackground layer = new AutoButtonBackground(
                editBtnClear.getContext().getResources()
                        .getDrawable(R.drawable.remove));
        editBtnClear.setBackgroundDrawable(layer);
        editBtnClear.setGravity((Gravity.CENTER));
        editBtnClear.setVisibility(visibility);
        editBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // The row index is looked up at click time, not captured, because earlier
                // deletions shift the later rows down by one. The average is then taken again
                // without the deleted row.
                XoaTenSanPhamKT(editXoaKT.indexOf(clickedView));
                TinhChitietKT(itemLenhSanXuat);
            }
        });
        return editBtnClear;
    }

    // XÓA DÒNG THEO ĐIỀU KIỆN CLICK VÀO BUTTON

    public void XoaTenSanPhamKT(int i){

        // Removes row i from the KT cell lists, itemCTKTList and the table together, so later
        // indices stay aligned. editsolan is shared with the NhapXuat dialog and refers to this
        // table only when the KT dialog opened last.
        editsolan.remove(i);
        edittdbd.remove(i);
        editsltt.remove(i);
        edittdkt.remove(i);

        editXoaKT.remove(i);
        itemCTKTList.remove(i);

        // Table child i is row i because rows are only ever appended at the end or removed through
        // this method.
        tbContent.removeViewAt(i);
        tbContent.refreshDrawableState();
    }
}
