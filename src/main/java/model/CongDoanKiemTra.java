/*
 * Pairs congDoanId with congDoanTen; both fields are public, so code can bypass the getters and
 * setters, which add no logic of their own.
 */
package model;

public class CongDoanKiemTra {
    public String congDoanId, congDoanTen;

    public CongDoanKiemTra() {
        // The defaults are empty strings, not null.
        congDoanId = ""; congDoanTen = "";
    }

    public CongDoanKiemTra(String congDoanId, String congDoanTen) {
        this.congDoanId = congDoanId; this.congDoanTen = congDoanTen;
    }

    public String getCongDoanId() {
        return congDoanId;
    }

    public void setCongDoanId(String congDoanId) {
        this.congDoanId = congDoanId;
    }

    public String getCongDoanTen() {
        return congDoanTen;
    }

    public void setCongDoanTen(String congDoanTen) {
        this.congDoanTen = congDoanTen;
    }
}
