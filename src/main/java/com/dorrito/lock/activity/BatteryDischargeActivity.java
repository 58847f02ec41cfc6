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
import com.dorrito.lock.utils.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

/**
 * 拔下电源时的充电结果页：本次充电时长和当前电量
 */
public class BatteryDischargeActivity extends Activity {

    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_discharge);
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        ((TextView) findViewById(R.id.battery_discharge_level)).setText("当前电量" + level + "%");
        // 插电时记下的开始时间，没有记录（插电时开关关着）就不显示时长
        long start = SPUtils.getLong("last_charging_start", 0);
        if (start > 0) {
            long minutes = (System.currentTimeMillis() - start) / 60000;
            ((TextView) findViewById(R.id.battery_discharge_time)).setText("本次充电" + (minutes / 60 > 0 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟");
        }
        frameLayout = findViewById(R.id.battery_discharge_ad);
        findViewById(R.id.battery_discharge_close).setOnClickListener(v -> finish());
        AnalyticsUtils.log2("Weather_external_recharge_result_page");
        showAd();
    }

    private void showAd() {
        AdHelp.showAd(new MJAdConfig.Builder()
                .activity(this)
                .posId(AdPosId.POWER_DISCONNECTED_AD_ID)
                .width(300), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                if (list != null && list.size() > 0) {
                    list.get(0).show(BatteryDischargeActivity.this, frameLayout);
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
