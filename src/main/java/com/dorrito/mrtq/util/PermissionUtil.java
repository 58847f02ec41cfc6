/*
 * Checks runtime permissions through ContextCompat; only an explicit DENIED result counts as
 * lacking.
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /**
     * 是否缺少其中任一权限
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first missing permission; an empty array returns false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
