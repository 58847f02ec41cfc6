// Stand-in for the cleaning SDK's junk item (com.sdk.clean.model.RubbishBean, not served): one
// cleanable item of a category with its files and size; checked items are cleaned.
package com.sdk.clean.model;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.List;

public class RubbishBean {
    public static final int APK_INSTALLED = 0;
    public static final int APK_UNINSTALLED = 1;
    public static final int APK_DAMAGED = 2;

    private final String mFileName;
    private final String mPackageName;
    private final List<File> mFileList;
    private final long mCacheSize;
    private boolean mChecked;
    private final int mType;
    private final String mVersion;
    private final Drawable mIcon;

    public RubbishBean(String fileName, String packageName, List<File> fileList, long cacheSize, boolean checked) {
        this(fileName, packageName, fileList, cacheSize, checked, APK_INSTALLED, "", null);
    }

    public RubbishBean(String fileName, String packageName, List<File> fileList, long cacheSize, boolean checked,
                       int type, String version, Drawable icon) {
        mFileName = fileName;
        mPackageName = packageName;
        mFileList = fileList;
        mCacheSize = cacheSize;
        mChecked = checked;
        mType = type;
        mVersion = version;
        mIcon = icon;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public List<File> getFileList() {
        return mFileList;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    /**
     * apk 类别: 0 已安装, 1 未安装, 2 已损坏
     */
    public int getType() {
        return mType;
    }

    public String getVersion() {
        return mVersion;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
