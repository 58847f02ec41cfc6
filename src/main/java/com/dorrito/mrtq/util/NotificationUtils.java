/*
 * Builds the ongoing resident notification: a low-importance channel, a custom RemoteViews layout
 * with four buttons, and a body tap. All five open SplashActivity, with a source extra naming the
 * entry. The headline depends on whether the junk-clean timestamp kept by CleaningRuleConfig falls
 * on today, so the notification must be rebuilt to update it. Only the Notification object is
 * returned; nothing here posts it.
 */
package com.dorrito.mrtq.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.SplashActivity;
import com.dorrito.mrtq.base.BaseActivity;

/**
 * 常驻通知栏（id 101）：清理、加速、降温、省电四个入口，经闪屏页按来源打开对应功能
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "resident";
    private static final NotificationUtils INSTANCE = new NotificationUtils();

    public static NotificationUtils getInstance() {
        return INSTANCE;
    }

    public Notification createNotification2() {
        Context context = App.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts it without sound; the badge is turned off so the permanent
            // entry does not mark the launcher icon.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "常驻通知", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_resident);
        // 今天清理过显示已清理，否则提示清理
        boolean cleanedToday = DateUtils.isToday(CleaningRuleConfig.getTimeStamp("GarbageCleaning"));
        views.setTextViewText(R.id.resident_title, cleanedToday ? "手机很干净，继续保持" : "手机垃圾较多，建议清理");
        // Each button needs its own request code. PendingIntents whose intents differ only in
        // extras would otherwise be one shared object, and FLAG_UPDATE_CURRENT would make all four
        // open the last source.
        views.setOnClickPendingIntent(R.id.resident_clean, open(context, "permanent_notification_junk_files", 1));
        views.setOnClickPendingIntent(R.id.resident_boost, open(context, "permanent_notification_memory_boost", 2));
        views.setOnClickPendingIntent(R.id.resident_cpu, open(context, "permanent_notification_cpu_cooler", 3));
        views.setOnClickPendingIntent(R.id.resident_battery, open(context, "permanent_notification_battery_saver", 4));
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(views)
                .setContentIntent(open(context, "", 0))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    private PendingIntent open(Context context, String source, int requestCode) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(BaseActivity.SOURCE, source);
        // An activity started from a PendingIntent runs outside any existing Activity, so NEW_TASK
        // is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
