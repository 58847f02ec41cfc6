// Stand-in for the cleaning SDK's memory booster (com.sdk.clean.BoostMaster, not served): lists
// the running processes of user apps through ActivityManager (on API 21+ Android shows a caller
// only the processes it may see) and keeps the apps chosen for a boost.
package com.sdk.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.sdk.clean.model.BoostAppBean;

import java.util.ArrayList;
import java.util.List;

public class BoostMaster {
    private static final BoostMaster sInstance = new BoostMaster();
    private final List<BoostAppBean> mBoostAppList = new ArrayList<>();

    public static BoostMaster getInstance() {
        return sInstance;
    }

    /**
     * 每个运行中的用户应用进程一项（同一应用可有多项），不含本应用
     */
    public List<BoostAppBean> getRunningAppProcesses() {
        Context context = CleanSdk.getContext();
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<BoostAppBean> list = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return list;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String packageName = process.processName.split(":")[0];
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{process.pid});
                long memory = memoryInfos == null || memoryInfos.length == 0 ? 0 : memoryInfos[0].getTotalPss() * 1024L;
                list.add(new BoostAppBean(packageName, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm), memory));
            } catch (PackageManager.NameNotFoundException e) {
                // 进程所属的包已不存在
            }
        }
        return list;
    }

    /**
     * 保存选中的应用，供加速时结束
     */
    public synchronized void setBoostAppList(List<BoostAppBean> list) {
        mBoostAppList.clear();
        for (BoostAppBean bean : list) {
            if (bean.isCheck()) {
                mBoostAppList.add(bean);
            }
        }
    }

    public synchronized List<BoostAppBean> getBoostAppList() {
        return new ArrayList<>(mBoostAppList);
    }

    public synchronized long getSelectedSize() {
        long size = 0;
        for (BoostAppBean bean : mBoostAppList) {
            size += bean.getMemorySize();
        }
        return size;
    }
}
