package com.dorrito.lock.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.dorrito.lock.R;
import com.dorrito.lock.notify.BackNotification;
import com.dorrito.lock.utils.ActivityUtils;

/**
 * 从后台（广播里）启动页面
 */
public class BackEngine {

    private static BackEngine instance;

    public static BackEngine getInstance() {
        if (instance == null) {
            instance = new BackEngine();
        }
        return instance;
    }

    /**
     * 10.0以后 App 不在前台又没有悬浮窗权限时不能直接启动页面，改用全屏通知拉起
     */
    public void startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !Settings.canDrawOverlays(context)
                && !ActivityUtils.isInOwnApp(context)) {
            new BackNotification(context).sendNotificationFullScreen(context.getString(R.string.app_name),
                    context.getString(R.string.notification_text), intent);
        } else {
            context.startActivity(intent);
        }
    }
}
