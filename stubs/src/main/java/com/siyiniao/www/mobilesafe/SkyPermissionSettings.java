/*
 * Stand-in for com.siyiniao.www.mobilesafe.SkyPermissionSettings of the content-feed SDK (not
 * served): which device data the SDK may use. The stand-in reads only the device id (sent with
 * feed requests when allowed); it reads no location, storage or app list, so those settings have
 * nothing to allow.
 */
package com.siyiniao.www.mobilesafe;

public class SkyPermissionSettings {
    static volatile boolean readDeviceId;

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
    }

    public static void setPermissionStorage(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }
}
