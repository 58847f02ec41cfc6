/*
 * Checks and requests this package's exemption from battery optimization.
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 电池优化白名单
 */
public class DeviceUtils {

    public static boolean isIgnoreBatteryOptions(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 弹出系统对话框，请求把本应用加入电池优化白名单
     */
    public static void requireBatteryIgnoreOptions(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: URI tells the system dialog which app to exempt.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context start the dialog; without it startActivity from
        // such a context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
