/*
 * Returns the display width and height in pixels, as floats, from the current resource metrics, so
 * the values follow the current orientation.
 */
package com.renrimex.mjadsdk.utils;

import android.content.Context;

/**
 * 屏幕宽高（像素）。
 */
public class DisplayUtils {

    public static float getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
