package utility;

/** Receives a web method's string result on the UI thread. */
public interface GetResponse {
    void getData(String result, boolean success);
}
