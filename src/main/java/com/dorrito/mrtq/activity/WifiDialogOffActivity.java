/*
 * Shows a window-sized page after a Wi-Fi disconnect, with the network name, how long the
 * connection lasted, and an ad. It is launched through a notification and finishes at once when
 * the app is in the foreground. The static start posts that notification and stores an optional ad
 * view. onCreate sizes the window, fills the name and the duration from saved preferences, shows
 * the stored ad view or loads one, cancels the notification, and updates the disconnect show
 * counter and the next show time.
 */
package com.dorrito.mrtq.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.util.NotificationUtil;

import java.util.List;

public class WifiDialogOffActivity extends Activity {

    private ImageView ic_close;
    private TextView tv_wifi_name, tv_wifi_desc;
    private Context mContext;
    /**
     * Shared by every instance and only assigned in the static start, so later openings reuse the
     * same view unless a new one is passed.
     */
    private static View adView;
    private FrameLayout frameLayout;

    public static void start(Context context, View adView) {
        NotificationUtil.notification(getIntent(context), context);
        WifiDialogOffActivity.adView = adView;
    }


    private static Intent getIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WifiDialogOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_dialog_off);
        // Finishing here skips sizing, ads, notification cancelling and counting.
        if (App.isForeground()) {
            finish();
            return;
        }
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Same sizing as the connected page: 81% of the width and about 79.2% of the height,
        // truncated.
        layoutParams.width = (int) (display.getWidth() * 0.90 * 0.9); //设置宽度
        layoutParams.height = (int) (display.getHeight() * 0.89 * 0.89);
        getWindow().setAttributes(layoutParams);
        initView();
        initData();
        showNativeAds();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.cancel(NotificationUtil.NOTIFICATION_ID);

        //埋点wifi断开弹窗页面展示
        AnalyticsUtils.log2("Weather_external_wifi_disconnect_page");
        int impCount = AdsSpUtil.getInstance(this).getInt("outside_wifi_disconnected_imp_num", 0);
        // Uses its own interval key, in minutes with a default of 3, which gives 180000 ms.
        long duration = SPUtils.getInstance().getInt("wifi_disconnected_interval_minutes", 3) * 60 * 1000L;//毫秒
        impCount++;
        AdsSpUtil.getInstance(this).setInt("outside_wifi_disconnected_imp_num", impCount);
        AdsSpUtil.getInstance(this).setLong("outside_wifi_disconnected_next_time", System.currentTimeMillis() + duration);

    }

    protected void initView() {
        ic_close = findViewById(R.id.ic_close);
        tv_wifi_name = findViewById(R.id.tv_wifi_name);
        tv_wifi_desc = findViewById(R.id.tv_wifi_desc);
        frameLayout = findViewById(R.id.fl_wifi_off_ads);

    }

    public void showNativeAds() {
        // Returns without an ad when the activity is already destroyed.
        if (this.isDestroyed()) return;
        if (adView != null) {
            // The ad view is kept across openings, so it leaves an earlier page's layout first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Unlike the connected page, the stored view goes straight into the FrameLayout with
            // no wrapper layout.
            frameLayout.addView(adView);
        } else {
            MJAdConfig.Builder adConfig = new MJAdConfig.Builder()
                    .activity(this)
                    .posId(AdPosId.WIFI_DIALOG_AD_ID)
                    .width(280);

            App.showAd(adConfig, new MJAdListener() {

                @Override
                public void onAdLoadSuccess(List<MJAdView> list) {
                    Log.i("Ads", getClass().getSimpleName() + "_onAdLoadSuccess");
                    if (list != null && list.size() > 0) {
                        list.get(0).show(WifiDialogOffActivity.this, frameLayout);
                    }
                }

                @Override
                public void onAdLoadFail(ErrorModel errorModel) {
                    super.onAdLoadFail(errorModel);
                    System.out.println(errorModel.message + "_" + errorModel.code);
                }

                @Override
                public void onAdDismiss(MJAdView mjAdView) {
                    super.onAdDismiss(mjAdView);
                    Log.i(getClass().getSimpleName(), "onAdDismiss");
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                }
            });
        }
    }

    private void initData() {
        mContext = getApplicationContext();
        // These values come from the app's own SPUtils in the util package, named in full because
        // the imported SPUtils is a different class.
        long wifiConnectSuccessTime = com.dorrito.mrtq.util.SPUtils.getLong("wifi_connect_success_time");
        String wifiName = com.dorrito.mrtq.util.SPUtils.getString("wifi_connect_name");
        // A missing, zero or negative saved time falls back to 3 * 60 * 60 * 1000 = 10800000 ms;
        // otherwise the time since the saved moment is used.
        if (wifiConnectSuccessTime < 1) {
            wifiConnectSuccessTime = 3 * 60 * 60 * 1000;
        } else {
            wifiConnectSuccessTime = System.currentTimeMillis() - wifiConnectSuccessTime;
        }
        tv_wifi_desc.setText(getStandardDate(wifiConnectSuccessTime));
        tv_wifi_name.setText(wifiName);
        ic_close.setOnClickListener(view -> finish());

    }

    @Override
    public void onBackPressed() {}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJAd.onResume(this);
    }

    /**
     * Builds a label followed by the single largest whole unit, which is one less than the
     * rounded-up count. For example, 90000 ms gives minute = ceil(1.5) = 2 and hour = 1, so the
     * label ends in 1 minute. The 3-hour fallback of 10800000 ms gives hour = 3, which displays as
     * 2 hours.
     */
    public static String getStandardDate(Long timestamp) {
        StringBuffer sb = new StringBuffer();
        sb.append("已连接时长：");
        // The division happens on longs before ceil, so second is the floor of the whole seconds;
        // minute, hour and day divide by a float last, so ceil rounds them up.
        long second = (long) Math.ceil((timestamp / 1000));
        long minute = (long) Math.ceil((timestamp / 60 / 1000.0f));
        long hour = (long) Math.ceil((timestamp / 60 / 60 / 1000.0f));
        // ceil minus 1: for 2.5 days, ceil gives 3 and day is 2, while anything up to exactly one
        // day gives 0 and falls through to hours.
        long day = (long) (Math.ceil((timestamp / 24 / 60 / 60 / 1000.0f)) - 1);
        if (day > 0) {
            // Above 1000 days, a fixed day text replaces the count.
            if (day > 1000) {
                sb.append("63天");
            } else {
                sb.append(day + "天");
            }
        } else {//小于一天
            if ((hour - 1) > 0) {
                // With day at 0, hour reaches 24 only for times in (82800000, 86400000] ms, which
                // show as one day.
                if (hour >= 24) {
                    sb.append("1天");
                } else {
                    sb.append((hour - 1) + "小时");
                }
            } else {//小于一小时
                if ((minute - 1) > 0) {
                    // minute equals 60 only when hour is 1, for times in (3540000, 3600000] ms,
                    // which show as one hour.
                    if (minute == 60) {
                        sb.append("1小时");
                    } else {
                        sb.append((minute - 1) + "分钟");
                    }
                } else {//小于一分钟
                    if ((second - 1) > 0) {
                        // Inside the under-a-minute branch, second is 60 only at exactly 60000 ms.
                        if (second == 60) {
                            sb.append("1分钟");
                        } else {
                            sb.append((second - 1) + "秒");
                        }
                    } else {
                        // Covers second at 1 or less, meaning under 2000 ms, and also negative
                        // times.
                        sb.append("刚刚");
                    }
                }
            }
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("");
        }
        return sb.toString();
    }

}
