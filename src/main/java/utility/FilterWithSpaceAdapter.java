/*
 * Keeps a master copy of the names and, for each query, returns those whose lowercase form
 * contains every whitespace-separated word of the lowercased query. performFiltering builds the
 * match list from the master copy on the filter's worker thread. publishResults then replaces the
 * adapter's shown items with that list, so the master copy is never narrowed.
 */
package utility;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for an AutoCompleteTextView over a list of names: a name matches when it holds every
 * word typed, in any order and case, so "lo 12" finds "Lệnh 12 lô A".
 */
public class FilterWithSpaceAdapter<T> extends ArrayAdapter<String> {
    private final List<String> names;
    private Filter filter;

    public FilterWithSpaceAdapter(Context context, int resource, List<String> names, List<?> items) {
        super(context, resource, new ArrayList<>(names));
        // A separate copy from the one given to super: publishResults clears the adapter's own
        // list, and later queries must still see every name.
        this.names = new ArrayList<>(names);
    }

    @Override
    public Filter getFilter() {
        // Built once, so every getFilter call returns the same filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> found = new ArrayList<>();
                    // Trimming first stops a leading space from producing an empty first word. An
                    // empty query splits into one empty word and a null query into none;
                    // contains("") is true, so both list every name. Example: "12 a" matches "Lenh
                    // 12 lo A" because "lenh 12 lo a" holds both "12" and "a".
                    String[] words = constraint == null ? new String[0]
                            : constraint.toString().toLowerCase(Locale.ROOT).trim().split("\\s+");
                    for (String name : names) {
                        String lower = name.toLowerCase(Locale.ROOT);
                        boolean all = true;
                        for (String word : words) {
                            all &= lower.contains(word);
                        }
                        if (all) {
                            found.add(name);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replacing the shown items and then notifying makes the dropdown redraw with
                    // exactly the matches.
                    clear();
                    addAll((List<String>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
