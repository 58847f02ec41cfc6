/*
 * Creates three preference-store singletons early by calling their getInstance accessors; it keeps
 * no reference to any of them.
 */
package com.dorrito.mrtq.util;

import android.content.Context;

import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.lock.utils.GuideSpUtil;
import com.library.common.cache.SPUtils;

public class ActivityUtils {

    /**
     * 预读：先打开各界面要读的偏好存储，让它们在后台线程载入，界面第一次读取时不必等待磁盘
     */
    public static void refreshPreReadingValues(Context context) {
        SPUtils.getInstance();
        AdsSpUtil.getInstance(context);
        GuideSpUtil.getInstance(context);
    }
}
