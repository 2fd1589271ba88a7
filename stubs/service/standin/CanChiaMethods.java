// Part of the web service stand-in: the raw-material weighing screen (both modes). Records (cc_hoso)
// hold a product, a stage and a set of production orders; their weighing rows (cc_chitiet) are made
// per pass, order and material when first asked for; rows are saved, locked and reopened, the stage
// and the orders' process step are approved and reopened, and the scale list points at the scale
// stand-in on this machine.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers handlers by web method name on the given service, all sharing one Store seeded from
 * canchia.json. Order sets pass through norm, which sorts and comma-joins the ids, so that "7,3"
 * and "3,7" find the same cc_hoso record. A weighing row goes from TRANGTHAI "0" to "11" when
 * saved and to "1" when locked, and reopening returns it to "11". Every change to a row is refused
 * once its record's TRANGTHAI is "1". A stage can be approved only when all of its rows exist and
 * are locked. duyetCongDoan is not registered here; it flips TRANGTHAICONGDOAN on the cc_lenh rows
 * of the listed orders and reports failure when none of them needs to change.
 */
public class CanChiaMethods {
    public static void register(final ServiceStandIn s) {
        s.seed("standin/canchia.json");
        final Store db = s.store();
        s.on("LaySanPham", p -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject sp : db.table("sanpham")) {
                if (!db.where("lenhsanxuat", "SANPHAM_FK", sp.getString("PK_SEQ"), "CONGTY_FK", p.get("congty_fk")).isEmpty()) {
                    rows.add(sp);
                }
            }
            return Store.one("SANPHAM", Store.json(rows, "PK_SEQ", "TEN"));
        });
        s.on("LayLenhTheoThanhPham", p -> {
            String congDoan = p.get("congDoan_fk").trim();
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject h : db.where("cc_hoso", "SANPHAM_FK", p.get("sanpham_fk"))) {
                if (congDoan.isEmpty() || congDoan.equals(h.getString("CONGDOAN_FK"))) {
                    groups.add(Store.row("HOSOCDSX_CC_FK", h.get("PK_SEQ"), "LENHSANXUAT_FK", h.get("LSX"),
                            "SOLUONGME", h.get("SOME"), "SOLSX", lots(db, h.getString("LSX")), "GIAIDOAN_FK", h.get("GIAIDOAN_FK"),
                            "TENGD", db.find("cc_giaidoan", "PK_SEQ", h.getString("GIAIDOAN_FK")).get("TEN"),
                            "SOLANTONG", h.get("SOLANTONG"), "CONGDOAN_FK", h.get("CONGDOAN_FK")));
                }
            }
            return Store.one("LSX", Store.json(db.where("lenhsanxuat", "SANPHAM_FK", p.get("sanpham_fk"), "CONGTY_FK",
                    p.get("congty_fk")), "PK_SEQ", "GHICHU", "SOLUONGME", "LSXLO"),
                    "NHOMLSX", Store.json(groups, "HOSOCDSX_CC_FK", "LENHSANXUAT_FK", "SOLUONGME", "SOLSX", "GIAIDOAN_FK",
                            "TENGD", "SOLANTONG", "CONGDOAN_FK"));
        });
        s.on("LayGiaiDoanTheoLenh", p -> {
            String lsx = norm(p.get("lenhsanxuat_fk"));
            String trangThai = "0", yeuCau = "0";
            int thung = 1;
            List<String> products = new ArrayList<>();
            for (String id : ids(lsx)) {
                JSONObject l = db.find("cc_lenh", "LENHSANXUAT_FK", id);
                if (l != null) {
                    trangThai = "1".equals(l.getString("TRANGTHAICONGDOAN")) ? "1" : trangThai;
                    yeuCau = "1".equals(l.getString("YEUCAUHOANTHANH")) ? "1" : yeuCau;
                    thung = Math.max(thung, Integer.parseInt(l.getString("SOLUONGTHUNG")));
                }
                JSONObject order = db.find("lenhsanxuat", "PK_SEQ", id);
                if (order != null) {
                    products.add(order.getString("SANPHAM_FK"));
                }
            }
            JSONArray stages = new JSONArray();
            for (JSONObject gd : db.where("cc_giaidoan", "LOAI", p.get("loaiGiaoDien"))) {
                if (!products.contains(gd.getString("SANPHAM_FK"))) {
                    continue;
                }
                JSONObject h = db.find("cc_hoso", "GIAIDOAN_FK", gd.getString("PK_SEQ"), "LSX", lsx);
                stages.put(Store.row("gdsxid", gd.get("PK_SEQ"), "tengdsx", gd.get("TEN"), "SOLUONGMAU", gd.get("SOLUONGMAU"),
                        "CDID", gd.get("CDID"), "CDTEN", gd.get("CDTEN"), "SLCANME", gd.get("SLCANME"),
                        "KIEMSOATQUATRINH", gd.get("KIEMSOATQUATRINH"), "NHAPNHIEULO", gd.get("NHAPNHIEULO"),
                        "THEODINHMUC", gd.get("THEODINHMUC"), "NIEMPHONGNGUYENLIEU", gd.get("NIEMPHONGNGUYENLIEU"),
                        "trangthaicongdoan", trangThai, "thutu", gd.get("THUTU"),
                        "trangthaigiaidoan", h == null ? "0" : h.get("TRANGTHAI")));
            }
            return Store.one("TRANGTHAICONGDOAN", trangThai, "YEUCAUHOANTHANH", yeuCau, "SOLUONGTHUNG", thung,
                    "GIAIDOAN", stages);
        });
        s.on("LayIDCoSan", p -> {
            String lsx = norm(p.get("lsxString"));
            JSONObject h = db.find("cc_hoso", "SANPHAM_FK", p.get("sanpham_fk"), "GIAIDOAN_FK", p.get("giaidoan_fk"), "LSX", lsx);
            if (h != null) {
                return Store.one("MSG", "", "CANCHIAID", h.get("PK_SEQ"));
            }
            for (JSONObject other : db.where("cc_hoso", "GIAIDOAN_FK", p.get("giaidoan_fk"))) {
                for (String id : ids(lsx)) {
                    if (ids(other.getString("LSX")).contains(id)) {
                        return Store.one("MSG", "Lệnh " + lots(db, id) + " đã có hồ sơ cân chia ở giai đoạn này trong nhóm lệnh "
                                + lots(db, other.getString("LSX")) + "!", "CANCHIAID", "");
                    }
                }
            }
            return Store.one("MSG", "", "CANCHIAID", "");
        });
        s.on("LuuTongDuLieuKhongCanLoad", p -> {
            String id = p.get("canchiaId").trim();
            JSONObject h;
            if (id.length() > 0) {
                h = db.find("cc_hoso", "PK_SEQ", id);
                if (h == null) {
                    return Store.one("MACANCHIA", "", "MSG", "Không tìm thấy hồ sơ cân chia!");
                }
                if ("1".equals(h.getString("TRANGTHAI"))) {
                    return Store.one("MACANCHIA", id, "MSG", "Giai đoạn đã được duyệt, không thể lưu!");
                }
            } else {
                List<String[]> orders = new ArrayList<>();
                List<String> orderIds = new ArrayList<>();
                for (String[] f : Store.records(p.get("lenhsanxuat_fk_string"))) {
                    orders.add(f);
                    orderIds.add(f[0]);
                }
                if (orders.isEmpty()) {
                    return Store.one("MACANCHIA", "", "MSG", "Chưa chọn lệnh sản xuất!");
                }
                h = Store.row("SANPHAM_FK", p.get("sanpham_fk"), "GIAIDOAN_FK", p.get("giaidoan_fk"), "CONGDOAN_FK",
                        p.get("congdoan_fk"), "LSX", norm(String.join(",", orderIds)), "TRANGTHAI", "0");
                id = db.insert("cc_hoso", h);
                for (String[] f : orders) {
                    db.insert("cc_hoso_lsx", Store.row("HOSO_FK", id, "LENHSANXUAT_FK", f[0], "SOME", f[1]));
                }
            }
            h.put("SOLANTONG", p.get("solantong"));
            h.put("SOME", p.get("some"));
            h.put("NHANVIEN_FK", p.get("nhanvienid"));
            for (JSONObject old : db.where("cc_kiemtra", "HOSO_FK", id)) {
                db.delete("cc_kiemtra", old);
            }
            for (String[] f : Store.records(p.get("listnoidungkiem"))) {
                db.insert("cc_kiemtra", Store.row("HOSO_FK", id, "SOLAN", f[0], "THOIGIANKIEM", f[1], "NOIDUNGKIEM", f[2],
                        "KETQUA", f[3], "NGUOIKIEMTRA", f[4], "NGAYKIEM", f[9]));
                db.insert("cc_kiemtra", Store.row("HOSO_FK", id, "SOLAN", f[0], "THOIGIANKIEM", f[5], "NOIDUNGKIEM", f[6],
                        "KETQUA", f[7], "NGUOIKIEMTRA", f[8], "NGAYKIEM", f[10]));
            }
            return Store.one("MACANCHIA", id, "MSG", "Lưu hồ sơ cân chia thành công!");
        });
        s.on("LoadKiemSoatQuaTrinhCC", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject k : db.where("cc_kiemtra", "HOSO_FK", p.get("canChiaId"))) {
                JSONObject nv = db.find("nhanvien", "PK_SEQ", k.getString("NGUOIKIEMTRA"));
                rows.put(Store.row("SOLAN", k.get("SOLAN"), "THOIGIANKIEM", k.get("THOIGIANKIEM"), "NGAYKIEM", k.get("NGAYKIEM"),
                        "NOIDUNGKIEM", k.get("NOIDUNGKIEM"), "KETQUA", k.get("KETQUA"), "NVTEN", nv == null ? "" : nv.get("TEN"),
                        "NGUOIKIEMTRA", nv == null ? "" : nv.get("PK_SEQ")));
            }
            return Store.one("KIEMTRA", rows);
        });
        s.on("LayNoiDungKiem", p -> Store.one("DONG",
                Store.json(db.where("cc_noidungkiem", "ISCANCHIA", p.get("iscanchia")), "PK_SEQ", "TEN", "STT")));
        s.on("LayChiTietCanChia", p -> {
            JSONObject h = db.find("cc_hoso", "PK_SEQ", p.get("canchiaId"));
            if (h == null) {
                return Store.one("CHITIET", "[]");
            }
            String id = h.getString("PK_SEQ");
            List<JSONObject> materials = db.where("cc_nguyenlieu", "GIAIDOAN_FK", h.getString("GIAIDOAN_FK"));
            if (db.where("cc_chitiet", "HOSO_FK", id).isEmpty()) {
                for (int lan = 1; lan <= Integer.parseInt(h.getString("SOLANTONG")); lan++) {
                    for (JSONObject order : db.where("cc_hoso_lsx", "HOSO_FK", id)) {
                        for (JSONObject nl : materials) {
                            db.insert("cc_chitiet", Store.row("HOSO_FK", id, "LENHSANXUAT_FK", order.get("LENHSANXUAT_FK"),
                                    "NGUYENLIEU_FK", nl.get("PK_SEQ"), "SOLAN", lan, "TRANGTHAI", "0", "THIETBI_FK", "0",
                                    "GIATRICALO", "", "GIATRI", ""));
                        }
                    }
                }
            }
            int some = Integer.parseInt(h.getString("SOME"));
            JSONObject gd = db.find("cc_giaidoan", "PK_SEQ", h.getString("GIAIDOAN_FK"));
            JSONArray rows = new JSONArray();
            for (JSONObject r : db.where("cc_chitiet", "HOSO_FK", id)) {
                JSONObject nl = db.find("cc_nguyenlieu", "PK_SEQ", r.getString("NGUYENLIEU_FK"));
                JSONObject order = db.find("lenhsanxuat", "PK_SEQ", r.getString("LENHSANXUAT_FK"));
                JSONObject tb = db.find("cc_thietbican", "PK_SEQ", r.getString("THIETBI_FK"));
                int me = Math.min(some, Integer.parseInt(db.find("cc_hoso_lsx", "HOSO_FK", id, "LENHSANXUAT_FK",
                        r.getString("LENHSANXUAT_FK")).getString("SOME")));
                String[] values = r.getString("GIATRI").split("◊", -1);
                JSONArray columns = new JSONArray();
                for (int j = 0; j < some; j++) {
                    columns.put(Store.row("idcol", r.get("PK_SEQ") + "-" + (j + 1), "TENTHONGSO", nl.get("THONGSO"),
                            "ME", "Mẻ " + (j + 1), "STT", j + 1, "GIATRI", j < values.length ? values[j] : "", "LOAITHONGSO", "0"));
                }
                rows.put(Store.row("idrow", r.get("PK_SEQ"), "SPID", nl.get("PK_SEQ"), "SPMA", nl.get("MA"), "SPTEN", nl.get("TEN"),
                        "SOLENH", order.get("GHICHU"), "SOLOLENH", order.get("LSXLO"), "THONGSOKYTHUAT", nl.get("THONGSO"),
                        "SLDINHMUCTU", nl.get("TU"), "SLDINHMUCDEN", nl.get("DEN"), "TRANGTHAI", r.get("TRANGTHAI"),
                        "CANCALO", nl.get("CANCALO"), "LOAICALO", nl.get("LOAICALO"), "THIETBI_FK", r.get("THIETBI_FK"),
                        "SOLAN", r.get("SOLAN"), "TENTHIETBI", tb == null ? "" : tb.get("TEN"), "GIATRICALO", r.get("GIATRICALO"),
                        "CDMA", gd.get("CDTEN"), "SOLUONGMECAN", me, "STTCD", gd.get("THUTU"), "IDGIAIDOANTACH", "",
                        "MAGIAIDOANTACH", "", "DONVI", nl.get("DONVI"), "SOLUONG1", amount(nl, "TU"), "SOLUONG2", amount(nl, "DEN"),
                        "listThongSoMe", columns));
            }
            return Store.one("CHITIET", rows);
        });
        s.on("LayThietBiCan", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject tb : db.where("cc_thietbican", "CONGTY_FK", p.get("congty_fk"))) {
                if (Arrays.asList(tb.getString("GIAIDOAN").split(",")).contains(p.get("giaidoan_fk"))) {
                    rows.put(Store.row("pk_seq", tb.get("PK_SEQ"), "TEN", tb.get("TEN"), "IP", "127.0.0.1",
                            "PORT", System.getProperty("standin.scale.port", "8086")));
                }
            }
            return Store.one("CAN", rows);
        });
        s.on("LuuChiTietCanChia", p -> {
            JSONObject r = db.find("cc_chitiet", "PK_SEQ", p.get("idrow"), "HOSO_FK", p.get("canChiaId"));
            String refused = r == null ? "Không tìm thấy dòng cân chia!" : approved(db, r);
            if (refused == null && "1".equals(r.getString("TRANGTHAI"))) {
                refused = "Dòng này đã chốt, không thể lưu!";
            }
            if (refused == null && p.get("thietbi_fk").trim().isEmpty()) {
                refused = "Chưa chọn thiết bị cân!";
            }
            if (refused != null) {
                return Store.one("RESULT", "0", "MSG", refused);
            }
            String[] parts = p.get("thongsoCTCC").replace("➝", "").split("‡", -1);
            List<String> values = new ArrayList<>();
            for (String v : (parts.length > 2 ? parts[2] : "").split("◊", -1)) {
                values.add(v.trim());
            }
            r.put("GIATRI", String.join("◊", values));
            r.put("GIATRICALO", p.get("giatricalo").trim());
            r.put("THIETBI_FK", p.get("thietbi_fk"));
            r.put("NGUOISUA", p.get("userId"));
            r.put("TRANGTHAI", "11");
            return Store.one("RESULT", "1", "MSG", "Lưu thành công!");
        });
        s.on("ChotChiTietCanChia", p -> {
            JSONObject r = db.find("cc_chitiet", "PK_SEQ", p.get("idrow"), "HOSO_FK", p.get("canChiaId"));
            String refused = r == null ? "Không tìm thấy dòng cân chia!" : approved(db, r);
            if (refused == null && !"11".equals(r.getString("TRANGTHAI"))) {
                refused = "1".equals(r.getString("TRANGTHAI")) ? "Dòng này đã chốt!" : "Vui lòng lưu trước khi chốt!";
            }
            if (refused != null) {
                return Store.one("RESULT", "0", "MSG", refused);
            }
            r.put("TRANGTHAI", "1");
            r.put("NGUOICHOT", p.get("userId"));
            return Store.one("RESULT", "1", "MSG", "Chốt thành công!");
        });
        s.on("MoChotChiTietCanChia", p -> {
            JSONObject r = db.find("cc_chitiet", "PK_SEQ", p.get("idrow"), "HOSO_FK", p.get("canChiaId"));
            String refused = r == null ? "Không tìm thấy dòng cân chia!" : approved(db, r);
            if (refused == null && !"1".equals(r.getString("TRANGTHAI"))) {
                refused = "Dòng này chưa chốt!";
            }
            if (refused != null) {
                return Store.one("RESULT", "0", "MSG", refused);
            }
            r.put("TRANGTHAI", "11");
            return Store.one("RESULT", "1", "MSG", "Mở chốt thành công!");
        });
        s.on("LayThoiGian", p -> Store.one("THOIGIAN", Store.json(db.where("cc_thoigian", "HOSO_FK", p.get("canchiaId"),
                "THIETBI_FK", p.get("thietbi_fk")), "NGAYNHAP", "THOIGIANTU", "THOIGIANDEN", "CNDAOTAO", "NGUOIGIAO",
                "NGUOINHAN", "THUKHO", "DBCL")));
        s.on("LuuThietBiChitiet", p -> {
            JSONObject h = db.find("cc_hoso", "PK_SEQ", p.get("canchiaId"));
            if (h == null || "1".equals(h.getString("TRANGTHAI"))) {
                return Store.one("MSG", h == null ? "Không tìm thấy hồ sơ cân chia!" : "Giai đoạn đã được duyệt, không thể lưu!");
            }
            for (JSONObject old : db.where("cc_thoigian", "HOSO_FK", p.get("canchiaId"), "THIETBI_FK", p.get("thietbi_fk"))) {
                db.delete("cc_thoigian", old);
            }
            for (String[] f : Store.records(p.get("listchitietthietbi"))) {
                db.insert("cc_thoigian", Store.row("HOSO_FK", p.get("canchiaId"), "THIETBI_FK", p.get("thietbi_fk"),
                        "NGAYNHAP", f[0], "THOIGIANTU", f[1], "THOIGIANDEN", f[2], "CNDAOTAO", f[3], "NGUOINHAN", f[4],
                        "NGUOIGIAO", f[5], "THUKHO", f[6], "DBCL", f[7]));
            }
            return Store.one("MSG", "Lưu thời gian sử dụng thiết bị thành công!");
        });
        s.on("DuyetGiaiDoanSanXuat", p -> {
            JSONObject h = db.find("cc_hoso", "PK_SEQ", p.get("canchiaId"), "GIAIDOAN_FK", p.get("giaiDoan_fk"));
            if (h == null) {
                return Store.one("RESULT", "0", "MSG", "Chưa có hồ sơ cân chia cho giai đoạn này!");
            }
            if ("1".equals(h.getString("TRANGTHAI"))) {
                return Store.one("RESULT", "0", "MSG", "Giai đoạn này đã được duyệt!");
            }
            List<JSONObject> rows = db.where("cc_chitiet", "HOSO_FK", h.getString("PK_SEQ"));
            if (rows.isEmpty() || rows.size() != db.where("cc_chitiet", "HOSO_FK", h.getString("PK_SEQ"), "TRANGTHAI", "1").size()) {
                return Store.one("RESULT", "0", "MSG", "Chưa chốt đủ chi tiết cân chia, không thể duyệt!");
            }
            h.put("TRANGTHAI", "1");
            h.put("NGUOIDUYET", p.get("nhanvienId"));
            return Store.one("RESULT", "1", "MSG", "Duyệt giai đoạn thành công!");
        });
        s.on("MoDuyetGiaiDoanSanXuat", p -> {
            JSONObject h = db.find("cc_hoso", "PK_SEQ", p.get("canchiaId"), "GIAIDOAN_FK", p.get("giaiDoan_fk"));
            if (h == null || !"1".equals(h.getString("TRANGTHAI"))) {
                return Store.one("RESULT", "0", "MSG", "Giai đoạn này chưa được duyệt!");
            }
            h.put("TRANGTHAI", "0");
            return Store.one("RESULT", "1", "MSG", "Mở duyệt giai đoạn thành công!");
        });
        s.on("XoaHoSoCanChia", p -> {
            JSONObject h = db.find("cc_hoso", "GIAIDOAN_FK", p.get("GIAIDOAN_FK"), "LSX", norm(p.get("lenhsanxuat_fk")));
            if (h == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy hồ sơ cân chia!");
            }
            if ("1".equals(h.getString("TRANGTHAI"))) {
                return Store.one("RESULT", "0", "MSG", "Giai đoạn đã được duyệt, không thể xóa hồ sơ!");
            }
            String id = h.getString("PK_SEQ");
            for (String table : new String[]{"cc_hoso_lsx", "cc_kiemtra", "cc_chitiet", "cc_thoigian"}) {
                for (JSONObject r : db.where(table, "HOSO_FK", id)) {
                    db.delete(table, r);
                }
            }
            db.delete("cc_hoso", h);
            return Store.one("RESULT", "1", "MSG", "Xóa hồ sơ cân chia thành công!");
        });
    }

    /** Approves (or reopens) the process step of the weighing record's orders. */
    static String duyetCongDoan(Store db, java.util.Map<String, String> p, boolean duyet) throws Exception {
        if (db.find("cc_hoso", "PK_SEQ", p.get("canchiaId")) == null) {
            return Store.one("RESULT", "0", "MSG", "Chưa có hồ sơ cân chia!");
        }
        List<JSONObject> orders = new ArrayList<>();
        for (String id : ids(p.get("lenhSanXuatList_Chuyen"))) {
            JSONObject l = db.find("cc_lenh", "LENHSANXUAT_FK", id);
            if (l != null && !l.getString("TRANGTHAICONGDOAN").equals(duyet ? "1" : "0")) {
                orders.add(l);
            }
        }
        if (orders.isEmpty()) {
            return Store.one("RESULT", "0", "MSG", duyet ? "Công đoạn đã được duyệt!" : "Công đoạn chưa được duyệt!");
        }
        for (JSONObject l : orders) {
            l.put("TRANGTHAICONGDOAN", duyet ? "1" : "0");
        }
        return Store.one("RESULT", "1", "MSG", duyet ? "Duyệt công đoạn thành công!" : "Mở duyệt công đoạn thành công!");
    }

    /** The refusal when the weighing row's record is approved, or null. */
    private static String approved(Store db, JSONObject row) throws Exception {
        JSONObject h = db.find("cc_hoso", "PK_SEQ", row.getString("HOSO_FK"));
        return "1".equals(h.getString("TRANGTHAI")) ? "Giai đoạn đã được duyệt, không thể thay đổi!" : null;
    }

    private static List<String> ids(String lsx) {
        List<String> found = new ArrayList<>();
        for (String id : lsx.split(",")) {
            if (id.trim().length() > 0) {
                found.add(id.trim());
            }
        }
        return found;
    }

    /** A limit as the number SOLUONG1/SOLUONG2 carry; the text fields keep it as stored, decimal comma and all. */
    private static double amount(JSONObject nl, String key) throws Exception {
        return Double.parseDouble(nl.getString(key).replace(',', '.'));
    }

    /** An order set in one spelling: its ids sorted and comma-joined. */
    private static String norm(String lsx) {
        List<String> found = ids(lsx == null ? "" : lsx);
        Collections.sort(found);
        return String.join(",", found);
    }

    private static String lots(Store db, String lsx) throws Exception {
        List<String> found = new ArrayList<>();
        for (String id : ids(lsx)) {
            JSONObject order = db.find("lenhsanxuat", "PK_SEQ", id);
            found.add(order == null ? id : order.getString("LSXLO"));
        }
        return String.join(",", found);
    }
}
