package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of LenhSanXuat names, filtered word by word. */
public class FilterWithSpaceLSXAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceLSXAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
