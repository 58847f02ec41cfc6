package com.dorrito.mrtq.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.dorrito.mrtq.optimize.WakeReceiver;

/**
 * 常驻通知前台服务，播放无声音乐保活
 */
public class RemindService extends Service {

    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    private MusicServiceHelper musicServiceHelper;
    private final WakeReceiver wakeReceiver = new WakeReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        // 唤醒广播在当前 targetSdk 下发不到清单里的接收器，随服务动态注册
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(wakeReceiver, packageFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(wakeReceiver, filter);
    }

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
        unregisterReceiver(wakeReceiver);
        if (musicServiceHelper != null) {
            musicServiceHelper.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
