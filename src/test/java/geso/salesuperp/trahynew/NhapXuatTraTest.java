/*
 * Exercises the batch import/export list screen the same way: sign in, start NhapXuatTraActivity
 * with an Intent carrying order, record, date and shift, settle, then act on the rows of
 * lstNhapXuat and check the list and the store. Rows here are list items built by an adapter, so
 * list(a) measures and lays out the ListView at a fixed 1080x1920 before every lookup, so that
 * getChildAt reaches the rows on screen. Record 501 of order 1001 holds two entries; record 503 of
 * order 1003 starts empty.
 */
package geso.salesuperp.trahynew;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import testsupport.AppTest;
import utility.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The batch import/export screen, started as the host starts it: an Intent with the extras it reads. */
public class NhapXuatTraTest extends AppTest {
    /** Order 1001 batch 1 (record 501) has two entries, the first locked; order 1003 (record 503) has none. */
    private NhapXuatTraActivity open(String lsx, String hoso) {
        // Signs in as admin, who has every row button.
        return open("admin", lsx, hoso);
    }

    private NhapXuatTraActivity open(String user, String lsx, String hoso) {
        signIn(user, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NhapXuatTraActivity.class);
        intent.putExtra("constant", new Constant());
        intent.putExtra("idhoso", hoso);
        intent.putExtra("lenhsanxuat_fk", lsx);
        // The execution date and the shift "2" are stored on a newly created record, as the
        // save-all test checks.
        intent.putExtra("ngaythuchien", "2026-12-17");
        intent.putExtra("congdoan_fk", "201");
        intent.putExtra("tencongdoan", "Pha chế");
        intent.putExtra("me", "1");
        intent.putExtra("tenlenhsanxuat", "LSX-" + lsx);
        intent.putExtra("ca", "2");
        NhapXuatTraActivity screen = Robolectric.buildActivity(NhapXuatTraActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    private static ListView list(NhapXuatTraActivity a) {
        ListView list = (ListView) a.findViewById(R.id.lstNhapXuat);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View item(NhapXuatTraActivity a, int i, int id) {
        // getChildAt counts visible children, which match adapter positions only while the first
        // row is on screen; the lists here are short enough for that.
        return list(a).getChildAt(i).findViewById(id);
    }

    private static String text(NhapXuatTraActivity a, int i, int id) {
        return ((TextView) item(a, i, id)).getText().toString();
    }

    /**
     * The row is found again on each call because the adapter may rebuild its views after an edit.
     */
    private static void type(NhapXuatTraActivity a, int i, int id, String value) {
        ((EditText) item(a, i, id)).setText(value);
        settle();
    }

    private static JSONObject entry(String solan) {
        // The record of order 1003 exists only after a save has created it; call this only after
        // one, since find gives no record before that.
        JSONObject hd = service.store().find("nx_nhapxuat", "LENHSANXUAT_FK", "1003");
        return service.store().find("nx_chitiet", "NHAPXUAT_FK", hd.optString("PK_SEQ"), "SOLAN", solan);
    }

    @Test
    public void loadShowsTheEntries() {
        NhapXuatTraActivity a = open("1001", "501");
        assertEquals("Viên nang Ampicillin 500mg", ((TextView) a.findViewById(R.id.autolenhsanpham)).getText().toString());
        // Both stored entries are listed.
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("100", text(a, 0, R.id.edtThucNhan));
        assertFalse(item(a, 0, R.id.edtThucNhan).isEnabled());
        assertEquals(View.VISIBLE, item(a, 0, R.id.btnUnChot).getVisibility());
        // Loaded balances show as stored, "120", while balances computed on screen carry ".0".
        assertEquals("120", text(a, 1, R.id.edtTon));
    }

    /** The up arrow calls onSupportNavigateUp, which leaves for the parent the manifest gives, or does nothing without one. */
    @Test
    public void upArrowLeavesForTheMainScreen() {
        NhapXuatTraActivity a = open("1001", "501");
        assertTrue(a.onSupportNavigateUp());
        // The parent is MainActivity.
        assertEquals(MainActivity.class.getName(), a.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void choosingAProductLoadsItsEntries() {
        NhapXuatTraActivity a = open("1001", "501");
        NhapXuatTest.choose((AutoCompleteTextView) a.findViewById(R.id.autolenhsanpham), "cốm", "Cốm vitamin C");
        assertEquals(0, list(a).getAdapter().getCount());
        // One data load runs when the screen opens and one when the product is chosen, two in all.
        assertEquals(2, java.util.Collections.frequency(service.calls(), "LayDuLieuNenNhapXuat"));
    }

    @Test
    public void addedEntryCarriesTheLastBalance() {
        NhapXuatTraActivity a = open("1001", "501");
        click(a.findViewById(R.id.btnthemcv));
        assertEquals(3, list(a).getAdapter().getCount());
        assertEquals("3", text(a, 2, R.id.txtSolan));
        // The new entry copies the last balance as the text it holds.
        assertEquals("120", text(a, 2, R.id.edtTon));
    }

    @Test
    public void editedQuantitiesKeepTheRunningBalance() throws Exception {
        NhapXuatTraActivity a = open("1003", "503");
        click(a.findViewById(R.id.btnthemcv));
        click(a.findViewById(R.id.btnthemcv));
        type(a, 0, R.id.edtThucNhan, "10");
        type(a, 0, R.id.edtXuat, "4");
        // 10 - 4 = 6.
        assertEquals("6.0", text(a, 0, R.id.edtTon));
        type(a, 1, R.id.edtThucNhan, "5");
        type(a, 0, R.id.edtXuat, "2");
        // 10 - 2 = 8. Row 1 then holds 8 + 5 = 13, which the save stores for entry 2.
        assertEquals("8.0", text(a, 0, R.id.edtTon));
        click(a.findViewById(R.id.btnluucv));
        assertEquals("13.0", entry("2").getString("SOLUONGTON"));
    }

    @Test
    public void rowButtonsSaveLockAndReopenTheRow() {
        NhapXuatTraActivity a = open("1003", "503");
        click(a.findViewById(R.id.btnthemcv));
        click(item(a, 0, R.id.btnChot));
        // Locking an unsaved row is refused.
        assertEquals("Vui lòng lưu trước khi chốt!", latestMessage());
        click(item(a, 0, R.id.btnSave));
        // Saving stamps the row with today's date.
        assertTrue(text(a, 0, R.id.txtNgayghi).endsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        click(item(a, 0, R.id.btnChot));
        assertFalse(item(a, 0, R.id.edtThucNhan).isEnabled());
        click(item(a, 0, R.id.btnUnChot));
        assertTrue(item(a, 0, R.id.edtThucNhan).isEnabled());
    }

    /** A lone "." starts a number and an entry's empty issued quantity counts as 0. */
    @Test
    public void partlyTypedOrEmptyQuantitiesKeepTheBalance() throws Exception {
        // Blanking entry 702's issued quantity before opening makes the screen load it empty.
        service.store().find("nx_chitiet", "PK_SEQ", "702").put("SOLUONGXUAT", "");
        NhapXuatTraActivity a = open("1001", "501");
        type(a, 1, R.id.edtThucNhan, "40");
        // Entry 1 ends at 100, and the empty issued quantity counts as 0: 100 + 40 = 140.
        assertEquals("140.0", text(a, 1, R.id.edtTon));
        click(a.findViewById(R.id.btnthemcv));
        // A lone "." must not break the balance while the number is being typed.
        type(a, 2, R.id.edtThucNhan, ".");
        type(a, 2, R.id.edtThucNhan, ".5");
        // 140 + 0.5 = 140.5.
        assertEquals("140.5", text(a, 2, R.id.edtTon));
    }

    /** The user kiemtra may save but not lock an entry. */
    @Test
    public void savingAnEntryKeepsTheLockButtonHiddenWithoutTheRight() {
        NhapXuatTraActivity a = open("kiemtra", "1003", "503");
        click(a.findViewById(R.id.btnthemcv));
        assertEquals(View.GONE, item(a, 0, R.id.btnChot).getVisibility());
        View row = list(a).getChildAt(0);
        row.findViewById(R.id.btnSave).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.btnChot).getVisibility());
    }

    @Test
    public void saveAllCreatesTheRecordThenUpdatesIt() throws Exception {
        NhapXuatTraActivity a = open("1003", "503");
        click(a.findViewById(R.id.btnthemcv));
        type(a, 0, R.id.edtThucNhan, "10");
        type(a, 0, R.id.edtXuat, "4");
        // The first save creates the record.
        click(a.findViewById(R.id.btnluucv));
        assertEquals("Lưu phiếu nhập xuất thành công!", latestMessage());
        JSONObject hd = service.store().find("nx_nhapxuat", "LENHSANXUAT_FK", "1003");
        assertEquals("2", hd.getString("CA"));
        assertEquals("2026-12-17", hd.getString("NGAYTHUCHIEN"));
        assertEquals("6.0", entry("1").getString("SOLUONGTON"));
        // This screen stores saved entries as locked ("1"), unlike the table screen's "10".
        assertEquals("1", entry("1").getString("TRANGTHAI"));
        assertFalse("saved rows are shown locked", item(a, 0, R.id.edtThucNhan).isEnabled());
        click(a.findViewById(R.id.btnthemcv));
        type(a, 1, R.id.edtThucNhan, "3");
        click(a.findViewById(R.id.btnluucv));
        // The second save updates the existing record instead of creating another.
        assertTrue(service.calls().contains("CapnhatNhapXuatKho"));
        // 6 + 3 = 9.
        assertEquals("9.0", entry("2").getString("SOLUONGTON"));
        assertEquals(2, list(open("1003", "503")).getAdapter().getCount());
    }

    @Test
    public void saveRefusesMoreIssuedThanReceived() {
        NhapXuatTraActivity a = open("1003", "503");
        click(a.findViewById(R.id.btnthemcv));
        type(a, 0, R.id.edtXuat, "4");
        click(a.findViewById(R.id.btnluucv));
        assertEquals("Tổng nhập phải lớn hơn tổng xuất", latestMessage());
        // The refusal comes before any create call reaches the service.
        assertFalse(service.calls().contains("TaoMoiNhapXuatKho"));
    }
}
