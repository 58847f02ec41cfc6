/*
 * Checks whether usage-stats access is granted by asking AppOpsManager about this app's uid and
 * package.
 */
package com.dorrito.mrtq.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * 使用情况访问权限
 */
public class UsagePermissionUtils {

    public static boolean isUsageAccess() {
        Context context = Utils.getApp();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; MODE_DEFAULT or a missing service reads as not granted.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
