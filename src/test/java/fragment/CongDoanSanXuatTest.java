/*
 * Drives the production-step screen under Robolectric on a tall screen. The path starts with
 * signing in and picking order, step, stage and batch. It then goes through the record's side
 * dialogs (damage reasons, process checks, hand-over, equipment times), the three detail forms
 * (weighing, horizontal, sample), approval and deletion. It ends with the hand-off to
 * NhapXuatActivity. Every test first calls open or openStep, because all helpers read through the
 * screen field those set. Assertions cover shown messages and rows of service.store() tables.
 * Helpers reach rows by list position, collect a row's visible EditTexts in layout order, and
 * flatten a detail's listTS JSON into its GIATRITHONGSO values joined by |.
 */
package fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import geso.salesuperp.trahynew.MainActivity;
import geso.salesuperp.trahynew.NhapXuatActivity;
import geso.salesuperp.trahynew.R;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A ListView only has children for rows on screen, and row() reads children, so the tall screen
 * keeps these short lists fully laid out.
 */
@Config(qualifiers = "w1280dp-h2000dp")
public class CongDoanSanXuatTest extends AppTest {
    /**
     * The order as the picker lists it. The import/export test expects this same text back as
     * tenlenhsanxuat.
     */
    private static final String LSX = "LSX-0001 - Viên nang Ampicillin 500mg";
    /**
     * Kept so tests can reach the clipboard service and the next started activity.
     */
    private MainActivity main;
    private View screen;

    private View v(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** Opens the screen from the side menu and picks order 1001 and the step. */
    private void openStep(String congdoan) {
        // Signs in afresh on every call. Stage and batch are left to stage(), so a test can check
        // the pickers before choosing.
        main = signIn();
        screen = openMenu(main, "Công đoạn sản xuất").getView();
        pick((AutoCompleteTextView) v(R.id.autolenhsx), LSX);
        pick((AutoCompleteTextView) v(R.id.autocongdoansx), congdoan);
    }

    /** Picks the stage and the batch at the given place of the batch list. */
    private void stage(String giaidoan, int me) {
        // In the cases tested, spinner position n is batch n: position 2 saves MAME 2 and position
        // 3 hands on me 3. Position 0 leaves batch-dependent actions refused. settle runs after
        // the change and before the screen is read.
        pick((AutoCompleteTextView) v(R.id.autogiaidoansx), giaidoan);
        ((Spinner) v(R.id.spinerme)).setSelection(me);
        settle();
    }

    private void open(String congdoan, String giaidoan, int me) {
        openStep(congdoan);
        stage(giaidoan, me);
    }

    /** Opens the record of the step and stage again, as a user does on coming back to it. */
    private void reopen(String congdoan, String giaidoan) {
        // Re-picking the step and then the stage always reopens batch 1.
        pick((AutoCompleteTextView) v(R.id.autocongdoansx), congdoan);
        stage(giaidoan, 1);
    }

    private void saveRecord() {
        click(v(R.id.btnluuthongtin));
        assertEquals("Lưu thông tin thành công!", latestMessage());
    }

    private static View row(Dialog d, int listId, int i) {
        // Reads a laid-out child, so i must be a row currently on screen.
        return ((ListView) d.findViewById(listId)).getChildAt(i);
    }

    private static int rows(Dialog d, int listId) {
        // Counts from the adapter, so rows scrolled off screen are included, unlike row().
        return ((ListView) d.findViewById(listId)).getAdapter().getCount();
    }

    /** The EditTexts a row builds for its parameter values, in order. */
    private static List<EditText> values(View row, int containerId) {
        List<EditText> out = new ArrayList<>();
        collect((ViewGroup) row.findViewById(containerId), out);
        return out;
    }

    private static void collect(ViewGroup group, List<EditText> out) {
        // Walks depth first. An EditText is collected only when isShown, so hidden editors are
        // skipped and list indexes refer to visible fields only.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText && child.isShown()) {
                out.add((EditText) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, out);
            }
        }
    }

    /** Answers "Có" in the latest confirmation box. */
    private static void yes() {
        click(dialogWith(R.id.btnco).findViewById(R.id.btnco));
    }

    /** The texts of every message box shown so far. */
    private static List<String> alerts() {
        List<String> out = new ArrayList<>();
        // Only android.app.AlertDialog instances are read, so custom boxes such as the btnco
        // confirmation are left out; a null message becomes the text null.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.app.AlertDialog) {
                out.add(String.valueOf(shadowOf((android.app.AlertDialog) shown).getMessage()));
            }
        }
        return out;
    }

    private static JSONObject only(String table) {
        List<JSONObject> rows = service.store().table(table);
        // Fails with the table name as the message unless the table holds exactly one row.
        assertEquals(table, 1, rows.size());
        return rows.get(0);
    }

    private static List<JSONObject> details(String giaidoan, String solan) {
        // Always reads chart 1; the sample test queries chart 2 separately.
        return service.store().where("cd_chitiet", "giaidoan_fk", giaidoan, "solan", solan, "bieudoso", "1");
    }

    private static String values(JSONObject detail) throws Exception {
        // listTS is a JSON array kept as a string. Entries 150 and 160 give 150|160, and an empty
        // second value gives 25|.
        JSONArray ts = new JSONArray(detail.getString("listTS"));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ts.length(); i++) {
            out.append(i == 0 ? "" : "|").append(ts.getJSONObject(i).getString("GIATRITHONGSO"));
        }
        return out.toString();
    }

    // J1-J6: orders, steps, stages and batches load and fill the screen; dates are picked
    @Test
    public void picksOrderStepStageBatchAndDates() throws Exception {
        openStep("Pha chế");
        // Four orders and four batch entries are offered, the start date is loaded from the order,
        // and the step offers three stages.
        assertEquals(4, ((AutoCompleteTextView) v(R.id.autolenhsx)).getAdapter().getCount());
        assertEquals("2026-12-01", text(R.id.editngaybatdau));
        assertEquals(4, ((Spinner) v(R.id.spinerme)).getAdapter().getCount());
        assertEquals(3, ((AutoCompleteTextView) v(R.id.autogiaidoansx)).getAdapter().getCount());
        assertEquals(View.VISIBLE, v(R.id.btnduyethoanthanhcondoan).getVisibility());

        stage("Trộn khô", 2);
        // Picking the stage with batch 2 loads its note.
        assertEquals("Trộn đều", text(R.id.editghichu));
        assertEquals(View.VISIBLE, v(R.id.btnduyetchuyencongdoan).getVisibility());
        click(v(R.id.editngayketthuc));
        pickDate(2026, 12, 18);
        assertEquals("2026-12-18", text(R.id.editngayketthuc));
        // The end date picked above is what the stage record stores, together with stage 3202 and
        // batch 2.
        saveRecord();
        JSONObject saved = only("cd_hoso_giaidoan");
        assertEquals("3202", saved.getString("GIAIDOAN_FK"));
        assertEquals("2", saved.getString("MAME"));
        assertEquals("2026-12-18", saved.getString("NGAYKETTHUC"));

        stage("Kiểm tra độ ẩm", 1);
        Spinner me = (Spinner) v(R.id.spinerme);
        // The moisture-check stage offers only two batch entries, the second being 0.
        assertEquals(2, me.getAdapter().getCount());
        assertEquals("0", me.getAdapter().getItem(1));
    }

    // J7 and J4: the record is saved with its note and loaded back when the stage is picked again
    @Test
    public void savesStageRecordAndLoadsItBack() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        ((EditText) v(R.id.editghichu)).setText("Máy chạy êm");
        saveRecord();
        JSONObject hoso = only("cd_hoso");
        assertEquals("2102", hoso.getString("CONGDOAN_FK"));
        assertEquals("Máy chạy êm", only("cd_hoso_giaidoan").getString("GHICHU"));

        ((EditText) v(R.id.editghichu)).setText("Đổi ghi chú");
        // A second save updates the same cd_hoso row rather than adding one.
        saveRecord();
        assertEquals(1, service.store().table("cd_hoso").size());
        assertEquals("Đổi ghi chú", only("cd_hoso_giaidoan").getString("GHICHU"));

        reopen("Pha chế", "Trộn khô");
        assertEquals("Đổi ghi chú", text(R.id.editghichu));
        // Reopening also loads the damage reasons through LoadNguyenNhanHong.
        assertTrue(service.calls().contains("LoadNguyenNhanHong"));
    }

    // J8: damage reasons are picked, counted, saved with the record and shown again
    @Test
    public void damageReasonDialog() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        click(v(R.id.btnGhichuPhu));
        Dialog d = dialogWith(R.id.listhong);
        click(row(d, R.id.listhong, 0).findViewById(R.id.edtlydohong));
        ListView reasons = (ListView) dialogWith(R.id.listviewlsx).findViewById(R.id.listviewlsx);
        assertEquals(2, reasons.getAdapter().getCount());
        // Picking the first of the two reasons writes "Vỡ viên" into the row.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        settle();
        assertEquals("Vỡ viên", ((TextView) row(d, R.id.listhong, 0).findViewById(R.id.edtlydohong)).getText().toString());

        // A reason without its quantity keeps the dialog open.
        click(d.findViewById(R.id.btnquaylai));
        assertEquals("Vui lòng điền hết thông tin số lượng cho nguyên nhân hỏng!", latestMessage());
        assertTrue(d.isShowing());
        ((EditText) row(d, R.id.listhong, 0).findViewById(R.id.edtsoluonghong)).setText("12");
        click(d.findViewById(R.id.btnthemdong));
        assertEquals(2, rows(d, R.id.listhong));
        // The blank second row does not block closing, and only the filled row is saved: cd_hong
        // holds exactly one row.
        click(d.findViewById(R.id.btnquaylai));
        assertFalse(d.isShowing());

        saveRecord();
        JSONObject hong = only("cd_hong");
        // "Vỡ viên" is stored as reason 5001 with quantity 12.
        assertEquals("5001", hong.getString("NGUYENNHANHONG_FK"));
        assertEquals("12", hong.getString("SOLUONGHONG"));

        reopen("Pha chế", "Trộn khô");
        click(v(R.id.btnGhichuPhu));
        d = dialogWith(R.id.listhong);
        assertEquals("12", ((TextView) row(d, R.id.listhong, 0).findViewById(R.id.edtsoluonghong)).getText().toString());
    }

    // J9: process checks: time and checker, contents from the checklist, result; a gap refuses the save
    @Test
    public void processCheckDialog() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        click(v(R.id.btnduyetchuyencongdoan));
        Dialog d = dialogWith(R.id.listduyetcongdoan);
        View r = row(d, R.id.listduyetcongdoan, 0);
        click(r.findViewById(R.id.edtthoigianQD));
        pickDate(2026, 12, 17);
        pickTime(8, 30);
        assertEquals("2026-12-17 08:30", ((TextView) r.findViewById(R.id.edtthoigianQD)).getText().toString());
        // The checker field is filled with the signed-in user's name without any input.
        assertEquals("Nguyễn Văn An", ((TextView) r.findViewById(R.id.edtnguoikiemQD)).getText().toString());
        click(r.findViewById(R.id.edtnoidungQD));
        Dialog nd = dialogWith(R.id.btnOKNDK);
        ListView items = (ListView) nd.findViewById(R.id.listviewlsx);
        assertEquals(3, items.getAdapter().getCount());
        ((CheckBox) items.getChildAt(0).findViewById(R.id.checkNoiDungKiem)).setChecked(true);
        ((CheckBox) items.getChildAt(2).findViewById(R.id.checkNoiDungKiem)).setChecked(true);
        click(nd.findViewById(R.id.btnOKNDK));
        // Ticking the first and third of the three checklist items gives 1,3.
        assertEquals("1,3", ((TextView) r.findViewById(R.id.edtnoidungQD)).getText().toString());
        ((CheckBox) r.findViewById(R.id.checkbocketquaQD)).setChecked(true);

        // Two rows are added and only the third gets a time and content, so the second row is the
        // gap that refuses the save and leaves cd_hoso empty.
        click(d.findViewById(R.id.btnthemdong));
        click(d.findViewById(R.id.btnthemdong));
        View third = row(d, R.id.listduyetcongdoan, 2);
        click(third.findViewById(R.id.edtthoigianDBCL));
        pickDate(2026, 12, 17);
        pickTime(9, 0);
        click(third.findViewById(R.id.edtnoidungDBCL));
        Dialog nd2 = dialogWith(R.id.btnOKNDK);
        ((CheckBox) ((ListView) nd2.findViewById(R.id.listviewlsx)).getChildAt(1).findViewById(R.id.checkNoiDungKiem)).setChecked(true);
        click(nd2.findViewById(R.id.btnOKNDK));
        click(d.findViewById(R.id.btnquaylai));

        click(v(R.id.btnluuthongtin));
        assertEquals("Vui lòng điền đủ số lần còn trống trong kiểm soát quá trình!", latestMessage());
        assertTrue(service.store().table("cd_hoso").isEmpty());

        click(v(R.id.btnduyetchuyencongdoan));
        d = dialogWith(R.id.listduyetcongdoan);
        // Clearing the gap row leaves two rows. Four check records are then saved, two per row;
        // the last carries content 2 from the former third row.
        click(row(d, R.id.listduyetcongdoan, 1).findViewById(R.id.btnclearRow));
        assertEquals(2, rows(d, R.id.listduyetcongdoan));
        click(d.findViewById(R.id.btnquaylai));
        saveRecord();
        List<JSONObject> checks = service.store().table("cd_kiemtra");
        assertEquals(4, checks.size());
        assertEquals("1,3", checks.get(0).getString("NOIDUNGKIEM"));
        assertEquals("1", checks.get(0).getString("KETQUA"));
        assertEquals("1", checks.get(0).getString("NGUOIKIEMTRA"));
        assertEquals("2", checks.get(3).getString("NOIDUNGKIEM"));

        reopen("Pha chế", "Trộn khô");
        click(v(R.id.btnduyetchuyencongdoan));
        d = dialogWith(R.id.listduyetcongdoan);
        // Reopening loads the two rows back with the checker's name.
        assertEquals(2, rows(d, R.id.listduyetcongdoan));
        assertEquals("Nguyễn Văn An", ((TextView) row(d, R.id.listduyetcongdoan, 0).findViewById(R.id.edtnguoikiemQD)).getText().toString());
    }

    // J10: hand-over rows are entered and go out with the record
    @Test
    public void handOverDialog() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        click(v(R.id.btnxacnhangiaidoan));
        Dialog d = dialogWith(R.id.listduyetcongdoan);
        View r = row(d, R.id.listduyetcongdoan, 0);
        click(r.findViewById(R.id.edtthoigianthuchien));
        pickDate(2026, 12, 17);
        ((EditText) r.findViewById(R.id.edtnguoigiao)).setText("Tổ pha chế");
        ((EditText) r.findViewById(R.id.edtnguoinhan)).setText("Tổ đóng gói");
        ((EditText) r.findViewById(R.id.edtDBCL)).setText("Trần Thị Bình");
        // The added blank row is not saved: cd_xacnhan holds exactly one row, the filled one.
        click(d.findViewById(R.id.btnthemdong));
        assertEquals(2, rows(d, R.id.listduyetcongdoan));
        click(d.findViewById(R.id.btnquaylai));
        saveRecord();
        JSONObject x = only("cd_xacnhan");
        assertEquals("2026-12-17", x.getString("THOIGIANTHUCHIEN"));
        assertEquals("Tổ đóng gói", x.getString("NGUOINHAN"));
        assertEquals("Trần Thị Bình", x.getString("NGUOIKIEM_DBCL"));
    }

    /** Adds rows until the list scrolls, picks a date (and time) on each row in turn, then scrolls up and down again. */
    private void everyRowKeepsItsOwnTime(int button, int field, boolean withTime) {
        // Fills every row's time field and then checks that each row still shows its own value
        // after the list has been scrolled both ways.
        open("Pha chế", "Trộn khô", 1);
        click(v(button));
        Dialog d = dialogWith(R.id.listduyetcongdoan);
        ListView list = (ListView) d.findViewById(R.id.listduyetcongdoan);
        // Rows are added until at least three exist and the last visible position is at most count
        // - 3, so at least two rows are off screen. For example, with 10 rows the last visible
        // position must be 7 or less.
        while (rows(d, R.id.listduyetcongdoan) < 3 || list.getLastVisiblePosition() > list.getCount() - 3) {
            click(d.findViewById(R.id.btnthemdong));
        }
        for (int pass = 0; pass < 2; pass++) {
            // Each pass starts from the top, scrolling a quarter of the list height at a time.
            while (list.getFirstVisiblePosition() > 0) {
                list.scrollListBy(-list.getHeight() / 4);
                settle();
            }
            for (int i = 0; i < list.getCount(); i++) {
                while (list.getLastVisiblePosition() < i) {
                    list.scrollListBy(list.getHeight() / 4);
                    settle();
                }
                // i minus the first visible position turns an adapter position into a child index.
                TextView t = (TextView) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(field);
                // Row i expects day i + 1 of January 2026; for example, row 3 expects 2026-01-04,
                // plus 08:00 where a time is picked.
                String own = String.format("2026-01-%02d", i + 1) + (withTime ? " 08:00" : "");
                // Values are picked only in pass 0; pass 1 only reads them back after scrolling up
                // and down again.
                if (pass == 0) {
                    click(t);
                    pickDate(2026, 1, i + 1);
                    if (withTime) {
                        pickTime(8, 0);
                    }
                }
                assertEquals("row " + i, own, t.getText().toString());
            }
        }
    }

    // J9, J10: a row view that scrolls away and comes back for another row writes no time into the row it showed
    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void checkAndHandOverRowsKeepTheirOwnTimes() {
        // The small screen forces scrolling. Three time fields are checked: two on the check rows
        // and one on the hand-over rows.
        everyRowKeepsItsOwnTime(R.id.btnduyetchuyencongdoan, R.id.edtthoigianQD, true);
        everyRowKeepsItsOwnTime(R.id.btnduyetchuyencongdoan, R.id.edtthoigianDBCL, true);
        everyRowKeepsItsOwnTime(R.id.btnxacnhangiaidoan, R.id.edtthoigianthuchien, false);
    }

    // J11a: weighing form, per-row save, lock and unlock; rounds
    @Test
    public void weighingFormRowSaveLockUnlock() throws Exception {
        open("Pha chế", "Cân nguyên liệu pha chế", 1);
        // This weighing stage hides the import/export button.
        assertEquals(View.GONE, v(R.id.btnnhapxuat).getVisibility());
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        // The weighing form is recognised by titlteCanChia.
        Dialog d = dialogWith(R.id.titlteCanChia);
        assertEquals(2, rows(d, R.id.listviewlsx));
        View r = row(d, R.id.listviewlsx, 0);
        click(r.findViewById(R.id.btnChot));
        assertEquals("Vui lòng lưu trước khi chốt!", latestMessage());

        values(r, R.id.linearContextCC).get(0).setText("50.1");
        click(r.findViewById(R.id.btnSave));
        click(r.findViewById(R.id.btnChot));
        // After a save with only the value filled, locking is refused until the start and end
        // times are filled and saved.
        assertEquals("Vui lòng điền đầy đủ thông số trước khi chốt!", latestMessage());
        click(r.findViewById(R.id.edtTDBatDauCT));
        pickTime(8, 0);
        click(r.findViewById(R.id.edtTDKetThucCT));
        pickTime(8, 20);
        click(r.findViewById(R.id.btnSave));
        assertEquals("Lưu chi tiết thành công!", latestMessage());
        JSONObject saved = details("3201", "1").get(0);
        // Saved but not locked is state 11, and the end time 08:20 goes into thoigianktme.
        assertEquals("11", saved.getString("trangthai"));
        assertTrue(values(saved).startsWith("50.1|"));
        assertEquals("08:20", saved.getString("thoigianktme"));

        click(r.findViewById(R.id.btnChot));
        assertEquals("Chốt chi tiết thành công!", latestMessage());
        assertEquals("1", saved.getString("trangthai"));
        // Locking sets the row to 1 and hides its Save button; unlocking returns it to 11.
        assertEquals(View.GONE, r.findViewById(R.id.btnSave).getVisibility());
        click(r.findViewById(R.id.btnUnChot));
        assertEquals("Mở chốt chi tiết thành công!", latestMessage());
        assertEquals("11", saved.getString("trangthai"));

        click(d.findViewById(R.id.btnNext));
        // Next moves the round spinner to 2. A further Next is refused and leaves the row count
        // unchanged.
        assertEquals("2", ((Spinner) d.findViewById(R.id.spinnerLan)).getSelectedItem());
        int shown = rows(d, R.id.listviewlsx);
        click(d.findViewById(R.id.btnNext));
        assertEquals("Vượt quá số lần nhập!", latestMessage());
        assertEquals(shown, rows(d, R.id.listviewlsx));
    }

    // J11a: a user who may save but not lock still has no lock button once a row is saved
    @Test
    public void savedWeighingRowKeepsTheUsersRights() throws Exception {
        // Withdraws only the lock right (CHOT) on PDA_LSX; the save right is kept.
        service.store().find("quyen", "NHANVIEN_FK", "1", "TENGIAODIEN", "PDA_LSX").put("CHOT", "0");
        open("Pha chế", "Cân nguyên liệu pha chế", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        View r = row(dialogWith(R.id.titlteCanChia), R.id.listviewlsx, 0);
        assertEquals(View.GONE, r.findViewById(R.id.btnChot).getVisibility());
        values(r, R.id.linearContextCC).get(0).setText("50.1");
        click(r.findViewById(R.id.btnSave));
        assertEquals("Lưu chi tiết thành công!", latestMessage());
        // The lock button stays hidden after the save, as before it.
        assertEquals(View.GONE, r.findViewById(R.id.btnChot).getVisibility());
    }

    // J11b-J14: horizontal form: instructions, save, lock and unlock all rows of a round
    @Test
    public void horizontalFormSaveLockUnlockAll() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.btnSaveAll);
        assertEquals(2, rows(d, R.id.listviewlsx));
        // The first row has instructions, which open in a WebView; the second has none and shows a
        // message instead.
        click(row(d, R.id.listviewlsx, 0).findViewById(R.id.btnHuongDan));
        WebView web = (WebView) dialogWith(R.id.wbkh).findViewById(R.id.wbkh);
        assertNotNull(web);
        latestDialog().dismiss();
        click(row(d, R.id.listviewlsx, 1).findViewById(R.id.btnHuongDan));
        assertEquals("Không có hướng dẫn nào.", latestMessage());

        click(d.findViewById(R.id.btnChotAll));
        // Locking all rows before any save is refused.
        assertEquals("Vui lòng lưu lại thông tin trước khi chốt!", latestMessage());
        List<EditText> first = values(row(d, R.id.listviewlsx, 0), R.id.linearContextCC);
        first.get(0).setText("150");
        first.get(1).setText("160");
        values(row(d, R.id.listviewlsx, 1), R.id.linearContextCC).get(0).setText("25");
        click(d.findViewById(R.id.btnSaveAll));
        assertEquals("Lưu thành công!", latestMessage());
        // Values 150 and 160 are saved, but one is outside the limit, so an alert lists Nhiệt độ
        // phòng.
        assertTrue(alerts().contains("Các giá trị thông số này ngoài định mức:\n- Nhiệt độ phòng\n"));
        assertEquals("150|160", values(details("3202", "1").get(0)));
        // The second row is saved too and stands at 11.
        assertEquals("11", details("3202", "1").get(1).getString("trangthai"));

        click(d.findViewById(R.id.btnChotAll));
        assertEquals("Chốt thành công!", latestMessage());
        assertEquals("1", details("3202", "1").get(0).getString("trangthai"));
        // Locking all rows sets them to 1 and hides Save All, and it stays hidden when the form is
        // opened again with 160 loaded back.
        assertEquals(View.GONE, d.findViewById(R.id.btnSaveAll).getVisibility());

        d.dismiss();
        click(v(R.id.btnnhapchitiet));
        d = dialogWith(R.id.btnSaveAll);
        assertEquals("160", values(row(d, R.id.listviewlsx, 0), R.id.linearContextCC).get(1).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.btnSaveAll).getVisibility());
        click(d.findViewById(R.id.btnUnChotAll));
        assertEquals("Mở chốt thành công!", latestMessage());
        assertEquals("11", details("3202", "1").get(1).getString("trangthai"));
        // After unlock all, round 1's rows return to 11 and a round-2 row reads 0.
        assertEquals("0", details("3202", "2").get(0).getString("trangthai"));
    }

    // J11b: a value typed with a decimal comma is range-checked and saved without a crash
    @Test
    public void saveAllWithDecimalComma() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.btnSaveAll);
        values(row(d, R.id.listviewlsx, 0), R.id.linearContextCC).get(0).setText("150,5");
        click(d.findViewById(R.id.btnSaveAll));
        assertEquals("Lưu thành công!", latestMessage());
        // The comma form is stored exactly as typed.
        assertTrue(values(details("3202", "1").get(0)).startsWith("150,5|"));
    }

    // J11b: Next on the last round keeps that round's rows, and Save All still sends them
    @Test
    public void nextOnLastRoundKeepsRows() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.btnSaveAll);
        click(d.findViewById(R.id.btnNext));
        click(d.findViewById(R.id.btnNext));
        // Next at the last round is refused but leaves both rows in place. Save All then still
        // sends row 2 of round 2, with its second value empty.
        assertEquals("Vượt quá số lần nhập!", latestMessage());
        assertEquals(2, rows(d, R.id.listviewlsx));
        values(row(d, R.id.listviewlsx, 1), R.id.linearContextCC).get(0).setText("25");
        click(d.findViewById(R.id.btnSaveAll));
        assertEquals("25|", values(details("3202", "2").get(1)));
    }

    /** Picks a date and start time on the first row of round 1, then others on round 2, and goes back to round 1. */
    private void roundsKeepTheirOwnTimes(String giaidoan, int formView) {
        // Round 1 gets 5 March and 08:00, round 2 gets 9 March and 13:00, and then the spinner
        // goes back to round 1.
        open("Pha chế", giaidoan, 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(formView);
        for (int lan = 1; lan <= 2; lan++) {
            click(row(d, R.id.listviewlsx, 0).findViewById(R.id.edtNgayghi));
            pickDate(2026, 3, lan == 1 ? 5 : 9);
            click(row(d, R.id.listviewlsx, 0).findViewById(R.id.edtTDBatDauCT));
            pickTime(lan == 1 ? 8 : 13, 0);
            click(d.findViewById(R.id.btnNext));
        }
        ((Spinner) d.findViewById(R.id.spinnerLan)).setSelection(0);
        settle();
        assertEquals("2026-03-05", ((TextView) row(d, R.id.listviewlsx, 0).findViewById(R.id.edtNgayghi)).getText().toString());
        assertEquals("08:00", ((TextView) row(d, R.id.listviewlsx, 0).findViewById(R.id.edtTDBatDauCT)).getText().toString());
    }

    @Test
    public void eachRoundKeepsTheDateAndTimePickedForIt() {
        // Both the weighing form and the horizontal form are checked.
        roundsKeepTheirOwnTimes("Cân nguyên liệu pha chế", R.id.titlteCanChia);
        roundsKeepTheirOwnTimes("Trộn khô", R.id.btnSaveAll);
    }

    // J11c: sample form: values, limits, copy and paste to another chart, save
    @Test
    public void sampleFormCopyPasteAndSave() throws Exception {
        open("Pha chế", "Kiểm tra độ ẩm", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.spinnerBieuDo);
        // The sample form lists three rows, filled below with 3.0, 3.1 and 3.2.
        assertEquals(3, rows(d, R.id.listviewlsx));
        for (int i = 0; i < 3; i++) {
            values(row(d, R.id.listviewlsx, i), R.id.linearTS).get(0).setText("3." + i);
        }
        ((EditText) d.findViewById(R.id.editmax)).setText("4.5");
        click(d.findViewById(R.id.btnCpy));
        assertEquals("Đã sao chép vào bộ nhớ đệm.", latestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip starts with 2##4.5; and then carries each row's value followed by ##;.
        assertEquals("2##4.5;3.0##;3.1##;3.2##;", clip.getPrimaryClip().getItemAt(0).getText().toString());

        ((Spinner) d.findViewById(R.id.spinnerBieuDo)).setSelection(1);
        // Chart 2 is chosen before pasting, so the copied values and upper limit 4.5 are saved on
        // chart 2. The chart-1 row stays at state 0.
        settle();
        click(d.findViewById(R.id.btnPast));
        click(d.findViewById(R.id.btnSaveAll));
        assertEquals("Lưu thành công!", latestMessage());
        JSONObject chart2 = service.store().where("cd_chitiet", "giaidoan_fk", "3203", "solan", "1", "bieudoso", "2").get(0);
        assertEquals("3.0|3.1|3.2", values(chart2));
        assertEquals("4.5", chart2.getString("sldinhmucden"));
        assertEquals("0", service.store().where("cd_chitiet", "giaidoan_fk", "3203", "bieudoso", "1").get(0).getString("trangthai"));
    }

    // J11c: a clip copied with a blank upper limit still pastes every value
    @Test
    public void samplePasteWithBlankMax() throws Exception {
        open("Pha chế", "Kiểm tra độ ẩm", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.spinnerBieuDo);
        for (int i = 0; i < 3; i++) {
            values(row(d, R.id.listviewlsx, i), R.id.linearTS).get(0).setText("3." + i);
        }
        ((EditText) d.findViewById(R.id.editmax)).setText("");
        click(d.findViewById(R.id.btnCpy));
        ((Spinner) d.findViewById(R.id.spinnerBieuDo)).setSelection(1);
        settle();
        click(d.findViewById(R.id.btnPast));
        click(d.findViewById(R.id.btnSaveAll));
        JSONObject chart2 = service.store().where("cd_chitiet", "giaidoan_fk", "3203", "solan", "1", "bieudoso", "2").get(0);
        assertEquals("3.0|3.1|3.2", values(chart2));
        // An empty upper limit is carried through the clip as an empty sldinhmucden.
        assertEquals("", chart2.getString("sldinhmucden"));
    }

    // J11c: a sample stage with no detail rows opens an empty form, and its buttons do not crash
    @Test
    public void sampleFormWithoutRows() {
        // Removes every template row of stage 3203, so the form has no rows to show.
        service.store().table("cd_mauchitiet").removeIf(m -> m.optString("GIAIDOAN_FK").equals("3203"));
        open("Pha chế", "Kiểm tra độ ẩm", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.spinnerBieuDo);
        assertEquals(0, rows(d, R.id.listviewlsx));
        // Next and switching the chart both leave the list empty.
        click(d.findViewById(R.id.btnNext));
        ((Spinner) d.findViewById(R.id.spinnerBieuDo)).setSelection(1);
        settle();
        assertEquals(0, rows(d, R.id.listviewlsx));
    }

    // J11c: a sample with a yes/no parameter among number ones scrolls through on a small screen
    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void sampleFormWithAYesNoParameterScrolls() throws Exception {
        // Marks parameter STT 2 as a yes/no field and adds parameters with STT 4 to 8. The sample
        // list then has eight rows.
        service.store().find("cd_thongsocot", "GIAIDOAN_FK", "3203", "STT", "2").put("ISCHECK", "1");
        for (int stt = 4; stt <= 8; stt++) {
            service.store().insert("cd_thongsocot", standin.Store.row("GIAIDOAN_FK", "3203", "THONGSOKYTHUAT", "Mẫu " + stt,
                    "YEUCAU", "", "THONGSOTU", "", "THONGSODEN", "", "ISCHECK", "0", "STT", stt));
        }
        open("Pha chế", "Kiểm tra độ ẩm", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        ListView list = (ListView) dialogWith(R.id.spinnerBieuDo).findViewById(R.id.listviewlsx);
        assertEquals(8, list.getCount());
        assertTrue(scrollToEnd(list) > 0);
    }

    // J15: equipment usage times are entered, checked and loaded back
    @Test
    public void equipmentUsageTimes() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.btnSaveAll);
        click(d.findViewById(R.id.btnchitietthietbidung));
        // Opening usage times without a chosen device is refused.
        assertEquals("Vui lòng chọn thiết bị!", latestMessage());
        pick((AutoCompleteTextView) d.findViewById(R.id.autochonttdung), "Máy trộn MT-01");
        click(d.findViewById(R.id.btnchitietthietbidung));
        Dialog tb = dialogWith(R.id.listthietbichitiet);
        View r = row(tb, R.id.listthietbichitiet, 0);
        click(r.findViewById(R.id.edtngaynhapthietbi));
        pickDate(2026, 12, 17);
        click(r.findViewById(R.id.edtthoigiantuthietbi));
        pickTime(9, 0);
        click(r.findViewById(R.id.edtthoigiandenthietbi));
        // A from-time of 09:00 and a to-time of 08:00 are refused; the to-time is then changed to
        // 10:15.
        pickTime(8, 0);
        click(tb.findViewById(R.id.btnluutrutb));
        assertEquals("Thời gian từ phải nhỏ hơn thời gian đến!", latestMessage());
        click(r.findViewById(R.id.edtthoigiandenthietbi));
        pickTime(10, 15);
        click(r.findViewById(R.id.edtnguoigiaott));
        // Tapping the giver field fills in the signed-in user's name.
        assertEquals("Nguyễn Văn An", ((TextView) r.findViewById(R.id.edtnguoigiaott)).getText().toString());
        click(tb.findViewById(R.id.btnluutrutb));
        assertEquals("Lưu thời gian dùng thiết bị thành công!", latestMessage());
        JSONObject used = only("cd_thoigiandung");
        assertEquals("4201", used.getString("THIETBI_FK"));
        assertEquals("10:15", used.getString("THOIGIANDEN"));
        assertEquals("Nguyễn Văn An", used.getString("NGUOIGIAO"));

        click(d.findViewById(R.id.btnchitietthietbidung));
        tb = dialogWith(R.id.listthietbichitiet);
        // Reopening loads 09:00 back. An added blank row then blocks the save, adds nothing to
        // cd_thoigiandung, and keeps the dialog open.
        assertEquals("09:00", ((TextView) row(tb, R.id.listthietbichitiet, 0).findViewById(R.id.edtthoigiantuthietbi)).getText().toString());
        click(tb.findViewById(R.id.btnthemdongtb));
        click(tb.findViewById(R.id.btnluutrutb));
        assertEquals("Chưa nhập đầy đủ thông tin", latestMessage());
        assertEquals(1, service.store().table("cd_thoigiandung").size());
        assertTrue(tb.isShowing());
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void equipmentRowsKeepTheirOwnDateAndTimesWhenScrolled() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.btnSaveAll);
        pick((AutoCompleteTextView) d.findViewById(R.id.autochonttdung), "Máy trộn MT-01");
        click(d.findViewById(R.id.btnchitietthietbidung));
        Dialog tb = dialogWith(R.id.listthietbichitiet);
        // Three added rows plus the first make the four rows checked after saving.
        click(tb.findViewById(R.id.btnthemdongtb));
        click(tb.findViewById(R.id.btnthemdongtb));
        click(tb.findViewById(R.id.btnthemdongtb));
        fillTimeLogRowByRow((ListView) tb.findViewById(R.id.listthietbichitiet));
        click(tb.findViewById(R.id.btnluutrutb));
        assertFilledRowByRow(service.store().table("cd_thoigiandung"), 4);
    }

    // J16-J17: approve and reopen the step; approval twice and a changed record are refused
    @Test
    public void approveAndReopenStep() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        saveRecord();
        click(v(R.id.btnduyethoanthanhcondoan));
        // Approving a step whose details were never entered asks first.
        assertEquals("Công đoạn chưa nhập chi tiết. Bạn có chắc muốn duyệt công đoạn này?",
                ((TextView) dialogWith(R.id.txtnd).findViewById(R.id.txtnd)).getText().toString());
        yes();
        assertEquals("Duyệt công đoạn thành công!", latestMessage());
        assertEquals("1", only("cd_hoso").getString("TRANGTHAI"));
        // Approval swaps the approve button for the reopen button, and save and delete are refused
        // until the step is reopened.
        assertEquals(View.GONE, v(R.id.btnduyethoanthanhcondoan).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.btnmoduyethoanthanhcondoan).getVisibility());

        click(v(R.id.btnluuthongtin));
        assertEquals("Công đoạn đã được duyệt, không thể lưu!", latestMessage());
        click(v(R.id.btnxoahosogiaidoan));
        assertEquals("Công đoạn này đã được duyệt! vui lòng mở duyệt để xáo hồ sơ!", latestMessage());

        click(v(R.id.btnmoduyethoanthanhcondoan));
        assertEquals("Mở duyệt công đoạn thành công!", latestMessage());
        assertEquals("0", only("cd_hoso").getString("TRANGTHAI"));
        assertEquals(View.VISIBLE, v(R.id.btnduyethoanthanhcondoan).getVisibility());

        // Marks the record approved directly in the store, behind the screen's back. The next
        // approval is then refused and the approve button stays visible.
        only("cd_hoso").put("TRANGTHAI", "1");
        click(v(R.id.btnduyethoanthanhcondoan));
        yes();
        assertEquals("Công đoạn đã được duyệt!", latestMessage());
        assertEquals(View.VISIBLE, v(R.id.btnduyethoanthanhcondoan).getVisibility());
    }

    // J16 with every detail of the picked batch locked goes straight on; the weighing step's approval follows the step right
    @Test
    public void approvalRules() throws Exception {
        // Opening the detail form on batch 2 gives this test its cd_chitiet rows.
        open("Pha chế", "Trộn khô", 2);
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        // Every detail row is marked locked, so the approval below needs no question:
        // CheckDuyetCongDoan is called and no dialog with txtnd is ever shown.
        for (JSONObject ct : service.store().table("cd_chitiet")) {
            ct.put("trangthai", "1");
        }
        dialogWith(R.id.btnSaveAll).dismiss();
        click(v(R.id.btnduyethoanthanhcondoan));
        assertEquals("Duyệt công đoạn thành công!", latestMessage());
        assertTrue(service.calls().contains("CheckDuyetCongDoan"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull("no question is asked", shown.findViewById(R.id.txtnd));
        }

        pick((AutoCompleteTextView) v(R.id.autocongdoansx), "Cân chia nguyên liệu");
        stage("Cân nguyên liệu", 1);
        // The weighing step's approve button is visible while cd_quyencongdoan has rows and hidden
        // once that table is emptied and the stage is picked again.
        assertEquals(View.VISIBLE, v(R.id.btnduyethoanthanhcondoan).getVisibility());
        service.store().table("cd_quyencongdoan").clear();
        pick((AutoCompleteTextView) v(R.id.autocongdoansx), "Cân chia nguyên liệu");
        stage("Cân nguyên liệu", 1);
        assertEquals(View.GONE, v(R.id.btnduyethoanthanhcondoan).getVisibility());
    }

    // J18: delete the record; afterwards the screen treats the stage as having none
    @Test
    public void deletesStageRecord() throws Exception {
        open("Pha chế", "Trộn khô", 1);
        click(v(R.id.btnxoahosogiaidoan));
        // Deleting before any save is refused.
        assertEquals("Lệnh này chưa có hồ sơ. Không thể xóa hồ sơ!", latestMessage());
        saveRecord();
        click(v(R.id.btnxoahosogiaidoan));
        assertEquals("Bạn có xác nhận muốn xóa dữ liệu của giai đoạn sản xuất này không?",
                ((TextView) dialogWith(R.id.txtnd).findViewById(R.id.txtnd)).getText().toString());
        yes();
        // Yes removes both cd_hoso and cd_hoso_giaidoan rows. Details then need a new save, which
        // creates a fresh record.
        assertEquals("Xóa hồ sơ thành công!", latestMessage());
        assertTrue(service.store().table("cd_hoso").isEmpty());
        assertTrue(service.store().table("cd_hoso_giaidoan").isEmpty());

        click(v(R.id.btnnhapchitiet));
        assertEquals("Vui lòng lưu thông tin trước khi nhập chi tiết!", latestMessage());
        saveRecord();
        assertEquals(1, service.store().table("cd_hoso").size());
    }

    // J19: the import/export screen opens with the record's keys
    @Test
    public void opensImportExportWithRecordKeys() throws Exception {
        openStep("Pha chế");
        // With batch position 0, import/export is refused for missing data.
        stage("Trộn khô", 0);
        click(v(R.id.btnnhapxuat));
        assertEquals("Vui lòng nhập đầy đủ thông tin!", latestMessage());
        ((Spinner) v(R.id.spinerme)).setSelection(3);
        // With batch 3 it is still refused until the record is saved.
        settle();
        click(v(R.id.btnnhapxuat));
        assertEquals("Vui lòng tạo công đoạn trước khi nhập kho", latestMessage());
        saveRecord();
        click(v(R.id.btnnhapxuat));
        // The started intent carries the record key, the order, the step and batch 3, an empty
        // execution date, and the order and step names.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("geso.salesuperp.trahynew.NhapXuatActivity", next.getComponent().getClassName());
        assertEquals(only("cd_hoso").getString("PK_SEQ"), next.getStringExtra("idhoso"));
        assertEquals("1001", next.getStringExtra("lenhsanxuat_fk"));
        assertEquals("2102", next.getStringExtra("congdoan_fk"));
        assertEquals("3", next.getStringExtra("me"));
        assertEquals("", next.getStringExtra("ngaythuchien"));
        assertEquals("LSX-0001 - Viên nang Ampicillin 500mg", next.getStringExtra("tenlenhsanxuat"));
        assertEquals("Pha chế", next.getStringExtra("tencongdoan"));
        assertTrue(next.hasExtra("constant"));

        // The import/export screen built from that intent shows the order text and the product
        // name taken from it.
        NhapXuatActivity screen = Robolectric.buildActivity(NhapXuatActivity.class, next).setup().get();
        settle();
        assertEquals("LSX-0001 - Viên nang Ampicillin 500mg",
                ((EditText) screen.findViewById(R.id.edtlenhsanxuat)).getText().toString());
        assertEquals("Viên nang Ampicillin 500mg",
                ((AutoCompleteTextView) screen.findViewById(R.id.autolenhsanpham)).getText().toString());
    }

    // Checks that refuse: save without a stage, details before a save or without a batch
    @Test
    public void refusesIncompleteInput() {
        openStep("Pha chế");
        click(v(R.id.btnluuthongtin));
        assertEquals("Vui lòng nhập đầy đủ thông tin!", latestMessage());
        // With batch position 0 the record still saves, but details are refused until a batch is
        // chosen.
        stage("Trộn khô", 0);
        click(v(R.id.btnnhapchitiet));
        assertEquals("Vui lòng lưu thông tin trước khi nhập chi tiết!", latestMessage());
        saveRecord();
        click(v(R.id.btnnhapchitiet));
        assertEquals("Vui lòng chọn mẻ trước khi nhập chi tiết!", latestMessage());
    }
}
