package com.dorrito.lock.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 页面相关工具
 */
public class ActivityUtils {

    /**
     * App 是否在前台（用户正在使用本App）
     */
    public static boolean isInOwnApp(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
