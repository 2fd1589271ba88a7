/*
 * Carries four String values through getter and setter pairs; with only the four-argument
 * constructor, every instance must be built with all four values supplied.
 */
package model;

public class CanLoader {
    private String PK_SEQ, TEN, IP, PORT;

    /**
     * Each argument is stored unchanged, so a null or non-numeric PORT or IP is kept as given.
     */
    public CanLoader(String PK_SEQ, String TEN, String IP, String PORT) {
        this.PK_SEQ = PK_SEQ; this.TEN = TEN; this.IP = IP; this.PORT = PORT;
    }

    public String getPK_SEQ() {
        return PK_SEQ;
    }

    public void setPK_SEQ(String PK_SEQ) {
        this.PK_SEQ = PK_SEQ;
    }

    public String getTEN() {
        return TEN;
    }

    public void setTEN(String TEN) {
        this.TEN = TEN;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getPORT() {
        return PORT;
    }

    public void setPORT(String PORT) {
        this.PORT = PORT;
    }
}
