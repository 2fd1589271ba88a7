/*
 * Holds lyDoHongId, lyDoHong and soLuongHong as text; with no no-argument constructor, each object
 * starts from all three values.
 */
package model;

public class ItemHong {
    private String lyDoHong,soLuongHong,lyDoHongId;

    /**
     * Takes lyDoHongId first, unlike the field declaration order; soLuongHong is kept as unparsed
     * text, and null arguments are stored as given.
     */
    public ItemHong(String lyDoHongId,String lyDoHong, String soLuongHong) {
        this.lyDoHongId=lyDoHongId;
        this.lyDoHong = lyDoHong;
        this.soLuongHong = soLuongHong;
    }

    public String getLyDoHong() {
        return lyDoHong;
    }

    public void setLyDoHong(String lyDoHong) {
        this.lyDoHong = lyDoHong;
    }

    public String getSoLuongHong() {
        return soLuongHong;
    }

    public void setSoLuongHong(String soLuongHong) {
        this.soLuongHong = soLuongHong;
    }

    public String getLyDoHongId() {
        return lyDoHongId;
    }

    public void setLyDoHongId(String lyDoHongId) {
        this.lyDoHongId = lyDoHongId;
    }
}
