// Part of the web service stand-in: its in-memory tables, loaded from JSON seed files whose top
// level maps a table name to its rows. Every value is kept as text, as the app reads it.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private long nextId = 1000;

    synchronized void clear() {
        tables.clear();
        nextId = 1000;
    }

    synchronized void load(String resource) throws Exception {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed not found: " + resource);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        JSONObject seed = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray rows = seed.getJSONArray(name);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = new JSONObject();
                JSONObject from = rows.getJSONObject(i);
                for (Iterator<String> k = from.keys(); k.hasNext(); ) {
                    String key = k.next();
                    row.put(key, from.isNull(key) ? "" : from.get(key).toString());
                }
                table(name).add(row);
            }
        }
    }

    /** The rows of a table (created empty on first use); callers may change them. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows whose fields equal the given key, value pairs. */
    public synchronized List<JSONObject> where(String name, String... keyValues) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(name)) {
            boolean all = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                all &= keyValues[i + 1].equals(row.optString(keyValues[i]));
            }
            if (all) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row that matches, or null. */
    public synchronized JSONObject find(String name, String... keyValues) {
        List<JSONObject> found = where(name, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row; gives it a new PK_SEQ when it has none, and returns its PK_SEQ. */
    public synchronized String insert(String name, JSONObject row) throws Exception {
        if (row.optString("PK_SEQ").isEmpty()) {
            row.put("PK_SEQ", String.valueOf(nextId++));
        }
        table(name).add(row);
        return row.getString("PK_SEQ");
    }

    public synchronized void delete(String name, JSONObject row) {
        table(name).remove(row);
    }

    /** A new row from key, value pairs. */
    public static JSONObject row(Object... keyValues) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        return row;
    }

    /** The text of a JSON array holding the given rows with only the given fields ("" where absent). */
    public static String json(List<JSONObject> rows, String... fields) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject from : rows) {
            JSONObject row = new JSONObject();
            for (String field : fields) {
                row.put(field, from.optString(field));
            }
            array.put(row);
        }
        return array.toString();
    }

    /** The records of a list the app sends: fields joined by ‡, each record closed by ➝; blank records skipped. */
    public static List<String[]> records(String list) {
        List<String[]> found = new ArrayList<>();
        for (String record : (list == null ? "" : list).split("➝")) {
            if (record.trim().length() > 0) {
                found.add(record.split("‡", -1));
            }
        }
        return found;
    }

    /** The text of a one-row JSON array: [{key: value, ...}], the shape most methods answer with. */
    public static String one(Object... keyValues) throws Exception {
        return new JSONArray().put(row(keyValues)).toString();
    }
}
