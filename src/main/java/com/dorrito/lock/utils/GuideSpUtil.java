package com.dorrito.lock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导与功能使用的次数、时间记录
 */
public class GuideSpUtil {

    private final SharedPreferences sp;

    private GuideSpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("guide_sp", Context.MODE_PRIVATE);
    }

    /**
     * Each call wraps the app's preference file; the system keeps one copy of it per process.
     */
    public static GuideSpUtil getInstance(Context context) {
        return new GuideSpUtil(context);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
