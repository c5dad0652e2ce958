// Stand-in for OkGo's PersistentCookieStore (com.lzy.okgo.cookie.store), from an HTTP library no
// registry here serves: cookies kept in SharedPreferences, as an OkHttp CookieJar.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {

    private final SharedPreferences prefs =
            OkGo.getContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.putString(cookie.domain() + "|" + cookie.path() + "|" + cookie.name(), cookie.toString());
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Object text : prefs.getAll().values()) {
            Cookie cookie = Cookie.parse(url, String.valueOf(text));
            if (cookie != null && cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
