/*
 * Stand-in, part of the replacement server (see ReplacementServer): its in-memory state. Tables of
 * rows (one map per record, keyed as the app names the fields), the files it keeps (uploads, the
 * advert image), the SMS codes it made, and the reference data read from reference.json.
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Object> reference;
    /** The SMS codes this server made, by mobile: the code entered must match the last one. */
    final Map<String, String> smsCodes = new HashMap<>();

    Store() {
        InputStream in = Store.class.getResourceAsStream("reference.json");
        if (in == null) {
            throw new IllegalStateException("server/reference.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            reference = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> shipped = ref("files");
        for (Map.Entry<String, String> e : shipped.entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue()));
        }
    }

    /** A part of reference.json, as parsed (maps, lists, strings, Long/Double numbers). */
    @SuppressWarnings("unchecked")
    public <T> T ref(String key) {
        return (T) reference.get(key);
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the row under the table's next id (kept in idKey) and returns it. */
    public Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
        row.put(idKey, lastIds.merge(table, 1, Integer::sum));
        table(table).add(row);
        return row;
    }

    /** The first row whose key holds this value (compared as text), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> rows = findAll(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<Map<String, Object>> findAll(String table, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    public Map<String, Object> user(String userId) {
        return userId == null || userId.isEmpty() ? null : find("users", "userId", userId);
    }

    public Map<String, Object> userByMobile(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : find("users", "mobile", mobile);
    }

    /** Keeps the call's own fields as a new row, with its path and time (records the app only writes). */
    public Map<String, Object> keep(String table, ReplacementServer.Request r) {
        Map<String, Object> rec = r.fields();
        rec.put("path", r.path);
        rec.put("time", now());
        return insert(table, "id", rec);
    }

    /** Keeps an uploaded file and returns its relative path (served at GET /<path>). */
    public String keepFile(String dir, String fileName, byte[] bytes) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String path;
        do { // never in place of a shipped file
            path = dir + "/" + lastIds.merge("files", 1, Integer::sum) + (dot < 0 ? "" : fileName.substring(dot));
        } while (files.containsKey(path));
        files.put(path, bytes);
        return path;
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A row from key/value pairs: row("userId", 1, "mobile", "138..."). */
    public static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The row's value as text, "" when the row or the value is missing. */
    public static String text(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
