/*
 * Posts a high-importance full-screen notification that carries the given intent, then starts that
 * intent directly, so the page opens by whichever route the system allows.
 */
package com.dorrito.mrtq.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorrito.mrtq.R;

/**
 * 从后台弹出页面
 */
public class NotificationUtil {

    /**
     * 弹窗页面打开后取消这个通知
     */
    public static final int NOTIFICATION_ID = 611611;
    private static final String CHANNEL_ID = "outside_dialog";

    /**
     * 先发一条全屏通知，再直接启动页面。
     * 10.0以后后台直接启动会被系统拦下，这时由全屏通知拉起页面（亮屏时显示为横幅，点击打开）。
     */
    public static void notification(Intent intent, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0. Creating a channel that already exists does
            // not change its importance, so this can run on every call.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means that an intent equal to an earlier one,
        // apart from extras, reuses that PendingIntent and takes the new extras. FLAG_IMMUTABLE is
        // required on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(pendingIntent, true)
                .build();
        // Because the ID is fixed, a new call replaces any earlier notification from here instead
        // of stacking another one.
        notificationManager.notify(NOTIFICATION_ID, notification);
        // Starting from a non-Activity context needs NEW_TASK, which must already be on the
        // caller's intent.
        context.startActivity(intent);
    }
}
