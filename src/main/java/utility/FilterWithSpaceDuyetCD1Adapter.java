package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of NoiDungKiem names, filtered word by word. */
public class FilterWithSpaceDuyetCD1Adapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceDuyetCD1Adapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
