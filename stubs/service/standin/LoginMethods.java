// Part of the web service stand-in: sign-in, version check, rights and password change.
package standin;

import org.json.JSONObject;

import java.util.List;

public class LoginMethods {
    public static void register(final ServiceStandIn s) {
        s.seed("standin/common.json");
        s.seed("standin/login.json");
        final Store db = s.store();
        s.on("DangNhap_SalesUp", p -> {
            JSONObject user = db.find("nhanvien", "DANGNHAP", p.get("userName"));
            if (user == null || !user.getString("MATKHAU").equals(p.get("pass"))) {
                return Store.one("RESULT", "0", "MSG", "Tên đăng nhập hoặc mật khẩu không đúng!");
            }
            if (!"1".equals(user.optString("TRANGTHAI"))) {
                return Store.one("RESULT", "0", "MSG", "Tài khoản đã bị khóa!");
            }
            return Store.one("RESULT", "1", "MSG", "Đăng nhập thành công", "NVID", user.getString("PK_SEQ"),
                    "TENNV", user.getString("TEN"), "CONGTYID", user.getString("CONGTY_FK"));
        });
        s.on("CheckVersion", p -> {
            JSONObject latest = db.find("phienban");
            return Integer.parseInt(p.get("code")) >= latest.getInt("VERSIONCODE") ? "1" : "0";
        });
        s.on("LayQuyen", p -> Store.json(db.where("quyen", "NHANVIEN_FK", p.get("userId")),
                "TENGIAODIEN", "THEM", "XOA", "SUA", "XEM", "CHOT", "HUYCHOT", "DUYET"));
        s.on("DoiMatKhau", p -> {
            JSONObject user = db.find("nhanvien", "PK_SEQ", p.get("nhanvienid"));
            if (user == null) {
                return "Không tìm thấy nhân viên!";
            }
            user.put("MATKHAU", p.get("matkhau"));
            return "Đổi mật khẩu thành công!";
        });
    }
}
