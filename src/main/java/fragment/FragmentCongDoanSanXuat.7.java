package fragment;

import adapter.MyAdapterItemCDSX;
import adapter.MyAdapterItemDuyetCD;
import adapter.MyAdapterItemXacNhanGD;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import geso.salesuperp.trahynew.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import model.CongDoanSanXuat;
import model.GiaiDoanSanXuat;
import model.ItemDuyetCongDoan;
import model.ItemHong;
import model.ItemLenhSanXuat;
import model.ItemXacNhanGiaiDoan;
import model.NoiDungKiem;
import model.PhongBan;
import model.ThietBi;
import model.ThietBiLoader;

import org.json.JSONArray;

import utility.Constant;
import utility.GetDataKiemTraChiTiet;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class FragmentCongDoanSanXuat extends Fragment
{
    AutoCompleteTextView autocongdoansx, autogiaidoansx;
    EditText editghichu;

    FancyButton btnduyethoanthanhcondoan, btnmoduyethoanthanhcondoan;

    List<CongDoanSanXuat> listCDSX;

    List<String> listCDSXString, listGDSXString, listPBString, thietBiLoader_String;

    List<ItemLenhSanXuat> listItemLSX;

    String lenhsx_fk = "";
    String congdoan_fk = "", idhoso = "", ipc = "", nguoikiemtra = "", doamme = "0", yeuCauHoanThanh = "0";

    String magiaidoan = "", mame_fk = "", phongban_fk = "", giaidoan_fk = "", maca_fk = "", congdoanten = "";
    /**
     * Approval state of the selected stage as text: "1" approved, "0" not. buttonDuyetCongDoan
     * compares it only against "1".
     */
    String trangThaiCongDoanChinh = "0";
    String caLoGiaiDoan = "0";
    Constant constant;
    Spinner spinerme;
    List<GiaiDoanSanXuat> listGDSX;
    String slmetheolenh = "0", trangthaigiaidoanCT = "0";

    String kiemSoatQuaTrinh = "0";

    /**
     * The stage-order fields are compared as text, never parsed to numbers.
     */
    String ThuTuCongDoan = "";
    String isCDCanChiaNL = "";
    String ThuTuGiaiDoan = "";
    String MaxThuTuGiaiDoan = "";

    List<ThietBi> thietBiList;

    String tenThietBiDung;

    List<ThietBiLoader> thietBiLoaderList;

    String[] mangme = null;

    List<NoiDungKiem> noiDungKiems;

    List<PhongBan> listPb = new ArrayList<>();
    String soLan = "1";

    List<ItemHong> itemHongs, itemHongLoader;

    List<ItemDuyetCongDoan> itemDuyetCongDoans;

    List<ItemXacNhanGiaiDoan> xacNhanGiaiDoanList;

    /**
     * Shared between HienThiDuyetCongDoan and its row-removal callback; it is replaced on each
     * opening of that dialog.
     */
    MyAdapterItemDuyetCD adapter = null;

    String thietBiDung_fk, idnhapxuat = "";

    // asks the server whether the stage may be approved; on any message other than "ok" the user confirms first
    private void CheckDuyetCongDoan()
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", Constant.nvid);
        data.put("congty_fk", Constant.congtyid);
        data.put("hosoid", idhoso);
        data.put("congdoansanxuat_fk", congdoan_fk);
        data.put("lenhsanxuat_fk", lenhsx_fk);
        data.put("mame", maca_fk);
        // All request values are sent in insertion order, because a LinkedHashMap is used.
        MyAsyncTask exc = new MyAsyncTask(constant, data, "CheckDuyetCongDoan", true, getActivity());

        exc.setOnResultsListener(new GetResponse()
        {
            @Override
            public void getData(String json, boolean check)
            {
                try
                {
                    Log.d("CheckDuyetCongDoan", "----------" + json);
                    // Only the exact text "ok" approves without asking. Any other reply, including
                    // an empty one or "OK", is shown to the user as the question text.
                    if (!json.equals("ok"))
                    {
                        final Dialog dialog = new Dialog(getContext(), R.style.FilterDialogThemeNoTitle);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_dialog_confirm);

                        TextView txtnd = (TextView) dialog.findViewById(R.id.txtnd);
                        txtnd.setText(json);

                        Button btnco = (Button) dialog.findViewById(R.id.btnco);
                        btnco.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Approval runs before the dialog closes and only when the user
                                // presses this button; pressing btnko leaves the stage unchanged.
                                DuyetCongDoanSanXuat();
                                dialog.dismiss();
                            }
                        });

                        Button btnko = (Button) dialog.findViewById(R.id.btnko);
                        btnko.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                    else
                    {
                        DuyetCongDoanSanXuat();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
        exc.execute();
    }

    private void HienThiDuyetCongDoan()
    {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogduyetcongdoan);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Only the "iscanchia" flag is sent, so the check items do not depend on the selected
        // order or stage.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iscanchia", "0");
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayNoiDungKiem", true, getContext());

        exc.setOnResultsListener(new GetResponse()
        {
            @Override
            public void getData(String json, boolean check)
            {
                try
                {
                    noiDungKiems = new ArrayList<>();
                    JSONArray jarray = new JSONArray(json);
                    // "DONG" holds a JSON array encoded as a string inside the first object, so it
                    // is parsed a second time.
                    JSONArray jsongdsx = new JSONArray(jarray.getJSONObject(0).getString("DONG"));

                    for (int i = 0; i < jsongdsx.length(); i++)
                    {
                        // Every check item starts with state "0"; the server list is rebuilt on
                        // each opening, while the rows below are kept.
                        NoiDungKiem temp_NDKIEM = new NoiDungKiem(jsongdsx.getJSONObject(i).getString("PK_SEQ"),
                                jsongdsx.getJSONObject(i).getString("TEN"), "0",
                                jsongdsx.getJSONObject(i).getString("STT"));
                        noiDungKiems.add(temp_NDKIEM);
                    }

                    // The rows list survives between openings and is only cleared by khoiphuc. It
                    // is given one empty row when missing or empty, so the list never opens blank.
                    if (itemDuyetCongDoans == null)
                    {
                        itemDuyetCongDoans = new ArrayList<>();
                        itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                    }
                    else if (itemDuyetCongDoans.size() == 0)
                    {
                        itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                    }

                    ListView listhong = (ListView) dialog.findViewById(R.id.listduyetcongdoan);
                    // This goes into the field adapter, which the removal callback reads, so each
                    // opening rebinds the callback to the newest adapter.
                    adapter = new MyAdapterItemDuyetCD(getContext(), R.layout.item_duyetchuyencongdoan,
                            itemDuyetCongDoans, dialog, constant, noiDungKiems, new GetDataKiemTraChiTiet()
                    {
                        // the adapter passes the position of the row to remove
                        @Override
                        public void GetData(String position)
                        {
                            try
                            {
                                // The position arrives as text; a non-numeric or out-of-range
                                // value is caught and printed, and the list is left as is.
                                itemDuyetCongDoans.remove(Integer.parseInt(position));
                                adapter.notifyDataSetChanged();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });
                    listhong.setAdapter(adapter);

                    FancyButton btnthemdong = (FancyButton) dialog.findViewById(R.id.btnthemdong);
                    btnthemdong.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            itemDuyetCongDoans.add(new ItemDuyetCongDoan());
                            adapter.notifyDataSetChanged();
                        }
                    });

                    FancyButton btnquaylai = (FancyButton) dialog.findViewById(R.id.btnquaylai);
                    btnquaylai.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                    {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
                        {
                            // Back only closes this dialog and is consumed, so it does not also
                            // reach the fragment's activity.
                            if (keyCode == KeyEvent.KEYCODE_BACK)
                            {
                                dialogInterface.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });

                    dialog.show();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        });
        exc.execute();
    }

    private void HienThiXacnhanGiaiDoan()
    {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogxacnhangiaidoan);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // No server call is made here; rows entered earlier stay in xacNhanGiaiDoanList until
        // khoiphuc, with one empty row ensured as above.
        if (xacNhanGiaiDoanList == null)
        {
            xacNhanGiaiDoanList = new ArrayList<>();
            xacNhanGiaiDoanList.add(new ItemXacNhanGiaiDoan());
        }
        else if (xacNhanGiaiDoanList.size() == 0)
        {
            xacNhanGiaiDoanList.add(new ItemXacNhanGiaiDoan());
        }

        ListView listhong = (ListView) dialog.findViewById(R.id.listduyetcongdoan);
        final MyAdapterItemXacNhanGD adapterXacNhan = new MyAdapterItemXacNhanGD(getContext(), R.layout.item_xacnhangiaidoan,
                xacNhanGiaiDoanList, dialog, constant);
        listhong.setAdapter(adapterXacNhan);

        FancyButton btnthemdong = (FancyButton) dialog.findViewById(R.id.btnthemdong);
        btnthemdong.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                xacNhanGiaiDoanList.add(new ItemXacNhanGiaiDoan());
                adapterXacNhan.notifyDataSetChanged();
            }
        });

        FancyButton btnquaylai = (FancyButton) dialog.findViewById(R.id.btnquaylai);
        btnquaylai.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }

    void hienthichitietdulieugiaidoan(List<ItemLenhSanXuat> listitemsx)
    {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialogTheme);
        dialog.setContentView(R.layout.dialognhapgiaidoan);
        dialog.setTitle("Nhập chi tiết");
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        ListView listviewlsx = (ListView) dialog.findViewById(R.id.listviewlsx);
        // This local adapter shadows the field of the same name, so the approval dialog's removal
        // callback is not affected.
        final MyAdapterItemCDSX adapter = new MyAdapterItemCDSX(getContext(), getActivity(), R.layout.itemlenhsanxuat_kt,
                listitemsx);

        listviewlsx.setAdapter(adapter);

        dialog.show();
    }

   
    /**
     * Resets all per-record state to its starting values. It needs the views to be bound already,
     * because it clears spinerme, the text fields and the suggestion adapters directly.
     */
    private void khoiphuc()
    {
        lenhsx_fk = "";
        // Unlike its field default of "", the shift id is reset to "1".
        maca_fk = "1";
        congdoan_fk = "";
        yeuCauHoanThanh = "0";
        listCDSX = new ArrayList<>();
        listCDSXString = new ArrayList<>();
        trangThaiCongDoanChinh = "0";

        slmetheolenh = "0";

        kiemSoatQuaTrinh = "0";

        phongban_fk = "";
        listPb = new ArrayList<>();
        listPBString = new ArrayList<>();

        giaidoan_fk = "";
        listGDSX = new ArrayList<>();
        listGDSXString = new ArrayList<>();
        caLoGiaiDoan = "0";

        trangthaigiaidoanCT = "0";

        mame_fk = "";
        // The spinner adapter is dropped together with mangme so that no stale entries remain
        // selectable.
        mangme = null;
        spinerme.setAdapter(null);

        listItemLSX = new ArrayList<>();

        editghichu.setText("");

        doamme = "0";
        ipc = "";
        nguoikiemtra = "";
        autocongdoansx.setText("");
        autogiaidoansx.setText("");

        idhoso = "";

        magiaidoan = "";
        autocongdoansx.setAdapter(null);
        autogiaidoansx.setAdapter(null);

        itemHongs = new ArrayList<>();
        itemHongLoader = new ArrayList<>();

        noiDungKiems = new ArrayList<>();
        // Emptied rather than set to null; the approval and confirm dialogs then add their single
        // starting row on the next opening.
        itemDuyetCongDoans = new ArrayList<>();
        xacNhanGiaiDoanList = new ArrayList<>();

        soLan = "1";

        congdoanten = "";

        idnhapxuat = "";

        thietBiDung_fk = "";
        tenThietBiDung = "";

        thietBiList = new ArrayList<>();
        thietBiLoader_String = new ArrayList<>();
        // ThuTuCongDoan, isCDCanChiaNL, ThuTuGiaiDoan and MaxThuTuGiaiDoan are left untouched
        // here, so buttonDuyetCongDoan still uses their last values.
        thietBiLoaderList = new ArrayList<>();
    }

   
    /**
     * True for anything Double.parseDouble accepts, such as " 12 ", "1e3", "5d", "NaN" or
     * "Infinity". An empty string gives false, while null throws a NullPointerException that is
     * not caught here.
     */
    public boolean checkSo(String so)
    {
        try
        {
            Double.parseDouble(so);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    private void DuyetCongDoanSanXuat()
    {
        // Sends the same record keys as MoDuyetCongDoanSanXuat; the two calls differ only in the
        // service name and in the state they set on success.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", idhoso);
        data.put("nhanvienId", Constant.nvid);
        data.put("isCanChia", "0");
        // A blank or whitespace-only stage id is sent as a single space rather than as an empty
        // string.
        data.put("congDoan_fk", congdoan_fk.trim().length() == 0 ? " " : congdoan_fk);

        data.put("lenhSanXuatList_Chuyen", lenhsx_fk);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "DuyetCongDoanSanXuat", true, getActivity());

        exc.setOnResultsListener(new GetResponse()
        {
            @Override
            public void getData(String json, boolean check)
            {
                try
                {
                    JSONArray jarray = new JSONArray(json);
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                    // The message from the first row is shown whatever the result. Only RESULT "1"
                    // flips the local state, so a refused or unreadable reply leaves the buttons
                    // as they were.
                    if (jarray.getJSONObject(0).getString("RESULT").equals("1"))
                    {
                        trangThaiCongDoanChinh = "1";

                        buttonDuyetCongDoan();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
        exc.execute();
    }

    private void MoDuyetCongDoanSanXuat()
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canchiaId", idhoso);
        data.put("nhanvienId", Constant.nvid);
        data.put("isCanChia", "0");
        data.put("congDoan_fk", congdoan_fk.trim().length() == 0 ? " " : congdoan_fk);

        data.put("lenhSanXuatList_Chuyen", lenhsx_fk);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "MoDuyetCongDoanSanXuat", true, getActivity());

        exc.setOnResultsListener(new GetResponse()
        {
            @Override
            public void getData(String json, boolean check)
            {
                try
                {
                    JSONArray jarray = new JSONArray(json);
                    Utility.ThongBao(getContext(), "Thông Báo", jarray.getJSONObject(0).getString("MSG"));

                    if (jarray.getJSONObject(0).getString("RESULT").equals("1"))
                    {
                        // Mirrors DuyetCongDoanSanXuat: a successful reopen returns the stage to
                        // "0", and the button layout is rebuilt from that.
                        trangThaiCongDoanChinh = "0";
                        buttonDuyetCongDoan();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
        exc.execute();
    }

    /**
     * Shows at most one of the two buttons: while trangThaiCongDoanChinh is "1" only the reopen
     * button can be visible, otherwise only the approve button. When isCDCanChiaNL is "1" a button
     * shows only on the stage whose ThuTuGiaiDoan equals MaxThuTuGiaiDoan. Otherwise both stay
     * hidden when ThuTuCongDoan is "1", and the button for the current state shows for any other
     * order.
     */
    public void buttonDuyetCongDoan()
    {
        if (trangThaiCongDoanChinh.equals("1"))
        {
            if (ThuTuCongDoan.equals("1"))
            {
                if (isCDCanChiaNL.equals("1"))
                {
                    // These are plain string comparisons, so "2" and "02" count as different
                    // stages, and two empty strings count as the last stage.
                    if (ThuTuGiaiDoan.equals(MaxThuTuGiaiDoan))
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                }
                else
                {
                    btnduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                }
            }
            else
            {
                if (isCDCanChiaNL.equals("1"))
                {
                    if (ThuTuGiaiDoan.equals(MaxThuTuGiaiDoan))
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                }
                else
                {
                    btnduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnmoduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            if (ThuTuCongDoan.equals("1"))
            {
                if (isCDCanChiaNL.equals("1"))
                {
                    if (ThuTuGiaiDoan.equals(MaxThuTuGiaiDoan))
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                    else
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                }
                else
                {
                    btnduyethoanthanhcondoan.setVisibility(View.GONE);
                    btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                }
            }
            else
            {
                if (isCDCanChiaNL.equals("1"))
                {
                    if (ThuTuGiaiDoan.equals(MaxThuTuGiaiDoan))
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                    else
                    {
                        btnduyethoanthanhcondoan.setVisibility(View.GONE);
                        btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                    }
                }
                else
                {
                    btnduyethoanthanhcondoan.setVisibility(View.VISIBLE);
                    btnmoduyethoanthanhcondoan.setVisibility(View.GONE);
                }
            }
        }

        // Runs after every visibility change above, so any change it makes to these buttons comes
        // last.
        PhanQuyenTong();
    }
}
