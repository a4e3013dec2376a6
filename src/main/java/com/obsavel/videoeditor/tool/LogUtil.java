/*
 * Thin static wrappers over android.util.Log: d and debug both log at debug level, i and log at
 * info, v at verbose, and error at error.
 */
package com.obsavel.videoeditor.tool;

import android.util.Log;

/**
 * Log helpers over android.util.Log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
