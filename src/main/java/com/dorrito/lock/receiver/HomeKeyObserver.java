package com.dorrito.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

/**
 * 用于观察当Home键被点击时候的广播监听器
 *
 */
public class HomeKeyObserver {

    // 系统级常量
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    // 上下文对象
    public Context mContext;

    // HomeKey广播接收器
    public HomeKeyBroadcastReceiver mReceiver;

    // 广播过滤器
    public IntentFilter mFilter;

    // HomeKey监听器
    public OnHomeKeyListener mListener;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public HomeKeyObserver(Context context) {
        mContext = context;
    }

    /**
     * 注册广播接受器
     */
    public void registerReceiver() {
        // 注册new一个IntentFilter的Filter
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //网络变化
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播
        mReceiver = new HomeKeyBroadcastReceiver();
        mContext.registerReceiver(mReceiver, mFilter);
    }

    /**
     * 添加HomeKey监听器
     *
     * @param listener HomeKey监听器
     */
    public void setHomeKeyListener(OnHomeKeyListener listener) {
        mListener = listener;
    }

    /**
     * 注销广播接收器
     */
    public void unRegisterReceiver() {
        // 反注册这个广播
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Home键广播接收器
     */
    public class HomeKeyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())) {

                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // mListener为null说明没有获取到注册监听对象
                if (reason != null && mListener != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        mListener.onHomeKeyPressed(context);
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        mListener.onHomeKeyLongPressed();
                    }
                    return;
                }
            }
            if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                if (mListener != null) {
                    mListener.onNetChangePressed();
                }
            }
        }
    }

    /**
     * 监听器接口
     */
    public interface OnHomeKeyListener {

        /**
         * HomeKey点击事件
         *
         * @param context 上下文对象
         */
        void onHomeKeyPressed(Context context);

        /**
         * 多任务键点击事件
         */
        void onHomeKeyLongPressed();

        void onNetChangePressed();
    }
}
