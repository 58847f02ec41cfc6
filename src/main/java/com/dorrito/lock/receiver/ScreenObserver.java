package com.dorrito.lock.receiver;

import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.keep.basecommon.utils.KeepLog;
import com.library.common.app.NetworkUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.guide.GuideUtil;
import com.dorrito.guide.OutsideShowActivity;
import com.dorrito.lock.LockScreenSDK;
import com.dorrito.lock.activity.BatteryDischargeActivity;
import com.dorrito.lock.activity.BatteryScreenAdActivity;
import com.dorrito.lock.activity.RoachActivity;
import com.dorrito.lock.activity.TimeCleaningActivity;
import com.dorrito.lock.helper.LockEventHelper;
import com.dorrito.lock.manager.BackEngine;
import com.dorrito.lock.utils.ActivityUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.lock.utils.LockFastTime;
import com.dorrito.lock.utils.LockScreenLog;
import com.dorrito.lock.utils.SystemHelper;

public class ScreenObserver {

    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_GESTURE_HOME = "fs_gesture";

    public Context context;

    public ScreenObserver(Context context) {
        this.context = context;
    }

    public ScreenStateListener listener;

    public ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();

    public PowerManager powerManager;

    /**
     * 屏幕状态广播接收者
     */
    public class ScreenBroadcastReceiver extends BroadcastReceiver {
        public String action = null;


        @Override
        public void onReceive(Context context, Intent intent) {
            if(!SystemHelper.isMainProcess()) {
                return;
            }
            if (powerManager == null) {
                powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            }
            action = intent.getAction();
            KeepLog.e("接收到系统关闭的dialog的广播" + action);
            LockScreenLog.e("-------action-----" + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action) || (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action) && !powerManager.isScreenOn())) {
                //屏幕关闭
                listener.onScreenOff(context);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                //解锁
                listener.onUserPresent(ScreenObserver.this.context);
            }else if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)){
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                KeepLog.e("接收到系统关闭的dialog的广播" + reason);
                if (reason == null) {
                    return;
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    handleHomeKeyPressed(context);
                } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    // 多任务键
                    if (LockEventHelper.getHomeRecentapps(context)) {
                        new Handler().postDelayed(new RecentAppsHomeTask(context), 500);
                    }
                }else if (reason.equals(SYSTEM_DIALOG_REASON_GESTURE_HOME)) {
                    if(LockEventHelper.getHomeGesture(context)){
                        new Handler().postDelayed(new GestureHomeTask(context), 800);
                    }

                }
            } else if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                if(ActivityUtils.isInOwnApp(context) && NetworkUtils.isConnected()){
                    PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                    if(powerManager.isScreenOn()){
                        if (LockScreenSDK.isOpenLock) {
                            if (MJAd.isHavePlan()) {
                                startOutSideAlarmActivity(context);
                            }
                        } else {
                            startOutSideAlarmActivity(context);
                        }
                    }
                }
            }else if (TextUtils.equals(Intent.ACTION_HEADSET_PLUG, intent.getAction())) {
                if(intent.hasExtra("state")){
                    if(intent.getIntExtra("state", 2) == 0){   //拔出
                        if(isHeadsetOn){
                            //有线耳机  拔出
                            AnalyticsUtils.log3("Weather_external_headset_plug_pullout", "type", "wired");
                            isHeadsetOn  = false;
                        }
                    }else if(intent.getIntExtra("state", 2) == 1){   //插入
                        if(!isHeadsetOn){
                            //有线耳机  插入
                            AnalyticsUtils.log3("Weather_external_headset_plug_insert", "type", "wired");
                            isHeadsetOn  = true;
                        }
                    }
                }
            }else if (TextUtils.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, intent.getAction())){
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothA2dp.STATE_CONNECTED:
                        //蓝牙耳机  插入
                        AnalyticsUtils.log3("Weather_external_headset_plug_insert", "type", "bluetooth");
                        break;
                    case BluetoothA2dp.STATE_DISCONNECTED:
                        //蓝牙耳机   拔出
                        AnalyticsUtils.log3("Weather_external_headset_plug_pullout", "type", "bluetooth");
                        break;
                }
            }else if(TextUtils.equals(Intent.ACTION_BATTERY_LOW, intent.getAction())){
                AnalyticsUtils.log2("Weather_external_battery_low");
            }else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                if (LockScreenSDK.isOpenLock) {
                    if (MJAd.isHavePlan()) {
                        int batterySwitch = SPUtils.getInstance().getInt("battery_switch", 1);
                        if (batterySwitch != 1) {
                            return;
                        }
                        AnalyticsUtils.log3("Weather_external_recharge_result_action");
                        Intent activityIntent = new Intent(context, BatteryDischargeActivity.class);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BackEngine.getInstance().startActivity(context, activityIntent);
                    }
                } else {
                    AnalyticsUtils.log3("Weather_external_recharge_result_action");
                    Intent activityIntent = new Intent(context, BatteryDischargeActivity.class);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BackEngine.getInstance().startActivity(context, activityIntent);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                if (LockScreenSDK.isOpenLock) {
                    if (MJAd.isHavePlan()) {
                        int batterySwitch = SPUtils.getInstance().getInt("battery_switch", 1);
                        if (batterySwitch != 1) {
                            return;
                        }
                        com.dorrito.lock.utils.SPUtils.put("last_charging_start", System.currentTimeMillis());
                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        if (powerManager.isScreenOn()) {
                            AnalyticsUtils.log3("Weather_external_recharge_action");
                            Intent activityIntent = new Intent(context, BatteryScreenAdActivity.class);
                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BackEngine.getInstance().startActivity(context, activityIntent);
                        }
                    }
                } else {
                    com.dorrito.lock.utils.SPUtils.put("last_charging_start", System.currentTimeMillis());
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (powerManager.isScreenOn()) {
                        AnalyticsUtils.log3("Weather_external_recharge_action");
                        Intent activityIntent = new Intent(context, BatteryScreenAdActivity.class);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BackEngine.getInstance().startActivity(context, activityIntent);
                    }
                }
            }
        }

        /**
         * 多任务键延迟处理
         */
        public class RecentAppsHomeTask implements Runnable {

            public final Context context;

            public RecentAppsHomeTask(Context context) {
                this.context = context;
            }

            @Override
            public void run() {
                if (this.context != null) {
                    handleHomeKeyPressed(context);
                }

            }
        }

        /**
         * 手势
         */
        public class GestureHomeTask implements Runnable {
            public final Context context;

            public GestureHomeTask(Context context) {
                this.context = context;
            }

            @Override
            public void run() {
                if (this.context != null) {
                    handleHomeKeyPressed(context);
                }

            }
        }

        public void handleHomeKeyPressed(Context context) {
            if(!LockFastTime.isHomePress()) {
                LockScreenLog.e("接收到系统关闭----> 按下Home键");
                LockEventHelper.onHomeKeyPressed(context);
                AnalyticsUtils.log3("Weather_external_homekey_action");
                if (LockScreenSDK.isOpenLock) {
                    if (MJAd.isHavePlan()) {
                        if(getHomeKeyAdSwitch(context)){
                            startMonitorActivity(context,false);
                        }else{
                            long guide_time = GuideSpUtil.getInstance(context).getLong("home_guide_time",-1);
                            if(guide_time < 0 || System.currentTimeMillis()-guide_time > 10*60*1000){
                                startGuideActivity(context,false);
                                GuideSpUtil.getInstance(context).setLong("home_guide_time",System.currentTimeMillis());
                            }
                        }
                    }
                } else {
                    if(getHomeKeyAdSwitch(context)){
                        startMonitorActivity(context,false);
                    }else{
                        long guide_time = GuideSpUtil.getInstance(context).getLong("home_guide_time",-1);
                        if(guide_time < 0 || System.currentTimeMillis()-guide_time > 10*60*1000){
                            startGuideActivity(context,false);
                            GuideSpUtil.getInstance(context).setLong("home_guide_time",System.currentTimeMillis());
                        }
                    }
                }
            }
            isHeadsetOn  = isWiredHeadsetOn();
        }

        private boolean getHomeKeyAdSwitch(Context context){
            long nowTime = System.currentTimeMillis();
            long adtime = AdsSpUtil.getInstance(context).getLong("home_key_n_t",0);
            long time = adtime-SPUtils.getInstance().getInt("home_key_ad_interval",3)*60*1000L;
            if(!DateUtils.isToday(time)){
                AdsSpUtil.getInstance(context).setInt("home_key_i_n",0);
            }
            return 1 == SPUtils.getInstance().getInt("home_key_ad_switch", 1) && nowTime - adtime > 0
                    && AdsSpUtil.getInstance(context).getInt("home_key_i_n", 0) < SPUtils.getInstance().getInt("home_key_ad_num", 3);
        }

        public void startGuideActivity(Context context, boolean isBean) {
            Intent guideIntent = new Intent(context, OutsideShowActivity.class);
            guideIntent.putExtra("key_bean", isBean);
            guideIntent.putExtra("showType", GuideUtil.getInstance(context).showGuideType());
            guideIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (!isBean) {
                BackEngine.getInstance().startActivity(context, guideIntent);
            } else {
                context.startActivity(guideIntent);
            }
        }

        public void startMonitorActivity(Context context, boolean isBean) {
            Intent monitorIntent = new Intent(context, RoachActivity.class);
            monitorIntent.putExtra("key_bean", isBean);
            if (!isBean) {
                BackEngine.getInstance().startActivity(context, monitorIntent);
            } else {
                context.startActivity(monitorIntent);
            }
        }

    }



    /**
     * 更新屏幕状态
     */
    private void updateScreenState() {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (manager.isScreenOn()) {
            if (listener != null) {
                listener.onScreenOn(context);
            }
        } else {
            if (listener != null) {
                listener.onScreenOff(context);
            }
        }
    }

    /**
     * 注册监听者
     */
    private void registerScreenListener() {
        LockScreenLog.e("-------registerListener--1---");
        IntentFilter filter = new IntentFilter();
        //开屏
        filter.addAction(Intent.ACTION_SCREEN_ON);
        //锁屏
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //解锁
        filter.addAction(Intent.ACTION_USER_PRESENT);
        //home键监听
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        //网络变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        //耳机变化 拔出 插入
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
       filter.addAction(android.bluetooth.BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);

        //电量低
        filter.addAction(Intent.ACTION_BATTERY_LOW);

        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        context.registerReceiver(receiver, filter);
        LockScreenLog.e("-------registerListener--2---");
    }

    /**
     * 开始监听
     *
     * @param listener
     */
    public void begin(ScreenStateListener listener) {
        this.listener = listener;
        registerScreenListener();
        updateScreenState();
    }

    /**
     * 停止监听 取消注册
     */
    public void unregisterListener() {
        context.unregisterReceiver(receiver);
    }

    /**
     * 获取开关
     */
    public int getOutSideAlarmSwitch() {
        long time = SPUtils.getInstance().getLong("new_hand_sp_time");
        long cur = System.currentTimeMillis();
        if ((cur - time) <= 30 * 60 * 1000) {
            return 0;
        }
        return getShowType();
    }

    /**
     * @description 一天显示多少条
     */
    public int getShowType() {
        long cleanImpTime = AdsSpUtil.getInstance(context).getLong("outside_clean_imp_time", 0);
        if (!DateUtils.isToday(cleanImpTime)) {
            AdsSpUtil.getInstance(context).setInt("outside_clean_imp_num", 0);
        }
        if (!DateUtils.isToday(AdsSpUtil.getInstance(context).getLong("outside_speed_imp_time", 0))) {
            AdsSpUtil.getInstance(context).setInt("outside_speed_imp_num", 0);
        }
        // 按照显示的广告数量
        if (SPUtils.getInstance().getInt("outside_alarm_clean_switch", 1) == 1) {
            int outside_alarm_clean_interval = SPUtils.getInstance().getInt("outside_alarm_clean_interval");
            long curimptime = System.currentTimeMillis();
            long lastTime = curimptime - AdsSpUtil.getInstance(context).getLong("outside_clean_imp_time", 0);
            if (lastTime > outside_alarm_clean_interval * 1000 * 60) {
                int num = SPUtils.getInstance().getInt("outside_alarm_clean_num", 1);
                if (AdsSpUtil.getInstance(context).getInt("outside_clean_imp_num", 0) < num) {
                    return 1;

                }
            }
        }
        if (SPUtils.getInstance().getInt("outside_alarm_speed_switch", 1) == 1) {
            int outside_alarm_speed_interval = SPUtils.getInstance().getInt("outside_alarm_speed_interval");
            long curimptime = System.currentTimeMillis();
            long lastTime = curimptime - AdsSpUtil.getInstance(context).getLong("outside_speed_imp_time", 0);
            if (lastTime > (outside_alarm_speed_interval * 1000 * 60)) {
                int num = SPUtils.getInstance().getInt("outside_alarm_speed_num", 1);
                if (AdsSpUtil.getInstance(context).getInt("outside_speed_imp_num", 0) < num) {
                    return 2;
                }
            }
        }
        return 0;
    }

    private boolean isHeadsetOn = false;
    private Boolean isWiredHeadsetOn() {

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        return mAudioManager.isWiredHeadsetOn();
    }

    public void startOutSideAlarmActivity(Context context){
        int type = getOutSideAlarmSwitch();
        switch (type){
            case 1:
                Intent dialogIntent = new Intent(context, TimeCleaningActivity.class);
                dialogIntent.putExtra("FROM",1);
                BackEngine.getInstance().startActivity(context,dialogIntent);
                break;
            case 2:
                Intent speedActivityIntent = new Intent(context, TimeCleaningActivity.class);
                speedActivityIntent.putExtra("FROM", 2);
            BackEngine.getInstance().startActivity(context,speedActivityIntent);
                break;
        }
    }
}
