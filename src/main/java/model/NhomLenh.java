/*
 * Holds a saved weighing group as eight strings that the constructor sets once and getters read
 * back. None of them is parsed, so soLuongMe and soLuongMau keep exactly the text they were given.
 */
package model;

/** A saved group of production orders weighed together under one record. */
public class NhomLenh {
    private String canChiaId, nhomLenh, soLuongMe, nhomLo, giaiDoan_fk, tenGiaiDoan, soLuongMau, congDoanId;
    /**
     * The only field that can change after construction; every new object starts at "0" until
     * setCheck replaces it, so a row can be marked without rebuilding the object.
     */
    private String check = "0";

    public NhomLenh(String canChiaId, String nhomLenh, String soLuongMe, String nhomLo, String giaiDoan_fk,
                    String tenGiaiDoan, String soLuongMau, String congDoanId) {
        this.canChiaId = canChiaId;
        this.nhomLenh = nhomLenh;
        this.soLuongMe = soLuongMe;
        this.nhomLo = nhomLo;
        this.giaiDoan_fk = giaiDoan_fk;
        this.tenGiaiDoan = tenGiaiDoan;
        this.soLuongMau = soLuongMau;
        this.congDoanId = congDoanId;
    }

    public String getCanChiaId() {
        return canChiaId;
    }

    public String getNhomLenh() {
        return nhomLenh;
    }

    public String getSoLuongMe() {
        return soLuongMe;
    }

    public String getNhomLo() {
        return nhomLo;
    }

    public String getGiaiDoan_fk() {
        return giaiDoan_fk;
    }

    public String getTenGiaiDoan() {
        return tenGiaiDoan;
    }

    public String getSoLuongMau() {
        return soLuongMau;
    }

    public String getCongDoanId() {
        return congDoanId;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}
