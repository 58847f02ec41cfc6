package com.dorrito.mrtq.optimize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.library.common.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 唤醒广播基类
 */
public abstract class CommonReceiver extends BroadcastReceiver {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String REMIND_SERVICE_NAME = "com.dorrito.mrtq.service.RemindService";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogUtils.d("CommonReceiver:" + action);

        Map<String, String> props = new HashMap<>();
        props.put("action", action);
        props.put("aversion", Build.VERSION.RELEASE);
        props.put("brand", Build.BRAND);
        ReportUtils.report("broadcast", props);
        //不满足唤醒条件时不处理
        if (!WakeHelper.isPhoneNormal(getWakeName(), getInterval())) {
            LogUtils.d("CommonReceiver:" + action + " cann't remind");
            return;
        }
        WakePara wakePara = new WakePara();
        wakePara.setAction(action);
        //满足条件的广播落点
        if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
            //应用安装
            wakePara.setPosition("apps_junk");
            wakePara.setCategory("install");
            wakePara.setPkgName(getPackgeName(intent));
        } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
            //应用卸载
            wakePara.setPosition("apps_junk");
            wakePara.setCategory("uninstall");
            wakePara.setPkgName(getPackgeName(intent));
        }
        else if(TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION) || TextUtils.equals(action,Intent.ACTION_SCREEN_ON)){
            wakePara.setPosition("cpu_monitor");
            wakePara.setCategory("cpu");
        } else {
            wakePara.setPosition("auto_boost");
            wakePara.setCategory("memory");
        }
        RedirectManager.getInstance().execute(context, wakePara);

    }


    //获取包名
    private String getPackgeName(Intent intent) {

        return intent.getData().getSchemeSpecificPart();

    }

    /**
     * 子类实现，返回唤醒名称
     */
    protected abstract String getWakeName();

    /**
     * 唤醒间隔，默认三十秒，子类可以重写
     */
    protected long getInterval() {
        return 30 * 1000;
    }

}
