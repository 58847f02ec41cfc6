// Stand-in for the cleaning SDK's power-usage row (com.sdk.clean.model.BatteryUsage, not served):
// an app and its share (0..1) of the power used since a given time.
package com.sdk.clean.model;

import android.graphics.drawable.Drawable;

public class BatteryUsage {
    private String mAppName;
    private Drawable mIcon;
    private String mPkgName;
    private boolean mChecked;
    private double mPrecent;

    public String getAppNmae() {
        return mAppName;
    }

    public void setAppNmae(String appName) {
        mAppName = appName;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public double getPrecent() {
        return mPrecent;
    }

    public void setPrecent(double precent) {
        mPrecent = precent;
    }
}
