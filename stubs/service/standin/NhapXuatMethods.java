// Part of the web service stand-in: the warehouse import/export (nhập xuất kho) record of a production
// stage, its entries (lần nhập) with their save, lock, reopen and delete, the warehouse and inspection
// type lists, the previous stage's quantity and the inspection slip codes (mã PKN). NhapXuatActivity
// saves one entry at a time ("‡" fields, "➝" end); NhapXuatTraActivity saves all of them at once
// ("/" fields, "_" end): the methods both call take either form.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NhapXuatMethods {
    public static void register(final ServiceStandIn s) {
        s.seed("standin/nhapxuat.json");
        final Store db = s.store();

        s.on("LayDuLieuNenNhapXuat", p -> {
            JSONObject lsx = db.find("lenhsanxuat", "PK_SEQ", v(p, "lenhsanxuat_fk"));
            if (lsx == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy lệnh sản xuất!");
            }
            JSONObject hd = header(db, p);
            String sp = hd != null ? hd.getString("SANPHAM_FK")
                    : v(p, "sanpham_fk").isEmpty() ? lsx.getString("SANPHAM_FK") : v(p, "sanpham_fk");
            List<JSONObject> rows = hd == null ? new ArrayList<JSONObject>() : entries(db, hd.getString("PK_SEQ"));
            JSONArray sanpham = new JSONArray();
            for (JSONObject r : db.table("sanpham")) {
                sanpham.put(Store.row("PK_SEQ", r.get("PK_SEQ"), "TEN", r.get("TEN"), "BATBUOCKIEMDINH",
                        r.get("BATBUOCKIEMDINH"), "HANSUDUNG", r.get("HANSUDUNG"), "DONVITINH", r.get("DONVI")));
            }
            JSONArray chitiet = new JSONArray();
            double nhan = 0;
            String lancuoi = "0";
            for (JSONObject r : rows) {
                chitiet.put(Store.row("NHAPXUATHOSOSX_FK", r.get("NHAPXUAT_FK"), "SOLAN", r.get("SOLAN"),
                        "SOLUONGNHAN", r.get("SOLUONGNHAN"), "SOLUONGTHUCNHAN", r.get("SOLUONGTHUCNHAN"),
                        "SOLUONGXUAT", r.get("SOLUONGXUAT"), "SOLUONGTON", r.get("SOLUONGTON"), "trangthai", r.get("TRANGTHAI"),
                        "ngayghinhan", r.get("NGAYGHINHAN"), "yeucau", r.get("YEUCAU"), "loaiYCKN", r.get("LOAIYCKN"),
                        "tenloaiYCKN", r.get("TENLOAIYCKN"), "idrow", r.get("PK_SEQ"), "ticklancuoi", r.get("TICKLANCUOI"),
                        "mapkn", r.get("MAPKN")));
                if ("1".equals(r.getString("TRANGTHAI"))) {
                    nhan += num(r.getString("SOLUONGTHUCNHAN"));
                }
                if ("1".equals(r.getString("TICKLANCUOI"))) {
                    lancuoi = "1";
                }
            }
            JSONObject dm = db.find("nx_dinhmuc", "SANPHAM_FK", sp);
            String khoSX = hd == null ? "" : hd.getString("KHONHANSX_FK");
            String khoDat = hd == null ? "" : hd.getString("KHONHANDAT_FK");
            JSONObject out = Store.row("LENHSANXUAT_FK", lsx.get("PK_SEQ"), "CONGDOANSANXUAT_FK", v(p, "congdoan_fk"),
                    "IDNHAPXUAT", hd == null ? "" : hd.get("PK_SEQ"), "ME", v(p, "mame"), "HOSOID", v(p, "hosoid"),
                    "SANPHAM_FK", sp, "NGAYTHUCHIEN", hd == null ? v(p, "ngaythuchien") : hd.get("NGAYTHUCHIEN"),
                    "CA", hd == null ? v(p, "ca") : hd.get("CA"), "LANNHAPCUOI", lancuoi,
                    "NGAYSANXUAT", hd == null ? "" : hd.get("NGAYSANXUAT"), "NGAYHETHAN", hd == null ? "" : hd.get("NGAYHETHAN"),
                    "SOLUONGNHANCONGDOAN", fmt(nhan), "SOLUONGDINHMUC", dm == null ? "0-0" : dm.get("TU") + "-" + dm.get("DEN"),
                    "KHONHANSXID", khoSX, "KHONHANSXTEN", khoName(db, khoSX),
                    "KHONHANDATID", khoDat, "KHONHANDATTEN", khoName(db, khoDat));
            out.put("SANPHAM", sanpham);
            out.put("CHITIET", chitiet);
            return new JSONArray().put(out).toString();
        });

        s.on("getlistKho", p -> Store.json(db.where("nx_kho", "CONGTY_FK", v(p, "congty_fk")), "PK_SEQ", "TEN"));

        s.on("LayYeuCauKiemNghiemThem", p -> {
            JSONArray dong = new JSONArray();
            for (JSONObject r : db.where("nx_loaiyckn", "CONGTY_FK", v(p, "congty_fk"), "SANPHAM_FK", v(p, "sanpham_fk"))) {
                dong.put(Store.row("LOAIID", r.get("PK_SEQ"), "LOAITEN", r.get("TEN")));
            }
            return new JSONArray().put(new JSONObject().put("DONG", dong)).toString();
        });

        // What the previous stage handed over for this order, less what this stage has received.
        s.on("LaySoLuongBTPTruoc", p -> {
            JSONObject giao = db.find("nx_btptruoc", "LENHSANXUAT_FK", v(p, "lenhsanxuat_fk"), "CONGDOAN_FK", v(p, "congdoan_fk"));
            double con = giao == null ? 0 : num(giao.getString("SOLUONG"));
            for (JSONObject hd : db.where("nx_nhapxuat", "LENHSANXUAT_FK", v(p, "lenhsanxuat_fk"), "CONGDOAN_FK", v(p, "congdoan_fk"))) {
                for (JSONObject r : entries(db, hd.getString("PK_SEQ"))) {
                    con -= num(r.getString("SOLUONGTHUCNHAN"));
                }
            }
            return Store.one("SOLUONG", fmt(Math.max(0, con)));
        });

        s.on("getChuoiMaPhieu", p -> {
            JSONObject r = db.find("nx_chitiet", "PK_SEQ", v(p, "nhapxuatId"));
            return r != null && !r.getString("MAPKN").isEmpty() ? r.getString("MAPKN")
                    : newCode(db, v(p, "sanpham_fk"), v(p, "ngaychungtu"));
        });

        s.on("TaoMoiNhapXuatKhoTong", p -> {
            String id = v(p, "nhapxuatid");
            if (v(p, "sanpham_fk").isEmpty()) {
                return Store.one("RESULT", "0", "SODONHANG", id, "MSG", "Vui lòng chọn sản phẩm!");
            }
            if (!v(p, "ngaysanxuat").isEmpty() && v(p, "ngayhethan").compareTo(v(p, "ngaysanxuat")) <= 0) {
                return Store.one("RESULT", "0", "SODONHANG", id, "MSG", "Ngày hết hạn phải sau ngày sản xuất!");
            }
            JSONObject hd = id.isEmpty() ? header(db, p) : db.find("nx_nhapxuat", "PK_SEQ", id);
            if (hd == null && !id.isEmpty()) {
                return Store.one("RESULT", "0", "SODONHANG", id, "MSG", "Không tìm thấy phiếu nhập xuất!");
            }
            if (hd == null) {
                hd = Store.row("LENHSANXUAT_FK", v(p, "lenhsanxuat_fk"), "CONGDOAN_FK", v(p, "congdoan_fk"), "ME", v(p, "mame"),
                        "HOSOID", v(p, "idhoso"), "SANPHAM_FK", v(p, "sanpham_fk"), "CA", "", "NGAYTHUCHIEN", "");
                db.insert("nx_nhapxuat", hd);
            }
            hd.put("NGAYSANXUAT", v(p, "ngaysanxuat")).put("NGAYHETHAN", v(p, "ngayhethan"))
                    .put("KHONHANSX_FK", v(p, "khoNhanSXId")).put("KHONHANDAT_FK", v(p, "khoNhanDatId"))
                    .put("NHANVIEN_FK", v(p, "nhanvienid"));
            return Store.one("RESULT", "1", "SODONHANG", hd.get("PK_SEQ"), "MSG", "Lưu phiếu nhập xuất thành công!");
        });

        s.on("TaoMoiNhapXuatKho", p -> p.containsKey("idrow") ? saveEntry(db, p) : saveAll(db, p, null));

        s.on("CapnhatNhapXuatKho", p -> {
            JSONObject hd = db.find("nx_nhapxuat", "PK_SEQ", v(p, "nhapxuatid"));
            if (hd == null) {
                return Store.one("RESULT", "0", "SODONHANG", v(p, "nhapxuatid"), "MSG", "Không tìm thấy phiếu nhập xuất!");
            }
            return saveAll(db, p, hd);
        });

        s.on("ChotNhapXuatKho", p -> {
            JSONObject r = db.find("nx_chitiet", "PK_SEQ", v(p, "idrow"), "NHAPXUAT_FK", v(p, "nhapxuatid"));
            if (r == null) {
                return Store.one("RESULT", "0", "MSG", "Vui lòng lưu chi tiết trước khi chốt!");
            }
            if ("1".equals(r.getString("TRANGTHAI"))) {
                return Store.one("RESULT", "0", "MSG", "Lần nhập này đã được chốt!");
            }
            if (v(p, "khoNhanSXId").isEmpty()) {
                return Store.one("RESULT", "0", "MSG", "Vui lòng chọn kho nhận trước khi chốt!");
            }
            if ("1".equals(v(p, "lannhapcuoi"))) {
                for (JSONObject o : entries(db, v(p, "nhapxuatid"))) {
                    o.put("TICKLANCUOI", "0");
                }
                r.put("TICKLANCUOI", "1");
            }
            r.put("TRANGTHAI", "1").put("YEUCAU", v(p, "yeucauKN")).put("MAPKN", v(p, "maPKN"));
            return Store.one("RESULT", "1", "MSG", "Chốt lần nhập " + r.get("SOLAN") + " thành công!");
        });

        s.on("MoChotHangNhapXuat", p -> {
            JSONObject r = db.find("nx_chitiet", "PK_SEQ", v(p, "idrow"), "NHAPXUAT_FK", v(p, "nhapxuatid"));
            if (r == null || !"1".equals(r.getString("TRANGTHAI"))) {
                return Store.one("RESULT", "0", "UNCLOCK", "0", "MSG", "Lần nhập này chưa chốt!");
            }
            r.put("TRANGTHAI", "10").put("TICKLANCUOI", "0");
            String unclock = db.where("nx_chitiet", "NHAPXUAT_FK", v(p, "nhapxuatid"), "TRANGTHAI", "1").isEmpty() ? "1" : "0";
            return Store.one("RESULT", "1", "UNCLOCK", unclock, "MSG", "Mở chốt thành công!");
        });

        s.on("XoaNhapXuatKho", p -> {
            JSONObject r = db.find("nx_chitiet", "PK_SEQ", v(p, "idrow"));
            if (r == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy lần nhập!");
            }
            if ("1".equals(r.getString("TRANGTHAI"))) {
                return Store.one("RESULT", "0", "MSG", "Lần nhập đã chốt, không thể xóa!");
            }
            db.delete("nx_chitiet", r);
            return Store.one("RESULT", "1", "MSG", "Xóa thành công!");
        });
    }

    /** One entry: idrow ("" for a new one), nhapxuatid and one "‡" record ending in "➝". */
    static String saveEntry(Store db, Map<String, String> p) throws Exception {
        JSONObject hd = db.find("nx_nhapxuat", "PK_SEQ", v(p, "nhapxuatid"));
        if (hd == null) {
            return Store.one("RESULT", "0", "SODONHANG", "", "MAPKN", "", "MSG", "Vui lòng lưu tổng trước khi lưu chi tiết!");
        }
        String[] f = v(p, "danhsachlist").replace("➝", "").split("‡", -1);
        JSONObject r = v(p, "idrow").isEmpty() ? null : db.find("nx_chitiet", "PK_SEQ", v(p, "idrow"), "NHAPXUAT_FK", hd.getString("PK_SEQ"));
        String refused = f.length != 11 || !numbers(f[1], f[2], f[3], f[4]) ? "Dữ liệu lần nhập không hợp lệ!"
                : r == null && !v(p, "idrow").isEmpty() ? "Không tìm thấy lần nhập!"
                : r != null && "1".equals(r.getString("TRANGTHAI")) ? "Lần nhập đã chốt, không thể sửa!" : null;
        if (refused != null) {
            return Store.one("RESULT", "0", "SODONHANG", v(p, "idrow"), "MAPKN", "", "MSG", refused);
        }
        String mapkn = !"1".equals(f[6]) ? "" : f[10].isEmpty() && num(f[2]) > 0 ? newCode(db, hd.getString("SANPHAM_FK"), f[8]) : f[10];
        if (r == null) {
            r = Store.row("NHAPXUAT_FK", hd.get("PK_SEQ"), "TICKLANCUOI", "0");
            db.insert("nx_chitiet", r);
        }
        r.put("SOLAN", f[0]).put("SOLUONGNHAN", f[1]).put("SOLUONGTHUCNHAN", f[2]).put("SOLUONGXUAT", f[3])
                .put("SOLUONGTON", f[4]).put("TRANGTHAI", f[5]).put("YEUCAU", f[6]).put("LOAIYCKN", f[7])
                .put("NGAYGHINHAN", f[8]).put("TENLOAIYCKN", f[9]).put("MAPKN", mapkn);
        return Store.one("RESULT", "1", "SODONHANG", r.get("PK_SEQ"), "MAPKN", mapkn, "MSG", "Lưu lần nhập thành công!");
    }

    /** All entries at once, "solan/nhan/thucnhan/xuat/ton/trangthai_" each; creates the record when hd is null. Saved entries are locked. */
    static String saveAll(Store db, Map<String, String> p, JSONObject hd) throws Exception {
        String id = hd == null ? "" : hd.getString("PK_SEQ");
        List<String[]> list = new ArrayList<>();
        for (String rec : v(p, "danhsachlist").split("_")) {
            if (!rec.isEmpty()) {
                list.add(rec.split("/", -1));
            }
        }
        if (list.isEmpty()) {
            return Store.one("RESULT", "0", "SODONHANG", id, "MSG", "Vui lòng thêm lần nhập xuất!");
        }
        for (String[] f : list) {
            if (f.length != 6 || !numbers(f[1], f[2], f[3], f[4])) {
                return Store.one("RESULT", "0", "SODONHANG", id, "MSG", "Dữ liệu lần nhập không hợp lệ!");
            }
        }
        if (hd == null) {
            if (header(db, p) != null) {
                return Store.one("RESULT", "0", "SODONHANG", header(db, p).get("PK_SEQ"), "MSG", "Phiếu nhập xuất đã tồn tại!");
            }
            hd = Store.row("LENHSANXUAT_FK", v(p, "lenhsanxuat_fk"), "CONGDOAN_FK", v(p, "congdoan_fk"), "ME", v(p, "mame"),
                    "HOSOID", v(p, "idhoso"), "SANPHAM_FK", v(p, "sanpham_fk"), "NGAYSANXUAT", "", "NGAYHETHAN", "",
                    "KHONHANSX_FK", "", "KHONHANDAT_FK", "");
            id = db.insert("nx_nhapxuat", hd);
        }
        hd.put("CA", v(p, "ca")).put("NGAYTHUCHIEN", v(p, "ngaythuchien")).put("NHANVIEN_FK", v(p, "nhanvienid"));
        for (String[] f : list) {
            JSONObject r = db.find("nx_chitiet", "NHAPXUAT_FK", id, "SOLAN", f[0]);
            if (r == null) {
                r = Store.row("NHAPXUAT_FK", id, "SOLAN", f[0], "NGAYGHINHAN", "", "YEUCAU", "0", "LOAIYCKN", "",
                        "TENLOAIYCKN", "", "TICKLANCUOI", "0", "MAPKN", "");
                db.insert("nx_chitiet", r);
            }
            r.put("SOLUONGNHAN", f[1]).put("SOLUONGTHUCNHAN", f[2]).put("SOLUONGXUAT", f[3]).put("SOLUONGTON", f[4])
                    .put("TRANGTHAI", "1");
        }
        return Store.one("RESULT", "1", "SODONHANG", id, "MSG", "Lưu phiếu nhập xuất thành công!");
    }

    /** The record of the order, stage, batch and stage record: of the product sent, else of the id sent, else any. */
    static JSONObject header(Store db, Map<String, String> p) {
        String hoso = p.containsKey("hosoid") ? v(p, "hosoid") : v(p, "idhoso");
        String[] key = {"LENHSANXUAT_FK", v(p, "lenhsanxuat_fk"), "CONGDOAN_FK", v(p, "congdoan_fk"), "ME", v(p, "mame"), "HOSOID", hoso};
        if (!v(p, "sanpham_fk").isEmpty()) {
            String[] withProduct = java.util.Arrays.copyOf(key, 10);
            withProduct[8] = "SANPHAM_FK";
            withProduct[9] = v(p, "sanpham_fk");
            return db.find("nx_nhapxuat", withProduct);
        }
        JSONObject byId = db.find("nx_nhapxuat", "PK_SEQ", v(p, "idnhapxuat"));
        return byId != null ? byId : db.find("nx_nhapxuat", key);
    }

    /** The entries of a record, in entry order. */
    static List<JSONObject> entries(Store db, String id) {
        List<JSONObject> rows = db.where("nx_chitiet", "NHAPXUAT_FK", id);
        rows.sort((a, b) -> Double.compare(num(a.optString("SOLAN")), num(b.optString("SOLAN"))));
        return rows;
    }

    /** A new slip code PKN-<product code>-<yyMMdd of the date, or today>-<nn>, kept so it is not given twice. */
    static String newCode(Store db, String sanpham, String ngay) throws Exception {
        JSONObject sp = db.find("sanpham", "PK_SEQ", sanpham);
        if (sp == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(ngay);
        } catch (Exception notADate) {
            date = new Date();
        }
        String prefix = "PKN-" + sp.getString("MA") + "-" + new SimpleDateFormat("yyMMdd").format(date) + "-";
        int n = 1;
        for (JSONObject c : db.table("nx_maphieu")) {
            if (c.getString("MA").startsWith(prefix)) {
                n++;
            }
        }
        String code = prefix + String.format("%02d", n);
        db.insert("nx_maphieu", Store.row("MA", code));
        return code;
    }

    static String khoName(Store db, String id) {
        JSONObject kho = db.find("nx_kho", "PK_SEQ", id);
        return kho == null ? "" : kho.optString("TEN");
    }

    static boolean numbers(String... texts) {
        for (String t : texts) {
            try {
                Double.parseDouble(t);
            } catch (Exception notANumber) {
                return false;
            }
        }
        return true;
    }

    static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception notANumber) {
            return 0;
        }
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The parameter as sent, "" when absent. */
    static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }
}
