package com.dorrito.lock.utils;

import android.os.SystemClock;

/**
 * 防止一次按键收到多个广播时重复处理
 */
public class LockFastTime {

    private static final long HOME_PRESS_INTERVAL = 1000;
    private static long lastHomePressTime;

    /**
     * 距上次 Home 不到 1 秒返回 true
     */
    public static boolean isHomePress() {
        long now = SystemClock.elapsedRealtime();
        boolean isFast = lastHomePressTime > 0 && now - lastHomePressTime < HOME_PRESS_INTERVAL;
        lastHomePressTime = now;
        return isFast;
    }
}
