/*
 * Reads boolean flags from one private preferences file. The caller supplies the default for
 * absent keys.
 */
package com.dorrito.mrtq.util;

import android.content.Context;

/**
 * 广告 SDK 权限开关的存储
 */
public class DemoSPUtils {

    private static final String NAME = "demo_sp";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
