/*
 * Activity that runs the battery saver flow inside fl_container: a scanning fragment, then a
 * progress fragment, then a transition fragment for the result page, with each replacement
 * triggered by one of the BatterySaverCallback methods. onCreate skips straight to the result page
 * when the last button tap is within an interval read through ConfigApiUtil. onUsageAccess repeats
 * a similar check against a stored timestamp, but only when no page is shown yet. A full-screen ad
 * is requested up front, and its view is handed to the result fragment. The static status string
 * tracks the flow stage for back handling and logging.
 */
package com.dorrito.mrtq.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.library.common.LogUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.ad.AdsHelper;
import com.dorrito.mrtq.base.BaseUsagePermissionActivity;
import com.dorrito.mrtq.battery.progress.BatterySaverProgressFragment;
import com.dorrito.mrtq.battery.scanning.BatterySaverScanningFragment;
import com.dorrito.mrtq.databinding.BatterySaverActivityBinding;
import com.dorrito.mrtq.generaltransition.GeneralTransitionFragment;
import com.dorrito.mrtq.util.ConfigApiUtil;

import java.util.List;

public class BatterySaverActivity extends BaseUsagePermissionActivity implements BatterySaverCallback {

    /**
     * 2 * 60 * 1000 = 120000 ms, compared against elapsed milliseconds in onUsageAccess.
     */
    public static final int BATTERY_SAVER_MIN_INTERVAL = 2 * 60 * 1000; //2分钟
    public static final String TAG = BatterySaverActivity.class.getSimpleName();
    private BatterySaverActivityBinding mBinding;
    private BatterySaverScanningFragment mBatterySaverScanningFragment;
    /**
     * Static, so it is shared by all instances; it holds "loadingFinish", "loading",
     * "progressFinish" or "" depending on the last step, and is passed to the back ad.
     */
    public static String status = "";


    /**
     * Static and reassigned on each onCreate; it becomes true only when the "permission" extra
     * equals "permission", so a missing extra gives false.
     */
    public static boolean usagePermissions=true;
    //广告
    private MJAdView fullResultAds;

    private int backCount = 0;//记录退出按钮点击的次数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this window appear above the lock screen, which matches the lock-screen launch
        // source checked in isNeedLaunchMain.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mBinding = DataBindingUtil.setContentView(this, R.layout.battery_saver_activity);
        // The "ref" extra is the fromType that start() put in the intent.
        mBatterySaverScanningFragment = BatterySaverScanningFragment.newInstance(getIntent().getStringExtra("ref"));
        // This must come before setupToolbar, which reads usagePermissions to decide whether to
        // install its navigation click listener.
        usagePermissions ="permission".equals(getIntent().getStringExtra("permission"));

        LogUtils.d("onCreate: taskId=" + getTaskId());
        setupToolbar();
        // fullResultAds is set only in the ad load callback, so if the result page is shown first,
        // the transition fragment receives null.
        fullScreenAD();
        AdsHelper.loadBackAds(this);


        /**
         *  距上次点击电池按钮未超过间隔时间时
         *  直接进入结果页面
         *  否则进入扫描页面
         */
        if (!ConfigApiUtil.isTimeOut(this, "home_battery_saver_btn_time", ConfigApiUtil.getIntParameter("home_battery_interval"))) {
            // The interval has not elapsed since the last tap, so scanning and progress are
            // skipped and the result page is shown directly.
            onBatterySaverProgressFinished("Weather_tools_power_scan_page");


        }else{
            setupBatterySaverScanningFragment();
        }
        setStatusBarColor(getResources().getColor(R.color.common_light_green_color));
    }


    /**
     * Below API 21 the status bar color is left unchanged.
     */
    public void setStatusBarColor(int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }

    }


    @Override
    public void onBackPressedSupport() {
        Log.i("status",status);
        // The count is never reset, so every press after the first reaches the super handler once.
        backCount++;
        // Without usage permission, the first press shows the back ad instead of leaving and the
        // second press leaves; with permission, the first press already leaves.
        if(backCount>1){
            super.onBackPressedSupport();
            return;
        }
        if( !usagePermissions){
            // The ad is shown in the fragment container along with the current stage string and a
            // fixed message.
            AdsHelper.showBackAds(this,mBinding.flContainer,status,"超强省电中，请稍后");
        }else{
            super.onBackPressedSupport();
        }
    }

    private void setupToolbar() {
        mBinding.toolbar.setTitle(R.string.battery_saver_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Only without usage permission does the toolbar's navigation button go through
        // onBackPressedSupport and its ad logic; otherwise no listener is set here.
        if( !usagePermissions) {
            mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("status", status);
                    BatterySaverActivity.this.onBackPressedSupport();
                }
            });
        }
    }

    @Override
    public void onUsageAccess() {
        // Nothing to do once onCreate has already put a page in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) return;
        fullScreenAD();
        // Unlike onCreate, this check uses the "key_last_battery_saver" timestamp and the fixed
        // 2-minute constant; for example, a run 90 s ago gives 90000 < 120000 and goes to the
        // result page, while the default 0 gives a huge difference and starts scanning.
        long lastBatterySaver = SPUtils.getInstance().getLong("key_last_battery_saver", 0);
        if (System.currentTimeMillis() - lastBatterySaver < BATTERY_SAVER_MIN_INTERVAL) {
            onBatterySaverProgressFinished("Weather_tools_power_scan_page");
        } else {
            setupBatterySaverScanningFragment();
        }
    }

    @Override
    public void onBatterySaverScanningFinished(String ref) {
        status = "loading";
        // commitAllowingStateLoss lets the step change run even after the state has been saved, at
        // the cost of not restoring it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, BatterySaverProgressFragment.newInstance(ref)).commitAllowingStateLoss();
    }

    @Override
    public void onBatterySaverProgressFinished(String ref) {
        // "progressFinish" is visible only during this method, because status is reset to "" once
        // the replace and the timestamp write are done.
        status = "progressFinish";
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, GeneralTransitionFragment.newInstance3(TAG, "battery_saver_result_page", fullResultAds, ref)).commitAllowingStateLoss();
        // Records when the result page was reached under "battery_run_time".
        GuideSpUtil.getInstance(getApplicationContext()).setLong("battery_run_time", System.currentTimeMillis());
        status = "";
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public boolean isNeedLaunchMain() {
        // A launch from the lock-screen entry never asks for the main screen; every other source
        // defers to the base class.
        if ("lock_screen_battery_saver".equals(getIntent().getStringExtra("com.dorrito.mrtq.from")))
            return false;
        return super.isNeedLaunchMain();
    }

    private void setupBatterySaverScanningFragment() {
        status = "loadingFinish";
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The guard keeps the same fragment from being added twice, whether it is already attached
        // or a tagged copy already exists in the manager.
        if (!mBatterySaverScanningFragment.isAdded() && fragmentManager.findFragmentByTag(BatterySaverScanningFragment.TAG) == null) {
            // Plain commit throws IllegalStateException if called after the state is saved, unlike
            // the commitAllowingStateLoss calls used for later steps.
            fragmentManager.beginTransaction().replace(R.id.fl_container, mBatterySaverScanningFragment, BatterySaverScanningFragment.TAG).commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ad view so the finished Activity no longer references it.
        if (fullResultAds != null) {
            fullResultAds=null;
        }
    }

    /**
     * @param fromType 跳转的类型
     */
    public static void start(Context context, String fromType) {
        Intent intent = new Intent(context, BatterySaverActivity.class);
        // NEW_TASK lets callers start this from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // fromType goes into two extras: "com.dorrito.mrtq.from" is read by isNeedLaunchMain and
        // "ref" by the scanning fragment.
        intent.putExtra("com.dorrito.mrtq.from", fromType);
        intent.putExtra("ref", fromType);
        //记录启动本页面的Activity
        if (context instanceof Activity) {
            // Only an Activity caller records its class name; other contexts leave "source"
            // absent.
            intent.putExtra("source", ((Activity) context).getClass().getName());
        }
        context.startActivity(intent);
    }


    /**
     * 全屏广告
     */
    private void fullScreenAD() {
        // Only onAdLoadSuccess does work: it keeps the first ad view, and a null or empty list
        // leaves fullResultAds as it was. The other overrides just defer to the listener defaults.
        App.showAd(new MJAdConfig.Builder()
                .activity(this)//不要使用context传递给sdk
                .posId("YOUR_AD_POS_ID"), new MJAdListener() {//自己的广告位
            //加载完成
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                if (list != null && list.size() > 0) {
                    fullResultAds = list.get(0);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
            }

            @Override
            public void onAdDismiss(MJAdView mjAdView) {
                super.onAdDismiss(mjAdView);
            }

            //广告位被点击
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }
}
