package com.dorrito.lock.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorrito.lock.R;

/**
 * 状态栏通知管理类
 *
 */

public class BackNotification extends ContextWrapper {
    public static final String id = "clean";
    public static final String name = "notification";
    public NotificationManager notificationManager;

    public BackNotification(Context context) {
        super(context);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    // 取消全屏通知
    public void clearAllNotifiication() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(888888);
    }

    public void createNotificationChannel() {
        getNotificationManager().createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
    }

    public Notification getChannelNotificationQ(String title, String content, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new NotificationCompat.Builder(this, id)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setContentTitle(title)
                .setTicker(content)
                .setContentText(content)
                .setAutoCancel(true)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_CALL)
                .setFullScreenIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), true)
                .build();
    }

    public void sendNotificationFullScreen(String title, String content, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification notification = getChannelNotificationQ(title, content, intent);
            getNotificationManager().notify(888888, notification);
        }
    }
}
