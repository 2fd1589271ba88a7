/*
 * Holds one usage-log row as nine strings, each starting as an empty string, so an object built
 * with the no-argument constructor and filled by setters never returns null for a field left
 * unset. The nine-argument constructor takes the values in the order the fields are declared,
 * ending with soLan. The two subclasses build their rows through it: ThietBiCanChia always passes
 * an empty soLan, while ThietBiKiemTra forwards the value it receives.
 */
package model;

/** One row of a device's usage log: the date, the time span and the people who signed it. */
public class ThietBi {
    private String ngayNhap = "", thoiGianTu = "", thoiGianDen = "", cnDaoTao = "", nguoiGiao = "", nguoiNhan = "", thuKho = "", dbcl = "", soLan = "";

    public ThietBi() {
    }

    public ThietBi(String ngayNhap, String thoiGianTu, String thoiGianDen, String cnDaoTao, String nguoiGiao,
                   String nguoiNhan, String thuKho, String dbcl, String soLan) {
        this.ngayNhap = ngayNhap;
        this.thoiGianTu = thoiGianTu;
        this.thoiGianDen = thoiGianDen;
        this.cnDaoTao = cnDaoTao;
        this.nguoiGiao = nguoiGiao;
        this.nguoiNhan = nguoiNhan;
        this.thuKho = thuKho;
        this.dbcl = dbcl;
        this.soLan = soLan;
    }

    public String getNgayNhap() {
        return ngayNhap;
    }

    public void setNgayNhap(String ngayNhap) {
        this.ngayNhap = ngayNhap;
    }

    public String getThoiGianTu() {
        return thoiGianTu;
    }

    public void setThoiGianTu(String thoiGianTu) {
        this.thoiGianTu = thoiGianTu;
    }

    public String getThoiGianDen() {
        return thoiGianDen;
    }

    public void setThoiGianDen(String thoiGianDen) {
        this.thoiGianDen = thoiGianDen;
    }

    public String getCnDaoTao() {
        return cnDaoTao;
    }

    public void setCnDaoTao(String cnDaoTao) {
        this.cnDaoTao = cnDaoTao;
    }

    public String getNguoiGiao() {
        return nguoiGiao;
    }

    public void setNguoiGiao(String nguoiGiao) {
        this.nguoiGiao = nguoiGiao;
    }

    public String getNguoiNhan() {
        return nguoiNhan;
    }

    public void setNguoiNhan(String nguoiNhan) {
        this.nguoiNhan = nguoiNhan;
    }

    public String getThuKho() {
        return thuKho;
    }

    public void setThuKho(String thuKho) {
        this.thuKho = thuKho;
    }

    public String getDbcl() {
        return dbcl;
    }

    public void setDbcl(String dbcl) {
        this.dbcl = dbcl;
    }
}
