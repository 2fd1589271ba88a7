// Part of the web service stand-in: the production inspection screen (Kiểm tra sản xuất).
// Inspection orders, their steps and stages (seed kiemtra.json), the inspection record of a stage
// with one detail row per check and round, its values, approval, round locks and device time logs.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers by name for the production inspection screen, answering from the kt_* tables
 * seeded into the shared Store. LuuHoSoKiemTra creates at most one record per inspection order and
 * stage. For each round up to the stage's SOLAN, it adds one kt_chitiet row per check, each with
 * SOCOT value rows in kt_giatri. LuuTongChiTietKiemTra replaces a round's values and marks its
 * rows "11", and khoa moves a whole round between "11" and "1" only when every named row is in the
 * expected state. Once a record is approved, chiTietSuaDuoc refuses saving, locking and
 * device-time changes, and deletion is refused as well.
 */
public class KiemTraMethods {
    static final String CT = "‡", COT = "◊";

    public static void register(final ServiceStandIn s) {
        s.seed("standin/kiemtra.json");
        final Store db = s.store();

        s.on("LaydanhsachLSXKiemTra", p -> {
            JSONArray lenh = new JSONArray();
            for (JSONObject kt : db.where("kt_kiemtra", "CONGTY_FK", p.get("congty_fk"))) {
                JSONObject lsx = db.find("lenhsanxuat", "PK_SEQ", kt.getString("LENHSANXUAT_FK"));
                JSONObject sp = db.find("sanpham", "PK_SEQ", lsx.getString("SANPHAM_FK"));
                lenh.put(Store.row("MALSX", lsx.getString("PK_SEQ"), "TENLSX", lsx.getString("GHICHU") + " - " + sp.getString("TEN"),
                        "LOAIGIAODIEN", kt.getString("LOAIGIAODIEN"), "KIEMTRAID", kt.getString("PK_SEQ")));
            }
            return new JSONArray().put(new JSONObject().put("LENHSANXUAT", lenh)).toString();
        });
        s.on("LayCongDoanKiemTra", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject cd : db.where("kt_congdoan", "KIEMTRASANXUAT_FK", p.get("kiemtrasanxuat_fk"))) {
                out.put(Store.row("CONGDOANID", cd.getString("PK_SEQ"), "CONGDOANTEN", cd.getString("TEN")));
            }
            return out.toString();
        });
        s.on("LayGiaiDoanKiemTra", p -> {
            JSONArray out = new JSONArray();
            if (db.find("kt_congdoan", "PK_SEQ", p.get("congdoan_fk"), "KIEMTRASANXUAT_FK", p.get("kiemtrasanxuat_fk")) != null) {
                for (JSONObject gd : db.where("kt_giaidoan", "CONGDOAN_FK", p.get("congdoan_fk"))) {
                    out.put(Store.row("GIAIDOANID", gd.getString("PK_SEQ"), "GIAIDOANTEN", gd.getString("TEN"), "SOLAN", gd.getString("SOLAN")));
                }
            }
            return out.toString();
        });
        s.on("LayIdHoSoKiemTra", p -> {
            JSONObject hs = db.find("kt_hoso", "KIEMTRASANXUAT_FK", p.get("kiemtrasanxuat_fk"),
                    "CONGDOAN_FK", p.get("congdoan_fk"), "GIAIDOAN_FK", p.get("giaidoan_fk"));
            return Store.one("ISHOSOKIEMTRA", hs == null ? "" : hs.getString("PK_SEQ"),
                    "TRANGTHAITONGKIEMTRA", hs == null ? "0" : hs.getString("TRANGTHAI"));
        });
        s.on("LuuHoSoKiemTra", p -> {
            JSONObject gd = db.find("kt_giaidoan", "PK_SEQ", p.get("giaidoan_fk"), "CONGDOAN_FK", p.get("congdoan_fk"));
            if (gd == null || db.find("kt_congdoan", "PK_SEQ", p.get("congdoan_fk"), "KIEMTRASANXUAT_FK", p.get("kiemtrasanxuat_fk")) == null) {
                return Store.one("SODONHANG", "", "RESULT", "0", "MSG", "Vui lòng chọn giai đoạn kiểm tra!");
            }
            JSONObject old = db.find("kt_hoso", "KIEMTRASANXUAT_FK", p.get("kiemtrasanxuat_fk"), "GIAIDOAN_FK", p.get("giaidoan_fk"));
            if (old != null) {
                return Store.one("SODONHANG", old.getString("PK_SEQ"), "RESULT", "0", "MSG", "Giai đoạn này đã có hồ sơ kiểm tra!");
            }
            String id = db.insert("kt_hoso", Store.row("KIEMTRASANXUAT_FK", p.get("kiemtrasanxuat_fk"), "CONGDOAN_FK", p.get("congdoan_fk"),
                    "GIAIDOAN_FK", p.get("giaidoan_fk"), "CONGTY_FK", p.get("congty_fk"), "NGUOITAO", p.get("userid"), "TRANGTHAI", "0"));
            // One detail row per check and round, each with the check's empty value columns.
            for (int lan = 1; lan <= Integer.parseInt(gd.getString("SOLAN")); lan++) {
                for (JSONObject ts : db.where("kt_thongso", "GIAIDOAN_FK", gd.getString("PK_SEQ"))) {
                    String ct = db.insert("kt_chitiet", Store.row("HOSO_FK", id, "THONGSO_FK", ts.getString("PK_SEQ"),
                            "SOLAN", lan, "TRANGTHAI", "0", "THOIGIANGHI", ""));
                    boolean check = ts.getString("LOAIHIENTHI").equals("1");
                    for (int cot = 1; cot <= Integer.parseInt(ts.getString("SOCOT")); cot++) {
                        db.insert("kt_giatri", Store.row("CHITIET_FK", ct, "TENTHONGSO", ts.getString("TENTHONGSO"),
                                "LOAITHONGSO", check ? "1" : "0", "GIATRITHONGSO", check ? "0" : "", "STT", cot));
                    }
                }
            }
            return Store.one("SODONHANG", id, "RESULT", "1", "MSG", "Tạo hồ sơ kiểm tra thành công!");
        });
        s.on("XoaHoSoCongDoanKiemTra", p -> {
            JSONObject hs = db.find("kt_hoso", "PK_SEQ", p.get("idhosokiemtra"), "GIAIDOAN_FK", p.get("giaidoan_fk"));
            if (hs == null || db.find("kt_kiemtra", "PK_SEQ", hs.getString("KIEMTRASANXUAT_FK"), "LENHSANXUAT_FK", p.get("lenhsanxuat_fk")) == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy hồ sơ kiểm tra!");
            }
            if (hs.getString("TRANGTHAI").equals("1")) {
                return Store.one("RESULT", "0", "MSG", "Hồ sơ kiểm tra đã duyệt, không thể xóa!");
            }
            List<JSONObject> rows = db.where("kt_chitiet", "HOSO_FK", hs.getString("PK_SEQ"));
            if (!db.where("kt_chitiet", "HOSO_FK", hs.getString("PK_SEQ"), "TRANGTHAI", "1").isEmpty()) {
                return Store.one("RESULT", "0", "MSG", "Hồ sơ có lần kiểm tra đã chốt, không thể xóa!");
            }
            for (JSONObject ct : rows) {
                for (JSONObject gt : db.where("kt_giatri", "CHITIET_FK", ct.getString("PK_SEQ"))) {
                    db.delete("kt_giatri", gt);
                }
                db.delete("kt_chitiet", ct);
            }
            for (JSONObject tg : db.where("kt_thoigian", "HOSO_FK", hs.getString("PK_SEQ"))) {
                db.delete("kt_thoigian", tg);
            }
            db.delete("kt_hoso", hs);
            return Store.one("RESULT", "1", "MSG", "Xóa hồ sơ kiểm tra thành công!");
        });
        s.on("DuyetHoSoKiemTra", p -> duyet(db, p.get("idhosokiemtra"), p.get("nhanvienId"), "1"));
        s.on("MoDuyetHoSoKiemTra", p -> duyet(db, p.get("idhosokiemtra"), p.get("nhanvienId"), "0"));
        s.on("LayChiTietKiemTraHoSo", p -> {
            JSONObject hs = db.find("kt_hoso", "PK_SEQ", p.get("idhosokiemtra"));
            if (hs == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy hồ sơ kiểm tra!");
            }
            JSONArray chitiet = new JSONArray();
            for (JSONObject ct : db.where("kt_chitiet", "HOSO_FK", hs.getString("PK_SEQ"))) {
                JSONObject ts = db.find("kt_thongso", "PK_SEQ", ct.getString("THONGSO_FK"));
                JSONObject row = Store.row("IDCHITIET", ct.getString("PK_SEQ"), "THONGSOCHUNG", ts.getString("THONGSOCHUNG"),
                        "THONGSOKYTHUAT", ts.getString("THONGSOKYTHUAT"), "YEUCAU", ts.getString("YEUCAU"),
                        "DINHMUCTU", ts.getString("DINHMUCTU"), "DINHMUCDEN", ts.getString("DINHMUCDEN"), "DONVITEN", ts.getString("DONVI"),
                        "SOLAN", ct.getString("SOLAN"), "LOAIHIENTHI", ts.getString("LOAIHIENTHI"), "TRANGTHAI", ct.getString("TRANGTHAI"),
                        "THOIGIANGHI", ct.getString("THOIGIANGHI"), "ISTIEUDE", ts.getString("ISTIEUDE"));
                row.put("itemThongSoKiemTras", new JSONArray(Store.json(db.where("kt_giatri", "CHITIET_FK", ct.getString("PK_SEQ")),
                        "TENTHONGSO", "LOAITHONGSO", "GIATRITHONGSO", "STT")));
                chitiet.put(row);
            }
            JSONObject out = new JSONObject();
            out.put("THONGSOCOT", new JSONArray(Store.json(db.table("kt_cot"), "THONGSOKYTHUAT", "YEUCAU", "THONGSOTU", "THONGSODEN", "ISCHECK", "STT")));
            out.put("CHITIET", chitiet);
            return new JSONArray().put(out).toString();
        });
        s.on("LayThietBiKiemTra", p -> {
            JSONArray can = new JSONArray();
            for (JSONObject tb : db.where("kt_thietbi", "CONGTY_FK", p.get("congty_fk"), "GIAIDOAN_FK", p.get("giaidoan_fk"))) {
                can.put(Store.row("pk_seq", tb.getString("PK_SEQ"), "TEN", tb.getString("TEN")));
            }
            return new JSONArray().put(new JSONObject().put("CAN", can)).toString();
        });
        s.on("LuuTongChiTietKiemTra", p -> {
            String id = p.get("idhosokiemtra");
            String refused = chiTietSuaDuoc(db, id, "lưu");
            if (refused != null) {
                return Store.one("SODONHANG", id, "RESULT", "0", "MSG", refused);
            }
            // Each row: IDCHITIET‡names‡types‡values‡order‡date, the columns joined by ◊.
            List<String[]> rows = new ArrayList<>();
            for (String[] f : Store.records(p.get("danhsachlist"))) {
                JSONObject ct = db.find("kt_chitiet", "PK_SEQ", f[0], "HOSO_FK", id, "SOLAN", p.get("soLan"));
                if (ct == null) {
                    return Store.one("SODONHANG", id, "RESULT", "0", "MSG", "Dữ liệu không thuộc lần kiểm tra này!");
                }
                if (ct.getString("TRANGTHAI").equals("1")) {
                    return Store.one("SODONHANG", id, "RESULT", "0", "MSG", "Lần kiểm tra này đã chốt, không thể lưu!");
                }
                rows.add(f);
            }
            if (rows.isEmpty()) {
                return Store.one("SODONHANG", id, "RESULT", "0", "MSG", "Không có dữ liệu để lưu!");
            }
            for (String[] f : rows) {
                JSONObject ct = db.find("kt_chitiet", "PK_SEQ", f[0]);
                for (JSONObject gt : db.where("kt_giatri", "CHITIET_FK", f[0])) {
                    db.delete("kt_giatri", gt);
                }
                if (f[3].length() > 0) {
                    String[] ten = f[1].split(COT, -1), loai = f[2].split(COT, -1), giatri = f[3].split(COT, -1), stt = f[4].split(COT, -1);
                    for (int i = 0; i < giatri.length; i++) {
                        db.insert("kt_giatri", Store.row("CHITIET_FK", f[0], "TENTHONGSO", ten[i].trim(), "LOAITHONGSO", loai[i].trim(),
                                "GIATRITHONGSO", giatri[i].trim(), "STT", stt[i].trim()));
                    }
                }
                ct.put("TRANGTHAI", "11");
                ct.put("THOIGIANGHI", f[5]);
                ct.put("NGUOISUA", p.get("nhanvienid"));
                ct.put("NGAYLUU", p.get("thoigianluu"));
            }
            return Store.one("SODONHANG", id, "RESULT", "1", "MSG", "Lưu thông tin kiểm tra thành công!");
        });
        s.on("ChotTongChiTietKiemTra", p -> khoa(db, p, "1"));
        s.on("MoChotTongChiTietKiemTra", p -> khoa(db, p, "11"));
        s.on("LayThoiGianKiemTra", p -> {
            List<JSONObject> rows = db.where("kt_thoigian", "HOSO_FK", p.get("idhosokiemtra"),
                    "THIETBI_FK", p.get("thietbikiemtra_fk"), "SOLAN", p.get("solan"));
            JSONArray thoigian = new JSONArray(Store.json(rows, "NGAYNHAP", "THOIGIANTU", "THOIGIANDEN", "CNDAOTAO",
                    "NGUOIGIAO", "NGUOINHAN", "THUKHO", "DBCL", "SOLAN"));
            return new JSONArray().put(new JSONObject().put("THOIGIAN", thoigian)).toString();
        });
        s.on("LuuThietBiChitietKiemTra", p -> {
            String id = p.get("idhosokiemtra");
            String refused = chiTietSuaDuoc(db, id, "lưu");
            if (refused != null) {
                return Store.one("MSG", refused);
            }
            if (db.find("kt_thietbi", "PK_SEQ", p.get("thietbikiemtra_fk"), "GIAIDOAN_FK", p.get("giaidoan_fk")) == null) {
                return Store.one("MSG", "Thiết bị không thuộc giai đoạn này!");
            }
            for (JSONObject tg : db.where("kt_thoigian", "HOSO_FK", id, "THIETBI_FK", p.get("thietbikiemtra_fk"), "SOLAN", p.get("solan"))) {
                db.delete("kt_thoigian", tg);
            }
            for (String[] f : Store.records(p.get("listchitietthietbi"))) {
                db.insert("kt_thoigian", Store.row("HOSO_FK", id, "THIETBI_FK", p.get("thietbikiemtra_fk"), "SOLAN", p.get("solan"),
                        "NGAYNHAP", f[0], "THOIGIANTU", f[1], "THOIGIANDEN", f[2], "CNDAOTAO", f[3],
                        "NGUOIGIAO", f[4], "NGUOINHAN", f[5], "THUKHO", f[6], "DBCL", f[7]));
            }
            return Store.one("MSG", "Lưu thời gian thiết bị thành công!");
        });
    }

    /** Why the details of a record can't be changed now, or null when they can. */
    static String chiTietSuaDuoc(Store db, String id, String viec) {
        JSONObject hs = db.find("kt_hoso", "PK_SEQ", id);
        if (hs == null) {
            return "Không tìm thấy hồ sơ kiểm tra!";
        }
        if (hs.optString("TRANGTHAI").equals("1")) {
            return "Hồ sơ kiểm tra đã duyệt, không thể " + viec + "!";
        }
        return null;
    }

    /** Approves ("1") or reopens ("0") a record; needs the PDA_KTSX approval right. */
    static String duyet(Store db, String id, String nhanvien, String trangthai) throws Exception {
        JSONObject hs = db.find("kt_hoso", "PK_SEQ", id);
        if (hs == null) {
            return Store.one("RESULT", "0", "MSG", "Giai đoạn này chưa có hồ sơ kiểm tra!");
        }
        if (db.find("quyen", "NHANVIEN_FK", nhanvien, "TENGIAODIEN", "PDA_KTSX", "DUYET", "1") == null) {
            return Store.one("RESULT", "0", "MSG", "Bạn không có quyền duyệt hồ sơ kiểm tra!");
        }
        if (hs.getString("TRANGTHAI").equals(trangthai)) {
            return Store.one("RESULT", "0", "MSG", trangthai.equals("1") ? "Hồ sơ này đã được duyệt!" : "Hồ sơ này chưa được duyệt!");
        }
        hs.put("TRANGTHAI", trangthai);
        hs.put("NGUOIDUYET", nhanvien);
        return Store.one("RESULT", "1", "MSG", trangthai.equals("1") ? "Duyệt hồ sơ kiểm tra thành công!" : "Mở duyệt hồ sơ kiểm tra thành công!");
    }

    /** Locks ("1") a saved round, or unlocks ("11") a locked one: the detail rows named in idchitiet. */
    static String khoa(Store db, Map<String, String> p, String trangthai) throws Exception {
        String id = p.get("idhosokiemtra");
        String refused = chiTietSuaDuoc(db, id, trangthai.equals("1") ? "chốt" : "mở chốt");
        if (refused != null) {
            return Store.one("RESULT", "0", "MSG", refused);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String ct : p.get("idchitiet").split(CT)) {
            JSONObject row = db.find("kt_chitiet", "PK_SEQ", ct, "HOSO_FK", id, "SOLAN", p.get("solan"));
            if (row == null) {
                return Store.one("RESULT", "0", "MSG", "Không có dữ liệu của lần kiểm tra này!");
            }
            rows.add(row);
        }
        String from = trangthai.equals("1") ? "11" : "1";
        for (JSONObject row : rows) {
            if (!row.getString("TRANGTHAI").equals(from)) {
                return Store.one("RESULT", "0", "MSG", trangthai.equals("1")
                        ? (row.getString("TRANGTHAI").equals("1") ? "Lần kiểm tra này đã chốt!" : "Vui lòng lưu lại thông tin trước khi chốt!")
                        : "Lần kiểm tra này chưa chốt!");
            }
        }
        for (JSONObject row : rows) {
            row.put("TRANGTHAI", trangthai);
        }
        return Store.one("RESULT", "1", "MSG", trangthai.equals("1") ? "Chốt lần kiểm tra thành công!" : "Mở chốt lần kiểm tra thành công!");
    }
}
