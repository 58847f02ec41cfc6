package com.dorrito.lock.helper;

import android.content.Context;
import android.provider.Settings;

import com.dorrito.lock.notify.BackNotification;

/**
 * Home 键相关事件
 */
public class LockEventHelper {

    /**
     * 全面屏手势导航（Settings.Secure navigation_mode = 2）下上滑回桌面，
     * 部分系统发的是 recentapps，这时多任务也当 Home 处理；三键导航下是真的多任务键，不处理
     */
    public static boolean getHomeRecentapps(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    /**
     * fs_gesture 只在全面屏手势回桌面时发出，当 Home 处理
     */
    public static boolean getHomeGesture(Context context) {
        return true;
    }

    /**
     * 回到桌面时清掉还没被点开的全屏通知，避免之后再拉起过期的弹窗
     */
    public static void onHomeKeyPressed(Context context) {
        new BackNotification(context).clearAllNotifiication();
    }
}
