/*
 * Pairs a pk_seq key with a ten label, both held as strings.
 */
package model;

public class ItemLoaiYCKiemNghiem {
	String pk_seq;
	String ten;

	/**
	 * Starts both fields as empty strings, so the getters return "" rather than null.
	 */
	public ItemLoaiYCKiemNghiem() {
		this.pk_seq = "";
		this.ten = "";
	}

	public ItemLoaiYCKiemNghiem(String pk_seq, String ten) {
		super();
		this.pk_seq = pk_seq;
		this.ten = ten;
	}

	public String getPk_seq() {
		return pk_seq;
	}

	public void setPk_seq(String pk_seq) {
		this.pk_seq = pk_seq;
	}

	public String getTen() {
		return ten;
	}

	public void setTen(String ten) {
		this.ten = ten;
	}

}
