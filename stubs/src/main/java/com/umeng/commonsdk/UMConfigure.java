/*
 * Stand-in for Umeng's common SDK (com.umeng.commonsdk; the served jar reports to Umeng's own
 * hosts, which no run here may call). init only logs; events go to the MobclickAgent stand-in,
 * which keeps them.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean logEnabled;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        log("init channel=" + channel);
    }

    /** Sub-process events are counted with the main process's (nothing to switch in the stand-in). */
    public static void setProcessEvent(boolean enable) {
        log("processEvent=" + enable);
    }

    public static void log(String msg) {
        if (logEnabled) {
            Log.i("UMLog", msg);
        }
    }
}
