/*
 * Reads "login_state" from the private "data" preferences, returning null when the key was never
 * written.
 */
package com.evterel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GetLoginStateUtils {
    public static String getLoginState(Context context){
        SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String login_state = sharedata.getString("login_state", null);
        return login_state;
    }
}
