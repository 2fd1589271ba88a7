/*
 * Exercises the warehouse import/export table screen end to end under Robolectric. Each test signs
 * in, starts NhapXuatActivity with the extras that open puts, lets settle wait for the load calls,
 * then drives the screen and checks both its widgets and the rows in the service store. The
 * helpers find everything by position: row i of tbSpContent, a column index from the constants
 * below, the request checkbox inside column 5 and the row buttons inside column 9. A change in the
 * order the screen builds them therefore breaks every helper at once. AppTest resets the store
 * before each test, so every test starts from the same records for orders 1001 and 1002.
 */
package geso.salesuperp.trahynew;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The warehouse import/export screen, opened with the extras the production-stage button puts. */
public class NhapXuatTest extends AppTest {
    // table columns and row buttons, in the order the screen builds them
    static final int NHAN = 1, THUCNHAN = 2, XUAT = 3, TON = 4, LOAIKN = 6, NGAY = 7, MAPKN = 8;
    /**
     * Child indexes inside the button group in column 9: save, lock, delete, reopen. Column 0
     * holds the entry number, and column 5 is a group holding the inspection-request checkbox.
     */
    static final int LUU = 0, CHOT = 1, XOA = 2, MOCHOT = 3;

    /** Order 1001 batch 1 has a record with entry 1 locked and entry 2 saved; order 1002 has none. */
    private NhapXuatActivity open(String user, String lsx, String hoso) {
        // Signing in first sets the user the screen applies rights for; the kiemtra test relies on
        // this to see the lock, delete and reopen buttons hidden.
        signIn(user, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NhapXuatActivity.class);
        intent.putExtra("constant", new Constant());
        intent.putExtra("idhoso", hoso);
        intent.putExtra("lenhsanxuat_fk", lsx);
        intent.putExtra("ngaythuchien", "");
        intent.putExtra("congdoan_fk", "201");
        intent.putExtra("me", "1");
        intent.putExtra("tenlenhsanxuat", "LSX-" + lsx);
        intent.putExtra("tencongdoan", "Pha chế");
        // setup() takes the activity through create, start and resume; settle then waits until the
        // load calls the screen starts have answered and their results have reached the UI thread.
        NhapXuatActivity screen = Robolectric.buildActivity(NhapXuatActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    private NhapXuatActivity open(String lsx) {
        // Order 1001 pairs with record 501 and any other order with 502, so open("1002") opens
        // record 502.
        return open("admin", lsx, lsx.equals("1001") ? "501" : "502");
    }

    /**
     * Rows count from 0 in table order, so entry n sits at row n-1 until an entry is deleted.
     */
    private static TableRow row(NhapXuatActivity a, int i) {
        return (TableRow) ((TableLayout) a.findViewById(R.id.tbSpContent)).getChildAt(i);
    }

    private static int rows(NhapXuatActivity a) {
        return ((TableLayout) a.findViewById(R.id.tbSpContent)).getChildCount();
    }

    private static EditText cell(NhapXuatActivity a, int i, int col) {
        return (EditText) row(a, i).getChildAt(col);
    }

    private static CheckBox request(NhapXuatActivity a, int i) {
        return (CheckBox) ((ViewGroup) row(a, i).getChildAt(5)).getChildAt(0);
    }

    private static View button(NhapXuatActivity a, int i, int which) {
        return ((ViewGroup) row(a, i).getChildAt(9)).getChildAt(which);
    }

    /**
     * setText runs the field's text listeners at once; settle lets any recalculation or service
     * call they start finish before the test reads other cells.
     */
    private static void type(EditText field, String text) {
        field.setText(text);
        settle();
    }

    /** Types the start of a name, then taps the suggestion. */
    static void choose(AutoCompleteTextView field, String typed, String name) {
        // Typing first makes the field filter its suggestions; pick then sets the chosen text
        // without filtering and calls the item-click listener directly, as a tap in the drop-down
        // would.
        field.setText(typed);
        settle();
        pick(field, name);
    }

    /** Taps "Có" on the confirm box shown last. */
    private static void yes() {
        // latestDialog is the most recent dialog, so yes must follow the click that shows the box;
        // two calls in a row answer a second box that the first answer brings up.
        click(latestDialog().findViewById(R.id.btnco));
    }

    private static void pickDate(View field, int year, int month, int day) {
        // Clicking the field opens a date picker; the AppTest overload sets it with a 1-12 month
        // and presses its positive button.
        click(field);
        pickDate(year, month, day);
    }

    private static String text(NhapXuatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JSONObject entry(String solan) {
        // The entries of order 1001 belong to the record with key 601 and are told apart by their
        // SOLAN entry number.
        return service.store().find("nx_chitiet", "NHAPXUAT_FK", "601", "SOLAN", solan);
    }

    @Test
    public void loadShowsRecordWarehousesAndEntries() {
        NhapXuatActivity a = open("1001");
        assertEquals("LSX-1001", text(a, R.id.edtlenhsanxuat));
        assertEquals("Viên nang Ampicillin 500mg", text(a, R.id.autolenhsanpham));
        assertEquals("Viên", text(a, R.id.edtdonvitinh));
        assertEquals("100", text(a, R.id.edtsoluongdannhancongdoan));
        assertEquals("100-120", text(a, R.id.edtsoluongtong));
        assertEquals("2026-12-01", text(a, R.id.edtNgaysanxuat));
        assertEquals("Kho bán thành phẩm", text(a, R.id.autokhosx));
        assertEquals("Kho thành phẩm đạt", text(a, R.id.autodat));
        // The warehouse field offers three warehouses to choose from.
        assertEquals(3, ((AutoCompleteTextView) a.findViewById(R.id.autokhosx)).getAdapter().getCount());
        assertEquals(2, rows(a));
        // entry 1 is locked: red, read-only, only "Mở chốt"; so are the dates and warehouses
        assertFalse(cell(a, 0, THUCNHAN).isEnabled());
        assertEquals(View.VISIBLE, button(a, 0, MOCHOT).getVisibility());
        assertEquals(View.GONE, button(a, 0, LUU).getVisibility());
        assertFalse(a.findViewById(R.id.edtNgaysanxuat).isEnabled());
        assertFalse(a.findViewById(R.id.autokhosx).isEnabled());
        assertEquals("30", cell(a, 1, THUCNHAN).getText().toString());
        assertEquals(View.VISIBLE, button(a, 1, CHOT).getVisibility());
        // The locked entry's slip code is shown as stored, not rebuilt from today's date.
        assertEquals("PKN-TP-A01-261202-01", cell(a, 0, MAPKN).getText().toString());
    }

    @Test
    public void choosingAProductLoadsItsRecordAndAttributes() {
        NhapXuatActivity a = open("1001");
        AutoCompleteTextView product = (AutoCompleteTextView) a.findViewById(R.id.autolenhsanpham);
        choose(product, "siro", "Siro ho Bảo Thanh");
        assertEquals("Chai", text(a, R.id.edtdonvitinh));
        assertEquals("200-220", text(a, R.id.edtsoluongtong));
        // The syrup has no record yet, so choosing it empties the table.
        assertEquals(0, rows(a));
        click(a.findViewById(R.id.btnthemcv));
        assertFalse("the syrup needs no inspection request", request(a, 0).isEnabled());
        choose(product, "cốm", "Cốm vitamin C");
        assertEquals("Gói", text(a, R.id.edtdonvitinh));
        click(a.findViewById(R.id.btnthemcv));
        type(cell(a, 0, THUCNHAN), "5");
        // For a product that needs inspection, ticking the box builds a code from that product's
        // code; only the prefix is checked because the date part changes daily.
        click(request(a, 0));
        assertTrue(cell(a, 0, MAPKN).getText().toString().startsWith("PKN-TP-C03-"));
    }

    @Test
    public void productionDateSetsExpiryAndBothAreSavedWithTheWarehouses() throws Exception {
        NhapXuatActivity a = open("1002");
        pickDate(a.findViewById(R.id.edtNgaysanxuat), 2026, 12, 10);
        assertEquals("2027-01-03", text(a, R.id.edtNgayhethan)); // 24 days
        // The derived expiry can still be overwritten by hand, and the save keeps the date picked
        // here, as the check on NGAYHETHAN shows.
        pickDate(a.findViewById(R.id.edtNgayhethan), 2027, 6, 30);
        choose((AutoCompleteTextView) a.findViewById(R.id.autokhosx), "biệt", "Kho biệt trữ");
        choose((AutoCompleteTextView) a.findViewById(R.id.autodat), "đạt", "Kho thành phẩm đạt");
        click(a.findViewById(R.id.btnluucv));
        assertEquals("Lưu phiếu nhập xuất thành công!", latestMessage());
        JSONObject hd = service.store().find("nx_nhapxuat", "LENHSANXUAT_FK", "1002");
        assertEquals("2026-12-10", hd.getString("NGAYSANXUAT"));
        assertEquals("2027-06-30", hd.getString("NGAYHETHAN"));
        // The two chosen warehouse names are stored as their keys, 303 and 302.
        assertEquals("303", hd.getString("KHONHANSX_FK"));
        assertEquals("302", hd.getString("KHONHANDAT_FK"));
        // Opening again reads the saved record back from the service rather than from the first
        // screen.
        NhapXuatActivity again = open("1002");
        assertEquals("Kho biệt trữ", text(again, R.id.autokhosx));
        assertEquals("2027-06-30", text(again, R.id.edtNgayhethan));
    }

    @Test
    public void addedEntryGetsWhatThePreviousStageHandedOver() {
        NhapXuatActivity a = open("1001");
        click(a.findViewById(R.id.btnthemcv));
        assertEquals(3, rows(a));
        assertEquals("3", cell(a, 2, 0).getText().toString());
        assertEquals("20", cell(a, 2, NHAN).getText().toString()); // 150 handed over, 130 received
        // A new entry starts from the last entry's balance of 120, written as a double, hence
        // "120.0".
        assertEquals("120.0", cell(a, 2, TON).getText().toString());
    }

    @Test
    public void quantitiesKeepTheRunningBalanceAndTheRequestGetsASlipCode() {
        NhapXuatActivity a = open("1001");
        click(a.findViewById(R.id.btnthemcv));
        type(cell(a, 2, THUCNHAN), "20");
        type(cell(a, 2, XUAT), "5");
        // 120 carried over + 20 received - 5 issued = 135.
        assertEquals("135.0", cell(a, 2, TON).getText().toString());
        type(cell(a, 1, XUAT), "20");
        // Entry 1 ends at 100, so entry 2 becomes 100 + 30 - 20 = 110. The change flows down to
        // entry 3: 110 + 20 - 5 = 125.
        assertEquals("110.0", cell(a, 1, TON).getText().toString());
        assertEquals("125.0", cell(a, 2, TON).getText().toString());
        click(request(a, 2));
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        // The slip code is product code A01, today as yyMMdd, then the two-digit counter 01.
        assertEquals("PKN-TP-A01-" + today + "-01", cell(a, 2, MAPKN).getText().toString());
        // Unticking the request clears the code again.
        click(request(a, 2));
        assertEquals("", cell(a, 2, MAPKN).getText().toString());
    }

    @Test
    public void inspectionTypeAndEntryDateAreSavedWithTheEntry() throws Exception {
        NhapXuatActivity a = open("1001");
        click(cell(a, 1, LOAIKN));
        ListView types = (ListView) latestDialog().findViewById(R.id.listviewlsx);
        assertEquals(2, types.getAdapter().getCount());
        // Position 1 of the two inspection types is picked; it is saved as key 402.
        types.performItemClick(null, 1, 1);
        assertEquals("Kiểm nghiệm độ ổn định", cell(a, 1, LOAIKN).getText().toString());
        pickDate(cell(a, 1, NGAY), 2026, 12, 5);
        assertEquals("2026-12-05", cell(a, 1, NGAY).getText().toString());
        click(button(a, 1, LUU));
        assertEquals("402", entry("2").getString("LOAIYCKN"));
        assertEquals("2026-12-05", entry("2").getString("NGAYGHINHAN"));
    }

    @Test
    public void savedEntryIsLoadedBackAndGetsItsCode() throws Exception {
        NhapXuatActivity a = open("1001");
        click(a.findViewById(R.id.btnthemcv));
        type(cell(a, 2, THUCNHAN), "20");
        click(button(a, 2, LUU));
        JSONObject saved = entry("3");
        // A saved but unlocked entry is stored with TRANGTHAI "10", against "1" once locked. Its
        // balance is 120 + 20 = 140, and its entry date defaults to today.
        assertEquals("10", saved.getString("TRANGTHAI"));
        assertEquals("20", saved.getString("SOLUONGNHAN"));
        assertEquals("140.0", saved.getString("SOLUONGTON"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getString("NGAYGHINHAN"));
        NhapXuatActivity again = open("1001");
        assertEquals(3, rows(again));
        assertEquals("20", cell(again, 2, THUCNHAN).getText().toString());
        assertEquals(View.VISIBLE, button(again, 2, CHOT).getVisibility());
    }

    @Test
    public void lockingAnEntryMakesItReadOnlyAndStaysLocked() throws Exception {
        NhapXuatActivity a = open("1001");
        // Entry 2 has 30 received and no slip code.
        click(button(a, 1, CHOT));
        assertEquals("Bạn có muốn CHỐT phiếu nhập xuất này?",
                ((TextView) latestDialog().findViewById(R.id.txtnd)).getText().toString());
        yes();
        // inspection is required and the entry has no slip code: asked once more
        assertTrue(((TextView) latestDialog().findViewById(R.id.txtnd)).getText().toString().startsWith("Sản phẩm bắt buộc kiểm định"));
        yes();
        assertEquals("Chốt lần nhập 2 thành công!", latestMessage());
        assertEquals("1", entry("2").getString("TRANGTHAI"));
        assertFalse(cell(a, 1, THUCNHAN).isEnabled());
        assertEquals(View.VISIBLE, button(a, 1, MOCHOT).getVisibility());
        // Once entry 2 is locked, its 30 counts in the handed-over total: 100 + 30 = 130 on a
        // fresh load.
        assertEquals("130", text(open("1001"), R.id.edtsoluongdannhancongdoan));
    }

    @Test
    public void lastEntryBoxWarnsAboveTheNormAndIsKeptOnTheLockedEntry() throws Exception {
        NhapXuatActivity a = open("1001");
        // Ticking the last-entry box before locking adds the above-the-norm warning to the first
        // confirm box; the second yes answers the inspection box as in the lock test.
        click(a.findViewById(R.id.checkLanNhapCuoi));
        click(button(a, 1, CHOT));
        assertTrue(((TextView) latestDialog().findViewById(R.id.txtnd)).getText().toString().contains("lớn hơn định mức"));
        yes();
        yes();
        assertEquals("1", entry("2").getString("TICKLANCUOI"));
        CheckBox box = (CheckBox) open("1001").findViewById(R.id.checkLanNhapCuoi);
        assertTrue(box.isChecked());
        assertFalse(box.isEnabled());
        // The box's label names the entry it was locked with.
        assertEquals("Lần nhập cuối (đã chọn số lần 2)", box.getText().toString());
    }

    @Test
    public void reopenedEntryCanBeEditedAndSavedAgain() throws Exception {
        NhapXuatActivity a = open("1001");
        click(button(a, 0, MOCHOT));
        yes();
        assertEquals("Mở chốt thành công!", latestMessage());
        assertEquals("10", entry("1").getString("TRANGTHAI"));
        assertTrue(a.findViewById(R.id.edtNgaysanxuat).isEnabled()); // no locked entry left
        assertTrue(cell(a, 0, THUCNHAN).isEnabled());
        type(cell(a, 0, THUCNHAN), "90");
        click(button(a, 0, LUU));
        // The actually-received cell is stored as SOLUONGTHUCNHAN.
        assertEquals("90", entry("1").getString("SOLUONGTHUCNHAN"));
    }

    @Test
    public void deletedEntryIsGoneAndTheOthersStillWork() throws Exception {
        NhapXuatActivity a = open("1001");
        click(a.findViewById(R.id.btnthemcv));
        // Row 1 is entry 2, key 702. After deleting it, row 1 is the unsaved entry 3, which keeps
        // its number when saved.
        click(button(a, 1, XOA));
        yes();
        assertEquals("Xóa thành công!", latestMessage());
        assertNull(service.store().find("nx_chitiet", "PK_SEQ", "702"));
        assertEquals(2, rows(a));
        type(cell(a, 1, THUCNHAN), "15");
        click(button(a, 1, LUU));
        assertEquals("15", entry("3").getString("SOLUONGTHUCNHAN"));
        assertEquals(2, rows(open("1001")));
    }

    @Test
    public void afterADeleteTheBalancesAreRecomputedAndANewEntryTakesTheNextFreeNumber() throws Exception {
        NhapXuatActivity a = open("1001");
        click(a.findViewById(R.id.btnthemcv));
        type(cell(a, 2, THUCNHAN), "15");
        click(button(a, 2, LUU));
        click(button(a, 1, XOA));
        yes();
        assertEquals("115.0", cell(a, 1, TON).getText().toString()); // entry 2's 30 in and 10 out are gone
        // Number 3 is taken by the saved entry, so the next one gets 4.
        click(a.findViewById(R.id.btnthemcv));
        type(cell(a, 2, THUCNHAN), "5");
        click(button(a, 2, LUU));
        assertEquals("15", entry("3").getString("SOLUONGTHUCNHAN"));
        assertEquals("5", entry("4").getString("SOLUONGTHUCNHAN"));
    }

    @Test
    public void upArrowClosesTheScreen() {
        NhapXuatActivity a = open("1001");
        // The up arrow arrives as a menu item with the home id.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void entryNeedsASavedRecordAndTotalsThatBalance() throws Exception {
        // The order of refusals: saving or locking an entry needs a saved record, and locking also
        // needs the entry saved first.
        NhapXuatActivity a = open("1002");
        click(a.findViewById(R.id.btnthemcv));
        click(button(a, 0, LUU));
        assertEquals("Vui lòng lưu tổng trước khi lưu chi tiết!", latestMessage());
        click(button(a, 0, CHOT));
        assertEquals("Vui lòng lưu tổng trước khi chốt chi tiết!", latestMessage());
        click(a.findViewById(R.id.btnluucv));
        click(button(a, 0, CHOT));
        assertEquals("Vui lòng lưu chi tiết trước khi chốt chi tiết!", latestMessage());
        type(cell(a, 0, THUCNHAN), "10");
        type(cell(a, 0, XUAT), "15");
        click(button(a, 0, LUU));
        // 10 received against 15 issued is refused.
        assertEquals("Tổng nhập phải lớn hơn tổng xuất", latestMessage());
        type(cell(a, 0, XUAT), ""); // an emptied field counts as 0
        click(button(a, 0, LUU));
        String hd = service.store().find("nx_nhapxuat", "LENHSANXUAT_FK", "1002").getString("PK_SEQ");
        // The emptied issued cell is stored as "0" on the record just created for order 1002.
        assertEquals("0", service.store().find("nx_chitiet", "NHAPXUAT_FK", hd).getString("SOLUONGXUAT"));
        // the service refuses a lock without a warehouse
        click(button(a, 0, CHOT));
        yes();
        yes();
        assertEquals("Vui lòng chọn kho nhận trước khi chốt!", latestMessage());
    }

    @Test
    public void serviceRefusesAnExpiryBeforeProduction() {
        NhapXuatActivity a = open("1002");
        pickDate(a.findViewById(R.id.edtNgaysanxuat), 2026, 12, 10);
        pickDate(a.findViewById(R.id.edtNgayhethan), 2026, 12, 1);
        click(a.findViewById(R.id.btnluucv));
        // The check runs in the service, which refuses the save before any record is stored.
        assertEquals("Ngày hết hạn phải sau ngày sản xuất!", latestMessage());
        assertNull(service.store().find("nx_nhapxuat", "LENHSANXUAT_FK", "1002"));
    }

    @Test
    public void rightsHideLockDeleteAndReopenEvenAfterASave() {
        // The kiemtra user may save but has no right to lock, delete or reopen.
        NhapXuatActivity a = open("kiemtra", "1001", "501");
        assertEquals(View.GONE, button(a, 0, MOCHOT).getVisibility());
        assertEquals(View.GONE, button(a, 1, CHOT).getVisibility());
        assertEquals(View.GONE, button(a, 1, XOA).getVisibility());
        // Saving redraws the row without bringing those buttons back, while the record's save
        // button stays.
        click(button(a, 1, LUU));
        assertEquals(View.GONE, button(a, 1, CHOT).getVisibility());
        assertEquals(View.GONE, button(a, 1, XOA).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnluucv).getVisibility());
    }
}
