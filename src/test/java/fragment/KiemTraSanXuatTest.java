/*
 * Robolectric tests for the production-check screen opened from the side menu, driven against a
 * fake service whose call log (service.calls) and table store (service.store) the tests inspect
 * after each action. Each test signs in, opens the screen, and picks an order, a step and a stage
 * through open; the record is then saved, and the detail-entry, value-grid and device-log dialogs
 * are opened in that order, each found with dialogWith. The screen view is kept in the screen
 * field so that v and field can look up its widgets. Later tests check the guards that refuse
 * steps taken out of order or without the needed rights.
 */
package fragment;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import geso.salesuperp.trahynew.R;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A tall, wide screen lets every list row be laid out, so row and cell can reach any row with
 * getChildAt(position); tests that need scrolling override this with a small screen.
 */
@Config(qualifiers = "w1280dp-h2000dp")
public class KiemTraSanXuatTest extends AppTest {
    /**
     * The label of the first production order as the order field lists it; open picks it, and
     * loadsOrdersThenStepsThenStagesAndRecordState expects it first in the list.
     */
    private static final String LSX = "LSX-0001 - Viên nang Ampicillin 500mg";
    /**
     * Ids of the five edit fields in one value-grid row, by column; GRID[i] is column i of the
     * row.
     */
    private static final int[] GRID = {R.id.edtchitiet1, R.id.edtchitiet2, R.id.edtchitiet3, R.id.edtchitiet4, R.id.edtchitiet5};
    /**
     * Set by open and read by v and field, so open must run before either of them is used.
     */
    private View screen;

    private View v(int id) {
        return screen.findViewById(id);
    }

    private AutoCompleteTextView field(int id) {
        return (AutoCompleteTextView) v(id);
    }

    /** Opens the screen from the side menu and picks the first order, the step "Pha chế" and a stage. */
    private void open(String user, String giaidoan) {
        // signIn opens the main screen; openMenu then picks the menu entry by its label and
        // returns the fragment, whose view becomes the lookup root.
        screen = openMenu(signIn(user, "123456"), "Kiểm tra sản xuất").getView();
        // Each pick loads the list of the next field, so the order is picked first, then the step,
        // then the stage.
        pick(field(R.id.autolenhkiemtra), LSX);
        pick(field(R.id.autocongdoankiemtra), "Pha chế");
        pick(field(R.id.autogiaidoankiemtra), giaidoan);
    }

    /** Opens the screen on "Trộn khô", creates its record and opens detail entry. */
    private Dialog openDetail(String user) {
        open(user, "Trộn khô");
        click(v(R.id.btnluuthongtinkiemtra));
        click(v(R.id.btnnhapchitietkiemtra));
        // dialogWith returns the dialog that holds the given view id, here the detail list; it
        // gives null once no such dialog is showing, as the rights test checks.
        return dialogWith(R.id.listviewlsx);
    }

    private static View row(Dialog d, int listId, int position) {
        // getChildAt counts only laid-out children, which matches the adapter position only while
        // the list starts at row 0 and the row fits on screen.
        return ((ListView) d.findViewById(listId)).getChildAt(position);
    }

    /** The input of column i of a check row (its check box, edit field or detail button). */
    private static View cell(View row, int i) {
        // A check row keeps its columns in linearContextCC; each column is a container whose first
        // child is the input, so cell(r, 0) is the first column's input.
        return ((ViewGroup) ((ViewGroup) row.findViewById(R.id.linearContextCC)).getChildAt(i)).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> items(AutoCompleteTextView field) {
        ListAdapter adapter = field.getAdapter();
        List<String> out = new java.util.ArrayList<>();
        // Each adapter item is cast to String, so this suits only lists whose adapters hold plain
        // strings.
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add((String) adapter.getItem(i));
        }
        return out;
    }

    /** Scrolls the list to the row at the position and returns the row's view. */
    private static View show(ListView list, int position) {
        list.setSelection(position);
        settle();
        // Children are indexed from the first visible row, so the offset is subtracted; for
        // example, position 2 with first visible position 1 gives child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void back(Dialog d) {
        // The back key goes to the dialog itself, and settle lets its handling and any dialog it
        // opens finish before the next assertion.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private static void pickTime(View field, int hour, int minute) {
        click(field);
        pickTime(hour, minute);
    }

    private static void pickDate(View field) {
        click(field);
        // The fixed date 2026-12-17, which deviceTimeLogIsSavedAndComesBack later reads back as
        // "2026-12-17".
        pickDate(2026, 12, 17);
    }

    /** Fills the first device-log row: date, 08:00 to the given end, trainer, and the handing-over person. */
    private static void fillDeviceRow(Dialog log, int endHour) {
        View r = row(log, R.id.listthietbichitiet, 0);
        pickDate(r.findViewById(R.id.edtngaynhapthietbi));
        pickTime(r.findViewById(R.id.edtthoigiantuthietbi), 8, 0);
        // The end time is endHour:30 against a start of 08:00, so endHour 9 gives a valid
        // 08:00–09:30 and endHour 7 gives 07:30, which comes before the start.
        pickTime(r.findViewById(R.id.edtthoigiandenthietbi), endHour, 30);
        ((EditText) r.findViewById(R.id.edtcndaotaott)).setText("Lê Thị Hoa");
        // Clicking the handing-over field fills it; the name it receives is checked after
        // reopening.
        click(r.findViewById(R.id.edtnguoigiaott));
    }

    private Dialog openDeviceLog(Dialog detail) {
        // A device has to be picked before the detail button opens the log; without one, the
        // button shows an error instead.
        pick((AutoCompleteTextView) detail.findViewById(R.id.autochonttdung), "Máy trộn lập phương MT-01");
        click(detail.findViewById(R.id.btnchitietthietbidung));
        return dialogWith(R.id.listthietbichitiet);
    }

    // ---- the jobs, from the side menu ----

    @Test
    public void loadsOrdersThenStepsThenStagesAndRecordState() {
        open("admin", "Trộn khô");
        // Order labels come from the service, and the steps and stages listed are those of the
        // order and step picked in open.
        assertEquals(java.util.Arrays.asList(LSX, "LSX-0003 - Siro ho Bảo Thanh"), items(field(R.id.autolenhkiemtra)));
        assertEquals(java.util.Arrays.asList("Pha chế", "Đóng nang"), items(field(R.id.autocongdoankiemtra)));
        assertEquals(java.util.Arrays.asList("Trộn khô", "Sấy cốm"), items(field(R.id.autogiaidoankiemtra)));
        // Picking a stage makes the screen ask the service for the stage's record, and the approve
        // buttons follow its state: a new record shows approve and hides reopen.
        assertTrue(service.calls().contains("LayIdHoSoKiemTra"));
        assertEquals(View.VISIBLE, v(R.id.btnduyethoanthanhkiemtra).getVisibility());
        assertEquals(View.GONE, v(R.id.btnmoduyethoanthanhkiemtra).getVisibility());

        pick(field(R.id.autolenhkiemtra), "LSX-0003 - Siro ho Bảo Thanh");
        // Picking a different order clears the chosen step and reloads the step list for that
        // order alone.
        assertEquals("", field(R.id.autocongdoankiemtra).getText().toString());
        assertEquals(java.util.Arrays.asList("Pha chế siro"), items(field(R.id.autocongdoankiemtra)));
    }

    @Test
    public void createdRecordIsFoundWhenItsStageIsPickedAgain() {
        open("admin", "Trộn khô");
        click(v(R.id.btnluuthongtinkiemtra));
        assertEquals("Tạo hồ sơ kiểm tra thành công!", latestMessage());
        JSONObject hoso = service.store().find("kt_hoso", "GIAIDOAN_FK", "21");
        assertEquals("1", hoso.optString("NGUOITAO"));
        // Saving creates one record for the stage plus its detail rows; 10 fits two rounds of five
        // checks each, matching the spinner count and list size checked in the detail test.
        assertEquals(10, service.store().where("kt_chitiet", "HOSO_FK", hoso.optString("PK_SEQ")).size());

        pick(field(R.id.autogiaidoankiemtra), "Sấy cốm");
        // Moving away from the stage and back looks its record up again, so a second save reports
        // that it exists and adds no duplicate, leaving one row.
        pick(field(R.id.autogiaidoankiemtra), "Trộn khô");
        click(v(R.id.btnluuthongtinkiemtra));
        assertEquals("Giai đoạn này đã có hồ sơ. Vui lòng nhập chi tiết!", latestMessage());
        assertEquals(1, service.store().table("kt_hoso").size());
    }

    @Test
    public void deletesRecordAfterConfirming() {
        open("admin", "Trộn khô");
        click(v(R.id.btnluuthongtinkiemtra));
        click(v(R.id.btnxoahosokiemtra));
        Dialog confirm = dialogWith(R.id.btnco);
        // The confirmation text lives in the dialog's content, so it is read from the decor view.
        assertEquals("Bạn có xác nhận muốn xóa dữ liệu kiểm tra của giai đoạn sản xuất này không?", text(confirm.getWindow().getDecorView(), R.id.txtnd));
        click(confirm.findViewById(R.id.btnco));
        assertEquals("Xóa hồ sơ kiểm tra thành công!", latestMessage());
        // Confirming deletes both the record and its detail rows.
        assertTrue(service.store().table("kt_hoso").isEmpty());
        assertTrue(service.store().table("kt_chitiet").isEmpty());

        click(v(R.id.btnxoahosokiemtra));
        // With the record gone, a second delete is refused with a message.
        assertEquals("Lệnh này chưa có hồ sơ kiểm tra. Không thể xóa hồ sơ!", latestMessage());
    }

    @Test
    public void approvesAndReopensRecord() {
        open("admin", "Trộn khô");
        click(v(R.id.btnluuthongtinkiemtra));
        click(v(R.id.btnduyethoanthanhkiemtra));
        assertEquals("Duyệt hồ sơ kiểm tra thành công!", latestMessage());
        assertEquals(View.GONE, v(R.id.btnduyethoanthanhkiemtra).getVisibility());
        // Approving sets the stored state to "1", hides the approve button and shows reopen.
        assertEquals("1", service.store().find("kt_hoso", "GIAIDOAN_FK", "21").optString("TRANGTHAI"));

        click(v(R.id.btnmoduyethoanthanhkiemtra));
        assertEquals("Mở duyệt hồ sơ kiểm tra thành công!", latestMessage());
        assertEquals(View.GONE, v(R.id.btnmoduyethoanthanhkiemtra).getVisibility());
        // Reopening sets the state back to "0".
        assertEquals("0", service.store().find("kt_hoso", "GIAIDOAN_FK", "21").optString("TRANGTHAI"));
    }

    @Test
    public void detailEntryShowsChecksOfTheChosenRoundAndTheStageDevices() {
        Dialog d = openDetail("admin");
        assertEquals("Trộn khô", text(d.getWindow().getDecorView(), R.id.txttenGD));
        // The value-grid header has five column titles, one for each GRID field.
        assertEquals(5, ((ViewGroup) d.findViewById(R.id.titlteCanChia)).getChildCount());
        // The spinner holds one entry per round, here two, which is why a second Next goes too far
        // in checksRefuseOutOfOrderSteps.
        assertEquals(2, ((Spinner) d.findViewById(R.id.spinnerLan)).getCount());
        assertEquals(5, ((ListView) d.findViewById(R.id.listviewlsx)).getAdapter().getCount());
        assertEquals("Nhiệt độ", text(row(d, R.id.listviewlsx, 1), R.id.txttensp));
        // The limit column shows the min and max bounds with the unit in parentheses.
        assertEquals("20.0 - 25.0 (°C)", text(row(d, R.id.listviewlsx, 1), R.id.txtsldm));
        // Column 0 of a row is a check box for check-type rows and an edit field for value rows.
        assertTrue(cell(row(d, R.id.listviewlsx, 3), 0) instanceof CheckBox);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnSaveAll).getVisibility());
        AutoCompleteTextView devices = (AutoCompleteTextView) d.findViewById(R.id.autochonttdung);
        // The device list offers the devices of the chosen stage.
        assertEquals(java.util.Arrays.asList("Máy trộn lập phương MT-01", "Cân kỹ thuật CK-02"), items(devices));

        click(d.findViewById(R.id.btnNext));
        assertEquals("2", ((Spinner) d.findViewById(R.id.spinnerLan)).getSelectedItem());
        ListView list = (ListView) d.findViewById(R.id.listviewlsx);
        assertEquals(5, list.getAdapter().getCount());
        // Next moves the spinner to round 2 and reloads the list with that round's items, each
        // carrying its round number.
        assertEquals("2", ((model.ItemChiTietKiemTraSanXuat) list.getAdapter().getItem(0)).getSoLan());
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void detailListScrollsThroughEveryRowOnASmallScreen() {
        Dialog d = openDetail("admin");
        // The small screen cannot show every row at once, so reaching the last row needs
        // scrolling.
        assertTrue(scrollToEnd((ListView) d.findViewById(R.id.listviewlsx)) > 0);
    }

    @Test
    public void valueGridShowsMinMaxMeanAndDeviation() {
        Dialog d = openDetail("admin");
        // Column 20 of row 4 holds the button that opens the value grid for that row's samples.
        click(cell(row(d, R.id.listviewlsx, 4), 20));
        Dialog g = dialogWith(R.id.listchitietkiemtra);
        assertEquals(2, ((ListView) g.findViewById(R.id.listchitietkiemtra)).getAdapter().getCount());
        // Grid rows are numbered from 1 in txtsottkiemtra, so the second row shows "2".
        assertEquals("2", text(row(g, R.id.listchitietkiemtra, 1), R.id.txtsottkiemtra));
        ((EditText) row(g, R.id.listchitietkiemtra, 0).findViewById(GRID[0])).setText("9");
        ((EditText) row(g, R.id.listchitietkiemtra, 0).findViewById(GRID[1])).setText("10");
        ((EditText) row(g, R.id.listchitietkiemtra, 1).findViewById(GRID[4])).setText("11");
        View top = g.getWindow().getDecorView();
        assertEquals("9.0", text(top, R.id.editmin));
        assertEquals("11.0", text(top, R.id.editmax));
        assertEquals("10.0", text(top, R.id.editkltb));
        assertEquals("-10.0", text(top, R.id.edithsmin));
        // The figures fit min 9, max 11 and mean 10, with each deviation as a percent of the mean:
        // (9 − 10) / 10 × 100 = −10 and (11 − 10) / 10 × 100 = 10.
        assertEquals("10.0", text(top, R.id.edithsmax));
    }

    @Test
    public void valueGridShowsAndCountsALastRowOfFewerThanFive() {
        open("admin", "Sấy cốm");
        click(v(R.id.btnluuthongtinkiemtra));
        click(v(R.id.btnnhapchitietkiemtra));
        // The "Sấy cốm" stage has a different check list, so its sample row is row 2 and its grid
        // button is column 14.
        click(cell(row(dialogWith(R.id.listviewlsx), R.id.listviewlsx, 2), 14));
        Dialog g = dialogWith(R.id.listchitietkiemtra);
        assertEquals(2, ((ListView) g.findViewById(R.id.listchitietkiemtra)).getAdapter().getCount());
        // The second grid row holds fewer than five samples, so its unused fields beyond the
        // sample count, such as the third, are hidden.
        assertEquals(View.INVISIBLE, row(g, R.id.listchitietkiemtra, 1).findViewById(GRID[2]).getVisibility());
        ((EditText) row(g, R.id.listchitietkiemtra, 0).findViewById(GRID[0])).setText("10");
        ((EditText) row(g, R.id.listchitietkiemtra, 1).findViewById(GRID[1])).setText("12");
        assertEquals("12.0", text(g.getWindow().getDecorView(), R.id.editmax));
        // Values typed in the short last row still count: 10 and 12 give max 12 and mean 11.
        assertEquals("11.0", text(g.getWindow().getDecorView(), R.id.editkltb));
    }

    @Test
    @Config(qualifiers = "w320dp-h340dp")
    public void clearingASampleRowKeepsTheValuesOfTheRowItsViewShowedBefore() {
        open("admin", "Sấy cốm");
        click(v(R.id.btnluuthongtinkiemtra));
        click(v(R.id.btnnhapchitietkiemtra));
        Dialog d = dialogWith(R.id.listviewlsx);
        ListView list = (ListView) d.findViewById(R.id.listviewlsx);
        ((EditText) cell(show(list, 1), 1)).setText("2.1");
        show(list, 0);
        // Clear on row 2 has to empty only row 2's data, not the row whose view was recycled.
        click(show(list, 2).findViewById(R.id.btnClear));
        click(d.findViewById(R.id.btnSaveAll));
        // Row 1's value is expected in the store exactly once after saving.
        assertEquals(1, service.store().where("kt_giatri", "GIATRITHONGSO", "2.1").size());
    }

    @Test
    public void clearEmptiesASampleRowWhoseGridGrewByARow() {
        Dialog d = openDetail("admin");
        click(cell(row(d, R.id.listviewlsx, 4), 20));
        Dialog g = dialogWith(R.id.listchitietkiemtra);
        // Adding a grid row gives a third row of five fields, and 10.2 goes into its first field.
        click(g.findViewById(R.id.btnthemdongkiemtra));
        ((EditText) row(g, R.id.listchitietkiemtra, 2).findViewById(GRID[0])).setText("10.2");
        click(g.findViewById(R.id.btnquaylaikiemtra));
        // Clear on the sample row has to reach the added grid row too, so 10.2 is not saved.
        click(row(d, R.id.listviewlsx, 4).findViewById(R.id.btnClear));
        click(d.findViewById(R.id.btnSaveAll));
        assertEquals("Lưu thông tin kiểm tra thành công!", latestMessage());
        assertTrue(service.store().where("kt_giatri", "GIATRITHONGSO", "10.2").isEmpty());
    }

    @Test
    public void savedRoundComesBackOnNextOpen() {
        Dialog d = openDetail("admin");
        ((EditText) cell(row(d, R.id.listviewlsx, 1), 1)).setText("22");
        ((CheckBox) cell(row(d, R.id.listviewlsx, 3), 0)).setChecked(true);
        click(cell(row(d, R.id.listviewlsx, 4), 20));
        Dialog g = dialogWith(R.id.listchitietkiemtra);
        ((EditText) row(g, R.id.listchitietkiemtra, 0).findViewById(GRID[2])).setText("10.1");
        click(g.findViewById(R.id.btnquaylaikiemtra));
        click(d.findViewById(R.id.btnSaveAll));
        assertEquals("Lưu thông tin kiểm tra thành công!", latestMessage());
        // The saved values of the sample parameter land in kt_giatri; the expected count is 20.
        assertEquals(20, service.store().where("kt_giatri", "TENTHONGSO", "Mẫu").size());

        // Leaving the dialog and opening detail entry again reloads everything from the service,
        // so the checks below test what was stored.
        back(d);
        click(v(R.id.btnnhapchitietkiemtra));
        d = dialogWith(R.id.listviewlsx);
        View nhietDo = row(d, R.id.listviewlsx, 1);
        assertEquals("22", ((EditText) cell(nhietDo, 1)).getText().toString());
        // A row with a saved value shows its name in this color.
        assertEquals(0xFF1000FF, ((TextView) nhietDo.findViewById(R.id.txttensp)).getCurrentTextColor());
        // The date column of a saved row shows today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(nhietDo, R.id.edtNgayghi));
        assertTrue(((CheckBox) cell(row(d, R.id.listviewlsx, 3), 0)).isChecked());
        click(cell(row(d, R.id.listviewlsx, 4), 20));
        g = dialogWith(R.id.listchitietkiemtra);
        // The grid value saved in column 2 of the first grid row comes back in the same place.
        assertEquals("10.1", text(row(g, R.id.listchitietkiemtra, 0), GRID[2]));
    }

    @Test
    public void eachRoundKeepsTheDatePickedForIt() {
        open("admin", "Sấy cốm");
        click(v(R.id.btnluuthongtinkiemtra));
        click(v(R.id.btnnhapchitietkiemtra));
        Dialog d = dialogWith(R.id.listviewlsx);
        click(row(d, R.id.listviewlsx, 0).findViewById(R.id.edtNgayghi));
        // The date is picked for round 1 and saved before Next moves to round 2, which gets a
        // different date.
        pickDate(2026, 3, 5);
        click(d.findViewById(R.id.btnSaveAll));
        click(d.findViewById(R.id.btnNext));
        click(row(d, R.id.listviewlsx, 0).findViewById(R.id.edtNgayghi));
        pickDate(2026, 3, 9);
        click(d.findViewById(R.id.btnSaveAll));

        ((Spinner) d.findViewById(R.id.spinnerLan)).setSelection(0);
        settle();
        assertEquals("2026-03-05", text(row(d, R.id.listviewlsx, 0), R.id.edtNgayghi));
        click(d.findViewById(R.id.btnSaveAll));
        assertEquals("2026-03-05", service.store().find("kt_chitiet", "SOLAN", "1").optString("THOIGIANGHI"));
        // Each round's date is stored on that round's detail rows, keyed by SOLAN.
        assertEquals("2026-03-09", service.store().find("kt_chitiet", "SOLAN", "2").optString("THOIGIANGHI"));
    }

    @Test
    public void locksAndUnlocksSavedRound() {
        Dialog d = openDetail("admin");
        click(d.findViewById(R.id.btnSaveAll));
        // Locking works only after the round has been saved; saving first satisfies this.
        click(d.findViewById(R.id.btnChotAll));
        assertEquals("Chốt lần kiểm tra thành công!", latestMessage());
        assertEquals(View.GONE, d.findViewById(R.id.btnSaveAll).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btnChotAll).getVisibility());
        // After locking, the save and lock buttons are hidden and the inputs are disabled.
        assertFalse(cell(row(d, R.id.listviewlsx, 1), 1).isEnabled());
        // Locking marks the five round-1 rows with state "1".
        assertEquals(5, service.store().where("kt_chitiet", "SOLAN", "1", "TRANGTHAI", "1").size());

        back(d);
        click(v(R.id.btnxoahosokiemtra));
        click(dialogWith(R.id.btnco).findViewById(R.id.btnco));
        // A record with a locked round is refused deletion even after confirming.
        assertEquals("Hồ sơ có lần kiểm tra đã chốt, không thể xóa!", latestMessage());

        click(v(R.id.btnnhapchitietkiemtra));
        d = dialogWith(R.id.listviewlsx);
        click(d.findViewById(R.id.btnUnChotAll));
        assertEquals("Mở chốt lần kiểm tra thành công!", latestMessage());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnChotAll).getVisibility());
        assertTrue(cell(row(d, R.id.listviewlsx, 1), 1).isEnabled());
        // Unlocking brings back the lock button and the inputs and sets the rows to state "11".
        assertEquals(5, service.store().where("kt_chitiet", "SOLAN", "1", "TRANGTHAI", "11").size());
    }

    @Test
    public void deviceTimeLogIsSavedAndComesBack() {
        Dialog log = openDeviceLog(openDetail("admin"));
        // A new device log starts with one empty row.
        assertEquals(1, ((ListView) log.findViewById(R.id.listthietbichitiet)).getAdapter().getCount());
        fillDeviceRow(log, 9);
        click(log.findViewById(R.id.btnluutrutb));
        assertEquals("Lưu thời gian thiết bị thành công!", latestMessage());
        // A successful save closes the log dialog.
        assertFalse(log.isShowing());

        click(dialogWith(R.id.listviewlsx).findViewById(R.id.btnchitietthietbidung));
        // Reopening the log reloads the saved row with its date, times and both people.
        View r = row(dialogWith(R.id.listthietbichitiet), R.id.listthietbichitiet, 0);
        assertEquals("2026-12-17", text(r, R.id.edtngaynhapthietbi));
        assertEquals("08:00", text(r, R.id.edtthoigiantuthietbi));
        assertEquals("09:30", text(r, R.id.edtthoigiandenthietbi));
        assertEquals("Lê Thị Hoa", text(r, R.id.edtcndaotaott));
        assertEquals("Nguyễn Văn An", text(r, R.id.edtnguoigiaott));
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void deviceLogRowsKeepTheirOwnDateAndTimesWhenScrolled() {
        Dialog log = openDeviceLog(openDetail("admin"));
        // Three added rows plus the starting one give four rows, the count passed to
        // assertFilledRowByRow.
        click(log.findViewById(R.id.btnthemdongtb));
        click(log.findViewById(R.id.btnthemdongtb));
        click(log.findViewById(R.id.btnthemdongtb));
        // On the small screen the rows scroll, so each row's own date and times have to stay with
        // it when its view is reused.
        fillTimeLogRowByRow((ListView) log.findViewById(R.id.listthietbichitiet));
        click(log.findViewById(R.id.btnluutrutb));
        assertFilledRowByRow(service.store().table("kt_thoigian"), 4);
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void gridCountsOnlyPositiveValuesAndAddsRowsOfFive() {
        Dialog d = openDetail("admin");
        click(cell(row(d, R.id.listviewlsx, 4), 20));
        Dialog g = dialogWith(R.id.listchitietkiemtra);
        View top = g.getWindow().getDecorView();
        // With nothing entered, min and mean show 0.0.
        assertEquals("0.0", text(top, R.id.editmin));
        assertEquals("0.0", text(top, R.id.editkltb));
        ((EditText) row(g, R.id.listchitietkiemtra, 0).findViewById(GRID[0])).setText("0");
        ((EditText) row(g, R.id.listchitietkiemtra, 0).findViewById(GRID[1])).setText("abc");
        ((EditText) row(g, R.id.listchitietkiemtra, 0).findViewById(GRID[2])).setText("8");
        ((EditText) row(g, R.id.listchitietkiemtra, 0).findViewById(GRID[3])).setText("12");
        // Only positive numbers count: 0 and "abc" are ignored, so 8 and 12 give min 8, mean 10
        // and min deviation (8 − 10) / 10 × 100 = −20.
        assertEquals("8.0", text(top, R.id.editmin));
        assertEquals("10.0", text(top, R.id.editkltb));
        assertEquals("-20.0", text(top, R.id.edithsmin));

        click(g.findViewById(R.id.btnthemdongkiemtra));
        // Adding a row gives three grid rows, and five sample columns are added to the check item.
        assertEquals(3, ((ListView) g.findViewById(R.id.listchitietkiemtra)).getAdapter().getCount());
        model.ItemChiTietKiemTraSanXuat item = (model.ItemChiTietKiemTraSanXuat) ((ListView) d.findViewById(R.id.listviewlsx)).getAdapter().getItem(4);
        assertEquals(15, item.getColumnKiemTraSanXuatList().size());
        // The item now has 15 columns, three rows of five, and the new last column has order "15",
        // so the order runs from 1.
        assertEquals("15", item.getColumnKiemTraSanXuatList().get(14).getThuTu());
    }

    @Test
    public void checksRefuseOutOfOrderSteps() {
        open("admin", "Trộn khô");
        click(v(R.id.btnnhapchitietkiemtra));
        // Detail entry before the record is saved is refused, and no detail request reaches the
        // service.
        assertEquals("Giai đoạn này chưa có hồ sơ. Vui lòng lưu hồ sơ!", latestMessage());
        assertFalse(service.calls().contains("LayChiTietKiemTraHoSo"));

        click(v(R.id.btnluuthongtinkiemtra));
        click(v(R.id.btnnhapchitietkiemtra));
        Dialog d = dialogWith(R.id.listviewlsx);
        click(d.findViewById(R.id.btnChotAll));
        // Locking before the round has been saved is refused.
        assertEquals("Vui lòng lưu lại thông tin trước khi chốt!", latestMessage());
        click(d.findViewById(R.id.btnNext));
        click(d.findViewById(R.id.btnNext));
        assertEquals("Vượt quá số lần nhập!", latestMessage());
        // A second Next, past the last of the two rounds, is refused and leaves the five rows
        // shown.
        assertEquals(5, ((ListView) d.findViewById(R.id.listviewlsx)).getAdapter().getCount());
        back(d);

        click(v(R.id.btnduyethoanthanhkiemtra));
        click(v(R.id.btnxoahosokiemtra));
        // Once approved, the record is refused deletion.
        assertEquals("Hồ sơ kiểm tra này đã duyệt. Khổng thể xóa!", latestMessage());
        click(v(R.id.btnnhapchitietkiemtra));
        click(dialogWith(R.id.listviewlsx).findViewById(R.id.btnSaveAll));
        assertEquals("Trạng thái này đã được duyệt ko thể chỉnh chi tiết!", latestMessage());
        // Saving details of an approved record is refused before any save call is made.
        assertFalse(service.calls().contains("LuuTongChiTietKiemTra"));
    }

    @Test
    public void deviceLogNeedsDeviceCompleteRowsAndTimesInOrder() {
        Dialog d = openDetail("admin");
        click(d.findViewById(R.id.btnchitietthietbidung));
        // The device-log button refuses to open while no device is picked.
        assertEquals("Vui lòng chọn thiết bị!", latestMessage());

        Dialog log = openDeviceLog(d);
        fillDeviceRow(log, 7);
        click(log.findViewById(R.id.btnluutrutb));
        // An end of 07:30 before the 08:00 start is refused, and the dialog stays open.
        assertEquals("Thời gian từ phải nhỏ hơn thời gian đến!", latestMessage());
        assertTrue(log.isShowing());

        click(log.findViewById(R.id.btnthemdongtb));
        // A second, empty row is added and the first row's end time is fixed to 09:00; the empty
        // row makes the save fail for missing fields.
        pickTime(row(log, R.id.listthietbichitiet, 0).findViewById(R.id.edtthoigiandenthietbi), 9, 0);
        click(log.findViewById(R.id.btnluutrutb));
        assertEquals("Chưa nhập đầy đủ thông tin", latestMessage());
        // Neither refused save sends the device log to the service.
        assertFalse(service.calls().contains("LuuThietBiChitietKiemTra"));
        assertTrue(log.isShowing());
    }

    @Test
    public void rightsHideLockAndPersonFieldsAndRefuseApproval() {
        // The "kiemtra" user has fewer rights than admin.
        Dialog d = openDetail("kiemtra");
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnSaveAll).getVisibility());
        // Without the lock right, save stays visible but the lock button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.btnChotAll).getVisibility());
        View r = row(openDeviceLog(d), R.id.listthietbichitiet, 0);
        assertTrue(r.findViewById(R.id.edtcndaotaott).isEnabled());
        // The handing-over and storekeeper fields are disabled for this user, while the trainer
        // field stays editable.
        assertFalse(r.findViewById(R.id.edtnguoigiaott).isEnabled());
        assertFalse(r.findViewById(R.id.edtthukhott).isEnabled());
        back(dialogWith(R.id.listthietbichitiet));
        // Back on the device log asks for confirmation; confirming closes the log and clears the
        // chosen device.
        click(dialogWith(R.id.btnco).findViewById(R.id.btnco));
        assertNull(dialogWith(R.id.listthietbichitiet));
        assertEquals("", text(d.getWindow().getDecorView(), R.id.autochonttdung));
        back(d);

        click(v(R.id.btnduyethoanthanhkiemtra));
        assertEquals("Bạn không có quyền duyệt hồ sơ kiểm tra!", latestMessage());
        // Approval without the right is refused, and the stored state stays "0".
        assertEquals("0", service.store().find("kt_hoso", "GIAIDOAN_FK", "21").optString("TRANGTHAI"));
    }
}
