// Stand-in for OkHttpUtils' PersistentCookieStore (com.zhy:okhttputils, not served here): cookies
// kept in SharedPreferences, so they outlive a restart; expired ones are dropped when read.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    private final SharedPreferences cookiePrefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String[] stored = String.valueOf(entry.getValue()).split("\n", 2);
            HttpUrl origin = stored.length == 2 ? HttpUrl.parse(stored[0]) : null;
            Cookie cookie = origin == null ? null : Cookie.parse(origin, stored[1]);
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    public synchronized void add(List<Cookie> received) {
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Cookie cookie : received) {
            String key = key(cookie);
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                String origin = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
                editor.putString(key, origin + "\n" + cookie);
            }
        }
        editor.apply();
    }

    /**
     * This stub picks cookies with Cookie.matches, which checks domain, path and the https-only
     * flag against every stored cookie. The library instead returns the cookies it keeps under the
     * request's host.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                it.remove();
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                matching.add(entry.getValue());
            }
        }
        editor.apply();
        return matching;
    }
}
