/*
 * Holds five String values that can only be set first through the five-argument constructor, with
 * getters and setters that store and return them unchanged.
 */
package model;

public class CongDoanSanXuat {
    private String MaCDSX;
    private String TenCDSX;
    private String yeuCauHoanThanh;
    private String ThuTu;
    /**
     * isCDCanChiaNL is a String rather than a boolean, so callers must compare its text
     * themselves.
     */
    private String isCDCanChiaNL;

    /**
     * The parameters maCDSX and tenCDSX differ from their fields only in case, so they assign
     * without this; the ThuTu parameter has exactly the field's name and needs this.ThuTu, or it
     * would only assign to itself.
     */
    public CongDoanSanXuat(String maCDSX, String tenCDSX, String yeuCauHoanThanh, String ThuTu, String isCDCanChiaNL) {
        MaCDSX = maCDSX;
        TenCDSX = tenCDSX;
        this.yeuCauHoanThanh = yeuCauHoanThanh;
        this.ThuTu = ThuTu;
        this.isCDCanChiaNL = isCDCanChiaNL;
    }

    public String getIsCDCanChiaNL() {
        return isCDCanChiaNL;
    }

    public void setIsCDCanChiaNL(String isCDCanChiaNL) {
        this.isCDCanChiaNL = isCDCanChiaNL;
    }

    public void setThuTu(String thuTu) {
        ThuTu = thuTu;
    }

    public String getThuTu() {
        return ThuTu;
    }

    public String getMaCDSX() {
        return MaCDSX;
    }

    public void setMaCDSX(String MaCDSX) {
        this.MaCDSX = MaCDSX;
    }


    public String getTenCDSX() {
        return TenCDSX;
    }

    public void setTenCDSX(String TenCDSX) {
        this.TenCDSX = TenCDSX;
    }

    public String getYeuCauHoanThanh() {
        return yeuCauHoanThanh;
    }

    public void setYeuCauHoanThanh(String YeuCauHoanThanh) {
        this.yeuCauHoanThanh = YeuCauHoanThanh;
    }
}
