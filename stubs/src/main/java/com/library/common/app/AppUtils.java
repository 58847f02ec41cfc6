/*
 * Stand-in for the house utility library com.library.common (not served): AppUtils, this app's
 * version name and any installed app's icon.
 */
package com.library.common.app;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.library.common.ToolKit;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppVersionName() {
        try {
            return ToolKit.app().getPackageManager().getPackageInfo(ToolKit.app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's icon, or null when it is not installed. */
    public static Drawable getAppIcon(String packageName) {
        try {
            return ToolKit.app().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
