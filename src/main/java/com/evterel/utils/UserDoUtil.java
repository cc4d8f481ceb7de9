/*
 * Sends one behaviour record to the server without waiting for it: the stored user id, the current
 * time formatted by MyWorkTimeUtils, and the action text. The reply or error is only logged, so a
 * failed send has no effect on the caller.
 */
package com.evterel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evterel.fragment.me.myalbums.utils.MyWorkTimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Records what a user does (e.g. "进入个人主页") through the behaviour-record interface.
 */
public class UserDoUtil {
    private static final String TAG = "UserDoUtil";

    /**
     * The activity is used only to read the "data" preferences.
     */
    public static void SendAppEnd(final Activity activity, String action) {
        SharedPreferences sharedata = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        String userId = sharedata.getString("userId", null);
        // A user who is not logged in has no stored id, so the record goes out with an empty
        // userId instead of failing.
        if (userId == null) {
            userId = "";
        }
        // Asynchronous: the method returns before the server answers, and the callbacks only write
        // to the debug log.
        OkHttpUtils
                .post()
                .url(URLTOServer.saveBehaviorRecord)
                .addParams("userId", userId)
                .addParams("time", MyWorkTimeUtils.GetTimeForUserDo(System.currentTimeMillis()))
                .addParams("behavior", action)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                    }
                });
    }
}
