package com.dorrito.mrtq.optimize;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.dorrito.mrtq.service.RemindService;

/**
 * 保活：常驻通知的前台服务
 */
public class WakeHelper {

    private static Context appContext;

    /**
     * 启动前台服务，用 id 显示常驻通知，服务里循环播放无声音乐
     */
    public static void register(Context context, Notification notification, int id) {
        appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, RemindService.class);
        intent.putExtra(RemindService.EXTRA_NOTIFICATION, notification);
        intent.putExtra(RemindService.EXTRA_NOTIFICATION_ID, id);
        ContextCompat.startForegroundService(appContext, intent);
    }

    public static void unRegister() {
        if (appContext != null) {
            appContext.stopService(new Intent(appContext, RemindService.class));
        }
    }
}
