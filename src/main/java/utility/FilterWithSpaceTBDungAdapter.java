package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of ThietBiLoader names, filtered word by word. */
public class FilterWithSpaceTBDungAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceTBDungAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
