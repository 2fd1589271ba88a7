/*
 * Holds seven strings for one record. The only way to create one is the six-argument constructor,
 * and fields are then changed through setters.
 */
package model;

public class LenhSanXuat {
	private String MaLSX;
	private String TenLSX;
	private String SoLuongMe;
	private String NgayBatDau;
	private String NgayKetThuc;

	private String checkBox;
	private String lsxLo;

	/**
	 * Stores the arguments as given. SoLuongMe and both dates stay text, so passing "5" as
	 * soLuongMe makes getSoLuongMe() return "5", and a caller must parse it.
	 */
	public LenhSanXuat(String maLSX, String tenLSX, String soLuongMe,
			String ngayBatDau, String ngayKetThuc, String lsxLo) {
		super();
		// The fields are capitalized while the parameters are not, so these assignments reach the
		// fields without this. lsxLo shares its parameter's name and therefore needs this.
		MaLSX = maLSX;
		TenLSX = tenLSX;
		SoLuongMe = soLuongMe;
		NgayBatDau = ngayBatDau;
		NgayKetThuc = ngayKetThuc;
		// checkBox is not a constructor argument: every new object starts with "0", and only
		// setCheckBox changes it.
		checkBox = "0";
		this.lsxLo = lsxLo;
	}

	

	public String getSoLuongMe() {
		return SoLuongMe;
	}



	public void setSoLuongMe(String soLuongMe) {
		SoLuongMe = soLuongMe;
	}



	public String getMaLSX() {
		return MaLSX;
	}

	public void setMaLSX(String maLSX) {
		MaLSX = maLSX;
	}

	public String getTenLSX() {
		return TenLSX;
	}

	public void setTenLSX(String tenLSX) {
		TenLSX = tenLSX;
	}

	public String getNgayBatDau() {
		return NgayBatDau;
	}

	public void setNgayBatDau(String ngayBatDau) {
		NgayBatDau = ngayBatDau;
	}

	public String getNgayKetThuc() {
		return NgayKetThuc;
	}

	public void setNgayKetThuc(String ngayKetThuc) {
		NgayKetThuc = ngayKetThuc;
	}

	public String getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(String checkBox) {
		this.checkBox = checkBox;
	}


	public String getLsxLo() {
		return lsxLo;
	}



	public void setLsxLo(String lsxLo) {
		this.lsxLo = lsxLo;
	}
}
