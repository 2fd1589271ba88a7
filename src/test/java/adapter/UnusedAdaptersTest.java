/*
 * Exercises three list adapters directly under Robolectric, with no screen hosting them. Each test
 * builds an adapter over model objects and asks getView for a row inside a bare FrameLayout
 * parent. It then reads text views in that row, or types into its fields and clicks its buttons.
 * The dialog test clicks a button on the row MyAdapterItemCDSX builds and then works on whatever
 * dialog ShadowDialog reports as latest, so each dialog lookup has to follow the click that opens
 * it. Two private helpers build check rows with blank times and read a row's text by view id.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import geso.salesuperp.trahynew.R;
import model.ItemCTKT;
import model.ItemLenhSanXuat;
import model.ItemNhapXuat;
import model.ThongBao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Adapters that no screen reaches show the rows they are given and take the edits made in them. */
@RunWith(RobolectricTestRunner.class)
public class UnusedAdaptersTest {
    @Test
    public void adaptersShowTheirRows() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CustomListAdapter notices = new CustomListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new ThongBao("Chưa duyệt", "LSX-0001", "Cốm vitamin C", "Pha chế", "Trộn", "ME01", "2026-12-17 08:00")));
        // Passing null as the convert view makes the adapter inflate a fresh row for position 0
        // rather than reuse one.
        View row = notices.getView(0, null, parent);
        assertEquals("Chưa duyệt", text(row, R.id.tex1));
        assertEquals("2026-12-17 08:00", text(row, R.id.tex7));

        ItemLenhSanXuat item = new ItemLenhSanXuat();
        item.setMasp("NL01");
        item.setTensp("Tinh bột");
        item.setSldinhmuc("5");
        item.setSlthucte("4.9");
        CustomeItemSX items = new CustomeItemSX(null, Arrays.asList(item), RuntimeEnvironment.getApplication());
        row = items.getView(0, null, parent);
        assertEquals("Tinh bột", text(row, R.id.txttensp));
        assertEquals("4.9", text(row, R.id.txtslthucte));
    }

    /** A row view shown again for another item reports only that item's edits, and a lone "." is let be. */
    @Test
    public void itemRowsReboundKeepOnlyTheirOwnWatcher() {
        ItemLenhSanXuat a = new ItemLenhSanXuat(), b = new ItemLenhSanXuat();
        a.setMasp("NL01");
        a.setSlthucte("4.9");
        b.setMasp("NL02");
        b.setSlthucte("5");
        CustomeItemSX items = new CustomeItemSX(null, Arrays.asList(a, b), RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Row 0 is built first and its view is handed back as the convert view for row 1. The same
        // EditText is therefore bound to item a and then rebound to item b, and the edit below
        // must reach only b.
        View row = items.getView(1, items.getView(0, null, parent), parent);
        ((EditText) row.findViewById(R.id.txtslthucte)).setText("6");
        // A message under this tag that starts with NL01 would mean item a's listener still fires
        // on the reused view.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Ater text changed")) {
            assertFalse(log.msg, log.msg.startsWith("NL01"));
        }
        ((EditText) row.findViewById(R.id.txtslthucte)).setText(".");
    }

    /** The stage detail dialogs: deleting a check row takes the average again; a row can be added after deleting them all. */
    @Test
    public void stageDetailDialogsDeleteAndAddRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemLenhSanXuat item = new ItemLenhSanXuat();
        item.setSldinhmuctu("0");
        item.setSldinhmucden("10");
        item.setSott("1");
        item.setItemCTKTList(new ArrayList<>(Arrays.asList(check("3"), check("5"))));
        item.setItemNXList(new ArrayList<>(Arrays.asList(new ItemNhapXuat())));
        View row = new MyAdapterItemCDSX(activity, activity, R.layout.itemlenhsanxuat_kt, Arrays.asList(item))
                .getView(0, null, new FrameLayout(activity));
        // Cells of each check row are read by position: cell 2 is the quantity field and cell 4
        // deletes the row, as the clicks below rely on.
        row.findViewById(R.id.btnchitietkt).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TableLayout table = (TableLayout) d.findViewById(R.id.tbSpContent);
        ((EditText) ((TableRow) table.getChildAt(0)).getChildAt(2)).setText("3");
        // With quantities 3 and 5 and the first row typed again as 3, the average is (3 + 5) / 2 =
        // 4.0.
        assertEquals("4.0", item.getSlthucte());
        ((TableRow) table.getChildAt(1)).getChildAt(4).performClick();
        // Deleting the second row leaves only the 3, so the average taken again is 3.0.
        assertEquals("3.0", item.getSlthucte());
        ((TableRow) table.getChildAt(0)).getChildAt(4).performClick();
        d.findViewById(R.id.btnthemdoongmoi).performClick();
        // After both rows are deleted, the added row is numbered 1, counted from the now empty
        // list.
        assertEquals("1", item.getItemCTKTList().get(0).getSTT());

        // The import/export dialog is read through the same table id; here cell 9 deletes a row,
        // and delete-then-add leaves exactly one row.
        row.findViewById(R.id.btnchitietnx).performClick();
        d = ShadowDialog.getLatestDialog();
        table = (TableLayout) d.findViewById(R.id.tbSpContent);
        ((TableRow) table.getChildAt(0)).getChildAt(9).performClick();
        d.findViewById(R.id.btnthemdoongmoi).performClick();
        assertEquals(1, table.getChildCount());
    }

    /**
     * Only the quantity varies between check rows; start and end times are set to empty strings
     * rather than left unset.
     */
    private static ItemCTKT check(String soLuong) {
        ItemCTKT c = new ItemCTKT();
        c.setSOLUONG(soLuong);
        c.setTHOIGIANBATDAU("");
        c.setTHOIGIANKETTHUC("");
        return c;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView; EditText passes
     * because it is a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
