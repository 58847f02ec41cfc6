/*
 * Reads the installed version name from the package manager and compares dotted version strings as
 * numbers, segment by segment.
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用版本相关
 */
public class AppUtils {

    /**
     * 当前安装的版本名，取不到时为空串
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty result splits into one empty segment, which toInt turns into 0.
            return "";
        }
    }

    /**
     * 新版本名是否高于当前安装的版本：按“.”分段逐段比较数字，缺的段按 0 算
     */
    public static boolean compareWithNewVersionName(Context context, String newVersionName) {
        if (TextUtils.isEmpty(newVersionName)) {
            return false;
        }
        String[] newParts = newVersionName.trim().split("\\.");
        String[] oldParts = getVersion(context).split("\\.");
        // Example: new 1.10 against old 1.9 matches at the first segment, then 10 > 9 gives true;
        // 1.2 against 1.2.0 compares 0 with 0 at the third step and ends false.
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            int n = i < newParts.length ? toInt(newParts[i]) : 0;
            int o = i < oldParts.length ? toInt(oldParts[i]) : 0;
            if (n != o) {
                return n > o;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            // Non-digits are stripped first, so 3-beta reads as 3; a segment with no digits, or
            // one too long for an int, fails to parse and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Looks the resource up through the application context, so no Activity is needed.
     */
    public static String getResouceStr(int resId) {
        return Utils.getApp().getString(resId);
    }
}
