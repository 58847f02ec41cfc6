package com.dorrito.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dorrito.ad.AdHelp;
import com.dorrito.ad.AdPosId;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.LockScreenSDK;
import com.dorrito.lock.R;
import com.dorrito.lock.utils.AdsSpUtil;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

/**
 * 按 Home 键回到桌面后弹出的广告页
 */
public class RoachActivity extends Activity {

    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roach);
        frameLayout = findViewById(R.id.roach_ad_frame);
        findViewById(R.id.roach_close).setOnClickListener(v -> finish());
        AnalyticsUtils.log2("Weather_external_home_page");
        updateHomeKeyAd();
        showAd();
    }

    /**
     * 记录 Home 键广告展示：今天的次数加一，间隔 home_key_ad_interval 分钟后才能再展示
     */
    private void updateHomeKeyAd() {
        AdsSpUtil adsSpUtil = AdsSpUtil.getInstance(this);
        long interval = SPUtils.getInstance().getInt("home_key_ad_interval", 3) * 60 * 1000L;
        adsSpUtil.setInt("home_key_i_n", adsSpUtil.getInt("home_key_i_n", 0) + 1);
        adsSpUtil.setLong("home_key_n_t", System.currentTimeMillis() + interval);
    }

    private void showAd() {
        MJAdConfig.Builder adConfig = new MJAdConfig.Builder()
                .activity(this)
                .posId(AdPosId.HOME_KEY_AD_ID)
                .width(300);
        AdHelp.showAd(adConfig, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                if (list != null && list.size() > 0) {
                    list.get(0).show(RoachActivity.this, frameLayout);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                // 没有广告就不留空页面
                finish();
            }

            @Override
            public void onAdDismiss(MJAdView mjAdView) {
                finish();
            }
        }, LockScreenSDK.isInAdVipState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJAd.onResume(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
