/*
 * Holds four strings for one record. An object is created empty or from the four-argument
 * constructor and then changed through setters.
 */
package model;

public class LenhKiemTra {
	private String maLenhKiemTra;
	private String tenLenhKiemTra;
	private String loaiGiaoDien;
	private String kiemTraSanXuatId;

	/**
	 * Every field starts as an empty string, so each getter returns "" rather than null on a new
	 * object.
	 */
	public LenhKiemTra() {
		this.maLenhKiemTra = "";
		this.tenLenhKiemTra = "";
		this.loaiGiaoDien = "";
		this.kiemTraSanXuatId = "";
	}

	/**
	 * Each argument is assigned to the field of the same name, so the order of the writes inside
	 * does not matter. Callers must pass tenLenhKiemTra second and loaiGiaoDien third.
	 */
	public LenhKiemTra(String maLenhKiemTra, String tenLenhKiemTra,
					   String loaiGiaoDien, String kiemTraSanXuatId) {
		super();
		this.maLenhKiemTra = maLenhKiemTra;
		this.loaiGiaoDien = loaiGiaoDien;
		this.tenLenhKiemTra = tenLenhKiemTra;
		this.kiemTraSanXuatId = kiemTraSanXuatId;
	}

	public String getMaLenhKiemTra() {
		return maLenhKiemTra;
	}

	public void setMaLenhKiemTra(String maLenhKiemTra) {
		this.maLenhKiemTra = maLenhKiemTra;
	}

	public String getLoaiGiaoDien() {
		return loaiGiaoDien;
	}

	public void setLoaiGiaoDien(String loaiGiaoDien) {
		this.loaiGiaoDien = loaiGiaoDien;
	}

	public String getTenLenhKiemTra() {
		return tenLenhKiemTra;
	}

	public void setTenLenhKiemTra(String tenLenhKiemTra) {
		this.tenLenhKiemTra = tenLenhKiemTra;
	}

	public String getKiemTraSanXuatId() {
		return kiemTraSanXuatId;
	}

	public void setKiemTraSanXuatId(String kiemTraSanXuatId) {
		this.kiemTraSanXuatId = kiemTraSanXuatId;
	}

}
