/*
 * Reads WiFi state from system services: whether WiFi is switched on or connected, whether a
 * location provider is on, and the connected SSID with its surrounding quotes removed. Instances
 * are light wrappers built on each getInstance call.
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi 状态工具
 */
public class WifiUtil {

    private final Context context;
    private final WifiManager wifiManager;

    private WifiUtil(Context context) {
        // Keeps the application context, so an activity passed in is not held by the instance.
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 轻量封装，每次按传入的 context 取系统服务
     */
    public static WifiUtil getInstance(Context context) {
        return new WifiUtil(context);
    }

    /**
     * 当前连接的WiFi名称，未连接WiFi时为空串。
     * 没有定位权限或定位服务关闭时系统返回 "<unknown ssid>"，原样返回。
     */
    public String getSSID() {
        // When WiFi is not connected, "" is returned before getConnectionInfo is read.
        if (!isWifiAvailable(context)) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo == null || wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID().trim();
        // 系统给的名称带引号
        if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            // Example: a system value of Home wrapped in double quotes becomes Home; a name
            // without quotes is returned trimmed but otherwise unchanged.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * WiFi 开关是否打开
     */
    public boolean isWifiEnable() {
        // Also false when the WiFi service is missing and wifiManager is null.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * WiFi 是否已连接
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 定位服务是否打开（8.0以后读WiFi名称需要）
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider being on counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
