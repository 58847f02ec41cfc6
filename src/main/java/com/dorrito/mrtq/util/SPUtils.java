package com.dorrito.mrtq.util;

/**
 * Static access to the app's preference store. It is the same store that
 * com.library.common.cache.SPUtils.getInstance() uses, so a key written through either class is read
 * back by the other (wifi_connect_success_time, wifi_connect_name, oaid, login_vid).
 */
public class SPUtils {

    public static void put(String key, long value) {
        com.library.common.cache.SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, String value) {
        com.library.common.cache.SPUtils.getInstance().put(key, value);
    }

    public static String getString(String key) {
        return com.library.common.cache.SPUtils.getInstance().getString(key);
    }

    public static long getLong(String key) {
        return com.library.common.cache.SPUtils.getInstance().getLong(key);
    }
}
