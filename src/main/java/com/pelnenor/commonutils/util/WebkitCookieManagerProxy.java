package com.pelnenor.commonutils.util;

import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar that keeps its cookies in the WebView cookie store, so a session opened with
 * OkHttp is seen by the WebView (and read back through CookieManager.getCookie).
 */
public class WebkitCookieManagerProxy implements CookieJar {

    private final CookieManager webkitCookieManager;

    public WebkitCookieManagerProxy() {
        webkitCookieManager = CookieManager.getInstance();
    }

    @Override
    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        // Each cookie is stored against the full request URL, and the WebView store applies the
        // cookie's own domain and path.
        String urlString = url.toString();
        for (Cookie cookie : cookies) {
            webkitCookieManager.setCookie(urlString, cookie.toString());
        }
    }

    @NonNull
    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        // getCookie returns a request header such as "a=1; b=2", holding names and values only.
        String cookieHeader = webkitCookieManager.getCookie(url.toString());
        if (cookieHeader == null || cookieHeader.isEmpty()) {
            return Collections.emptyList();
        }
        List<Cookie> cookies = new ArrayList<>();
        for (String header : cookieHeader.split(";")) {
            // Each pair becomes a host-only cookie for this URL, because the header carries no
            // domain, path or expiry. A malformed pair parses to null and is skipped.
            Cookie cookie = Cookie.parse(url, header.trim());
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
