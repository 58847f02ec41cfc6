/*
 * Collects device identifiers and OS details as strings. The IMEI, Android ID and MAC getters
 * return an empty string rather than null when a value is unavailable, so callers can send or
 * concatenate them directly.
 */
package com.dorrito.mrtq.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class SystemUitls {

    /**
     * 设备 IMEI；没有电话权限或系统不再提供（Android 10 起）时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            // A null TelephonyManager, as on devices without telephony, also gives an empty
            // string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPhoneOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersion(context);
    }

    /**
     * wlan0 的 MAC 地址；取不到时为空串
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any case, is read, and the first match ends
                // the search whether or not it has an address.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte prints as two uppercase hex digits plus a colon, with negative
                    // bytes shown unsigned; the trailing colon is then removed, so six bytes give
                    // AA:BB:CC:DD:EE:FF form.
                    sb.append(String.format("%02X:", b));
                }
                // Guards an empty address array, which leaves nothing to trim.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
