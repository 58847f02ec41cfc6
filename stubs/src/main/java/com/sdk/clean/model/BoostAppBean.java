// Stand-in for the cleaning SDK's running-app item (com.sdk.clean.model.BoostAppBean, not served):
// a running user app with its memory and process count; checked apps are stopped by a boost.
package com.sdk.clean.model;

import android.graphics.drawable.Drawable;

public class BoostAppBean {
    private final String mPackageName;
    private final String mAppLabel;
    private final Drawable mAppIcon;
    private long mMemorySize;
    private int mProcessCount = 1;
    private boolean mCheck = true;

    public BoostAppBean(String packageName, String appLabel, Drawable appIcon, long memorySize) {
        mPackageName = packageName;
        mAppLabel = appLabel;
        mAppIcon = appIcon;
        mMemorySize = memorySize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    public Drawable getAppIcon() {
        return mAppIcon;
    }

    public long getMemorySize() {
        return mMemorySize;
    }

    public void setMemorySize(long memorySize) {
        mMemorySize = memorySize;
    }

    public int getProcessCount() {
        return mProcessCount;
    }

    public void setProcessCount(int processCount) {
        mProcessCount = processCount;
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
    }
}
