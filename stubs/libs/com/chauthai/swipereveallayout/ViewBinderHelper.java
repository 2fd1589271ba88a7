// Stand-in for the SwipeRevealLayout library's ViewBinderHelper (not served by any registry here):
// it keeps which swipe rows are open, and saves and restores that set with the screen's state.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;

public class ViewBinderHelper {
    private static final String BUNDLE_KEY = "ViewBinderHelper_openRows";
    private ArrayList<String> openRows = new ArrayList<>();

    public void saveStates(Bundle outState) {
        if (outState != null) {
            outState.putStringArrayList(BUNDLE_KEY, new ArrayList<>(openRows));
        }
    }

    public void restoreStates(Bundle inState) {
        if (inState != null && inState.getStringArrayList(BUNDLE_KEY) != null) {
            openRows = inState.getStringArrayList(BUNDLE_KEY);
        }
    }
}
