/*
 * Runs a CPU cooler flow inside fl_container. It either goes scanning fragment, then cooldown
 * fragment, then the shared result fragment, or skips straight to the result page when the
 * configured interval has not passed. The fragments report back through CpuCoolerCallback, which
 * each of them casts from their host. Before passing the "from" extra on, the activity rewrites it
 * in place so later pages see a finish-page source. An ad preloaded into fullResultAds goes to the
 * result fragment if it has arrived by then. status and backCount decide whether a back press
 * shows a back ad or leaves.
 */
package com.dorrito.mrtq.cpucooler;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.ad.AdsHelper;
import com.dorrito.mrtq.base.BaseTransitionActivity;
import com.dorrito.mrtq.boost.loading.BoostLoadingFragment;
import com.dorrito.mrtq.cpucooler.cooldown.CpuCoolerCooldownFragment;
import com.dorrito.mrtq.cpucooler.scanning.CpuCoolerScanningFragment;
import com.dorrito.mrtq.databinding.CpuCoolerActivityBinding;
import com.dorrito.mrtq.generaltransition.GeneralTransitionFragment;
import com.dorrito.mrtq.util.ConfigApiUtil;
import com.dorrito.mrtq.util.NotificationUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CpuCoolerActivity extends BaseTransitionActivity implements CpuCoolerCallback {
    public static final String TAG = CpuCoolerActivity.class.getSimpleName();

    private CpuCoolerActivityBinding mBinding;
    private CpuCoolerScanningFragment mCpuCoolerScanningFragment;
    /**
     * Holds "loading" until the cooldown result is shown, then "". It is handed to
     * AdsHelper.showBackAds on the first back press.
     */
    private String status = "loading";
    /**
     * Counts back presses for the whole activity. It is never reset, so only the first press is
     * intercepted.
     */
    private int backCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the interval check even when the result page is shown instead. It is only
        // put on screen by setupCpuCoolerScanningFragment.
        mCpuCoolerScanningFragment = CpuCoolerScanningFragment.newInstance(getIntent().getStringExtra("com.dorrito.mrtq.from"));
        // Lets the screen appear over the keyguard, which the lock-screen launch source relies on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mBinding = DataBindingUtil.setContentView(this, R.layout.cpu_cooler_activity);
        setupToolbar();
        // 未超过间隔时直接进入结果页
        if (!ConfigApiUtil.isTimeOut(this, "home_cpu_cooler_btn_time", ConfigApiUtil.getIntParameter("home_cpu_interval"))) {
            // The early-result path renames the main grid source to
            // "cpu_cooler_cooler_finish_page", while a real scan uses "cpu_cooler_finish_page".
            // This keeps the two routes distinct downstream.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("com.dorrito.mrtq.from")) &&
                    "main_grid_cpu_cooler".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {
                getIntent().putExtra("com.dorrito.mrtq.from", "cpu_cooler_cooler_finish_page");
            }
            // A drop of 0 selects the rest-screen tip with no advice line. fullScreenAD has not
            // run yet, so fullResultAds is still null here.
            onCpuCoolerCoolDownFinished(0, "Weather_tools_cpu_cool_done_page");
        } else {
            setupCpuCoolerScanningFragment();
        }
        setStatusBarColor(getResources().getColor(R.color.common_light_green_color));
        fullScreenAD();

    }

    public final static int COOLER_MIN_INTERVAL = 5 * 60 * 1000;

    /**
     * Below API 21 this does nothing and the status bar keeps its theme colour.
     */
    public void setStatusBarColor(int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    /**
     * Stays null until the first successful ad load. It is read only once, when the result
     * fragment is built.
     */
    private MJAdView fullResultAds;

    private void setupToolbar() {
        mBinding.toolbar.setTitle(R.string.cpu_cooler_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the toolbar arrow through the same two-step back handling as the hardware
                // key.
                onBackPressedSupport();
            }
        });
        // Logged on every launch, including when the scan is skipped.
        AnalyticsUtils.form2Ref("Weather_tools_cpu_cool_scan_page", getIntent().getStringExtra("ref"));
    }

    private void setupCpuCoolerScanningFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag check stops a second scanning fragment from being stacked when the manager
        // already restored one under BoostLoadingFragment.TAG after recreation.
        if (!mCpuCoolerScanningFragment.isAdded() && fragmentManager.findFragmentByTag(BoostLoadingFragment.TAG) == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_container, mCpuCoolerScanningFragment, BoostLoadingFragment.TAG)
                    .commit();
        }
        AnalyticsUtils.log3("Weather_tools_cpu_cool_detection");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public boolean isNeedLaunchMain() {
        // A lock-screen launch returns false, so leaving does not open the main screen. Every
        // other source uses the base rule.
        if ("lock_screen_cpu_cooler".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {
            return false;
        } else {
            return super.isNeedLaunchMain();
        }
    }

    @Override
    public void onCpuCoolerScanningFinished(double startTemp) {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("com.dorrito.mrtq.from")) &&
                "main_grid_cpu_cooler".equals(getIntent().getStringExtra("com.dorrito.mrtq.from"))) {
            getIntent().putExtra("com.dorrito.mrtq.from", "cpu_cooler_finish_page");
        }
        // Allows state loss because this callback can arrive after the activity saved its state.
        // In that case the transaction may be dropped on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container,
                        CpuCoolerCooldownFragment.newInstance(startTemp, getIntent().getStringExtra("com.dorrito.mrtq.from"), "Weather_tools_cpu_cool_scan_page"))
                .commitAllowingStateLoss();
    }

    @Override
    public void onCpuCoolerCoolDownFinished(float coolTemp, String ref) {
        // Reads the same preference and Celsius default that the cooldown fragment uses for its
        // live readout.
        String unit = SPUtils.getInstance().getBoolean("key_is_celsius_unit", true) ? "℃" : "℉";
        // "#.#" drops a trailing zero. For example, 5.3f gives "-5.3℃" and 2.0f gives "-2℃".
        String tipText = "-" + new DecimalFormat("#.#").format(coolTemp) + unit;
        String adviceText = "让手机休息60秒，效果达到最佳";
        // Only the early-result path passes 0. The cooldown fragment always reports at least 1.0,
        // so the exact float comparison separates the two.
        if (coolTemp == 0) {
            tipText = "息屏静置一会儿效果更佳！";
            adviceText = "";
        }
        //进入通用结果页
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container,
                        GeneralTransitionFragment.newInstance2(tipText, adviceText, getIntent().getStringExtra("com.dorrito.mrtq.from"), fullResultAds, ref))
                .commitAllowingStateLoss();

        GuideSpUtil.getInstance(getApplicationContext()).setLong("cpu_run_time", System.currentTimeMillis());

        //发送通知栏通知
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 101 makes each run replace the same notification. Any failure is
            // printed and does not stop the result page.
            notificationManager.notify(101, NotificationUtils.getInstance().createNotification2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the loading state so a back press after the result shows the finished-state
        // behaviour.
        status = "";
    }

    public static void start(Context context) {
        CpuCoolerActivity.start(context, null, "");
    }

    public static void start(Context context, String from, String ref) {
        Intent starter
                = new Intent(context, CpuCoolerActivity.class);
        starter.putExtra("com.dorrito.mrtq.from", from);
        starter.putExtra("ref", ref);
        // source is set only for Activity contexts. Other callers, such as a service, leave it
        // absent.
        if (context instanceof Activity) {
            starter.putExtra("source", ((Activity) context).getClass().getName());
        }
        context.startActivity(starter);
    }


    @Override
    public void onBackPressedSupport() {
        // The first press shows a back ad with a "cooling in progress" message. The second and
        // every later press go to the normal back handling.
        backCount += 1;
        if (backCount > 1) {
            super.onBackPressedSupport();
        } else {
            AdsHelper.showBackAds(this, mBinding.flContainer, status, "正在CPU降温中，请稍后");
        }
    }

    /**
     * 预加载结果页广告
     */
    private void fullScreenAD() {
        App.showAd(new MJAdConfig.Builder()
                .activity(this)
                .posId("YOUR_AD_POS_ID"), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> ads) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                // A null or empty list leaves any earlier ad in place.
                if (ads != null && ads.size() > 0) {
                    fullResultAds = ads.get(0);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                // getClass() here is the anonymous listener, so the log shows that class name.
                Log.i("Ads", getClass().getSimpleName() + "onAdLoadFail");
            }

            @Override
            public void onAdDismiss(MJAdView ad) {
                super.onAdDismiss(ad);
                Log.i("Ads", getClass().getSimpleName() + "onAdDismiss");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        // Back-press ads load together with the result ad so the first back press has one ready.
        AdsHelper.loadBackAds(this);
    }
}
