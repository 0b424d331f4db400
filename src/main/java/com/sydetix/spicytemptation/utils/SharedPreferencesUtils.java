/*
 * Writes string values into the private preferences file named by FILE_NAME, one key per call.
 */
package com.sydetix.spicytemptation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存到 SharedPreferences 文件 "spice"，HttpOperation 从同一个文件读回。
 */
public class SharedPreferencesUtils {
    public static final String FILE_NAME = "spice";

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so no success result is returned.
        editor.apply();
    }
}
