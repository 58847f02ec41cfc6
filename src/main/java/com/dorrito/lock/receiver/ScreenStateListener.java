package com.dorrito.lock.receiver;

import android.content.Context;

/**
 * 屏幕状态回调
 */
public interface ScreenStateListener {

    void onScreenOn(Context context);

    void onScreenOff(Context context);

    void onUserPresent(Context context);
}
