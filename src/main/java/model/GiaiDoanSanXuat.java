/*
 * Holds nineteen String values, among them MaGDSX, TenGDSX, phongban_fk, congDoanId, congDoanTen
 * and several status fields. The nineteen-argument constructor is the only one, so every value
 * must be supplied at creation. After that, getters and setters read or replace each value
 * unchanged. Because every value is text, numbers such as soLuongMau and values such as
 * kiemSoatQuaTrinh or nhapNhieuLo must be interpreted by callers.
 */
package model;

public class GiaiDoanSanXuat {

    private String MaGDSX;

    private String TenGDSX;

    private String HuongDanGDSX;

    private String ghiChu;

    /**
     * soLuongMau and soLuongMeCD are held as text, so a caller doing arithmetic must parse them
     * and handle null or non-numeric input.
     */
    private String soLuongMau;

    private String phongban_fk;

    private String congDoanId;

    private String congDoanTen;

    private String caLoGiaiDoan;

    private String soLuongMeCD;

    /**
     * trangThaiAllGD, kiemSoatQuaTrinh, nhapNhieuLo, theoDinhMuc and isNiemPhongNguyenLieu have no
     * defaults and hold whatever the constructor received, null included.
     */
    private String trangThaiAllGD;

    private String kiemSoatQuaTrinh;

    private String nhapNhieuLo;

    private String theoDinhMuc;

    private String isNiemPhongNguyenLieu;

    private String trangthaicongdoan;

    private String thutuCD;
    private String nhapxuatkho;
    private String trangthaigiaidoan;

    /**
     * setThutuCD and getThutuCD come before the constructor but work like every other accessor
     * here, storing and returning thutuCD unchanged.
     */
    public void setThutuCD(String thutuCD) {
        this.thutuCD = thutuCD;
    }

    public String getThutuCD() {
        return thutuCD;
    }

    /**
     * Arguments map by position onto the fields in declaration order, so all nineteen must come in
     * that order. Since every parameter is a String, a swapped pair such as congDoanId and
     * congDoanTen compiles and silently stores the wrong values. maGDSX, tenGDSX and huongDanGDSX
     * differ from their fields only in case, so they assign without this.
     */
    public GiaiDoanSanXuat(String maGDSX, String tenGDSX, String huongDanGDSX, String ghiChu, String soLuongMau, String phongban_fk, String congDoanId, String congDoanTen, String caLoGiaiDoan, String soLuongMeCD, String trangThaiAllGD, String kiemSoatQuaTrinh, String nhapNhieuLo, String theoDinhMuc, String isNiemPhongNguyenLieu,String trangthaicongdoan,String thutuCD,String nhapxuatkho,String trangthaigiaidoan) {
        MaGDSX = maGDSX;
        TenGDSX = tenGDSX;
        HuongDanGDSX = huongDanGDSX;
        this.ghiChu = ghiChu;
        this.soLuongMau = soLuongMau;
        this.phongban_fk = phongban_fk;
        this.congDoanId = congDoanId;
        this.congDoanTen = congDoanTen;
        this.caLoGiaiDoan = caLoGiaiDoan;
        this.soLuongMeCD = soLuongMeCD;
        this.trangThaiAllGD = trangThaiAllGD;
        this.kiemSoatQuaTrinh = kiemSoatQuaTrinh;
        this.nhapNhieuLo = nhapNhieuLo;
        this.theoDinhMuc = theoDinhMuc;
        this.isNiemPhongNguyenLieu = isNiemPhongNguyenLieu;
        this.trangthaicongdoan = trangthaicongdoan;
        this.thutuCD = thutuCD;
        this.nhapxuatkho = nhapxuatkho;
        this.trangthaigiaidoan = trangthaigiaidoan;
    }

    /**
     * trangthaigiaidoan, trangthaicongdoan and trangThaiAllGD are separate fields; updating one
     * through its setter leaves the other two unchanged, so callers must keep them in step
     * themselves.
     */
    public void setTrangthaigiaidoan(String trangthaigiaidoan) {
        this.trangthaigiaidoan = trangthaigiaidoan;
    }

    public String getTrangthaigiaidoan() {
        return trangthaigiaidoan;
    }

    public void setTrangthaicongdoan(String trangthaicongdoan) {
        this.trangthaicongdoan = trangthaicongdoan;
    }

    public String getNhapxuatkho() {
        return nhapxuatkho;
    }

    public void setNhapxuatkho(String nhapxuatkho) {
        this.nhapxuatkho = nhapxuatkho;
    }

    public String getTrangthaicongdoan() {
        return trangthaicongdoan;
    }

    public String getHuongDanGDSX() {
        return HuongDanGDSX;
    }

    public void setHuongDanGDSX(String huongDanGDSX) {
        HuongDanGDSX = huongDanGDSX;
    }

    public String getMaGDSX() {
        return MaGDSX;
    }

    /**
     * The parameter has exactly the field's name, so this.MaGDSX is what makes the assignment
     * reach the field rather than the parameter.
     */
    public void setMaGDSX(String MaGDSX) {
        this.MaGDSX = MaGDSX;
    }

    public String getTenGDSX() {
        return TenGDSX;
    }

    public void setTenGDSX(String TenGDSX) {
        this.TenGDSX = TenGDSX;
    }

    public String getSoLuongMau() {
        return soLuongMau;
    }

    public void setSoLuongMau(String soLuongMau) {
        this.soLuongMau = soLuongMau;
    }

    public String getGhiChu() {
        return ghiChu;
    }

    public void setGhiChu(String ghiChu) {
        this.ghiChu = ghiChu;
    }

    public String getPhongban_fk() {
        return phongban_fk;
    }

    public void setPhongban_fk(String phongban_fk) {
        this.phongban_fk = phongban_fk;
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

    public String getCaLoGiaiDoan() {
        return caLoGiaiDoan;
    }

    public void setCaLoGiaiDoan(String caLoGiaiDoan) {
        this.caLoGiaiDoan = caLoGiaiDoan;
    }

    public String getSoLuongMeCD() {
        return soLuongMeCD;
    }

    public void setSoLuongMeCD(String soLuongMeCD) {
        this.soLuongMeCD = soLuongMeCD;
    }

    public String getTrangThaiAllGD() {
        return trangThaiAllGD;
    }

    public void setTrangThaiAllGD(String trangThaiAllGD) {
        this.trangThaiAllGD = trangThaiAllGD;
    }

    public String getKiemSoatQuaTrinh() {
        return kiemSoatQuaTrinh;
    }

    public void setKiemSoatQuaTrinh(String kiemSoatQuaTrinh) {
        this.kiemSoatQuaTrinh = kiemSoatQuaTrinh;
    }

    public String getNhapNhieuLo() {
        return nhapNhieuLo;
    }

    public void setNhapNhieuLo(String nhapNhieuLo) {
        this.nhapNhieuLo = nhapNhieuLo;
    }

    public String getTheoDinhMuc() {
        return theoDinhMuc;
    }

    public void setTheoDinhMuc(String theoDinhMuc) {
        this.theoDinhMuc = theoDinhMuc;
    }

    public String getIsNiemPhongNguyenLieu() {
        return isNiemPhongNguyenLieu;
    }

    public void setIsNiemPhongNguyenLieu(String isNiemPhongNguyenLieu) {
        this.isNiemPhongNguyenLieu = isNiemPhongNguyenLieu;
    }
}
