/*
 * Drives the material-weighing screen end to end under Robolectric on a tall screen. Each test
 * signs in, opens the screen from the side menu, and picks a product, orders and a stage. It then
 * presses the save, detail, lock, approval and delete buttons and checks both the message shown
 * and the rows in the service store. Before each test a ScaleStandIn is started with 0 and a
 * reading of 11.5, and the port it reports goes into the standin.scale.port system property; the
 * scale is stopped after each test. Rows in dialogs are found by the text they contain, and
 * weighing cells by their place in the row layout.
 */
package fragment;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;


import geso.salesuperp.trahynew.R;
import standin.ScaleStandIn;
import standin.Store;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A ListView only has child views for rows on screen, and both rowWith and cell read children, so
 * the tall screen keeps every row of these short lists laid out.
 */
@Config(qualifiers = "w1280dp-h2000dp")
public class CanChiaNguyenLieuTest extends AppTest {
    /**
     * SP is the product and GD the main stage used by most tests; GD is also re-picked to reload a
     * stage.
     */
    private static final String SP = "Viên nang Ampicillin 500mg", GD = "Cân nguyên liệu chính";
    private ScaleStandIn scale;
    private View screen;

    @Before
    public void startScale() throws Exception {
        // The reading passed here, 11.5, is the weight the weighing tests expect to arrive in a
        // cell.
        scale = ScaleStandIn.start(0, "11.5");
        // Set before any test body runs, so the port is in place before a weighing dialog is
        // opened.
        System.setProperty("standin.scale.port", String.valueOf(scale.port()));
    }

    @After
    public void stopScale() {
        scale.stop();
    }

    private View v(int id) {
        return screen.findViewById(id);
    }

    /** Opens the screen from the side menu entry, picks a product, orders (by their code) and a stage. */
    private void open(String entry, String sanpham, String giaidoan, String... lenh) {
        // Order matters: the product is picked before the order field is tapped, because the
        // screen refuses orders without a product (see
        // checksRefuseOrdersSaveDetailAndDeleteTooEarly). The order dialog is confirmed before the
        // stage is picked. A null stage leaves that choice to the caller, which mode K and the
        // saved-group test need.
        screen = openMenu(signIn(), entry).getView();
        pick((AutoCompleteTextView) v(R.id.autosanphamCC), sanpham);
        click(v(R.id.editlenhsanxuatCC));
        Dialog d = dialogWith(R.id.listlenhCC);
        // Each code ticks its own box; a code with no row in the dialog fails inside rowWith.
        for (String code : lenh) {
            ((CheckBox) rowWith(d, R.id.listlenhCC, code).findViewById(R.id.checklenhCC)).performClick();
        }
        click(d.findViewById(R.id.btnOK));
        if (giaidoan != null) {
            pick((AutoCompleteTextView) v(R.id.autogiaidoanCC), giaidoan);
        }
    }

    /** The row of a list in a dialog whose text contains the given text. */
    private static View rowWith(Dialog d, int list, String text) {
        ListView lv = (ListView) d.findViewById(list);
        // Only rows currently laid out are searched, so a row scrolled off the list cannot be
        // found, and the loop ends in an AssertionError naming the text.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (textOf(lv.getChildAt(i)).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static String textOf(View view) {
        // Each TextView (EditText and CheckBox included) adds its text plus one space; a group
        // adds its children in order, and any other view adds nothing. For example, a row holding
        // "ID: 1004" and a checkbox yields "ID: 1004 " followed by the checkbox text.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Batch cell j (0-based) of a weighing row. */
    private static EditText cell(View row, int j) {
        // Batch cell j is child 2*j+1 of linearContextCC, and its EditText is the first child of
        // that child; the even positions in between are skipped. For example, batch cell 1 is
        // child 3.
        return (EditText) ((LinearLayout) ((LinearLayout) row.findViewById(R.id.linearContextCC)).getChildAt(2 * j + 1)).getChildAt(0);
    }

    /** Picks a scale in the weighing dialog and taps the cell until the scale's reading is in it. */
    private static void takeReading(Dialog d, String can, EditText target, String weight) throws Exception {
        pick((AutoCompleteTextView) d.findViewById(R.id.autochoncanCC), can);
        // Tries at most 100 times, 100 ms apart, so about ten seconds. Each try calls settle and
        // taps the cell again until its text equals the expected weight; the assert then reports
        // the last text if the weight never arrived.
        for (int i = 0; i < 100 && !weight.equals(target.getText().toString()); i++) {
            Thread.sleep(100);
            settle();
            target.performClick();
        }
        assertEquals(weight, target.getText().toString());
    }

    private JSONObject hoso(String gd, String lsx) throws Exception {
        // Returns null when no record matches, which deletingTheRecordRemovesItAndItsRows relies
        // on after a delete.
        return service.store().find("cc_hoso", "GIAIDOAN_FK", gd, "LSX", lsx);
    }

    @Test
    public void weighingFromTheScaleSavesAndLocksARow() throws Exception {
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        assertEquals("Lưu hồ sơ cân chia thành công!", latestMessage());
        // For stage GD and order LSX-0001 the saved record carries keys 501 and 1001. Its SOME
        // field is 3, matching the three batch slots in GIATRI below.
        JSONObject h = hoso("501", "1001");
        assertEquals("3", h.getString("SOME"));

        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.listchitietcc);
        View row = rowWith(d, R.id.listchitietcc, "Ampicillin trihydrat");
        // The scale's reading goes into batch cell 0.
        takeReading(d, "Cân điện tử 30kg", cell(row, 0), "11.5");
        click(row.findViewById(R.id.btnSave));
        assertEquals("Lưu thành công!", latestMessage());
        JSONObject r = service.store().where("cc_chitiet", "HOSO_FK", h.getString("PK_SEQ"), "NGUYENLIEU_FK", "701").get(0);
        // GIATRI joins the three batch cells with ◊ between them; only cell 0 is filled so far, so
        // the result is 11.5 followed by two empty slots.
        assertEquals("11.5◊◊", r.getString("GIATRI"));
        assertEquals("801", r.getString("THIETBI_FK"));
        // With the scale still chosen, tapping cell 1 fills it from the scale too. The row is then
        // changed but not saved, which is why the lock below is refused.
        cell(row, 1).performClick();
        click(row.findViewById(R.id.btnChot));
        assertEquals("Vui lòng lưu trước khi chốt!", latestMessage());
        click(row.findViewById(R.id.btnSave));
        // r is not fetched again, so this passes only because the save updates the same store row
        // object in place.
        assertEquals("11.5◊11.5◊", r.getString("GIATRI"));
        click(row.findViewById(R.id.btnChot));
        assertEquals("Chốt thành công!", latestMessage());
        // TRANGTHAI is 1 once the row is locked and 11 after it is unlocked; it is never reset to
        // 0 here.
        assertEquals("1", r.getString("TRANGTHAI"));
        assertEquals(View.GONE, row.findViewById(R.id.btnSave).getVisibility());
        click(row.findViewById(R.id.btnUnChot));
        assertEquals("Mở chốt thành công!", latestMessage());
        assertEquals("11", r.getString("TRANGTHAI"));
    }

    @Test
    public void modeKListsItsOwnStagesAndWeighsLocksApprovesAndReopens() throws Exception {
        // The stage is left to this test, because mode K must first show which stages it offers.
        open("Cân chia nguyên liệu K", SP, null, "LSX-0001");
        AutoCompleteTextView gd = (AutoCompleteTextView) v(R.id.autogiaidoanCC);
        // Mode K offers exactly one stage, while the plain mode offers two (see
        // modesFollowTheirOwnRightForApprovalButtons).
        assertEquals(1, gd.getAdapter().getCount());
        pick(gd, "Cân kháng sinh");
        click(v(R.id.btnluuthongtin));
        JSONObject h = hoso("511", "1001");
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.listchitietcc);
        View row = rowWith(d, R.id.listchitietcc, "Ampicillin trihydrat");
        // This time the reading goes into batch cell 1.
        takeReading(d, "Cân phân tích 1kg", cell(row, 1), "11.5");
        click(row.findViewById(R.id.btnSave));
        click(row.findViewById(R.id.btnChot));
        // This stage has two cells, so an empty cell 0 and 11.5 are joined as ◊11.5.
        assertEquals("◊11.5", service.store().find("cc_chitiet", "HOSO_FK", h.getString("PK_SEQ")).getString("GIATRI"));
        // The detail dialog is closed before the main screen's approval buttons are pressed.
        d.dismiss();

        click(v(R.id.btnduyetgiaidoan));
        assertEquals("Duyệt giai đoạn thành công!", latestMessage());
        // h is the same store row read before the approval, updated in place.
        assertEquals("1", h.getString("TRANGTHAI"));
        assertEquals(View.GONE, v(R.id.btnduyetgiaidoan).getVisibility());
        click(v(R.id.btnmoduyetgiaidoan));
        assertEquals("Mở duyệt giai đoạn thành công!", latestMessage());
        assertEquals("0", h.getString("TRANGTHAI"));
        assertEquals(View.VISIBLE, v(R.id.btnduyetgiaidoan).getVisibility());
    }

    @Test
    public void modesFollowTheirOwnRightForApprovalButtons() throws Exception {
        // Only the K screen's DUYET right is withdrawn. The plain screen keeps its right, so its
        // approval button stays visible.
        service.store().find("quyen", "NHANVIEN_FK", "1", "TENGIAODIEN", "PDA_CCNLK").put("DUYET", "0");
        open("Cân chia nguyên liệu K", SP, "Cân kháng sinh", "LSX-0001");
        assertEquals(View.GONE, v(R.id.btnduyetgiaidoan).getVisibility());
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        assertEquals(View.VISIBLE, v(R.id.btnduyetgiaidoan).getVisibility());
        assertEquals(2, ((AutoCompleteTextView) v(R.id.autogiaidoanCC)).getAdapter().getCount());
    }

    @Test
    public void savedOrderGroupRestoresItsStageAndRecord() throws Exception {
        open("Cân chia nguyên liệu", "Cốm vitamin C", null);
        click(v(R.id.editlenhsanxuatCC));
        Dialog d = dialogWith(R.id.listlenhCC);
        // Switches the order dialog to saved order groups; the title changes to "Nhóm lệnh cũ".
        click(d.findViewById(R.id.btnloadtheonhom));
        assertEquals("Nhóm lệnh cũ", ((TextView) d.findViewById(R.id.txttitlelenh)).getText().toString());
        ((CheckBox) rowWith(d, R.id.listlenhCC, "ID: 1004").findViewById(R.id.checknhomlenhCC)).performClick();
        click(d.findViewById(R.id.btnOK));
        // Picking group 1004 restores its lot code and its stage without a stage being picked.
        assertEquals("LO0004", ((TextView) v(R.id.editlenhsanxuatCC)).getText().toString());
        assertEquals("Cân vitamin C", ((TextView) v(R.id.autogiaidoanCC)).getText().toString());
        click(v(R.id.btnluuthongtin));
        assertEquals("Lưu hồ sơ cân chia thành công!", latestMessage());
        assertEquals(1, service.store().table("cc_hoso").size());
        click(v(R.id.btnnhapchitiet));
        View row = rowWith(dialogWith(R.id.listchitietcc), R.id.listchitietcc, "Acid ascorbic");
        // The stored weight for Acid ascorbic is loaded back into cell 0, and the visible unlock
        // button shows the row came back locked.
        assertEquals("4.5", cell(row, 0).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnUnChot).getVisibility());
    }

    @Test
    public void savedOrderGroupDropsThePreviousStagesBinPicker() throws Exception {
        // Sets NIEMPHONGNGUYENLIEU on stage 502 before the screen opens.
        service.store().find("cc_giaidoan", "PK_SEQ", "502").put("NIEMPHONGNGUYENLIEU", "1");
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        // The record is saved under GD first, and then the stage is changed before reloading the
        // saved group.
        pick((AutoCompleteTextView) v(R.id.autogiaidoanCC), "Cân tá dược");
        click(v(R.id.editlenhsanxuatCC));
        Dialog d = dialogWith(R.id.listlenhCC);
        click(d.findViewById(R.id.btnloadtheonhom));
        // The order saved in the group comes back already ticked.
        assertTrue(((CheckBox) rowWith(d, R.id.listlenhCC, "ID: 1001").findViewById(R.id.checknhomlenhCC)).isChecked());
        click(d.findViewById(R.id.btnOK));
        click(v(R.id.btnnhapchitiet));
        // After the group reload, the detail dialog still shows tagSoLan.
        assertEquals(View.VISIBLE, dialogWith(R.id.listchitietcc).findViewById(R.id.tagSoLan).getVisibility());
    }

    @Test
    public void onlyTheChosenOrderIsSavedWhenItsCodeHoldsAnother() throws Exception {
        // Order key 100 is contained in the chosen order's key 1001 as text, so matching by
        // substring would mistake one for the other.
        service.store().insert("lenhsanxuat", Store.row("PK_SEQ", "100", "GHICHU", "LSX-0100", "SANPHAM_FK", "101",
                "SOLUONGME", "2", "LSXLO", "LO0100", "CONGTY_FK", "100000"));
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        // Only 1001 is saved as LSX, and when the order dialog is reopened order 100 must be
        // unticked.
        assertEquals("1001", service.store().find("cc_hoso", "GIAIDOAN_FK", "501").getString("LSX"));
        click(v(R.id.editlenhsanxuatCC));
        View row = rowWith(dialogWith(R.id.listlenhCC), R.id.listlenhCC, "LSX-0100");
        assertEquals(false, ((CheckBox) row.findViewById(R.id.checklenhCC)).isChecked());
    }

    @Test
    public void detailKeepsItsRowsWhenNextIsRefusedAtTheLastPass() throws Exception {
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.listchitietcc);
        // The first Next moves to the last pass; the second is refused at that pass and must leave
        // its two rows listed.
        click(d.findViewById(R.id.btnNext));
        click(d.findViewById(R.id.btnNext));
        assertEquals("Vượt quá số lần nhập!", latestMessage());
        assertEquals(2, ((ListView) d.findViewById(R.id.listchitietcc)).getAdapter().getCount());
    }

    @Test
    public void processStepIsApprovedAndReopened() throws Exception {
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        // Approving the step sets TRANGTHAICONGDOAN on the order's cc_lenh row to 1. While it is
        // 1, deleting the record is refused.
        click(v(R.id.btnduyethoanthanhcondoan));
        assertEquals("Duyệt công đoạn thành công!", latestMessage());
        assertEquals("1", service.store().find("cc_lenh", "LENHSANXUAT_FK", "1001").getString("TRANGTHAICONGDOAN"));
        click(v(R.id.btnxoahosocanchia));
        assertEquals("Công đoạn này đã được duyệt! vui lòng mở duyệt để xáo hồ sơ!", latestMessage());
        click(v(R.id.btnmoduyethoanthanhcondoan));
        assertEquals("Mở duyệt công đoạn thành công!", latestMessage());
        assertEquals(View.VISIBLE, v(R.id.btnduyethoanthanhcondoan).getVisibility());
    }

    @Test
    public void stageIsRefusedForManyLotsOrAnOrderInAnotherGroup() throws Exception {
        // "Cân tá dược" refuses two orders at once; switching to GD lets both be saved, joined as
        // "1001,1002".
        open("Cân chia nguyên liệu", SP, "Cân tá dược", "LSX-0001", "LSX-0002");
        assertTrue(latestMessage().startsWith("Giai đoạn Cân tá dược không hỗ trợ nhập nhiều lô!"));
        pick((AutoCompleteTextView) v(R.id.autogiaidoanCC), GD);
        click(v(R.id.btnluuthongtin));
        assertEquals("1001,1002", service.store().find("cc_hoso", "GIAIDOAN_FK", "501").getString("LSX"));

        // Reopening with only LSX-0001 under GD is refused, because that order already has a
        // record there within the group LO0001,LO0002. The stage is cleared, so the save that
        // follows is refused for missing data.
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        assertEquals("Lệnh LO0001 đã có hồ sơ cân chia ở giai đoạn này trong nhóm lệnh LO0001,LO0002!", latestMessage());
        assertEquals("", ((TextView) v(R.id.autogiaidoanCC)).getText().toString());
        click(v(R.id.btnluuthongtin));
        assertEquals("Vui lòng điền đầy đủ thông tin trước khi thao tác tiếp!", latestMessage());
    }

    @Test
    public void checksRefuseOrdersSaveDetailAndDeleteTooEarly() {
        screen = openMenu(signIn(), "Cân chia nguyên liệu").getView();
        // Three products are offered. Tapping the order field before one is picked is refused.
        assertEquals(3, ((AutoCompleteTextView) v(R.id.autosanphamCC)).getAdapter().getCount());
        click(v(R.id.editlenhsanxuatCC));
        assertEquals("Vui lòng chọn sản phẩm trước khi chọn lệnh!", latestMessage());
        pick((AutoCompleteTextView) v(R.id.autosanphamCC), SP);
        click(v(R.id.btnnhapchitiet));
        assertEquals("Vui lòng điền đầy đủ thông tin trước khi thao tác tiếp!", latestMessage());
        // Deleting before any record exists is refused.
        click(v(R.id.btnxoahosocanchia));
        assertEquals("Lệnh này chưa có hồ sơ. Không thể xóa hồ sơ!", latestMessage());
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnnhapchitiet));
        assertEquals("Vui lòng lưu hồ sơ cân chia trước khi điều chỉnh chi tiết!", latestMessage());
        // service.calls() lists the service methods that were called. The refused detail tap must
        // not have reached LuuTongDuLieuKhongCanLoad.
        assertTrue(service.calls().indexOf("LuuTongDuLieuKhongCanLoad") < 0);
    }

    @Test
    public void processChecksAreSavedWithTheRecordAndLoadedBack() throws Exception {
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnduyetchuyencongdoan));
        Dialog d = dialogWith(R.id.listduyetcongdoan);
        View row = ((ListView) d.findViewById(R.id.listduyetcongdoan)).getChildAt(0);
        click(row.findViewById(R.id.edtthoigianQD));
        // A date and then a time are picked for the first check row's time field.
        pickDate(2026, 12, 17);
        pickTime(8, 30);
        click(row.findViewById(R.id.edtnoidungQD));
        Dialog nd = dialogWith(R.id.listviewlsx);
        ((CheckBox) rowWith(nd, R.id.listviewlsx, "Hiệu chuẩn cân").findViewById(R.id.checkNoiDungKiem)).performClick();
        click(nd.findViewById(R.id.btnOKNDK));
        ((CheckBox) row.findViewById(R.id.checkbocketquaQD)).performClick();
        click(d.findViewById(R.id.btnthemdong));
        click(d.findViewById(R.id.btnquaylai));
        click(v(R.id.btnluuthongtin));
        assertEquals("Lưu hồ sơ cân chia thành công!", latestMessage());
        JSONObject qd = service.store().find("cc_kiemtra", "HOSO_FK", hoso("501", "1001").getString("PK_SEQ"));
        // Joined with |, the saved check reads: time 2026-12-17 08:30, content 2 for the ticked
        // "Hiệu chuẩn cân", result 1 from the ticked box, and checker 1.
        assertEquals("2026-12-17 08:30|2|1|1", qd.getString("THOIGIANKIEM") + "|" + qd.getString("NOIDUNGKIEM") + "|"
                + qd.getString("KETQUA") + "|" + qd.getString("NGUOIKIEMTRA"));

        // Picking the stage again reloads the record, and the check row comes back with the
        // checker's name and content 2.
        pick((AutoCompleteTextView) v(R.id.autogiaidoanCC), GD);
        click(v(R.id.btnduyetchuyencongdoan));
        d = dialogWith(R.id.listduyetcongdoan);
        row = ((ListView) d.findViewById(R.id.listduyetcongdoan)).getChildAt(0);
        assertEquals("Nguyễn Văn An", ((TextView) row.findViewById(R.id.edtnguoikiemQD)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.edtnoidungQD)).getText().toString());

        // Two rows are added, but only the third gets a time and content. The empty second row is
        // the gap that makes the save below refused.
        click(d.findViewById(R.id.btnthemdong));
        click(d.findViewById(R.id.btnthemdong));
        click(((ListView) d.findViewById(R.id.listduyetcongdoan)).getChildAt(2).findViewById(R.id.edtthoigianDBCL));
        pickDate(2026, 12, 17);
        pickTime(9, 0);
        ((EditText) ((ListView) d.findViewById(R.id.listduyetcongdoan)).getChildAt(2).findViewById(R.id.edtnoidungDBCL)).setText("1");
        click(d.findViewById(R.id.btnquaylai));
        click(v(R.id.btnluuthongtin));
        assertEquals("Vui lòng điền đủ số lần còn trống trong kiểm soát quá trình!", latestMessage());
    }

    @Test
    public void rowSaveChecksScaleRangeAndLockNeedsASave() throws Exception {
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.listchitietcc);
        click(rowWith(d, R.id.listchitietcc, "Ampicillin trihydrat").findViewById(R.id.btnSave));
        // Saving without a chosen device is refused.
        assertEquals("Vui lòng chọn thiết bị trước khi lưu!", latestMessage());
        pick((AutoCompleteTextView) d.findViewById(R.id.autochoncanCC), "Cân điện tử 30kg");
        click(d.findViewById(R.id.btnchontucan));
        View row = rowWith(d, R.id.listchitietcc, "Ampicillin trihydrat");
        click(row.findViewById(R.id.btnChot));
        assertEquals("Vui lòng lưu trước khi chốt!", latestMessage());
        // 12.5 is above this material's limit, so saving first asks for confirmation.
        cell(row, 0).setText("12.5");
        click(row.findViewById(R.id.btnSave));
        Dialog confirm = dialogWith(R.id.btnco);
        assertEquals("Số lượng nhập vào vượt quá định mức!\nBạn muốn tiếp tục?",
                ((TextView) confirm.findViewById(R.id.txtnd)).getText().toString());
        // Answering No saves nothing: the row stays at TRANGTHAI 0.
        click(confirm.findViewById(R.id.btnko));
        JSONObject r = service.store().find("cc_chitiet", "NGUYENLIEU_FK", "701", "SOLAN", "1");
        assertEquals("0", r.getString("TRANGTHAI"));
        // 12 is within the limit, so it saves without a question. 9.9 is then outside the limit
        // and needs Yes before it is stored as 12◊9.9◊.
        cell(row, 0).setText("12");
        click(row.findViewById(R.id.btnSave));
        assertEquals("Lưu thành công!", latestMessage());
        cell(row, 1).setText("9.9");
        click(row.findViewById(R.id.btnSave));
        click(dialogWith(R.id.btnco).findViewById(R.id.btnco));
        assertEquals("12◊9.9◊", r.getString("GIATRI"));

        // The Magnesi stearat row saves without any confirmation.
        click(rowWith(d, R.id.listchitietcc, "Magnesi stearat").findViewById(R.id.btnSave));
        assertEquals("Lưu thành công!", latestMessage());
    }

    /** Limits and typed weights may use a decimal comma, as the limits shown do. */
    @Test
    public void rowSaveReadsCommaDecimals() throws Exception {
        // A lower limit of 10,5 with a decimal comma: 11,5 lies above it and saves at once, while
        // 10,4 lies below it and raises the confirmation.
        service.store().find("cc_nguyenlieu", "PK_SEQ", "701").put("TU", "10,5");
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.listchitietcc);
        pick((AutoCompleteTextView) d.findViewById(R.id.autochoncanCC), "Cân điện tử 30kg");
        click(d.findViewById(R.id.btnchontucan));
        View row = rowWith(d, R.id.listchitietcc, "Ampicillin trihydrat");
        cell(row, 0).setText("11,5");
        click(row.findViewById(R.id.btnSave));
        assertEquals("Lưu thành công!", latestMessage());
        cell(row, 0).setText("10,4");
        click(row.findViewById(R.id.btnSave));
        assertTrue(dialogWith(R.id.btnco).isShowing());
    }

    @Test
    public void aStageOfNoBatchesShowsItsRows() throws Exception {
        // With SLCANME set to 0 for stage 501, the rows still show their Save button.
        service.store().find("cc_giaidoan", "PK_SEQ", "501").put("SLCANME", "0");
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        click(v(R.id.btnnhapchitiet));
        View row = rowWith(dialogWith(R.id.listchitietcc), R.id.listchitietcc, "Magnesi stearat");
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void scaleUsageLogChecksTimesAndIsSavedPerScale() throws Exception {
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.listchitietcc);
        click(d.findViewById(R.id.btnchitietthietbi));
        // The usage log needs a chosen scale before it opens.
        assertEquals("Vui lòng chọn thiết bị cân!", latestMessage());
        pick((AutoCompleteTextView) d.findViewById(R.id.autochoncanCC), "Cân điện tử 30kg");
        click(d.findViewById(R.id.btnchitietthietbi));
        Dialog log = dialogWith(R.id.listthietbichitiet);
        View row = ((ListView) log.findViewById(R.id.listthietbichitiet)).getChildAt(0);
        click(row.findViewById(R.id.edtthoigiantuthietbi));
        // A from-time of 08:00 and a to-time of 07:00 are refused; the to-time is then set to
        // 09:30.
        pickTime(8, 0);
        click(row.findViewById(R.id.edtthoigiandenthietbi));
        pickTime(7, 0);
        click(log.findViewById(R.id.btnluutrutb));
        assertEquals("Thời gian từ phải nhỏ hơn thời gian đến!", latestMessage());
        click(row.findViewById(R.id.edtthoigiandenthietbi));
        pickTime(9, 30);
        click(log.findViewById(R.id.btnluutrutb));
        // Without a date the save is refused, nothing reaches cc_thoigian, and the log dialog
        // stays open.
        assertEquals("Chưa nhập đầy đủ thông tin", latestMessage());
        assertTrue(service.store().table("cc_thoigian").isEmpty());
        assertTrue(log.isShowing());
        click(row.findViewById(R.id.edtngaynhapthietbi));
        pickDate(2026, 12, 17);
        // Tapping the giver field fills in the signed-in user's name. The receiver is left empty,
        // which shows up after the final slash below.
        click(row.findViewById(R.id.edtnguoigiaott));
        click(log.findViewById(R.id.btnluutrutb));
        assertEquals("Lưu thời gian sử dụng thiết bị thành công!", latestMessage());
        JSONObject t = service.store().find("cc_thoigian", "THIETBI_FK", "801");
        assertEquals("2026-12-17 08:00-09:30 Nguyễn Văn An/", t.getString("NGAYNHAP") + " " + t.getString("THOIGIANTU")
                + "-" + t.getString("THOIGIANDEN") + " " + t.getString("NGUOIGIAO") + "/" + t.getString("NGUOINHAN"));
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void scaleUsageRowsKeepTheirOwnDateAndTimesWhenScrolled() throws Exception {
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        click(v(R.id.btnnhapchitiet));
        Dialog d = dialogWith(R.id.listchitietcc);
        pick((AutoCompleteTextView) d.findViewById(R.id.autochoncanCC), "Cân điện tử 30kg");
        click(d.findViewById(R.id.btnchitietthietbi));
        Dialog log = dialogWith(R.id.listthietbichitiet);
        // Seven added rows plus the first make eight. On the small screen configured for this
        // test, that is enough for the list to scroll while each row is filled.
        for (int i = 1; i < 8; i++) {
            click(log.findViewById(R.id.btnthemdongtb));
        }
        fillTimeLogRowByRow((ListView) log.findViewById(R.id.listthietbichitiet));
        click(log.findViewById(R.id.btnluutrutb));
        assertFilledRowByRow(service.store().table("cc_thoigian"), 8);
    }

    @Test
    public void approvalNeedsLockedRowsAndBlocksSaveAndDelete() throws Exception {
        // Detail 2101 is set to 11, saved but not locked, so approving the stage is refused until
        // it is set to 1.
        service.store().find("cc_chitiet", "PK_SEQ", "2101").put("TRANGTHAI", "11");
        open("Cân chia nguyên liệu", "Cốm vitamin C", "Cân vitamin C", "LSX-0004");
        click(v(R.id.btnduyetgiaidoan));
        assertEquals("Chưa chốt đủ chi tiết cân chia, không thể duyệt!", latestMessage());
        service.store().find("cc_chitiet", "PK_SEQ", "2101").put("TRANGTHAI", "1");
        click(v(R.id.btnduyetgiaidoan));
        assertEquals("Duyệt giai đoạn thành công!", latestMessage());
        // Once the stage is approved, both save and delete are refused. Delete asks its question
        // first and refuses after Yes, and the single record remains.
        click(v(R.id.btnluuthongtin));
        assertEquals("Giai đoạn đã được duyệt, không thể lưu!", latestMessage());
        click(v(R.id.btnxoahosocanchia));
        click(dialogWith(R.id.btnco).findViewById(R.id.btnco));
        assertEquals("Giai đoạn đã được duyệt, không thể xóa hồ sơ!", latestMessage());
        assertEquals(1, service.store().table("cc_hoso").size());
    }

    @Test
    public void deletingTheRecordRemovesItAndItsRows() throws Exception {
        open("Cân chia nguyên liệu", SP, GD, "LSX-0001");
        click(v(R.id.btnluuthongtin));
        click(v(R.id.btnxoahosocanchia));
        // Delete asks for confirmation in a custom dialog identified by btnco.
        Dialog confirm = dialogWith(R.id.btnco);
        assertEquals("Bạn có xác nhận muốn xóa dữ liệu của giai đoạn sản xuất này không?",
                ((TextView) confirm.findViewById(R.id.txtnd)).getText().toString());
        click(confirm.findViewById(R.id.btnco));
        assertEquals("Xóa hồ sơ cân chia thành công!", latestMessage());
        // After the delete no record matches, so opening details asks for a save first.
        assertEquals(null, hoso("501", "1001"));
        click(v(R.id.btnnhapchitiet));
        assertEquals("Vui lòng lưu hồ sơ cân chia trước khi điều chỉnh chi tiết!", latestMessage());
    }
}
