package model;

/** A device offered in a picker: its id and name. */
public class ThietBiLoader {
    private String PK_SEQ, TEN;

    public ThietBiLoader(String PK_SEQ, String TEN) {
        this.PK_SEQ = PK_SEQ;
        this.TEN = TEN;
    }

    public String getPK_SEQ() {
        return PK_SEQ;
    }

    public String getTEN() {
        return TEN;
    }
}
