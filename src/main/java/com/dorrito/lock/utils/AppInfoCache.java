package com.dorrito.lock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已安装（有桌面入口）应用的名称、包名和图标。init 时在后台线程读取一次，之后直接取缓存。
 */
public class AppInfoCache {

    public static class AppItem {
        public String app_name;
        public String package_name;
        public Drawable icon;
        boolean isSystem;
    }

    private static Context appContext;
    private static volatile Map<String, AppItem> cache;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        cache = null;
        new Thread(AppInfoCache::load, "AppInfoCache").start();
    }

    /**
     * @param includeSystem 是否包含系统应用
     */
    public static List<AppItem> getAppItems(boolean includeSystem) {
        List<AppItem> list = new ArrayList<>();
        for (AppItem item : load().values()) {
            if (includeSystem || !item.isSystem) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 从 list 中随机取至多 n 个
     */
    public static List<AppItem> getRandomAppItems(List<AppItem> list, int n) {
        List<AppItem> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return copy.subList(0, Math.min(n, copy.size()));
    }

    public static boolean isSystemApp(String packageName) {
        AppItem item = load().get(packageName);
        if (item != null) {
            return item.isSystem;
        }
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static synchronized Map<String, AppItem> load() {
        if (cache != null) {
            return cache;
        }
        PackageManager pm = appContext.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Map<String, AppItem> items = new LinkedHashMap<>();
        for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo info = ri.activityInfo.applicationInfo;
            if (items.containsKey(info.packageName)) {
                continue;
            }
            AppItem item = new AppItem();
            item.package_name = info.packageName;
            item.app_name = String.valueOf(info.loadLabel(pm));
            item.icon = info.loadIcon(pm);
            item.isSystem = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            items.put(info.packageName, item);
        }
        cache = items;
        return items;
    }
}
