package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of NoiDungKiem names, filtered word by word. */
public class FilterWithSpaceDuyetCDAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceDuyetCDAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
