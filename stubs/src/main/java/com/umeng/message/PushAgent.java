/*
 * Stand-in for Umeng push (com.umeng.message.PushAgent, not served; the real one keeps a channel to
 * Umeng's push hosts, which no run here may reach). Registration answers through the callback's
 * onFailure on the main thread, so no message ever arrives for the handlers.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void register(IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("-1", "push service unreachable"));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    /** Counts the app start for the push service's statistics (none here). */
    public void onAppStart() {
    }
}
