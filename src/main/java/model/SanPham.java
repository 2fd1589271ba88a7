/*
 * Holds a product as five strings, each starting as an empty string, so a getter returns null only
 * if a setter was given null. The two-argument constructor sets only masp and tensp, leaving
 * batbuockiemdinh, hansudung and donvidoluong empty until their setters are called.
 */
package model;

/** A product: its id, name, whether it must be inspected, shelf life and unit. */
public class SanPham {
    private String masp = "", tensp = "", batbuockiemdinh = "", hansudung = "", donvidoluong = "";

    public SanPham() {
    }

    public SanPham(String masp, String tensp) {
        this.masp = masp;
        this.tensp = tensp;
    }

    public String getMasp() {
        return masp;
    }

    public void setMasp(String masp) {
        this.masp = masp;
    }

    public String getTensp() {
        return tensp;
    }

    public void setTensp(String tensp) {
        this.tensp = tensp;
    }

    public String getBatbuockiemdinh() {
        return batbuockiemdinh;
    }

    public void setBatbuockiemdinh(String batbuockiemdinh) {
        this.batbuockiemdinh = batbuockiemdinh;
    }

    public String getHansudung() {
        return hansudung;
    }

    public void setHansudung(String hansudung) {
        this.hansudung = hansudung;
    }

    public String getDonvidoluong() {
        return donvidoluong;
    }

    public void setDonvidoluong(String donvidoluong) {
        this.donvidoluong = donvidoluong;
    }
}
