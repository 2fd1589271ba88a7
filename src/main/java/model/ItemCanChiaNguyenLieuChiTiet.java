/*
 * Holds one row of detail values as plain fields with getters and setters, and does no parsing,
 * validation or computing of its own. Values such as dinhMucTu, dinhMucDen and soLuongMeCan are
 * kept as text, so any numeric reading is up to the caller. The no-argument constructor leaves
 * each String at "" (loaiCaLo at "0"), both doubles at 1 and the list empty. The full constructor
 * replaces every field with its argument, nulls included. The only shared mutable state is the
 * CanChiaColumnLoader list, which is stored and handed out by reference.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class ItemCanChiaNguyenLieuChiTiet {
    /**
     * Every String starts as "" rather than null, so a default-built object can be read and
     * concatenated without null checks; loaiCaLo is the one exception, starting at "0".
     */
    private String idRow="",spId="",spMa="", spTen="",soLenh="",
            soLoLenh="",tenThongSo="",dinhMucTu="",dinhMucDen="",trangThai="",caLo="",loaiCaLo="0",
    thietBi_fk="",soLan="",tenThietBi="",giaTriCaLo="",congDoanMa="",soLuongMeCan="",sttCD="";
    private String idGiaiDoanTach="",maGiaiDoanTach="";
    private String donvi="";
    /**
     * Both start at 1, not 0, when the no-argument constructor is used; the full constructor and
     * the setters accept any double, including 0, negatives and NaN, with no check.
     */
    private double soluong1=1,soluong2=1;
    /**
     * Starts as an empty ArrayList, so getCanChiaColumnLoaderList on a default-built object
     * returns a usable list rather than null.
     */
    private List<CanChiaColumnLoader> canChiaColumnLoaderList=new ArrayList<>();

    public ItemCanChiaNguyenLieuChiTiet() {
    }

    /**
     * Argument order differs from field order: the list, donvi, soluong1 and soluong2 come last,
     * so positional calls must follow this signature, not the field declarations. Every field is
     * overwritten, so passing null here replaces the "" and "0" defaults with null.
     */
    public ItemCanChiaNguyenLieuChiTiet(String idRow, String spId, String spMa, String spTen, String soLenh,
                                        String soLoLenh, String tenThongSo, String dinhMucTu, String dinhMucDen,
                                        String trangThai, String caLo, String loaiCaLo, String thietBi_fk, String soLan,
                                        String tenThietBi, String giaTriCaLo, String congDoanMa, String soLuongMeCan,
                                        String sttCD, String idGiaiDoanTach, String maGiaiDoanTach,
                                        List<CanChiaColumnLoader> canChiaColumnLoaderList,String donvi,
                                        double soluong1,double soluong2) {
        this.idRow = idRow;
        this.spId = spId;
        this.spMa = spMa;
        this.spTen = spTen;
        this.soLenh = soLenh;
        this.soLoLenh = soLoLenh;
        this.tenThongSo = tenThongSo;
        this.dinhMucTu = dinhMucTu;
        this.dinhMucDen = dinhMucDen;
        this.trangThai = trangThai;
        this.caLo = caLo;
        this.loaiCaLo = loaiCaLo;
        this.thietBi_fk = thietBi_fk;
        this.soLan = soLan;
        this.tenThietBi = tenThietBi;
        this.giaTriCaLo = giaTriCaLo;
        this.congDoanMa = congDoanMa;
        this.soLuongMeCan = soLuongMeCan;
        this.sttCD = sttCD;
        this.idGiaiDoanTach = idGiaiDoanTach;
        this.maGiaiDoanTach = maGiaiDoanTach;
        // The caller's list is kept as is, not copied, so later changes the caller makes to it
        // show through this object, and the reverse.
        this.canChiaColumnLoaderList = canChiaColumnLoaderList;
        this.donvi = donvi;
        this.soluong1 = soluong1;
        this.soluong2 = soluong2;
    }

    public void setDonvi(String donvi) {
        this.donvi = donvi;
    }

    public void setSoluong1(double soluong1) {
        this.soluong1 = soluong1;
    }

    public void setSoluong2(double soluong2) {
        this.soluong2 = soluong2;
    }

    public String getDonvi() {
        return donvi;
    }

    public double getSoluong1() {
        return soluong1;
    }

    public double getSoluong2() {
        return soluong2;
    }

    public String getIdRow() {
        return idRow;
    }

    public void setIdRow(String idRow) {
        this.idRow = idRow;
    }

    public String getSpMa() {
        return spMa;
    }

    public void setSpMa(String spMa) {
        this.spMa = spMa;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getSpTen() {
        return spTen;
    }

    public void setSpTen(String spTen) {
        this.spTen = spTen;
    }

    public String getSoLenh() {
        return soLenh;
    }

    public void setSoLenh(String soLenh) {
        this.soLenh = soLenh;
    }

    public String getTenThongSo() {
        return tenThongSo;
    }

    public void setTenThongSo(String tenThongSo) {
        this.tenThongSo = tenThongSo;
    }

    public String getDinhMucTu() {
        return dinhMucTu;
    }

    public void setDinhMucTu(String dinhMucTu) {
        this.dinhMucTu = dinhMucTu;
    }

    public String getDinhMucDen() {
        return dinhMucDen;
    }

    public void setDinhMucDen(String dinhMucDen) {
        this.dinhMucDen = dinhMucDen;
    }

    public String getTrangThai() {
        return trangThai;
    }

    public void setTrangThai(String trangThai) {
        this.trangThai = trangThai;
    }

    public String getCaLo() {
        return caLo;
    }

    public void setCaLo(String caLo) {
        this.caLo = caLo;
    }

    public String getThietBi_fk() {
        return thietBi_fk;
    }

    public void setThietBi_fk(String thietBi_fk) {
        this.thietBi_fk = thietBi_fk;
    }

    public String getSoLan() {
        return soLan;
    }

    public void setSoLan(String soLan) {
        this.soLan = soLan;
    }

    /**
     * Returns the stored list itself; adding or removing columns through it changes this object's
     * state directly.
     */
    public List<CanChiaColumnLoader> getCanChiaColumnLoaderList() {
        return canChiaColumnLoaderList;
    }

    /**
     * Replaces the list reference; a null argument makes later getCanChiaColumnLoaderList calls
     * return null.
     */
    public void setCanChiaColumnLoaderList(List<CanChiaColumnLoader> canChiaColumnLoaderList) {
        this.canChiaColumnLoaderList = canChiaColumnLoaderList;
    }

    public String getSoLoLenh() {
        return soLoLenh;
    }

    public void setSoLoLenh(String soLoLenh) {
        this.soLoLenh = soLoLenh;
    }

    public String getTenThietBi() {
        return tenThietBi;
    }

    public void setTenThietBi(String tenThietBi) {
        this.tenThietBi = tenThietBi;
    }

    public String getGiaTriCaLo() {
        return giaTriCaLo;
    }

    public void setGiaTriCaLo(String giaTriCaLo) {
        this.giaTriCaLo = giaTriCaLo;
    }

    public String getCongDoanMa() {
        return congDoanMa;
    }

    public void setCongDoanMa(String congDoanMa) {
        this.congDoanMa = congDoanMa;
    }

    public String getSoLuongMeCan() {
        return soLuongMeCan;
    }

    public void setSoLuongMeCan(String soLuongMeCan) {
        this.soLuongMeCan = soLuongMeCan;
    }

    public String getSttCD() {
        return sttCD;
    }

    public void setSttCD(String sttCD) {
        this.sttCD = sttCD;
    }

    public String getIdGiaiDoanTach() {
        return idGiaiDoanTach;
    }

    public void setIdGiaiDoanTach(String idGiaiDoanTach) {
        this.idGiaiDoanTach = idGiaiDoanTach;
    }

    public String getMaGiaiDoanTach() {
        return maGiaiDoanTach;
    }

    public void setMaGiaiDoanTach(String maGiaiDoanTach) {
        this.maGiaiDoanTach = maGiaiDoanTach;
    }

    /**
     * Holds "0" on a default-built object until set; no value is checked, so any text, null
     * included, is stored.
     */
    public String getLoaiCaLo() {
        return loaiCaLo;
    }

    public void setLoaiCaLo(String loaiCaLo) {
        this.loaiCaLo = loaiCaLo;
    }
}
