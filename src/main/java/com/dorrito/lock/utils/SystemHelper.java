package com.dorrito.lock.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.keep.basecommon.utils.BaseCommonUtil;

public class SystemHelper {

    /**
     * 当前进程是否为主进程（进程名等于包名）
     */
    public static boolean isMainProcess() {
        Application app = BaseCommonUtil.getApp();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return app.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
