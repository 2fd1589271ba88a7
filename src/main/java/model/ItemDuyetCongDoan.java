/*
 * Holds soLan plus two parallel sets of six text fields, one set ending in QD and one in DBCL.
 * Each set has thoiGianKiem, ngayKiem, noiDungKiem, ketQua, nguoiKiemTra and a matching _ID field.
 * Every field starts as "" and is only stored and returned, with no parsing of the date or time
 * strings and no link between the two sets. The full constructor takes soLan first, then the QD
 * set, then the DBCL set, each in the same inner order.
 */
package model;

public class ItemDuyetCongDoan {
    /**
     * soLan is declared with the QD group but is a single value for the whole object, not one per
     * group.
     */
    private String soLan="",thoiGianKiemQD="",ngayKiemQD="",noiDungKiemQD="",
            ketQuaQD="",nguoiKiemTraQD="",nguoiKiemTraQD_ID="";
    /**
     * Mirrors the QD fields one for one; nothing keeps the two groups in step, so setting one
     * group leaves the other unchanged.
     */
    private String thoiGianKiemDBCL="",ngayKiemDBCL="",noiDungKiemDBCL="",
            ketQuaDBCL="",nguoiKiemTraDBCL="",nguoiKiemTraDBCL_ID="";

    public ItemDuyetCongDoan() {
    }

    /**
     * All thirteen arguments are Strings, so a positional slip, such as swapping a QD value with
     * its DBCL twin, still compiles; keep the order soLan, the QD set, then the DBCL set.
     */
    public ItemDuyetCongDoan(String soLan, String thoiGianKiemQD, String ngayKiemQD, String noiDungKiemQD,
                             String ketQuaQD, String nguoiKiemTraQD,
                             String nguoiKiemTraQD_ID, String thoiGianKiemDBCL, String ngayKiemDBCL,
                             String noiDungKiemDBCL, String ketQuaDBCL,
                             String nguoiKiemTraDBCL, String nguoiKiemTraDBCL_ID) {
        this.soLan = soLan;
        this.thoiGianKiemQD = thoiGianKiemQD;
        this.ngayKiemQD = ngayKiemQD;
        this.noiDungKiemQD = noiDungKiemQD;
        this.ketQuaQD = ketQuaQD;
        this.nguoiKiemTraQD = nguoiKiemTraQD;
        this.nguoiKiemTraQD_ID = nguoiKiemTraQD_ID;
        this.thoiGianKiemDBCL = thoiGianKiemDBCL;
        this.ngayKiemDBCL = ngayKiemDBCL;
        this.noiDungKiemDBCL = noiDungKiemDBCL;
        this.ketQuaDBCL = ketQuaDBCL;
        this.nguoiKiemTraDBCL = nguoiKiemTraDBCL;
        this.nguoiKiemTraDBCL_ID = nguoiKiemTraDBCL_ID;
    }

    public String getThoiGianKiemQD() {
        return thoiGianKiemQD;
    }

    public void setThoiGianKiemQD(String thoiGianKiemQD) {
        this.thoiGianKiemQD = thoiGianKiemQD;
    }

    public String getNoiDungKiemQD() {
        return noiDungKiemQD;
    }

    public void setNoiDungKiemQD(String noiDungKiemQD) {
        this.noiDungKiemQD = noiDungKiemQD;
    }

    public String getKetQuaQD() {
        return ketQuaQD;
    }

    public void setKetQuaQD(String ketQuaQD) {
        this.ketQuaQD = ketQuaQD;
    }

    public String getNguoiKiemTraQD() {
        return nguoiKiemTraQD;
    }

    public void setNguoiKiemTraQD(String nguoiKiemTraQD) {
        this.nguoiKiemTraQD = nguoiKiemTraQD;
    }

    public String getThoiGianKiemDBCL() {
        return thoiGianKiemDBCL;
    }

    public void setThoiGianKiemDBCL(String thoiGianKiemDBCL) {
        this.thoiGianKiemDBCL = thoiGianKiemDBCL;
    }

    public String getNoiDungKiemDBCL() {
        return noiDungKiemDBCL;
    }

    public void setNoiDungKiemDBCL(String noiDungKiemDBCL) {
        this.noiDungKiemDBCL = noiDungKiemDBCL;
    }

    public String getKetQuaDBCL() {
        return ketQuaDBCL;
    }

    public void setKetQuaDBCL(String ketQuaDBCL) {
        this.ketQuaDBCL = ketQuaDBCL;
    }

    public String getNguoiKiemTraDBCL() {
        return nguoiKiemTraDBCL;
    }

    public String getSoLan() {
        return soLan;
    }

    public void setSoLan(String soLan) {
        this.soLan = soLan;
    }

    /**
     * Updates only the DBCL name; nguoiKiemTraDBCL_ID has its own setter and is left as it was.
     */
    public void setNguoiKiemTraDBCL(String nguoiKiemTraDBCL) {
        this.nguoiKiemTraDBCL = nguoiKiemTraDBCL;
    }

    public String getNguoiKiemTraQD_ID() {
        return nguoiKiemTraQD_ID;
    }

    public void setNguoiKiemTraQD_ID(String nguoiKiemTraQD_ID) {
        this.nguoiKiemTraQD_ID = nguoiKiemTraQD_ID;
    }

    public String getNguoiKiemTraDBCL_ID() {
        return nguoiKiemTraDBCL_ID;
    }

    public void setNguoiKiemTraDBCL_ID(String nguoiKiemTraDBCL_ID) {
        this.nguoiKiemTraDBCL_ID = nguoiKiemTraDBCL_ID;
    }

    public String getNgayKiemQD() {
        return ngayKiemQD;
    }

    public void setNgayKiemQD(String ngayKiemQD) {
        this.ngayKiemQD = ngayKiemQD;
    }

    public String getNgayKiemDBCL() {
        return ngayKiemDBCL;
    }

    public void setNgayKiemDBCL(String ngayKiemDBCL) {
        this.ngayKiemDBCL = ngayKiemDBCL;
    }
}
