package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of ItemHong names, filtered word by word. */
public class FilterWithSpaceLDHongAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceLDHongAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
