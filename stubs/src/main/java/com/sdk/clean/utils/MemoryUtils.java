// Stand-in for the cleaning SDK's memory figures (com.sdk.clean.utils.MemoryUtils, not served):
// RAM from ActivityManager.MemoryInfo; for a while after a boost the memory the boost freed is
// counted as available, since the system hands it back lazily.
package com.sdk.clean.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.sdk.clean.BoostMaster;
import com.sdk.clean.CleanSdk;

public class MemoryUtils {
    private static final long PROCESSED_WINDOW = 3 * 60 * 1000L;
    private static long sBoostTime;

    public static void putTimeStamp(long time) {
        sBoostTime = time;
    }

    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    public static long getAvailMemory() {
        return memoryInfo().availMem;
    }

    /**
     * 已用内存百分比
     */
    public static int getProcessedMemoryPercent() {
        ActivityManager.MemoryInfo info = memoryInfo();
        if (info.totalMem <= 0) {
            return 0;
        }
        long avail = info.availMem;
        if (System.currentTimeMillis() - sBoostTime < PROCESSED_WINDOW) {
            avail = Math.min(info.totalMem, avail + BoostMaster.getInstance().getSelectedSize());
        }
        return (int) ((info.totalMem - avail) * 100 / info.totalMem);
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) CleanSdk.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        return info;
    }
}
