/*
 * Builds the group headers of an expandable navigation list from the R.array.bieudo string array
 * and includes some headers only when the permission list loaded at login grants view rights.
 * getData calls checkquyen once for each optional header. checkquyen scans the shared static
 * Constant.itemQuyens, so getData gives a meaningful result only after that list has been filled.
 */
package datasource;

import android.content.Context;

import geso.salesuperp.trahynew.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utility.Constant;

public class ExpandableListDataSource {

    public static Map<String, List<String>> getData(Context context) {
        // Each header maps to a null child list, and LinkedHashMap keeps insertion order, so the
        // menu follows the array order. The array needs at least six entries, or get throws.
        Map<String, List<String>> expandableListData = new LinkedHashMap<>();

        List<String> bieudo = Arrays.asList(context.getResources().getStringArray(R.array.bieudo));

            if (checkquyen(0) == true) {
                expandableListData.put(bieudo.get(0), null);
            }
            if (checkquyen(1) == true) {
                expandableListData.put(bieudo.get(1), null);
            }
            // Array entry 2 is gated by permission code 3, and entry 3 by code 2, so index and
            // code differ for these two headers.
            if (checkquyen(3) == true) {
                expandableListData.put(bieudo.get(2), null);
            }
            if (checkquyen(2) == true) {
                expandableListData.put(bieudo.get(3), null);
            }
            // The last two headers are added with no permission check.
            expandableListData.put(bieudo.get(4), null);
            expandableListData.put(bieudo.get(5), null);
        return expandableListData;
    }

    /**
     * Returns true as soon as any entry has the fixed permission name chosen by n and a view flag
     * of "1". An n outside 0 to 3, or an empty list, gives false.
     */
    public static Boolean checkquyen(int n) {
        for (int i = 0; i < Constant.itemQuyens.size(); i++) {
            if (n == 0) {
                if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA_KTSX") && Constant.itemQuyens.get(i).getXem().equals("1") == true) {
                    return true;
                }

            } else if (n == 1) {
                if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA_CCNL") && Constant.itemQuyens.get(i).getXem().equals("1") == true) {
                    return true;
                }
            } else if (n == 2) {
                if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA_LSX") && Constant.itemQuyens.get(i).getXem().equals("1") == true) {
                    return true;
                }
            } else if (n == 3){
                if (Constant.itemQuyens.get(i).getTenQuyen().equals("PDA_CCNLK") && Constant.itemQuyens.get(i).getXem().equals("1") == true) {
                    return true;
                }
            }
        }
        return false;
    }
}
