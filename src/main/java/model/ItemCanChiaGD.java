/*
 * Holds six String values, with an empty constructor and a six-argument constructor whose
 * parameters follow the field declaration order.
 */
package model;

public class ItemCanChiaGD {
    private String thongsokythuat, yeucau, thongsotu, thongsoden, ischeck, sttThongSo;

    public ItemCanChiaGD(){
        // Every field defaults to "" except sttThongSo, which starts at "0", so getSttThongSo on a
        // default instance returns text Integer.parseInt accepts, while thongsotu and thongsoden
        // stay empty.
        thongsokythuat = ""; yeucau = ""; thongsotu = ""; thongsoden = ""; ischeck = ""; sttThongSo = "0";
    }

    /**
     * Arguments are stored unchanged, so ischeck accepts null or any text, and thongsotu and
     * thongsoden are neither compared nor checked here.
     */
    public ItemCanChiaGD(String thongsokythuat, String yeucau, String thongsotu, String thongsoden, String ischeck, String sttThongSo){
        this.thongsokythuat = thongsokythuat; this.yeucau = yeucau; this.thongsotu = thongsotu; this.thongsoden = thongsoden; this.ischeck = ischeck; this.sttThongSo = sttThongSo;
    }

    public String getThongsokythuat() { return thongsokythuat; }

    public void setThongsokythuat(String thongsokythuat) { this.thongsokythuat = thongsokythuat; }

    public String getYeucau() { return yeucau; }

    public void setYeucau(String yeucau) { this.yeucau = yeucau; }

    public String getThongsotu() { return thongsotu; }

    public void setThongsotu(String thongsotu) { this.thongsotu = thongsotu; }

    public String getThongsoden() { return thongsoden; }

    public void setThongsoden(String thongsoden) { this.thongsoden = thongsoden; }

    public String getIscheck() { return ischeck; }

    public void setIscheck(String ischeck) { this.ischeck = ischeck; }

    public String getSttThongSo() { return sttThongSo; }

    public void setSttThongSo(String sttThongSo) { this.sttThongSo = sttThongSo; }
}
