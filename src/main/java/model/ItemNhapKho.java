/*
 * Holds one record of sixteen string fields as a public-field bean, with a get/set pair for each
 * field and only the default constructor. Except for trangthai, which starts as an empty string,
 * every field starts null. Accessors only store and return values. Direct field writes and setter
 * calls are therefore interchangeable, and nothing keeps the quantity fields consistent with one
 * another.
 */
package model;

public class ItemNhapKho {
	public String nhapsuathoso_fk;
	public String solan;
	/**
	 * No field is derived from another: for example, setting soluongnhan to "10" and soluongxuat
	 * to "4" leaves soluongton exactly as it was.
	 */
	public String soluongnhan;
	public String soluongthucnhan;
	public String soluongxuat;
	public String soluongtralai;
	public String soluongton;
	public String thoigianghi;
	/**
	 * The only field with an initializer, so getTrangthai() on a new object returns "" rather than
	 * null and equals can be called on it safely. Calling setTrangthai(null) removes that
	 * guarantee.
	 */
	public String trangthai = "";
	public String yeucau;
	public String loaikiemnghiem;
	public String idRow;
	public String soluonghong;
	public String tenloaiKN;
	/**
	 * tickLanCuoi is a String, not a boolean, so whatever marker a caller writes is stored as is.
	 */
	public String tickLanCuoi;
	public String mapkn;

	public String getNhapsuathoso_fk() {
		return nhapsuathoso_fk;
	}

	public void setNhapsuathoso_fk(String nhapsuathoso_fk) {
		this.nhapsuathoso_fk = nhapsuathoso_fk;
	}

	public String getSolan() {
		return solan;
	}

	public void setSolan(String solan) {
		this.solan = solan;
	}

	public String getSoluongnhan() {
		return soluongnhan;
	}

	public void setSoluongnhan(String soluongnhan) {
		this.soluongnhan = soluongnhan;
	}

	public String getSoluongthucnhan() {
		return soluongthucnhan;
	}

	public void setSoluongthucnhan(String soluongthucnhan) {
		this.soluongthucnhan = soluongthucnhan;
	}

	public String getSoluongxuat() {
		return soluongxuat;
	}

	public void setSoluongxuat(String soluongxuat) {
		this.soluongxuat = soluongxuat;
	}

	public String getSoluonghong() {
		return soluonghong;
	}

	public void setSoluonghong(String soluonghong) {
		this.soluonghong = soluonghong;
	}

	public String getSoluongtralai() {
		return soluongtralai;
	}

	public void setSoluongtralai(String soluongtralai) {
		this.soluongtralai = soluongtralai;
	}

	public String getTrangthai() {
		return trangthai;
	}

	public void setTrangthai(String trangthai) {
		this.trangthai = trangthai;
	}

	public String getSoluongton() {
		return soluongton;
	}

	public void setSoluongton(String soluongton) {
		this.soluongton = soluongton;
	}

	public String getThoigianghi() {
		return thoigianghi;
	}

	public void setThoigianghi(String thoigianghi) {
		this.thoigianghi = thoigianghi;
	}

	public String getYeucau() {
		return yeucau;
	}

	public void setYeucau(String yeucau) {
		this.yeucau = yeucau;
	}

	public String getLoaikiemnghiem() {
		return loaikiemnghiem;
	}

	public void setLoaikiemnghiem(String loaikiemnghiem) {
		this.loaikiemnghiem = loaikiemnghiem;
	}

	public String getIdRow() {
		return idRow;
	}

	public void setIdRow(String idRow) {
		this.idRow = idRow;
	}

	public String getTenloaiKN() {
		return tenloaiKN;
	}

	public void setTenloaiKN(String tenloaiKN) {
		this.tenloaiKN = tenloaiKN;
	}

	public String getTickLanCuoi() {
		return tickLanCuoi;
	}

	public void setTickLanCuoi(String tickLanCuoi) {
		this.tickLanCuoi = tickLanCuoi;
	}

	public String getMapkn() {
		return mapkn;
	}

	public void setMapkn(String mapkn) {
		this.mapkn = mapkn;
	}
}
