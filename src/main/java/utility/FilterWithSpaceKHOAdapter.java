package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of KHO names, filtered word by word. */
public class FilterWithSpaceKHOAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceKHOAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
