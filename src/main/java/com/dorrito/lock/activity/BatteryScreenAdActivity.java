package com.dorrito.lock.activity;

import android.app.Activity;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrito.ad.AdHelp;
import com.dorrito.ad.AdPosId;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.LockScreenSDK;
import com.dorrito.lock.R;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

/**
 * 插上电源时的充电页
 */
public class BatteryScreenAdActivity extends Activity {

    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_screen_ad);
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        ((TextView) findViewById(R.id.battery_charging_level)).setText(level + "%");
        frameLayout = findViewById(R.id.battery_charging_ad);
        findViewById(R.id.battery_charging_close).setOnClickListener(v -> finish());
        AnalyticsUtils.log2("Weather_external_recharge_page");
        showAd();
    }

    private void showAd() {
        AdHelp.showAd(new MJAdConfig.Builder()
                .activity(this)
                .posId(AdPosId.POWER_CONNECTED_AD_ID)
                .width(300), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                if (list != null && list.size() > 0) {
                    list.get(0).show(BatteryScreenAdActivity.this, frameLayout);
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
