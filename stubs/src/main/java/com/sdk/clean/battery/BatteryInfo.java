// Stand-in for the cleaning SDK's power-usage reader (com.sdk.clean.battery.BatteryInfo, not
// served): apps that ran in the foreground since a given time (usage access), each with its share
// of that time as its share of the power used. System apps and this app are left out.
package com.sdk.clean.battery;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sdk.clean.CleanSdk;
import com.sdk.clean.model.BatteryUsage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BatteryInfo {

    public static List<BatteryUsage> getConsumptionList(long since) {
        Context context = CleanSdk.getContext();
        PackageManager pm = context.getPackageManager();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> statsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, since, System.currentTimeMillis());
        List<BatteryUsage> list = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        long total = 0;
        for (UsageStats stats : statsList) {
            long time = stats.getTotalTimeInForeground();
            if (time <= 0 || context.getPackageName().equals(stats.getPackageName())) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(stats.getPackageName(), 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                BatteryUsage usage = new BatteryUsage();
                usage.setPkgName(info.packageName);
                usage.setAppNmae(String.valueOf(info.loadLabel(pm)));
                usage.setIcon(info.loadIcon(pm));
                usage.setChecked(true);
                list.add(usage);
                times.add(time);
                total += time;
            } catch (PackageManager.NameNotFoundException e) {
                // 已卸载的应用不计
            }
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPrecent(times.get(i) * 1.0 / total);
        }
        Collections.sort(list, Comparator.comparingDouble(BatteryUsage::getPrecent).reversed());
        return list;
    }
}
