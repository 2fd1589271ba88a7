package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of GiaiDoanSanXuat names, filtered word by word. */
public class FilterWithSpaceGDSXAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceGDSXAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
