/*
 * Thin wrappers that pass a tag and message straight to Android's Log at debug and error level.
 */
package com.sydetix.spicytemptation.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogerUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
