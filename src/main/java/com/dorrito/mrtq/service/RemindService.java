package com.dorrito.mrtq.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻通知前台服务，播放无声音乐保活
 */
public class RemindService extends Service {

    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    private MusicServiceHelper musicServiceHelper;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统重启时 intent 为空，没有通知可显示
        if (intent != null) {
            Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
            startForeground(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 101), notification);
        }
        if (musicServiceHelper == null) {
            musicServiceHelper = new MusicServiceHelper(this);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicServiceHelper != null) {
            musicServiceHelper.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
