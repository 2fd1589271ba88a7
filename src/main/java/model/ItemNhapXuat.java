/*
 * Holds one record of string fields, mostly public, with a get/set pair for each and only the
 * default constructor, so every field starts null. Accessors only store and return values. Writing
 * a public field directly and calling its setter have the same effect.
 */
package model;

public class ItemNhapXuat {
	public String solan;
	public String soluongton;
	public String soluongnhan;
	public String soluongthucnhan;
	/**
	 * The quantity fields are independent strings. Nothing recomputes soluongconlai when
	 * soluongsudung, soluonghong or the two tralai quantities change.
	 */
	public String soluongsudung;
	public String soluonghong;
	public String soluongtralaitot;
	public String soluongtralaihong;
	public String soluongconlai;

	public String GIAIDOANSANXUAT_FK;
	public String THIETBICHITIET_FK;
	public String STT;
	/**
	 * ME is a String here, unlike the int me in ItemLenhSanXuat, so moving a value between the two
	 * needs a conversion.
	 */
	public String ME;
	/**
	 * The one private field: unlike the rest, THONGSO_FK can be read or changed only through
	 * getTHONGSO_FK and setTHONGSO_FK.
	 */
	private String THONGSO_FK;

	public String getTHONGSO_FK() {
		return THONGSO_FK;
	}

	/**
	 * Setter parameters differ from the upper-case fields in their first letter (tHONGSO_FK, mE,
	 * sTT and so on), and the this. prefix names the field explicitly in each case.
	 */
	public void setTHONGSO_FK(String tHONGSO_FK) {
		this.THONGSO_FK = tHONGSO_FK;
	}

	public String getME() {
		return ME;
	}

	public void setME(String mE) {
		this.ME = mE;
	}

	public String getGIAIDOANSANXUAT_FK() {
	
		return GIAIDOANSANXUAT_FK;
	}

	public void setGIAIDOANSANXUAT_FK(String gIAIDOANSANXUAT_FK) {

		this.GIAIDOANSANXUAT_FK = gIAIDOANSANXUAT_FK;
	}

	public String getTHIETBICHITIET_FK() {
	
		return THIETBICHITIET_FK;
	}

	public void setTHIETBICHITIET_FK(String tHIETBICHITIET_FK) {

		this.THIETBICHITIET_FK = tHIETBICHITIET_FK;
	}

	public String getSTT() {
	
		return STT;
	}

	public void setSTT(String sTT) {
	
		this.STT = sTT;
	}

	public String getSolan() {
	
		return solan;
	}

	public void setSolan(String solan) {
	
		this.solan = solan;
	}

	public String getSoluongton() {
		
		return soluongton;
	}

	public void setSoluongton(String soluongton) {

		this.soluongton = soluongton;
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

	public String getSoluongsudung() {
		return soluongsudung;
	}

	public void setSoluongsudung(String soluongsudung) {

		this.soluongsudung = soluongsudung;
	}

	public String getSoluonghong() {
		return soluonghong;
	}

	public void setSoluonghong(String soluonghong) {

		this.soluonghong = soluonghong;
	}

	public String getSoluongtralaitot() {
		return soluongtralaitot;
	}

	public void setSoluongtralaitot(String soluongtralaitot) {

		this.soluongtralaitot = soluongtralaitot;
	}

	public String getSoluongtralaihong() {
		return soluongtralaihong;
	}

	public void setSoluongtralaihong(String soluongtralaihong) {

		this.soluongtralaihong = soluongtralaihong;
	}

	public String getSoluongconlai() {
		return soluongconlai;
	}

	public void setSoluongconlai(String soluongconlai) {
	
		this.soluongconlai = soluongconlai;
	}
}
