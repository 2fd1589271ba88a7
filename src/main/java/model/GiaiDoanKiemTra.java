/*
 * Holds giaiDoanId, giaiDoanTen and soLan as Strings with plain accessors.
 */
package model;

public class GiaiDoanKiemTra {
    private String giaiDoanId, giaiDoanTen, soLan;

    public GiaiDoanKiemTra() {
        // soLan defaults to the empty string, not "0", so Integer.parseInt on a default instance's
        // soLan would throw NumberFormatException.
        giaiDoanId = ""; giaiDoanTen = ""; soLan = "";
    }

    public GiaiDoanKiemTra(String giaiDoanId, String giaiDoanTen, String soLan) {
        this.giaiDoanId = giaiDoanId; this.giaiDoanTen = giaiDoanTen; this.soLan = soLan;
    }

    public String getGiaiDoanId() { return giaiDoanId; }

    public void setGiaiDoanId(String giaiDoanId) { this.giaiDoanId = giaiDoanId; }

    public String getGiaiDoanTen() { return giaiDoanTen; }

    public void setGiaiDoanTen(String giaiDoanTen) { this.giaiDoanTen = giaiDoanTen; }

    public String getSoLan() { return soLan; }

    public void setSoLan(String soLan) { this.soLan = soLan; }
}
