/*
 * Reports overlay permission by asking Settings.canDrawOverlays on Android 6.0 and later, and
 * answers true below that.
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 权限检查
 */
public class PermissionCheckUtil {

    /**
     * 是否有悬浮窗权限。6.0以下安装时即授予。
     */
    public static boolean isOverlayPermissionGranted2(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
