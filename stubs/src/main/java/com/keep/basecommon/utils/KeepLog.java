/*
 * Stand-in for the keep-alive SDK com.keep (not served): the SDK's log, on when AppKConfig says so.
 */
package com.keep.basecommon.utils;

import android.util.Log;

public final class KeepLog {
    private static volatile boolean enabled;

    private KeepLog() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e("KeepLog", msg);
        }
    }
}
