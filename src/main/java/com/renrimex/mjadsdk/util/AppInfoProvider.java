/*
 * Singleton wrapper around the Blankj utilities that reports three facts: whether the host app is
 * debuggable, the current network type, and the Android ID. Each call queries afresh and nothing
 * is cached.
 */
package com.renrimex.mjadsdk.util;

import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 宿主应用和设备的信息。
 */
public class AppInfoProvider {
    private static final AppInfoProvider instance = new AppInfoProvider();

    private AppInfoProvider() {
    }

    public static AppInfoProvider getInstance() {
        return instance;
    }

    public boolean isDebugMode() {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable setting, which debug builds turn on.
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 当前网络：NETWORK_WIFI、NETWORK_4G ... NETWORK_NO
     */
    public NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    /**
     * Android ID，拿不到时为空串
     */
    public String getDeviceId() {
        return DeviceUtils.getAndroidID();
    }
}
