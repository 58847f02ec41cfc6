/*
 * Tracks the active network type as WIFI, CELLULAR or null and sends change events to registered
 * callbacks. init records the starting type and registers a connectivity broadcast receiver on the
 * application context. Each broadcast runs refresh, which updates currentType before any callback
 * fires. Callbacks sit in a static insertion-ordered set, so they are called in registration order
 * and adding the same instance twice has no effect.
 */
package com.dorrito.mrtq.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 网络状态监听。收到网络变化广播后比较前后网络类型，
 * 类型变了先回调旧网络断开，再回调新网络连接。广播在主线程收，回调也在主线程。
 */
public class NetworkStatusMonitor {

    public enum NetworkType {
        WIFI,
        CELLULAR
    }

    public interface NetworkStatusCallback {
        /**
         * 每次网络变化都会回调
         */
        void onNetworkStatusRefreshed();

        void onNetworkConnected(NetworkType type);

        void onNetworkDisconnected(NetworkType type);
    }

    private static final Set<NetworkStatusCallback> callbacks = new LinkedHashSet<>();

    /**
     * 当前网络类型，没有网络时为 null
     */
    private static NetworkType currentType;

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // 启动时的网络只记下来，不当作一次连接
        currentType = getNetworkType(appContext);
        // Registered on the application context, so the receiver is not tied to any Activity's
        // lifetime.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh(context);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addNetworkStatusCallback(NetworkStatusCallback callback) {
        callbacks.add(callback);
    }

    private static void refresh(Context context) {
        NetworkType type = getNetworkType(context);
        NetworkType lastType = currentType;
        currentType = type;
        for (NetworkStatusCallback callback : callbacks) {
            callback.onNetworkStatusRefreshed();
        }
        // The same type, including null to null, stops after the refresh notice, so a WIFI-to-WIFI
        // broadcast fires no connect event.
        if (type == lastType) {
            return;
        }
        // Example: WIFI to CELLULAR fires onNetworkDisconnected(WIFI) and then
        // onNetworkConnected(CELLULAR); WIFI to no network fires only the disconnect.
        if (lastType != null) {
            for (NetworkStatusCallback callback : callbacks) {
                callback.onNetworkDisconnected(lastType);
            }
        }
        if (type != null) {
            for (NetworkStatusCallback callback : callbacks) {
                callback.onNetworkConnected(type);
            }
        }
    }

    private static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.CELLULAR;
        }
        // Other connected transports, such as ethernet, count as no network.
        return null;
    }
}
