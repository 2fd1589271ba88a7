package utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model.ItemQuyen;

/**
 * The signed-in session: the service address, the employee and company ids and the rights that
 * LoginActivity loads, and the month range used by the screens.
 */
public class Constant implements Serializable {
    public static String url = "";
    public static String nvid = "";
    public static String tennv = "";
    public static String congtyid = "";
    public static List<ItemQuyen> itemQuyens = new ArrayList<>();
    public static int tuthang, denthang, tunam, dennam, nam;
    /** 1 in the build handed to the factory; any other value fills the sign-in fields for trials. */
    public static int isThat = 1;
}
