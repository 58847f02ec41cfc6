package com.dorrito.lock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告与弹窗的次数、时间记录
 */
public class AdsSpUtil {

    private final SharedPreferences sp;

    private AdsSpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("ads_sp", Context.MODE_PRIVATE);
    }

    /**
     * Each call wraps the app's preference file; the system keeps one copy of it per process.
     */
    public static AdsSpUtil getInstance(Context context) {
        return new AdsSpUtil(context);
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

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
