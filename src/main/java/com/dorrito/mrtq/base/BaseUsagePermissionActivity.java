/*
 * Checks whether the app has usage-stats access and routes the result to onUsageAccess or
 * onUsageDenial. When access is missing, it registers an AppOps watcher for this package's
 * usage-stats op. When the op changes and access is then granted, the watcher relaunches the
 * current activity class in a fresh task. The watcher only runs while the activity lives, because
 * onDestroy unregisters it. A result for REQUEST_CODE_USAGE also re-checks access and takes the
 * same two paths.
 */
package com.dorrito.mrtq.base;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.library.common.LogUtils;
import com.dorrito.mrtq.constant.RequestCodeConstants;
import com.dorrito.mrtq.util.UsagePermissionUtils;
import com.dorrito.mrtq.util.Utils;

public abstract class BaseUsagePermissionActivity extends BaseTransitionActivity {

    /**
     * Set to true the first time the op-change watcher fires.
     */
    private boolean mIsInvoked = false;
    /**
     * Kept so onDestroy can unregister the same listener instance passed to startWatchingMode;
     * stays null when no watcher was started.
     */
    private AppOpsManager.OnOpChangedListener mOpChangedListener;

    /**
     * 检测用量统计权限
     */
    protected void checkUsagePermission(final int requestCode) {

        // Access is read fresh on every call, so a grant made since the last check goes straight
        // to onUsageAccess.
        if (!UsagePermissionUtils.isUsageAccess()) {//没有用量统计权限
            AppOpsManager appOps = (AppOpsManager) Utils.getApp().getSystemService(Context.APP_OPS_SERVICE);
            // If AppOpsManager is unavailable or the device is below Lollipop, nothing is
            // registered and neither callback runs from this call.
            if (appOps != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //OnOpChangedListener监听打开权限回调
                appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getPackageName(), mOpChangedListener = new AppOpsManager.OnOpChangedListener() {
                    @Override
                    public void onOpChanged(String op, String packageName) {
                        // The watcher can fire more than once; each time it re-reads the real
                        // access state rather than trusting the op or package arguments.
                        if (!mIsInvoked) {
                            mIsInvoked = true;
                        }
                        // A change that still leaves access off goes to onUsageDenial, which by
                        // default finishes the screen.
                        if (!UsagePermissionUtils.isUsageAccess()) {//没有权限
                            LogUtils.d("onOpChanged usage permission denied");
                            onUsageDenial();
                        } else {
                            LogUtils.d("onOpChanged usage permission granted");
                            //已经申请到权限，重新进入自己的实例,重新onCreate()
                            Intent intent = new Intent(mContext, mContext.getClass());
                            // The caller's SOURCE extra is carried over so the relaunched instance
                            // sees the same origin.
                            intent.putExtra(SOURCE,getIntent().getStringExtra(SOURCE));
                            // NEW_TASK together with CLEAR_TASK drops the current task, so the
                            // relaunched instance starts in a fresh task and runs onCreate again.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Marks the relaunched intent so the new instance can tell it came
                            // from a granted permission.
                            intent.putExtra("permission","permission");//获权限
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // Already granted: no watcher is registered and the subclass continues at once.
            onUsageAccess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass still gets every result before the usage request code is filtered.
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_CODE_USAGE is handled. The permission is checked again here, and resultCode is
        // not used.
        if (requestCode == RequestCodeConstants.REQUEST_CODE_USAGE) {
            if (UsagePermissionUtils.isUsageAccess()) {//有权限
                LogUtils.d("onActivityResult usage permission granted");
                onUsageAccess();
            } else {
                LogUtils.d("onActivityResult usage permission denied");
                onUsageDenial();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher started by checkUsagePermission ends with this screen.
        if (mOpChangedListener != null) {
            ((AppOpsManager) Utils.getApp().getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(mOpChangedListener);
        }
    }

    /**
     * 有用量统计权限
     */
    public abstract void onUsageAccess();

    /**
     * 没有用量统计权限
     */
    public void onUsageDenial() {
        // Guards against a second finish, for example when both the watcher and onActivityResult
        // report a denial.
        if (!isFinishing()) {
            finish();
        }
    }
}
