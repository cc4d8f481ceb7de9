/*
 * Re-authenticates in the background with the phone and password stored in the "data" preferences.
 * Each call starts a thread that sends one blocking GET to the reLogin endpoint, and a non-success
 * response makes it call itself again, counted through the shared static failures field.
 */
package com.evterel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ReLoginUtils {
    private static final String TAG = "ReLoginUtils";
    private static final OkHttpClient client = new OkHttpClient();
    /** A re-login that the server keeps failing is asked for at most this many times in a row. */
    private static final int MAX_TRIES = 3;
    /**
     * Counts failed responses in a row across all calls; it is set back to 0 on success or once
     * the limit is reached.
     */
    private static int failures = 0;
    public static void reLogin(final Context context) throws InterruptedException {
        SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A value that was never stored comes back as null and goes into the query as the text
        // "null".
        final String userPhone = sharedata.getString("userPhone", null);
        final String password = sharedata.getString("password", null);
        new Thread(){
            @Override
            public void run() {
                try {
                    Response execute = OkHttpUtils.get().url(URLTOServer.HEADER + "/tyjserver/appUser/reLogin?phone=" + userPhone + "&password=" + password)
                            .tag(this)
                            .build()
                            .execute();
                    // Failures 1 and 2 each start a retry; the third makes failures 3, which is
                    // not below 3, so the else branch resets it to 0, giving at most three
                    // requests in a row.
                    if (!execute.isSuccessful() && ++failures < MAX_TRIES){
                        try {
                            reLogin(context);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        failures = 0;
                    }
                } catch (IOException e) {
                    // An I/O error ends this attempt with no retry and leaves failures unchanged.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
