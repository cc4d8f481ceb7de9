/*
 * Calls View.postOnAnimation, an API level 16 method; TargetApi(16) lets lint accept it.
 */
package com.evterel.fragment.me.myalbums.utils;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
