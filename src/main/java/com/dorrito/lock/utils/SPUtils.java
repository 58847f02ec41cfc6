package com.dorrito.lock.utils;

import android.content.Context;

import com.keep.basecommon.utils.BaseCommonUtil;

/**
 * 锁屏模块自己的记录（如 last_charging_start）
 */
public class SPUtils {

    public static void put(String key, long value) {
        BaseCommonUtil.getApp().getSharedPreferences("lock_sp", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return BaseCommonUtil.getApp().getSharedPreferences("lock_sp", Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
