// Stand-in for OkGo's SPCookieStore (com.lzy.okgo.cookie.store): cookies per host kept in
// SharedPreferences, so they survive restarts; expired cookies are dropped when loaded.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieStore {
    private static final String SEPARATOR = "\n";
    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        // Each load reads and re-parses the host's string from these preferences, whereas OkGo's
        // SPCookieStore also keeps an in-memory map that it fills at construction.
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public void saveCookie(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = new ArrayList<>();
        for (Cookie old : loadCookie(url)) {
            boolean replaced = false;
            for (Cookie c : cookies) {
                if (c.name().equals(old.name()) && c.path().equals(old.path())) replaced = true;
            }
            if (!replaced) kept.add(old);
        }
        kept.addAll(cookies);
        StringBuilder text = new StringBuilder();
        for (Cookie c : kept) {
            if (c.expiresAt() < System.currentTimeMillis()) continue;
            if (text.length() > 0) text.append(SEPARATOR);
            text.append(c.toString());
        }
        prefs.edit().putString(url.host(), text.toString()).apply();
    }

    @Override
    public List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String text = prefs.getString(url.host(), "");
        if (text.isEmpty()) return cookies;
        for (String line : text.split(SEPARATOR)) {
            Cookie c = Cookie.parse(url, line);
            if (c != null && c.expiresAt() >= System.currentTimeMillis() && c.matches(url)) cookies.add(c);
        }
        return cookies;
    }
}
