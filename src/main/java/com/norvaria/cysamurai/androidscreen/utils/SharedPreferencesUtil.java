/*
 * Reads and stores strings in the private preferences file "androidscreen". Each getInstance call
 * builds a new wrapper, and putSP saves with apply(), so later reads see the value at once while
 * the disk write happens in the background.
 */
package com.norvaria.cysamurai.androidscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's cached strings in its SharedPreferences.
 */
public class SharedPreferencesUtil {
    private SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("androidscreen", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    //取缓存的字符串，没有时返回""
    public String getSP(String key) {
        return sp.getString(key, "");
    }

    public void putSP(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
