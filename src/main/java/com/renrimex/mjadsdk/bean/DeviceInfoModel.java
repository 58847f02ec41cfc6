/*
 * Device and app fields for the config request, all captured when the object is constructed from
 * prefs, app info and android.os.Build.
 */
package com.renrimex.mjadsdk.bean;

import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.renrimex.mjadsdk.common.AdCache;
import com.renrimex.mjadsdk.util.AppInfoProvider;
import com.renrimex.mjadsdk.util.PrefsManager;

/**
 * 拉配置时上报的设备信息，加密后作为 params 发出。time 同时是加密密钥的来源。
 */
public class DeviceInfoModel {
    /**
     * Each new object gets the current time, so requests built at different moments carry
     * different values.
     */
    public String time = String.valueOf(System.currentTimeMillis());
    public String deviceId = AppInfoProvider.getInstance().getDeviceId();
    public String oaid = PrefsManager.getInstance().getString("key_app_oaid");
    public String channel = PrefsManager.getInstance().getString("key_app_channel");
    public String pkg = AppUtils.getAppPackageName();
    public String appVersion = AppUtils.getAppVersionName();
    public int sdkVersion = AdCache.sdkVersion;
    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    /**
     * API level of the running device, for example 29 on Android 10.
     */
    public int osVersion = Build.VERSION.SDK_INT;

    public String getTime() {
        return time;
    }
}
