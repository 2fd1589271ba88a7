package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of SanPham names, filtered word by word. */
public class FilterWithSpaceSPAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceSPAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
