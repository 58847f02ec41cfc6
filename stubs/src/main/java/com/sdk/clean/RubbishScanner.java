// Stand-in for the cleaning SDK's junk scanner (com.sdk.clean.RubbishScanner, not served). Walks
// external storage for: app caches (Android/data/<pkg>/cache of installed apps), residual folders
// of uninstalled apps (Android/data and Android/obb), ad-SDK download folders, APK files and big
// files (a depth-limited walk), and the memory of running user apps. Android 11+ hides other apps'
// Android/data folders, so there only this app's own cache is found.
package com.sdk.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.sdk.clean.model.BoostAppBean;
import com.sdk.clean.model.RubbishBean;
import com.sdk.clean.model.RubbishCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RubbishScanner {
    /**
     * 清理内存后这段时间内不再报告内存缓存
     */
    private static final long MEMORY_CACHE_WINDOW = 3 * 60 * 1000L;
    private static final long BIG_FILE_SIZE = 50L * 1024 * 1024;
    private static final int MAX_DEPTH = 6;
    private static final String[] AD_FOLDERS = {"GDTDOWNLOAD", "ByteDownload", "TTCache", "ksadsdk", "baidu/adcache"};
    private static volatile long sMemoryCacheTimeStamp;

    private final PackageManager mPm;
    private final CleanMaster.ScanCallback mCallback;
    private final File mRoot = Environment.getExternalStorageDirectory();
    private final Set<String> mInstalled = new HashSet<>();
    /**
     * 已归入前面类别的目录，遍历 apk 和大文件时跳过
     */
    private final Set<File> mClaimed = new HashSet<>();

    RubbishScanner(Context context, CleanMaster.ScanCallback callback) {
        mPm = context.getPackageManager();
        mCallback = callback;
        for (PackageInfo info : mPm.getInstalledPackages(0)) {
            mInstalled.add(info.packageName);
        }
    }

    public static void putMemoryCacheTimeStamp() {
        sMemoryCacheTimeStamp = System.currentTimeMillis();
    }

    /**
     * 依次扫描各类别，每类完成时交给 onNext，返回有垃圾的类别
     */
    List<RubbishCategory> scan() {
        List<RubbishCategory> categories = new ArrayList<>();
        categories.add(finish("app_cache", scanAppCache()));
        categories.add(finish("redisual", scanResidual()));
        categories.add(finish("ad", scanAdFolders()));
        List<RubbishBean> apks = new ArrayList<>();
        List<RubbishBean> bigFiles = new ArrayList<>();
        walk(mRoot, 0, apks, bigFiles);
        categories.add(finish("apk", apks));
        categories.add(finish("big_file", bigFiles));
        categories.add(finish("memory_cache", scanMemoryCache()));
        List<RubbishCategory> result = new ArrayList<>();
        for (RubbishCategory category : categories) {
            if (category.getCacheSize() > 0) {
                result.add(category);
            }
        }
        return result;
    }

    private List<RubbishBean> scanAppCache() {
        List<RubbishBean> beans = new ArrayList<>();
        for (String packageName : mInstalled) {
            File cacheDir = new File(mRoot, "Android/data/" + packageName + "/cache");
            mClaimed.add(cacheDir);
            List<File> files = new ArrayList<>();
            long size = collect(cacheDir, files);
            if (size > 0) {
                beans.add(new RubbishBean(label(packageName), packageName, files, size, true));
            }
        }
        return beans;
    }

    private List<RubbishBean> scanResidual() {
        List<RubbishBean> beans = new ArrayList<>();
        for (String base : new String[]{"Android/data", "Android/obb"}) {
            File[] dirs = new File(mRoot, base).listFiles(File::isDirectory);
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                if (mInstalled.contains(dir.getName())) {
                    continue;
                }
                mClaimed.add(dir);
                List<File> files = new ArrayList<>();
                long size = collect(dir, files);
                if (size > 0) {
                    beans.add(new RubbishBean(dir.getName(), dir.getName(), files, size, true));
                }
            }
        }
        return beans;
    }

    private List<RubbishBean> scanAdFolders() {
        List<RubbishBean> beans = new ArrayList<>();
        for (String name : AD_FOLDERS) {
            File dir = new File(mRoot, name);
            mClaimed.add(dir);
            List<File> files = new ArrayList<>();
            long size = collect(dir, files);
            if (size > 0) {
                beans.add(new RubbishBean(name, null, files, size, true));
            }
        }
        return beans;
    }

    private void walk(File dir, int depth, List<RubbishBean> apks, List<RubbishBean> bigFiles) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : children) {
            if (mClaimed.contains(file)) {
                continue;
            }
            mCallback.publishScanPat(file.getPath());
            if (file.isDirectory()) {
                walk(file, depth + 1, apks, bigFiles);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                mCallback.publishSize(file.length());
                apks.add(apkBean(file));
            } else if (file.length() >= BIG_FILE_SIZE) {
                mCallback.publishSize(file.length());
                List<File> files = new ArrayList<>();
                files.add(file);
                // 大文件可能有用，默认不选
                bigFiles.add(new RubbishBean(file.getName(), null, files, file.length(), false));
            }
        }
    }

    private RubbishBean apkBean(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        PackageInfo archive = mPm.getPackageArchiveInfo(file.getPath(), 0);
        if (archive == null) {
            return new RubbishBean(file.getName(), null, files, file.length(), true, RubbishBean.APK_DAMAGED, "", null);
        }
        ApplicationInfo info = archive.applicationInfo;
        info.sourceDir = file.getPath();
        info.publicSourceDir = file.getPath();
        Drawable icon = info.loadIcon(mPm);
        int type;
        try {
            PackageInfo installed = mPm.getPackageInfo(archive.packageName, 0);
            type = installed.versionCode >= archive.versionCode ? RubbishBean.APK_INSTALLED : RubbishBean.APK_UNINSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            type = RubbishBean.APK_UNINSTALLED;
        }
        // 未安装的安装包可能还要用，默认不选
        return new RubbishBean(String.valueOf(info.loadLabel(mPm)), archive.packageName, files, file.length(),
                type != RubbishBean.APK_UNINSTALLED, type, archive.versionName == null ? "" : archive.versionName, icon);
    }

    private List<RubbishBean> scanMemoryCache() {
        if (System.currentTimeMillis() - sMemoryCacheTimeStamp < MEMORY_CACHE_WINDOW) {
            return new ArrayList<>();
        }
        Map<String, RubbishBean> beans = new LinkedHashMap<>();
        for (BoostAppBean app : BoostMaster.getInstance().getRunningAppProcesses()) {
            RubbishBean old = beans.get(app.getPackageName());
            long size = app.getMemorySize() + (old == null ? 0 : old.getCacheSize());
            mCallback.publishSize(app.getMemorySize());
            beans.put(app.getPackageName(), new RubbishBean(app.getAppLabel(), app.getPackageName(), new ArrayList<>(), size, true));
        }
        return new ArrayList<>(beans.values());
    }

    private RubbishCategory finish(String typeName, List<RubbishBean> beans) {
        RubbishCategory category = new RubbishCategory(typeName);
        long size = 0;
        int checked = 0;
        for (RubbishBean bean : beans) {
            size += bean.getCacheSize();
            if (bean.isChecked()) {
                checked++;
            }
        }
        category.setRubbishBeanList(beans);
        category.setCacheSize(size);
        category.setCheckState(checked == beans.size() ? 0 : checked > 0 ? 1 : 2);
        category.setScanned(true);
        mCallback.onNext(category);
        return category;
    }

    /**
     * 收集目录下所有文件，返回总字节数
     */
    private long collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File file : children) {
            mCallback.publishScanPat(file.getPath());
            if (file.isDirectory()) {
                size += collect(file, out);
            } else {
                out.add(file);
                size += file.length();
                mCallback.publishSize(file.length());
            }
        }
        return size;
    }

    private String label(String packageName) {
        try {
            return String.valueOf(mPm.getApplicationInfo(packageName, 0).loadLabel(mPm));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
