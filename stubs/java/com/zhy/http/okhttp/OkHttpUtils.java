// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: the entry point of the
// request chains the app builds (OkHttpUtils.get()/post() ... build().execute(...)). Requests go
// through one shared okhttp3 client that keeps the server's cookies (the login session) in memory.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler mainHandler;

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The one client all requests share, so a cookie set by one answer goes with the next request. */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            // Keeps cookies without any setup here, while okhttputils' default client is a plain
            // new OkHttpClient() that keeps none until the app gives it a cookie jar.
            client = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build();
        }
        return client;
    }

    /** Runs the task on the Android main thread. */
    public static synchronized void runOnMain(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }

    /** Cookies kept in memory per host; a newer cookie replaces one with the same name, domain and path. */
    static final class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> byHost = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> kept = byHost.get(url.host());
            if (kept == null) {
                kept = new ArrayList<>();
                byHost.put(url.host(), kept);
            }
            for (Cookie cookie : cookies) {
                for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    kept.add(cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            List<Cookie> kept = byHost.get(url.host());
            if (kept == null) {
                return result;
            }
            long now = System.currentTimeMillis();
            for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() <= now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
