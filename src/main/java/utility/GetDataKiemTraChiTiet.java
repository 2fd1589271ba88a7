package utility;

/** Callback from a row adapter to its screen, with the row's index as text. */
public interface GetDataKiemTraChiTiet {
    void GetData(String data);
}
