/*
 * Adds no state; its constructor forwards all nine values unchanged to ThietBi, so unlike
 * ThietBiCanChia these rows keep the soLan they were given.
 */
package model;

/** One row of an inspection device's usage log. */
public class ThietBiKiemTra extends ThietBi {
    public ThietBiKiemTra() {
    }

    public ThietBiKiemTra(String ngayNhap, String thoiGianTu, String thoiGianDen, String cnDaoTao, String nguoiGiao,
                          String nguoiNhan, String thuKho, String dbcl, String soLan) {
        super(ngayNhap, thoiGianTu, thoiGianDen, cnDaoTao, nguoiGiao, nguoiNhan, thuKho, dbcl, soLan);
    }
}
