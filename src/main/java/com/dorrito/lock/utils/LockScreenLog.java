package com.dorrito.lock.utils;

import android.util.Log;

/**
 * 锁屏模块日志
 */
public class LockScreenLog {

    private static final String TAG = "LockScreen";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
