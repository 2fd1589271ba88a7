/*
 * Stores a tenQuyen name together with seven string flags. All are given once through the only
 * constructor, and most can then be changed through setters.
 */
package model;

public class ItemQuyen {
	String tenQuyen;
	String them;
	String xoa;
	String xem;
	String sua;
	String chot;
	String huychot;

	/**
	 * duyet has a getter but no setter, so outside package model it can be set only through the
	 * constructor. The fields are package-private, so classes in model can still write it
	 * directly.
	 */
	public String getDuyet() {
		return duyet;
	}

	String duyet;

	/**
	 * Arguments are matched to fields by name: the fourth is sua and the fifth is xem, the reverse
	 * of the declaration order. Swapping them at a call site silently swaps the two flags.
	 */
	public ItemQuyen(String tenQuyen,String them, String xoa, String sua, String xem,
			String chot, String huychot,
			 String duyet) {
		this.tenQuyen = tenQuyen;
		this.them = them;
		this.xoa = xoa;
		this.xem = xem;
		this.sua = sua;
		this.chot = chot;
		this.huychot = huychot;
		this.duyet = duyet;
	}

	public String getTenQuyen() {
		return tenQuyen;
	}

	public void setTenQuyen(String tenQuyen) {
		this.tenQuyen = tenQuyen;
	}

	public String getThem() {
		return them;
	}

	public void setThem(String them) {
		this.them = them;
	}

	public String getXoa() {
		return xoa;
	}

	public void setXoa(String xoa) {
		this.xoa = xoa;
	}

	public String getXem() {
		return xem;
	}

	public void setXem(String xem) {
		this.xem = xem;
	}

	public String getSua() {
		return sua;
	}

	public void setSua(String sua) {
		this.sua = sua;
	}

	public String getChot() {
		return chot;
	}

	public void setChot(String chot) {
		this.chot = chot;
	}

	public String getHuychot() {
		return huychot;
	}

	public void setHuychot(String huychot) {
		this.huychot = huychot;
	}
}
