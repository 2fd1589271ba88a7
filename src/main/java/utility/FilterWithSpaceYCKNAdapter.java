package utility;

import android.content.Context;

import java.util.List;

/** Suggestions of ItemLoaiYCKiemNghiem names, filtered word by word. */
public class FilterWithSpaceYCKNAdapter<T> extends FilterWithSpaceAdapter<T> {
    public FilterWithSpaceYCKNAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, names, items);
    }
}
