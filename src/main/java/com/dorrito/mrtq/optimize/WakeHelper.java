package com.dorrito.mrtq.optimize;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.dorrito.mrtq.service.RemindService;

import java.util.HashMap;
import java.util.Map;

/**
 * 保活：常驻通知的前台服务
 */
public class WakeHelper {

    private static Context appContext;
    /**
     * 每个唤醒名称上次唤醒的时间（开机后的毫秒数）
     */
    private static final Map<String, Long> lastWakeTimes = new HashMap<>();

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

    /**
     * 同一唤醒名称距上次唤醒不足 interval 毫秒时不再唤醒
     */
    public static synchronized boolean isPhoneNormal(String wakeName, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastWakeTimes.get(wakeName);
        if (last != null && now - last < interval) {
            return false;
        }
        lastWakeTimes.put(wakeName, now);
        return true;
    }

    public static void unRegister() {
        if (appContext != null) {
            appContext.stopService(new Intent(appContext, RemindService.class));
        }
    }
}
