/*
 * Stores, for each feature name, the wall-clock millis of its last completion in one private
 * preferences file.
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 各清理功能最近一次完成的时间
 */
public class CleaningRuleConfig {

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("cleaning_rule_config", Context.MODE_PRIVATE);
    }

    public static void putTimeStamp(String name) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // later getTimeStamp in this process sees it.
        sp().edit().putLong(name, System.currentTimeMillis()).apply();
    }

    /**
     * 0 表示从未完成
     */
    public static long getTimeStamp(String name) {
        return sp().getLong(name, 0);
    }
}
