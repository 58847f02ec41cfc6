/*
 * Stand-in for the house utility library com.library.common (not served): LogUtils, logcat output
 * behind one switch.
 */
package com.library.common;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";
    private static volatile boolean enabled = true;

    private LogUtils() {
    }

    public static void setLogEnable(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        dTag(TAG, msg);
    }

    public static void dTag(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        iTag(TAG, msg);
    }

    public static void iTag(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        eTag(TAG, msg);
    }

    public static void eTag(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
