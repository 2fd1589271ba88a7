/*
 * Holds eight String values with getters and setters. The fields are public and no constructor is
 * declared, so the implicit no-argument constructor leaves every field null until it is assigned
 * directly or through a setter.
 */
package model;

public class ItemCTKT {

    /**
     * Nothing here validates or compares any value, such as checking that SOLUONG is numeric or
     * relating THOIGIANBATDAU to THOIGIANKETTHUC; each getter returns the raw text, null included.
     */
    public String GIAIDOANSANXUAT_FK;
    public String ME;
    public String SOLAN;
    public String SOLUONG;
    public String STT;
    public String THIETBICHITIET_FK;
    public String THOIGIANBATDAU;
    public String THOIGIANKETTHUC;

    public String getGIAIDOANSANXUAT_FK() {
        return GIAIDOANSANXUAT_FK;
    }

    public void setGIAIDOANSANXUAT_FK(String GIAIDOANSANXUAT_FK) {
        this.GIAIDOANSANXUAT_FK = GIAIDOANSANXUAT_FK;
    }

    public String getTHIETBICHITIET_FK() {
        return THIETBICHITIET_FK;
    }

    public void setTHIETBICHITIET_FK(String THIETBICHITIET_FK) {
        this.THIETBICHITIET_FK = THIETBICHITIET_FK;
    }

    public String getSTT() {
        return STT;
    }

    public void setSTT(String STT) {
        this.STT = STT;
    }

    public String getSOLAN() {
        return SOLAN;
    }

    public void setSOLAN(String SOLAN) {
        this.SOLAN = SOLAN;
    }

    public String getME() {
        return ME;
    }

    public void setME(String ME) {
        this.ME = ME;
    }

    public String getSOLUONG() {
        return SOLUONG;
    }

    public void setSOLUONG(String SOLUONG) {
        this.SOLUONG = SOLUONG;
    }

    public String getTHOIGIANBATDAU() {
        return THOIGIANBATDAU;
    }

    public void setTHOIGIANBATDAU(String THOIGIANBATDAU) {
        this.THOIGIANBATDAU = THOIGIANBATDAU;
    }

    public String getTHOIGIANKETTHUC() {
        return THOIGIANKETTHUC;
    }

    public void setTHOIGIANKETTHUC(String THOIGIANKETTHUC) {
        this.THOIGIANKETTHUC = THOIGIANKETTHUC;
    }
}
