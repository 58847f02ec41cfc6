/*
 * Sets the status bar color of an Activity's window.
 */
package com.dorrito.mrtq.util;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // The window must draw system-bar backgrounds and must not be translucent, or
        // setStatusBarColor has no visible effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(color);
    }
}
