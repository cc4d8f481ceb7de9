// Stand-in for okhttputils by lzy (com.lzy.okhttputils), which no registry serves: the app only
// calls init(Application) from AppContext and never sends a request through this library.
package com.lzy.okhttputils;

import android.app.Application;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static void init(Application app) {
        // nothing to set up: the app's requests go through com.zhy.http.okhttp
    }
}
