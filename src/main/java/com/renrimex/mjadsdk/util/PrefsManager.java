/*
 * Singleton access to the mjad_prefs SharedPreferences of the application that Blankj Utils
 * provides. Writes use apply, which updates memory at once and reaches disk asynchronously, so a
 * get right after a put already sees the new value.
 */
package com.renrimex.mjadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * SDK 自己的 SharedPreferences（mjad_prefs）。
 */
public class PrefsManager {
    private static final PrefsManager instance = new PrefsManager();

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return instance;
    }

    /**
     * Looked up on every call. Android returns the same instance for the same name within a
     * process.
     */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("mjad_prefs", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "" rather than null, which is what flush receives for an unset
        // app id or mjid.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sp().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
