/*
 * Activation request fields, each filled once, when the object is constructed, from prefs, the
 * device and the app package.
 */
package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.AppUtils;
import com.renrimex.mjadsdk.util.AppInfoProvider;
import com.renrimex.mjadsdk.util.PrefsManager;

/**
 * 激活请求的内容，加密后作为 params 发出。
 */
public class ActiveInfoModel {
    /**
     * Milliseconds since the epoch at construction, stored as a string and returned by getTime.
     */
    public String time = String.valueOf(System.currentTimeMillis());
    public String mjid = PrefsManager.getInstance().getString("key_ad_mjid");
    public String deviceId = AppInfoProvider.getInstance().getDeviceId();
    public String oaid = PrefsManager.getInstance().getString("key_app_oaid");
    public String channel = PrefsManager.getInstance().getString("key_app_channel");
    public String pkg = AppUtils.getAppPackageName();
    public String appVersion = AppUtils.getAppVersionName();

    public String getTime() {
        return time;
    }
}
