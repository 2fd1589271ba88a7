/*
 * Holds one detail entry as text fields plus a list of ColumnKiemTraSanXuat, with getters and
 * setters and no logic of its own. On a default-built object every String is "" except trangThai,
 * which is "0", and the list is empty. The full constructor replaces all thirteen fields with its
 * arguments, in the order the fields are declared. Values such as dinhMucTu, dinhMucDen and
 * thoiGianGhi stay as unparsed text, so any comparison or formatting is up to the caller.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class ItemChiTietKiemTraSanXuat {
    /**
     * trangThai alone starts at "0"; every other String starts at "", so a default-built object
     * never returns null from these getters.
     */
    private String idchiTiet="",thongSoChung="",thongSoKyThuat="",yeuCau="",dinhMucTu="",dinhMucDen="",soLan="",
            loaiHienThi="",trangThai="0",donViTen="",thoiGianGhi="",tieuDeForm="";
    /**
     * Starts empty so callers can add columns to a default-built object without first setting a
     * list.
     */
    private List<ColumnKiemTraSanXuat> columnKiemTraSanXuatList=new ArrayList<>();

    public ItemChiTietKiemTraSanXuat() {
    }

    public ItemChiTietKiemTraSanXuat(String idchiTiet, String thongSoChung, String thongSoKyThuat,
                                     String yeuCau, String dinhMucTu, String dinhMucDen, String soLan,
                                     String loaiHienThi, String trangThai, String donViTen,
                                     String thoiGianGhi, String tieuDeForm,
                                     List<ColumnKiemTraSanXuat> columnKiemTraSanXuatList) {
        this.idchiTiet = idchiTiet;
        this.thongSoChung = thongSoChung;
        this.thongSoKyThuat = thongSoKyThuat;
        this.yeuCau = yeuCau;
        this.dinhMucTu = dinhMucTu;
        this.dinhMucDen = dinhMucDen;
        this.soLan = soLan;
        this.loaiHienThi = loaiHienThi;
        this.trangThai = trangThai;
        this.donViTen = donViTen;
        this.thoiGianGhi = thoiGianGhi;
        this.tieuDeForm = tieuDeForm;
        // Stores the caller's list reference without copying, so both sides see later changes to
        // it.
        this.columnKiemTraSanXuatList = columnKiemTraSanXuatList;
    }

    public String getIdchiTiet() {
        return idchiTiet;
    }

    public void setIdchiTiet(String idchiTiet) {
        this.idchiTiet = idchiTiet;
    }

    public String getThongSoChung() {
        return thongSoChung;
    }

    public void setThongSoChung(String thongSoChung) {
        this.thongSoChung = thongSoChung;
    }

    public String getThongSoKyThuat() {
        return thongSoKyThuat;
    }

    public void setThongSoKyThuat(String thongSoKyThuat) {
        this.thongSoKyThuat = thongSoKyThuat;
    }

    public String getYeuCau() {
        return yeuCau;
    }

    public void setYeuCau(String yeuCau) {
        this.yeuCau = yeuCau;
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

    public String getSoLan() {
        return soLan;
    }

    public void setSoLan(String soLan) {
        this.soLan = soLan;
    }

    public String getLoaiHienThi() {
        return loaiHienThi;
    }

    public void setLoaiHienThi(String loaiHienThi) {
        this.loaiHienThi = loaiHienThi;
    }

    public String getTrangThai() {
        return trangThai;
    }

    /**
     * No check limits the value, so any text, null included, replaces the "0" default.
     */
    public void setTrangThai(String trangThai) {
        this.trangThai = trangThai;
    }

    public String getDonViTen() {
        return donViTen;
    }

    public void setDonViTen(String donViTen) {
        this.donViTen = donViTen;
    }

    public String getThoiGianGhi() {
        return thoiGianGhi;
    }

    public void setThoiGianGhi(String thoiGianGhi) {
        this.thoiGianGhi = thoiGianGhi;
    }

    public String getTieuDeForm() {
        return tieuDeForm;
    }

    public void setTieuDeForm(String tieuDeForm) {
        this.tieuDeForm = tieuDeForm;
    }

    /**
     * Returns the live list, not a copy; mutating it changes this object.
     */
    public List<ColumnKiemTraSanXuat> getColumnKiemTraSanXuatList() {
        return columnKiemTraSanXuatList;
    }

    /**
     * Accepts null, after which the getter returns null instead of an empty list.
     */
    public void setColumnKiemTraSanXuatList(List<ColumnKiemTraSanXuat> columnKiemTraSanXuatList) {
        this.columnKiemTraSanXuatList = columnKiemTraSanXuatList;
    }
}
