/*
 * Adds no state; its eight-argument constructor forwards to ThietBi with soLan fixed to an empty
 * string, so rows built this way carry no count.
 */
package model;

/** One row of a scale's usage log. */
public class ThietBiCanChia extends ThietBi {
    public ThietBiCanChia() {
    }

    public ThietBiCanChia(String ngayNhap, String thoiGianTu, String thoiGianDen, String cnDaoTao, String nguoiGiao,
                          String nguoiNhan, String thuKho, String dbcl) {
        super(ngayNhap, thoiGianTu, thoiGianDen, cnDaoTao, nguoiGiao, nguoiNhan, thuKho, dbcl, "");
    }
}
