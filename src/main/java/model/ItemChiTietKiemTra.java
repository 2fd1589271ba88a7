/*
 * Wraps a list of ColumnKiemTraSanXuat: the no-argument constructor starts it empty, while the
 * other constructor and the setter keep the given list by reference, null included.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class ItemChiTietKiemTra {
    private List<ColumnKiemTraSanXuat> chiTietRow ;

    public ItemChiTietKiemTra() {
        this.chiTietRow = new ArrayList<>();
    }

    public ItemChiTietKiemTra(List<ColumnKiemTraSanXuat> chiTietRow) {
        this.chiTietRow = chiTietRow;
    }

    public List<ColumnKiemTraSanXuat> getChiTietRow() {
        return chiTietRow;
    }

    public void setChiTietRow(List<ColumnKiemTraSanXuat> chiTietRow) {
        this.chiTietRow = chiTietRow;
    }
}
