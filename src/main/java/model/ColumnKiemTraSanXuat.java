/*
 * Holds four String values, tenThongSo, loaiThongSo, thuTu and giaTri, with plain accessors; thuTu
 * and giaTri stay text, so any numeric ordering or comparison needs the caller to parse them.
 */
package model;

public class ColumnKiemTraSanXuat {
    private String tenThongSo, loaiThongSo, thuTu, giaTri;

    public ColumnKiemTraSanXuat() {
        // Unlike CanChiaColumnLoader, the default here leaves loaiThongSo empty rather than "0".
        tenThongSo = ""; loaiThongSo = ""; thuTu = ""; giaTri = "";
    }

    public ColumnKiemTraSanXuat(String tenThongSo, String loaiThongSo, String thuTu, String giaTri) {
        this.tenThongSo = tenThongSo; this.loaiThongSo = loaiThongSo; this.thuTu = thuTu; this.giaTri = giaTri;
    }

    public String getTenThongSo() { return tenThongSo; }

    public void setTenThongSo(String tenThongSo) { this.tenThongSo = tenThongSo; }

    public String getLoaiThongSo() { return loaiThongSo; }

    public void setLoaiThongSo(String loaiThongSo) { this.loaiThongSo = loaiThongSo; }

    public String getThuTu() { return thuTu; }

    public void setThuTu(String thuTu) { this.thuTu = thuTu; }

    public String getGiaTri() { return giaTri; }

    public void setGiaTri(String giaTri) { this.giaTri = giaTri; }
}
