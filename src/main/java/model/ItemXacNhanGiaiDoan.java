/*
 * Holds six string fields for one record. An object is built either empty or all at once, and its
 * fields are then changed through setters.
 */
package model;

public class ItemXacNhanGiaiDoan {
	private String thoiGianthucHien;
	private String nguoiGiao;
	private String nguoiNhan;
	private String nguoiThucHien;
	private String nguoiKTDBCL;
	private String nguoiKTQD;

	/**
	 * Sets all six fields to empty strings, so each getter on a new object returns "" until a
	 * setter or the other constructor stores something else, including null.
	 */
	public ItemXacNhanGiaiDoan() {
		this.thoiGianthucHien = "";
		this.nguoiGiao = "";
		this.nguoiNhan = "";
		this.nguoiThucHien = "";
		this.nguoiKTDBCL = "";
		this.nguoiKTQD = "";
	}

	/**
	 * Stores the six arguments as given, in field order. No argument is checked, so a null passed
	 * here is what the matching getter returns.
	 */
	public ItemXacNhanGiaiDoan(String thoiGianthucHien, String nguoiGiao,
			String nguoiNhan, String nguoiThucHien, String nguoiKTDBCL,
			String nguoiKTQD) {
		super();
		this.thoiGianthucHien = thoiGianthucHien;
		this.nguoiGiao = nguoiGiao;
		this.nguoiNhan = nguoiNhan;
		this.nguoiThucHien = nguoiThucHien;
		this.nguoiKTDBCL = nguoiKTDBCL;
		this.nguoiKTQD = nguoiKTQD;
	}

	public String getThoiGianthucHien() {
		return thoiGianthucHien;
	}

	/**
	 * The value is plain text; setting it does no parsing or format check.
	 */
	public void setThoiGianthucHien(String thoiGianthucHien) {
		this.thoiGianthucHien = thoiGianthucHien;
	}

	public String getNguoiGiao() {
		return nguoiGiao;
	}

	public void setNguoiGiao(String nguoiGiao) {
		this.nguoiGiao = nguoiGiao;
	}
	

	public String getNguoiNhan() {
		return nguoiNhan;
	}

	public void setNguoiNhan(String nguoiNhan) {
		this.nguoiNhan = nguoiNhan;
	}


	public String getNguoiThucHien() {
		return nguoiThucHien;
	}

	public void setNguoiThucHien(String nguoiThucHien) {
		this.nguoiThucHien = nguoiThucHien;
	}

	public String getNguoiKTDBCL() {
		return nguoiKTDBCL;
	}

	public void setNguoiKTDBCL(String nguoiKTDBCL) {
		this.nguoiKTDBCL = nguoiKTDBCL;
	}

	public String getNguoiKTQD() {
		return nguoiKTQD;
	}

	public void setNguoiKTQD(String nguoiKTQD) {
		this.nguoiKTQD = nguoiKTQD;
	}

}
