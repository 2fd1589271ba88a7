package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of CanLoader names, filtered word by word. */
public class FilterWithSpaceTBCANAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceTBCANAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
