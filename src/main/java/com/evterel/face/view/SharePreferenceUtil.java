/*
 * Keeps the emoji panel's effect choice as an int under one key in the named preferences file. The
 * value is 0 when nothing has been stored.
 */
package com.evterel.face.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Prefs of the emoji panel: the chosen page-turn effect (index into the effect list).
 */
public class SharePreferenceUtil {

    private static final String FACE_EFFECT = "face_effects";
    private SharedPreferences sp;

    public SharePreferenceUtil(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public int getFaceEffect() {
        return sp.getInt(FACE_EFFECT, 0);
    }

    public void setFaceEffect(int effect) {
        // apply writes to disk asynchronously, but getFaceEffect sees the new value immediately.
        sp.edit().putInt(FACE_EFFECT, effect).apply();
    }
}
