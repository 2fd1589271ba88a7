/*
 * Holds one notice as seven strings fixed by the constructor and exposed only through getters, so
 * an instance cannot change after it is built. The parameters follow the order NOIDUNG,
 * LENHSANXUAT, SANPHAM, CONGDOANSANXUAT, GAIDOANSANXUAT, MAME, THOIDIEM. Since all are strings,
 * swapping two arguments still compiles, so callers must keep that order.
 */
package model;

/** A notice about a production step: its text and where it happened. */
public class ThongBao {
    private String NOIDUNG, LENHSANXUAT, SANPHAM, CONGDOANSANXUAT, GAIDOANSANXUAT, MAME, THOIDIEM;

    public ThongBao(String NOIDUNG, String LENHSANXUAT, String SANPHAM, String CONGDOANSANXUAT,
                    String GAIDOANSANXUAT, String MAME, String THOIDIEM) {
        this.NOIDUNG = NOIDUNG;
        this.LENHSANXUAT = LENHSANXUAT;
        this.SANPHAM = SANPHAM;
        this.CONGDOANSANXUAT = CONGDOANSANXUAT;
        this.GAIDOANSANXUAT = GAIDOANSANXUAT;
        this.MAME = MAME;
        this.THOIDIEM = THOIDIEM;
    }

    public String getNOIDUNG() {
        return NOIDUNG;
    }

    public String getLENHSANXUAT() {
        return LENHSANXUAT;
    }

    public String getSANPHAM() {
        return SANPHAM;
    }

    public String getCONGDOANSANXUAT() {
        return CONGDOANSANXUAT;
    }

    public String getGAIDOANSANXUAT() {
        return GAIDOANSANXUAT;
    }

    public String getMAME() {
        return MAME;
    }

    public String getTHOIDIEM() {
        return THOIDIEM;
    }
}
