/*
 * Holds a code, a name, a from and to pair and a value, all as Strings; the fields are
 * package-private, so classes in package model can read and write them directly as well as through
 * the accessors.
 */
package model;

public class DinhMucPhong {

    String Madinhmuc="";
    String TenDinhMuc="";
    /**
     * DinhMucTu, DinhMucDen and GiaTri start as "0" and the two names as "", so the empty
     * constructor yields an instance with no null fields.
     */
    String DinhMucTu= "0";
    String DinhMucDen= "0";
    String GiaTri= "0";

    public DinhMucPhong() {

    }

    /**
     * maDinhMuc comes last in the argument list even though Madinhmuc is assigned first, so
     * callers must pass it after giaTri.
     */
    public DinhMucPhong(String tenDinhMuc, String dinhMucTu, String dinhMucDen, String giaTri,String maDinhMuc) {
        Madinhmuc=maDinhMuc;
        TenDinhMuc = tenDinhMuc;
        DinhMucTu = dinhMucTu;
        DinhMucDen = dinhMucDen;
        GiaTri = giaTri;
    }

    public String getTenDinhMuc() {
        return TenDinhMuc;
    }

    public void setTenDinhMuc(String tenDinhMuc) {
        TenDinhMuc = tenDinhMuc;
    }

    public String getDinhMucTu() {
        return DinhMucTu;
    }

    public void setDinhMucTu(String dinhMucTu) {
        DinhMucTu = dinhMucTu;
    }

    public String getDinhMucDen() {
        return DinhMucDen;
    }

    public void setDinhMucDen(String dinhMucDen) {
        DinhMucDen = dinhMucDen;
    }

    public String getGiaTri() {
        return GiaTri;
    }

    public void setGiaTri(String giaTri) {
        GiaTri = giaTri;
    }
    public String getMadinhmuc() {
        return Madinhmuc;
    }
    public void setMadinhmuc(String madinhmuc) {
        Madinhmuc = madinhmuc;
    }
}
