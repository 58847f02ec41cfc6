/*
 * Stand-in for the house utility library com.library.common (not served): NetworkUtils, the active
 * network as ConnectivityManager reports it.
 */
package com.library.common.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.library.common.ToolKit;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) ToolKit.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
