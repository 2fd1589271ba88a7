/*
 * Holds six String values per instance, with getters and setters that store and return them
 * unchanged and validate nothing, so any text, including null, passes straight through.
 */
package model;

public class CanChiaColumnLoader {
    private String colId, thongSo, me, thuTu, giaTri, loaiThongSo;

    public CanChiaColumnLoader(){
        // Every field starts as the empty string except loaiThongSo, which starts as "0", so a
        // freshly built default instance returns no null from any getter.
        colId = ""; thongSo = ""; me = ""; thuTu = ""; giaTri = ""; loaiThongSo = "0";
    }

    /**
     * Arguments are stored as given in the order colId, thongSo, me, thuTu, giaTri, loaiThongSo;
     * because all six are Strings, swapping two of them still compiles and silently stores the
     * wrong values.
     */
    public CanChiaColumnLoader(String colId, String thongSo, String me, String thuTu, String giaTri, String loaiThongSo){
        this.colId = colId; this.thongSo = thongSo; this.me = me; this.thuTu = thuTu; this.giaTri = giaTri; this.loaiThongSo = loaiThongSo;
    }

    public String getColId() { return colId; }

    public void setColId(String colId) { this.colId = colId; }

    public String getMe() { return me; }

    public void setMe(String me) { this.me = me; }

    public String getThongSo() { return thongSo; }

    public void setThongSo(String thongSo) { this.thongSo = thongSo; }

    public String getThuTu() { return thuTu; }

    public void setThuTu(String thuTu) { this.thuTu = thuTu; }

    public String getGiaTri() { return giaTri; }

    public void setGiaTri(String giaTri) { this.giaTri = giaTri; }

    public String getLoaiThongSo() { return loaiThongSo; }

    public void setLoaiThongSo(String loaiThongSo) { this.loaiThongSo = loaiThongSo; }
}
