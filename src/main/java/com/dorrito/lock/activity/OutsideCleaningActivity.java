package com.dorrito.lock.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrito.ad.AdHelp;
import com.dorrito.ad.AdPosId;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.LockScreenSDK;
import com.dorrito.lock.R;
import com.dorrito.lock.utils.AppInfoCache;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.sdk.clean.CleanMaster;
import com.sdk.clean.model.RubbishBean;
import com.sdk.clean.model.RubbishCategory;

import java.util.List;

/**
 * 定时弹窗点击后的清理/加速过程和结果页。
 * from_task：1 清理（用清理 SDK 扫描并删除垃圾），2 加速（结束后台应用）
 */
public class OutsideCleaningActivity extends Activity {

    private static final String TAG = "OutsideCleaningActivity";

    private FrameLayout frameLayout;
    private int from;
    private TextView tv_result;
    private String result;
    private boolean animationEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_cleaning);
        from = getIntent().getIntExtra("from_task", 1);
        frameLayout = findViewById(R.id.outside_cleaning_ad);
        findViewById(R.id.outside_cleaning_close).setOnClickListener(v -> finish());
        TextView tv_running = findViewById(R.id.outside_cleaning_running_text);
        tv_result = findViewById(R.id.outside_cleaning_result_text);
        if (from == 2) {
            tv_running.setText("正在加速...");
            result = "已结束" + killBackgroundApps() + "个后台应用，手机已加速";
        } else {
            tv_running.setText("正在清理垃圾...");
            cleanRubbish();
        }
        LottieAnimationView lottieAnimationView = findViewById(R.id.outside_cleaning_animation);
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                showResult();
            }
        });
        lottieAnimationView.setAnimation(from == 2 ? "time_speed.json" : "time_cleaning.json");
        lottieAnimationView.playAnimation();
    }

    /**
     * 动画播完且工作完成后显示结果
     */
    private void showResult() {
        if (!animationEnded || result == null || isFinishing()) {
            return;
        }
        findViewById(R.id.outside_cleaning_running).setVisibility(View.GONE);
        findViewById(R.id.outside_cleaning_result).setVisibility(View.VISIBLE);
        tv_result.setText(result);
        AnalyticsUtils.log2(from == 2 ? "Weather_external_timing_super_speed_complete" : "Weather_external_timing_clear_complete");
        showAd();
    }

    /**
     * 用清理 SDK 扫描垃圾并删除默认选中的项，结果为实际清理的大小
     */
    private void cleanRubbish() {
        CleanMaster.getInstance().scan(TAG, new CleanMaster.ScanCallback() {
            @Override
            public void onNext(RubbishCategory category) {
            }

            @Override
            public void onComplete(List<RubbishCategory> categories) {
                CleanMaster.getInstance().unregisterListener(TAG);
                long size = 0;
                for (RubbishCategory category : categories) {
                    for (RubbishBean bean : category.getRubbishBeanList()) {
                        if (bean.isChecked()) {
                            size += bean.getCacheSize();
                        }
                    }
                }
                String cleaned = "已清理" + Formatter.formatFileSize(OutsideCleaningActivity.this, size) + "垃圾";
                CleanMaster.getInstance().setRubbishCategoryList(categories);
                CleanMaster.getInstance().clear(() -> {
                    result = cleaned;
                    showResult();
                });
            }

            @Override
            public void publishSize(long size) {
            }

            @Override
            public void publishScanPat(String path) {
            }
        });
    }

    /**
     * 结束已安装的非系统应用的后台进程，返回处理的应用数
     */
    private int killBackgroundApps() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int count = 0;
        for (AppInfoCache.AppItem item : AppInfoCache.getAppItems(false)) {
            if (!getPackageName().equals(item.package_name)) {
                activityManager.killBackgroundProcesses(item.package_name);
                count++;
            }
        }
        return count;
    }

    private void showAd() {
        AdHelp.showAd(new MJAdConfig.Builder()
                .activity(this)
                .posId(AdPosId.OUT_SIDE_TIME_VO_AD_ID)
                .width(300), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                if (list != null && list.size() > 0) {
                    list.get(0).show(OutsideCleaningActivity.this, frameLayout);
                }
            }
        }, LockScreenSDK.isInAdVipState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJAd.onResume(this);
    }
}
