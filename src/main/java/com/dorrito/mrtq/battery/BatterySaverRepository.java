/*
 * Process-wide singleton that holds a list of battery usages. setData replaces that list's
 * contents in place, and getData hands back the held list itself. getRandomData builds a fresh
 * list from randomly chosen installed apps and leaves the stored list untouched.
 */
package com.dorrito.mrtq.battery;

import com.sdk.clean.model.BatteryUsage;
import com.dorrito.lock.utils.AppInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description: 电池相关数据仓库
 */
public class BatterySaverRepository {

    private static BatterySaverRepository sInstance;

    private List<BatteryUsage> mData;

    private BatterySaverRepository() {
        mData = new ArrayList<>();
    }

    public static BatterySaverRepository getInstance() {
        if (sInstance == null) {
            synchronized (BatterySaverRepository.class) {
                if (sInstance == null) {
                    sInstance = new BatterySaverRepository();
                }
            }
        }
        return sInstance;
    }

    public List<BatteryUsage> getData() {
        return mData == null ? new ArrayList<>() : mData;
    }

    /**
     * 随机选取5到10个应用作为耗电列表
     */
    public List<BatteryUsage> getRandomData() {
        List<BatteryUsage> usages = new ArrayList<>();
        // nextInt(6) yields 0 to 5, so the requested count is 5 to 10.
        int  betteryConsumSize = new Random().nextInt(6)+5;

        // Each chosen app item is copied into a new BatteryUsage with its name, icon and package
        // name.
        for(AppInfoCache.AppItem item:AppInfoCache.getRandomAppItems(AppInfoCache.getAppItems(false),betteryConsumSize)){
            BatteryUsage usage = new BatteryUsage();
            usage.setAppNmae(item.app_name);
            usage.setIcon(item.icon);
            usage.setPkgName(item.package_name);
            usages.add(usage);
        }

        return usages;
    }

    public void setData(List<BatteryUsage> data) {
        // A null argument is ignored and the old contents are kept; passing the held list itself
        // empties it, because clear runs before addAll.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }
    }
}
