package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of CongDoanSanXuat names, filtered word by word. */
public class FilterWithSpaceCDAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceCDAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
