// Part of the web service stand-in: the production-stage screen's methods (orders, steps, stages,
// the stage record with its damage notes, process checks and hand-overs, the detail rows of a
// round with save/lock/unlock, equipment usage times, step approval and record deletion).
// Seed data: stubs/data/standin/congdoan.json (tables cd_*), plus the shared common.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers handlers by name for the production-stage screen, each answering with JSON text built
 * with org.json from the cd_* tables seeded into the shared Store. LuuHoSoSanXuat_KhongLoad finds
 * or creates a record per order and step and replaces one stage's damage notes, checks and
 * hand-overs. KhoiTaoDuLieuNen then fills that stage's detail rows from its templates, once per
 * chart and sample round. Detail rows go from "0" to "11" when saved and to "1" when locked, and
 * the lock helpers refuse any other change. Once duyet sets a record's TRANGTHAI to "1", saving or
 * deleting that record is refused.
 */
public class CongDoanMethods {
    static final String[] CHITIET = {"manl", "tennl", "sldinhmuc", "sldinhmuctu", "sldinhmucden", "slthucte", "thietbi_fk",
            "donvidoluong", "dvdl_fk", "slray", "slnghien", "tickdat", "congdoanten", "maspHT", "STT", "giaidoan_fk",
            "thietbichitiet_fk", "thoigianghi", "yeucau", "thoigianbdme", "thoigianktme", "tenthietbi", "tenthietbichitiet",
            "loaithietbi", "trangthai", "diengiai", "hosoCT", "solan", "ticktieude", "bieudoso", "listTS"};
    static final String[] THOIGIAN = {"NGAYNHAP", "THOIGIANTU", "THOIGIANDEN", "CNDAOTAO", "NGUOIGIAO", "NGUOINHAN", "THUKHO", "DBCL", "SOLAN"};

    public static void register(final ServiceStandIn s) {
        s.seed("standin/congdoan.json");
        final Store db = s.store();

        s.on("LayLenhSanXuat", p -> {
            JSONArray lenh = new JSONArray();
            for (JSONObject l : db.where("lenhsanxuat", "CONGTY_FK", p.get("congty_fk"))) {
                JSONObject sp = db.find("sanpham", "PK_SEQ", l.getString("SANPHAM_FK"));
                JSONObject ngay = db.find("cd_lenhsanxuat", "LENHSANXUAT_FK", l.getString("PK_SEQ"));
                if (!p.get("sanpham_fk").isEmpty() && !p.get("sanpham_fk").equals(l.getString("SANPHAM_FK")) || ngay == null) {
                    continue;
                }
                lenh.put(Store.row("MALSX", l.getString("PK_SEQ"), "TENLSX", l.getString("GHICHU") + " - " + sp.getString("TEN"),
                        "soluongme", l.getString("SOLUONGME"), "NGAYBATDAU", ngay.getString("NGAYBATDAU"),
                        "NGAYKETTHUC", ngay.getString("NGAYKETTHUC")));
            }
            JSONObject thamso = db.find("cd_thamso", "CONGTY_FK", p.get("congty_fk"));
            return Store.one("LENHSANXUAT", lenh.toString(), "SOBIEUDO", thamso == null ? "1" : thamso.getString("SOBIEUDO"));
        });

        s.on("LayCongDoanSanXuat", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : db.where("cd_congdoan", "LENHSANXUAT_FK", p.get("lenhsx_fk"))) {
                out.put(Store.row("congdoanid", c.getString("PK_SEQ"), "tencongdoan", c.getString("TEN"),
                        "YEUCAUHOANTHANH", c.getString("YEUCAUHOANTHANH"), "ThuTu", c.getString("THUTU"),
                        "isCDCanChiaNL", c.getString("ISCDCANCHIANL")));
            }
            return out.toString();
        });

        s.on("LayGiaiDoanSanXuat", p -> {
            JSONObject hoso = db.find("cd_hoso", "LENHSANXUAT_FK", p.get("lenhsanxuat_fk"), "CONGDOAN_FK", p.get("congdoan_fk"));
            JSONArray gdsx = new JSONArray();
            for (JSONObject g : db.where("cd_giaidoan", "CONGDOAN_FK", p.get("congdoan_fk"))) {
                JSONObject luu = hoso == null ? null
                        : db.find("cd_hoso_giaidoan", "HOSO_FK", hoso.getString("PK_SEQ"), "GIAIDOAN_FK", g.getString("PK_SEQ"));
                boolean tatCaChot = hoso != null;
                for (JSONObject ct : hoso == null ? new ArrayList<JSONObject>()
                        : db.where("cd_chitiet", "HOSO_FK", hoso.getString("PK_SEQ"), "giaidoan_fk", g.getString("PK_SEQ"))) {
                    tatCaChot &= ct.getString("trangthai").equals("1");
                }
                gdsx.put(Store.row("gdsxid", g.getString("PK_SEQ"), "tengdsx", g.getString("TEN"), "huongdan", g.getString("HUONGDAN"),
                        "GHICHU", luu == null ? g.getString("GHICHU") : luu.getString("GHICHU"), "SOLUONGMAU", g.getString("SOLUONGMAU"),
                        "PHONGBAN_FK", g.getString("PHONGBAN_FK"), "CALOGIAIDOAN", g.getString("CALOGIAIDOAN"),
                        "SOLUONGMECD", g.getString("SOLUONGMECD"), "TRANGTHAI_ALLCT", tatCaChot ? "1" : "0",
                        "kiemsoatquatrinh", g.getString("KIEMSOATQUATRINH"), "isNhapKho_ChuyenBietTru", g.getString("NHAPKHO")));
            }
            return Store.one("IDHOSO", hoso == null ? "" : hoso.getString("PK_SEQ"),
                    "TRANGTHAICONGDOAN", hoso == null ? "0" : hoso.getString("TRANGTHAI"), "GDSX", gdsx.toString());
        });

        s.on("CheckQuyenCongDoan", p ->
                db.find("cd_quyencongdoan", "NHANVIEN_FK", p.get("userId"), "CONGDOAN_FK", p.get("congDoan_fk")) == null ? "0" : "1");

        s.on("LoadNguyenNhanHong", p -> {
            String[] key = {"HOSO_FK", p.get("hosoid"), "GIAIDOAN_FK", p.get("giaidoan_fk")};
            return Store.one("DONG", Store.json(db.where("cd_hong", key), "NGUYENNHANHONG_FK", "GHICHUHONG", "SOLUONGHONG"),
                    "KIEMTRA", Store.json(db.where("cd_kiemtra", key), "SOLAN", "THOIGIANKIEM", "NGAYKIEM", "NOIDUNGKIEM", "KETQUA", "NVTEN", "NGUOIKIEMTRA"),
                    "XACNHAN", Store.json(db.where("cd_xacnhan", key), "THOIGIANTHUCHIEN", "NGUOIGIAO", "NGUOINHAN", "NGUOITHUCHIEN", "NGUOIKIEM_DBCL", "NGUOIKIEM_QD"));
        });

        s.on("LuuHoSoSanXuat_KhongLoad", p -> {
            JSONObject hoso = p.get("hosoid").isEmpty()
                    ? db.find("cd_hoso", "LENHSANXUAT_FK", p.get("lenhsanxuat_fk"), "CONGDOAN_FK", p.get("congdoansanxuat_fk"))
                    : db.find("cd_hoso", "PK_SEQ", p.get("hosoid"));
            if (hoso == null && !p.get("hosoid").isEmpty()) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy hồ sơ!", "SODONHANG", p.get("hosoid"));
            }
            if (hoso != null && hoso.getString("TRANGTHAI").equals("1")) {
                return Store.one("RESULT", "0", "MSG", "Công đoạn đã được duyệt, không thể lưu!", "SODONHANG", hoso.getString("PK_SEQ"));
            }
            if (hoso == null) {
                hoso = Store.row("LENHSANXUAT_FK", p.get("lenhsanxuat_fk"), "CONGDOAN_FK", p.get("congdoansanxuat_fk"),
                        "CONGTY_FK", p.get("congty_fk"), "NHANVIEN_FK", p.get("nhanvienid"), "TRANGTHAI", "0");
                db.insert("cd_hoso", hoso);
            }
            String id = hoso.getString("PK_SEQ");
            String gd = p.get("giaidoan_fk");
            xoaGiaiDoan(db, id, gd, false);
            db.insert("cd_hoso_giaidoan", Store.row("HOSO_FK", id, "GIAIDOAN_FK", gd, "MAGIAIDOAN", p.get("magiaidoan"),
                    "GHICHU", p.get("ghichu"), "PHONG_FK", p.get("phong_fk"), "MAME", p.get("mame"), "SOLUONGMAU", p.get("soluongmau"),
                    "NGAYBATDAU", p.get("ngaybatdau"), "NGAYKETTHUC", p.get("ngayketthuc"), "CALOGIAIDOAN", p.get("calogiaidoan"),
                    "NGUOILUU", p.get("nhanvienten")));
            for (String[] f : Store.records(p.get("listghihong"))) {
                db.insert("cd_hong", Store.row("HOSO_FK", id, "GIAIDOAN_FK", gd, "NGUYENNHANHONG_FK", f[0], "GHICHUHONG", f[1], "SOLUONGHONG", f[2]));
            }
            for (String[] f : Store.records(p.get("listnoidungkiem"))) {
                // soLan‡tgQD‡ndQD‡kqQD‡idQD‡tgDBCL‡ndDBCL‡kqDBCL‡idDBCL‡ngayQD‡ngayDBCL: two rows, QD then DBCL
                for (int side = 0; side < 2; side++) {
                    String nv = f[4 + 4 * side].equals("NULL") ? "" : f[4 + 4 * side];
                    JSONObject ten = db.find("nhanvien", "PK_SEQ", nv);
                    db.insert("cd_kiemtra", Store.row("HOSO_FK", id, "GIAIDOAN_FK", gd, "SOLAN", f[0], "THOIGIANKIEM", f[1 + 4 * side],
                            "NOIDUNGKIEM", f[2 + 4 * side], "KETQUA", f[3 + 4 * side], "NGUOIKIEMTRA", nv,
                            "NVTEN", ten == null ? "" : ten.getString("TEN"), "NGAYKIEM", f.length > 9 + side ? f[9 + side] : ""));
                }
            }
            for (String[] f : Store.records(p.get("listxacnhan"))) {
                db.insert("cd_xacnhan", Store.row("HOSO_FK", id, "GIAIDOAN_FK", gd, "THOIGIANTHUCHIEN", f[0], "NGUOIGIAO", f[1],
                        "NGUOINHAN", f[2], "NGUOITHUCHIEN", f[3], "NGUOIKIEM_QD", f[4], "NGUOIKIEM_DBCL", f[5]));
            }
            return Store.one("RESULT", "1", "MSG", "Lưu thông tin thành công!", "SODONHANG", id);
        });

        s.on("LayLyDoHong", p -> Store.one("DONG", Store.json(db.where("cd_lydohong", "CONGTY_FK", p.get("congty_fk")), "PK_SEQ", "TEN")));


        s.on("KhoiTaoDuLieuNen", p -> {
            JSONObject hoso = db.find("cd_hoso", "PK_SEQ", p.get("idhoso"));
            JSONObject gd = db.find("cd_giaidoan", "PK_SEQ", p.get("giaidoan_fk"), "CONGDOAN_FK", p.get("congdoan_fk"));
            if (hoso == null || gd == null || db.find("cd_hoso_giaidoan", "HOSO_FK", p.get("idhoso"), "GIAIDOAN_FK", p.get("giaidoan_fk")) == null) {
                return Store.one("msg", "Chưa có hồ sơ của giai đoạn này, vui lòng lưu thông tin trước!");
            }
            String[] key = {"HOSO_FK", p.get("idhoso"), "giaidoan_fk", p.get("giaidoan_fk"), "MAME", p.get("mame")};
            if (db.where("cd_chitiet", key).isEmpty()) {
                boolean mau = !gd.getString("GIAODIENNHAP").equals("0") && !gd.getString("GIAODIENNHAP").equals("1");
                JSONObject thamso = db.find("cd_thamso", "CONGTY_FK", p.get("congty_fk"));
                int soBieuDo = mau && thamso != null ? Integer.parseInt(thamso.getString("SOBIEUDO")) : 1;
                JSONObject cd = db.find("cd_congdoan", "PK_SEQ", p.get("congdoan_fk"));
                for (int bieudo = 1; bieudo <= soBieuDo; bieudo++) {
                    for (int lan = 1; lan <= Integer.parseInt(gd.getString("SOLUONGMAU")); lan++) {
                        int stt = 1;
                        for (JSONObject m : db.where("cd_mauchitiet", "GIAIDOAN_FK", p.get("giaidoan_fk"))) {
                            JSONObject ct = new JSONObject(m.toString());
                            ct.remove("GIAIDOAN_FK");
                            for (String f : CHITIET) {
                                ct.put(f, ct.optString(f));
                            }
                            ct.put("HOSO_FK", p.get("idhoso")).put("MAME", p.get("mame")).put("giaidoan_fk", p.get("giaidoan_fk"))
                                    .put("congdoanten", cd.getString("TEN")).put("STT", String.valueOf(stt++)).put("trangthai", "0")
                                    .put("solan", String.valueOf(lan)).put("bieudoso", String.valueOf(bieudo)).put("listTS", "[]");
                            ct.put("hosoCT", db.insert("cd_chitiet", ct));
                        }
                    }
                }
            }
            return Store.one("msg", "", "magiaidoansx", gd.getString("MA"), "giaodiennhap", gd.getString("GIAODIENNHAP"),
                    "THONGSOCOT", Store.json(db.where("cd_thongsocot", "GIAIDOAN_FK", p.get("giaidoan_fk")),
                            "THONGSOKYTHUAT", "YEUCAU", "THONGSOTU", "THONGSODEN", "ISCHECK", "STT"),
                    "CHITIET", Store.json(db.where("cd_chitiet", key), CHITIET));
        });

        s.on("LuuChiTietHang", p -> {
            JSONObject ct = db.find("cd_chitiet", "PK_SEQ", p.get("hosoCT"));
            String loi = ct == null ? "Không tìm thấy chi tiết!" : ct.getString("trangthai").equals("1") ? "Chi tiết đã chốt, không thể lưu!" : null;
            if (loi != null) {
                return Store.one("RESULT", "0", "MSG", loi);
            }
            // names‡types‡values‡start‡end‡stt
            String[] f = Store.records(p.get("thongsoCT")).get(0);
            ct.put("listTS", thongSo(f[0], f[1], f[2], f.length > 5 ? f[5] : "", "")).put("thoigianbdme", f[3]).put("thoigianktme", f[4])
                    .put("thoigianghi", p.get("thoigianluu")).put("trangthai", "11");
            return Store.one("RESULT", "1", "MSG", "Lưu chi tiết thành công!");
        });
        s.on("ChotChiTietHang", p -> khoaChiTiet(db, p.get("hosoCT"), true));
        s.on("MoChotChiTietHang", p -> khoaChiTiet(db, p.get("hosoCT"), false));

        s.on("LayThietBiDung", p -> Store.one("CAN", Store.json(
                doiTen(db.where("cd_thietbi", "CONGTY_FK", p.get("congty_fk"), "GIAIDOAN_FK", p.get("giaidoan_fk")), "PK_SEQ", "pk_seq"), "pk_seq", "TEN")));

        s.on("ViewHuongDan", p -> {
            JSONObject ct = db.find("cd_chitiet", "PK_SEQ", p.get("hosoCT"));
            return ct == null ? "" : ct.optString("HUONGDAN");
        });

        s.on("LuuTongChiTiet", p -> {
            if (db.find("cd_hoso", "PK_SEQ", p.get("hosoid")) == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy hồ sơ!", "SODONHANG", p.get("hosoid"));
            }
            List<String[]> rows = Store.records(p.get("danhsachlist"));
            String[] maxmin = p.get("maxmin").split("➝");
            List<JSONObject> cts = new ArrayList<>();
            for (String[] f : rows) {
                JSONObject ct = db.find("cd_chitiet", "PK_SEQ", f[0], "HOSO_FK", p.get("hosoid"));
                if (ct == null || ct.getString("trangthai").equals("1")) {
                    return Store.one("RESULT", "0", "MSG", ct == null ? "Không tìm thấy chi tiết!" : "Chi tiết đã chốt, không thể lưu!",
                            "SODONHANG", p.get("hosoid"));
                }
                cts.add(ct);
            }
            for (int i = 0; i < rows.size(); i++) {
                // hosoCT‡names‡types‡values‡stt‡time‡values2, with its limits tu◊den in maxmin
                String[] f = rows.get(i);
                String[] tuDen = (i < maxmin.length ? maxmin[i] : "").split("◊", -1);
                cts.get(i).put("listTS", thongSo(f[1], f[2], f[3], f[4], f.length > 6 ? f[6] : "")).put("thoigianghi", f[5])
                        .put("trangthai", "11");
                if (tuDen.length == 2) {
                    cts.get(i).put("sldinhmuctu", tuDen[0]).put("sldinhmucden", tuDen[1]);
                }
            }
            return Store.one("RESULT", "1", "MSG", "Lưu thành công!", "SODONHANG", p.get("hosoid"));
        });
        s.on("ChotTongChiTiet", p -> khoaTong(db, p.get("hosoid"), p.get("hosoCT"), true));
        s.on("MoChotTongChiTiet", p -> khoaTong(db, p.get("hosoid"), p.get("hosoCT"), false));

        s.on("LayThoiGianDung", p -> Store.one("THOIGIAN", Store.json(db.where("cd_thoigiandung", thoiGianKey(p)), THOIGIAN)));

        s.on("LuuThietBiChitietDung", p -> {
            if (db.find("cd_hoso", "PK_SEQ", p.get("hosoid")) == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy hồ sơ!");
            }
            for (JSONObject old : db.where("cd_thoigiandung", thoiGianKey(p))) {
                db.delete("cd_thoigiandung", old);
            }
            for (String[] f : Store.records(p.get("listchitietthietbi"))) {
                JSONObject row = Store.row((Object[]) thoiGianKey(p));
                for (int i = 0; i < 8; i++) {
                    row.put(THOIGIAN[i], i < f.length ? f[i] : "");
                }
                db.insert("cd_thoigiandung", row.put("SOLAN", p.get("solan")));
            }
            return Store.one("RESULT", "1", "MSG", "Lưu thời gian dùng thiết bị thành công!");
        });

        s.on("CheckDuyetCongDoan", p -> {
            List<JSONObject> cts = db.where("cd_chitiet", "HOSO_FK", p.get("hosoid"), "MAME", p.get("mame"));
            for (JSONObject ct : cts) {
                if (!ct.getString("trangthai").equals("1")) {
                    return "Còn chi tiết chưa chốt. Bạn có chắc muốn duyệt công đoạn này?";
                }
            }
            return cts.isEmpty() ? "Công đoạn chưa nhập chi tiết. Bạn có chắc muốn duyệt công đoạn này?" : "ok";
        });
        s.on("DuyetCongDoanSanXuat", p -> "1".equals(p.get("isCanChia"))
                ? CanChiaMethods.duyetCongDoan(db, p, true) : duyet(db, p.get("canchiaId"), true));
        s.on("MoDuyetCongDoanSanXuat", p -> "1".equals(p.get("isCanChia"))
                ? CanChiaMethods.duyetCongDoan(db, p, false) : duyet(db, p.get("canchiaId"), false));

        s.on("XoaHoSoCongDoan", p -> {
            JSONObject hoso = db.find("cd_hoso", "PK_SEQ", p.get("idhoso"));
            if (hoso == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy hồ sơ!");
            }
            if (hoso.getString("TRANGTHAI").equals("1")) {
                return Store.one("RESULT", "0", "MSG", "Công đoạn đã được duyệt, không thể xóa hồ sơ!");
            }
            xoaGiaiDoan(db, p.get("idhoso"), p.get("GIAIDOAN_FK"), true);
            if (db.where("cd_hoso_giaidoan", "HOSO_FK", p.get("idhoso")).isEmpty()) {
                db.delete("cd_hoso", hoso);
            }
            return Store.one("RESULT", "1", "MSG", "Xóa hồ sơ thành công!");
        });
    }

    /** The listTS text of a detail row from the ◊-joined names, types, values, orders and second values. */
    static String thongSo(String ten, String loai, String giaTri, String stt, String giaTri2) throws Exception {
        String[] t = ten.split("◊", -1), l = loai.split("◊", -1), g = giaTri.split("◊", -1), s = stt.split("◊", -1), g2 = giaTri2.split("◊", -1);
        JSONArray out = new JSONArray();
        for (int i = 0; i < g.length; i++) {
            out.put(Store.row("TENTHONGSO", at(t, i), "LOAITHONGSO", at(l, i), "GIATRITHONGSO", at(g, i), "GIATRITHONGSO2", at(g2, i), "STT", at(s, i)));
        }
        return out.toString();
    }

    static String at(String[] a, int i) {
        return i < a.length ? a[i].trim() : "";
    }

    static List<JSONObject> doiTen(List<JSONObject> rows, String from, String to) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            out.add(new JSONObject(r.toString()).put(to, r.getString(from)));
        }
        return out;
    }

    static String[] thoiGianKey(java.util.Map<String, String> p) {
        return new String[]{"HOSO_FK", p.get("hosoid"), "GIAIDOAN_FK", p.get("giaidoan_fk"), "ME", p.get("me"),
                "THIETBI_FK", p.get("thietbi_fk"), "SOLAN", p.get("solan"), "SOBIEUDO", p.get("sobieudo")};
    }

    /** Removes a stage's data from a record: its notes, checks and hand-overs, and when deleting also its header and details. */
    static void xoaGiaiDoan(Store db, String hoso, String gd, boolean all) {
        String[] tables = all ? new String[]{"cd_hoso_giaidoan", "cd_hong", "cd_kiemtra", "cd_xacnhan", "cd_chitiet", "cd_thoigiandung"}
                : new String[]{"cd_hoso_giaidoan", "cd_hong", "cd_kiemtra", "cd_xacnhan"};
        for (String t : tables) {
            String gdKey = t.equals("cd_chitiet") ? "giaidoan_fk" : "GIAIDOAN_FK";
            for (JSONObject r : db.where(t, "HOSO_FK", hoso, gdKey, gd)) {
                db.delete(t, r);
            }
        }
    }

    /** Locks (saved "11" to locked "1") or unlocks one detail row. */
    static String khoaChiTiet(Store db, String hosoCT, boolean chot) throws Exception {
        JSONObject ct = db.find("cd_chitiet", "PK_SEQ", hosoCT);
        String loi = ct == null ? "Không tìm thấy chi tiết!" : chot && ct.getString("trangthai").equals("1") ? "Chi tiết đã được chốt!"
                : chot && !ct.getString("trangthai").equals("11") ? "Chi tiết chưa được lưu, không thể chốt!"
                : !chot && !ct.getString("trangthai").equals("1") ? "Chi tiết chưa được chốt!" : null;
        if (loi != null) {
            return Store.one("RESULT", "0", "MSG", loi);
        }
        ct.put("trangthai", chot ? "1" : "11");
        return Store.one("RESULT", "1", "MSG", chot ? "Chốt chi tiết thành công!" : "Mở chốt chi tiết thành công!");
    }

    /** Locks or unlocks every row of a round (hosoCT ids joined by ‡); refuses when any row is in the wrong state. */
    static String khoaTong(Store db, String hosoid, String hosoCT, boolean chot) throws Exception {
        List<JSONObject> cts = new ArrayList<>();
        for (String id : hosoCT.split("‡")) {
            JSONObject ct = id.isEmpty() ? null : db.find("cd_chitiet", "PK_SEQ", id, "HOSO_FK", hosoid);
            if (ct == null) {
                return Store.one("RESULT", "0", "MSG", "Không tìm thấy chi tiết!");
            }
            if (chot && !ct.getString("trangthai").equals("11")) {
                return Store.one("RESULT", "0", "MSG", ct.getString("trangthai").equals("1") ? "Chi tiết đã được chốt!" : "Chi tiết chưa được lưu, không thể chốt!");
            }
            if (!chot && !ct.getString("trangthai").equals("1")) {
                return Store.one("RESULT", "0", "MSG", "Chi tiết chưa được chốt!");
            }
            cts.add(ct);
        }
        for (JSONObject ct : cts) {
            ct.put("trangthai", chot ? "1" : "11");
        }
        return Store.one("RESULT", "1", "MSG", chot ? "Chốt thành công!" : "Mở chốt thành công!");
    }

    /** Approves or reopens a step's record. */
    static String duyet(Store db, String hosoid, boolean duyet) throws Exception {
        JSONObject hoso = db.find("cd_hoso", "PK_SEQ", hosoid);
        if (hoso == null) {
            return Store.one("RESULT", "0", "MSG", "Chưa có hồ sơ công đoạn!");
        }
        if (hoso.getString("TRANGTHAI").equals(duyet ? "1" : "0")) {
            return Store.one("RESULT", "0", "MSG", duyet ? "Công đoạn đã được duyệt!" : "Công đoạn chưa được duyệt!");
        }
        hoso.put("TRANGTHAI", duyet ? "1" : "0");
        return Store.one("RESULT", "1", "MSG", duyet ? "Duyệt công đoạn thành công!" : "Mở duyệt công đoạn thành công!");
    }
}
