// Stand-in for the cleaning SDK's package helper (com.sdk.clean.utils.PackageUtil, not served):
// stops an app's background processes (needs KILL_BACKGROUND_PROCESSES).
package com.sdk.clean.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.sdk.clean.CleanSdk;

public class PackageUtil {

    public static void killPackage(String packageName) {
        ActivityManager am = (ActivityManager) CleanSdk.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }
}
