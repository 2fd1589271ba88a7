/*
 * Carries one record of text fields as a plain bean with no declared constructor, so every field
 * of a new instance is null. Every field is public and also has a getter and setter. Both paths
 * read and write the same storage, so a value assigned directly shows through the getter.
 */
package model;

public class ItemNX {
	public String loaiyeucau;
	public String nhapsuathoso_fk;
	public String solan;
	public String soluongnhan;
	public String soluongthucnhan;
	public String soluongxuat;
	public String soluongton;
	public String thoigianghi;
	public String trangthai;
	public String yeucau;

	/**
	 * No accessor converts or checks its value. The soluong fields are strings, so a caller doing
	 * arithmetic must parse them and deal with null.
	 */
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

	/**
	 * loaiyeucau is declared first, but its accessors are the last pair. The field order has no
	 * effect on behaviour.
	 */
	public String getLoaiyeucau() {
		return loaiyeucau;
	}

	public void setLoaiyeucau(String loaiyeucau) {
		this.loaiyeucau = loaiyeucau;
	}
}
