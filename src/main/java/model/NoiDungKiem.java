package model;

/** One check content from the catalogue; chon is "1" when it is ticked. */
public class NoiDungKiem {
    private String pkSeq, ten, chon, stt;

    public NoiDungKiem(String pkSeq, String ten, String chon, String stt) {
        this.pkSeq = pkSeq;
        this.ten = ten;
        this.chon = chon;
        this.stt = stt;
    }

    public String getTEN() {
        return ten;
    }

    public String getChon() {
        return chon;
    }

    public void setChon(String chon) {
        this.chon = chon;
    }

    public String getSTT() {
        return stt;
    }
}
