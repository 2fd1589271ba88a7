/*
 * Holds one row of data as a mutable bean: private fields exposed through get/set pairs, plus two
 * public lists that callers can also reach directly. Nothing here computes, validates or converts
 * a value. Every quantity and time except me is kept as the String it was given, so any parsing or
 * arithmetic is left to the caller. Objects are built either empty or from the eight-argument
 * constructor, then filled field by field. No setter depends on another or on call order.
 */
package model;

import java.util.List;

public class ItemLenhSanXuat {
	private String masp;
	private String tensp;
	/**
	 * The only numeric field. It is 0 after the no-argument constructor, so a stored 0 cannot be
	 * told apart from an unset value.
	 */
	private int me;
	/**
	 * Quantities are text, not numbers: a caller comparing or summing slthucte, sldinhmuc,
	 * slnghien or slray must parse them and handle null, which is what the no-argument constructor
	 * leaves here.
	 */
	private String slthucte;
	private String sldinhmuc;
	private String slnghien;
	private String slray;

	private String thietbi_fk;

	private String MA;
	private String maNL;

	private String dvdl_fk;

	private String donvitinh;

	private String checkDat;
	/**
	 * Each list field stores the exact reference its setter receives, and the getter returns that
	 * same list, so changes a caller makes through it show up in this object.
	 */
	private List<String> thongso;
	private List<String> tenThongSo;
	private List<String> loaithongso;
	private String congdoanten;

	private String bieudoso;

	/**
	 * Times are plain strings with no format check, so their format is whatever the caller wrote.
	 */
	private String thoigianghi;
	private String thoigianbatdau;
	private String thoigianketthuc;

	private String yeucau;
	private String tenThietBi;
	private String loaiThietBi;
	private String trangthai;
	private String ghichuGD;
	private String tenThietBiChiTiet;
	private String hosoCT;
	private List<String> sttThongSo;
	private String soLan;

	/**
	 * These are two separate strings: nothing here checks that both are set or that one is below
	 * the other.
	 */
	private String sldinhmuctu;
	private String sldinhmucden;
	private String giaidoan_fk;

	private String thietbichitiet_fk;
	private String sott;

	private String tieuDeForm;
	private List<String> thongso2;
	// cho lịch sử nhập xuất tồn
	public List<ItemNhapXuat> itemNXList;

	/**
	 * Like itemNXList, this is a public field that also has a getter and setter. Code can read or
	 * replace it without the accessors, and both routes reach the same field.
	 */
	public List<ItemCTKT> itemCTKTList;

	public List<String> getThongso2() {
		return thongso2;
	}

	public void setThongso2(List<String> thongso2) {
		this.thongso2 = thongso2;
	}

	public String getSldinhmuctu() {
		return sldinhmuctu;
	}

	public void setSldinhmuctu(String sldinhmuctu) {
		this.sldinhmuctu = sldinhmuctu;
	}

	public String getSldinhmucden() {
		return sldinhmucden;
	}

	public void setSldinhmucden(String sldinhmucden) {
		this.sldinhmucden = sldinhmucden;
	}

	public String getGiaidoan_fk() {
		return giaidoan_fk;
	}

	public void setGiaidoan_fk(String giaidoan_fk) {
		this.giaidoan_fk = giaidoan_fk;
	}

	public String getThietbichitiet_fk() {
		return thietbichitiet_fk;
	}

	public void setThietbichitiet_fk(String thietbichitiet_fk) {
		this.thietbichitiet_fk = thietbichitiet_fk;
	}

	public String getSott() {
		return sott;
	}

	public void setSott(String sott) {
		this.sott = sott;
	}

	public String getMA() {
		return MA;
	}

	/**
	 * The parameter is spelled mA, so the plain assignment reaches the field MA without needing
	 * this. Renaming the parameter to MA would turn the line into a self-assignment.
	 */
	public void setMA(String mA) {
		MA = mA;
	}

	public String getMaNL() {
		return maNL;
	}

	public void setMaNL(String maNL) {
		this.maNL = maNL;
	}

	public String getDvdl_fk() {
		return dvdl_fk;
	}

	public void setDvdl_fk(String dvdl_fk) {
		this.dvdl_fk = dvdl_fk;
	}

	public List<ItemNhapXuat> getItemNXList() {
		return itemNXList;
	}

	public void setItemNXList(List<ItemNhapXuat> itemNXList) {
		this.itemNXList = itemNXList;
	}

	public String getDonvitinh() {
		return donvitinh;
	}

	public List<ItemCTKT> getItemCTKTList() {
		return itemCTKTList;
	}

	public void setItemCTKTList(List<ItemCTKT> itemCTKTList) {
		this.itemCTKTList = itemCTKTList;
	}

	public void setDonvitinh(String donvitinh) {
		this.donvitinh = donvitinh;
	}

	/**
	 * Leaves every reference field null and me at 0, so values must be set before anything relies
	 * on them.
	 */
	public ItemLenhSanXuat() {

	}

	/**
	 * Fills only these eight fields. All the others, including every list, stay null until set, so
	 * getThongso() on an object built this way returns null.
	 */
	public ItemLenhSanXuat(String masp, String tensp, int me, String slthucte, String sldinhmuc, String slnghien,
			String slray, String thietbi_fk) {
		this.masp = masp;
		this.tensp = tensp;
		this.me = me;
		this.slthucte = slthucte;
		this.sldinhmuc = sldinhmuc;
		this.slnghien = slnghien;
		this.slray = slray;
		this.thietbi_fk = thietbi_fk;
	}

	public String getThietbi_fk() {
		return thietbi_fk;
	}

	public void setThietbi_fk(String thietbi_fk) {
		this.thietbi_fk = thietbi_fk;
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

	public int getMe() {
		return me;
	}

	public void setMe(int me) {
		this.me = me;
	}

	public String getSlthucte() {
		return slthucte;
	}

	public void setSlthucte(String slthucte) {
		this.slthucte = slthucte;
	}

	public String getSldinhmuc() {
		return sldinhmuc;
	}

	public void setSldinhmuc(String sldinhmuc) {
		this.sldinhmuc = sldinhmuc;
	}

	public String getSlnghien() {
		return slnghien;
	}

	public void setSlnghien(String slnghien) {
		this.slnghien = slnghien;
	}

	public String getSlray() {
		return slray;
	}

	public void setSlray(String slray) {
		this.slray = slray;
	}

	public String getCheckDat() {
		return checkDat;
	}

	public void setCheckDat(String checkDat) {
		this.checkDat = checkDat;
	}

	/**
	 * Returns null rather than an empty list when nothing has been set, so check for null before
	 * iterating.
	 */
	public List<String> getThongso() {
		return thongso;
	}

	public void setThongso(List<String> thongso) {
		this.thongso = thongso;
	}

	public List<String> getLoaithongso() {
		return loaithongso;
	}

	public void setLoaithongso(List<String> loaithongso) {
		this.loaithongso = loaithongso;
	}

	public String getCongdoanten() {
		return congdoanten;
	}

	public void setCongdoanten(String congdoanten) {
		this.congdoanten = congdoanten;
	}

	public List<String> getTenThongSo() {
		return tenThongSo;
	}

	public void setTenThongSo(List<String> tenThongSo) {
		this.tenThongSo = tenThongSo;
	}

	public String getThoigianghi() {
		return thoigianghi;
	}

	public void setThoigianghi(String thoigianghi) {
		this.thoigianghi = thoigianghi;
	}

	public String getThoigianbatdau() {
		return thoigianbatdau;
	}

	public void setThoigianbatdau(String thoigianbatdau) {
		this.thoigianbatdau = thoigianbatdau;
	}

	public String getThoigianketthuc() {
		return thoigianketthuc;
	}

	public void setThoigianketthuc(String thoigianketthuc) {
		this.thoigianketthuc = thoigianketthuc;
	}

	public String getYeucau() {
		return yeucau;
	}

	public void setYeucau(String yeucau) {
		this.yeucau = yeucau;
	}

	public String getTenThietBi() {
		return tenThietBi;
	}

	public void setTenThietBi(String tenThietBi) {
		this.tenThietBi = tenThietBi;
	}

	public String getTenThietBiChiTiet() {
		return tenThietBiChiTiet;
	}

	public void setTenThietBiChiTiet(String tenThietBiChiTiet) {
		this.tenThietBiChiTiet = tenThietBiChiTiet;
	}

	public String getLoaiThietBi() {
		return loaiThietBi;
	}

	public void setLoaiThietBi(String loaiThietBi) {
		this.loaiThietBi = loaiThietBi;
	}

	public String getTrangthai() {
		return trangthai;
	}

	public void setTrangthai(String trangthai) {
		this.trangthai = trangthai;
	}

	public String getGhichuGD() {
		return ghichuGD;
	}

	public void setGhichuGD(String ghichuGD) {
		this.ghichuGD = ghichuGD;
	}

	public String getHosoCT() {
		return hosoCT;
	}

	public void setHosoCT(String hosoCT) {
		this.hosoCT = hosoCT;
	}

	public List<String> getSttThongSo() {
		return sttThongSo;
	}

	public void setSttThongSo(List<String> sttThongSo) {
		this.sttThongSo = sttThongSo;
	}

	public String getSoLan() {
		return soLan;
	}

	public void setSoLan(String soLan) {
		this.soLan = soLan;
	}

	public String getTieuDeForm() {
		return tieuDeForm;
	}

	public void setTieuDeForm(String tieuDeForm) {
		this.tieuDeForm = tieuDeForm;
	}

	public String getBieudoso() {
		return bieudoso;
	}

	public void setBieudoso(String bieudoso) {
		this.bieudoso = bieudoso;
	}
}
