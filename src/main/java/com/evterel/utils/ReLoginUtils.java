/*
 * Logs in again in the background with the phone and password kept in the private "data"
 * preferences, sending a GET to the reLogin path under URLTOServer.HEADER.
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
    public static void reLogin(final Context context) throws InterruptedException {
        SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        final String userPhone = sharedata.getString("userPhone", null);
        final String password = sharedata.getString("password", null);
        // The request runs on a new thread because execute() blocks; only the success status of
        // the response is checked, not its body.
        new Thread(){
            @Override
            public void run() {
                try {
                    Response execute = OkHttpUtils.get().url(URLTOServer.HEADER + "/tyjserver/appUser/reLogin?phone=" + userPhone + "&password=" + password)
                            .tag(this)
                            .build()
                            .execute();
                    // A non-successful HTTP status calls reLogin again, which rereads the
                    // preferences and starts another thread; only an IOException ends the chain
                    // without a retry.
                    if (!execute.isSuccessful()){
                        try {
                            reLogin(context);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
