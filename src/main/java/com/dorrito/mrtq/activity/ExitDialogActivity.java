/*
 * Shows a dialog-style screen when the user leaves the app, with a native ad placed into
 * frameLayout. onCreate binds the views, requests the ad and installs default button handlers.
 * onResume then decides the content each time the screen becomes visible: if no clean has run
 * today it turns the dialog into a prompt to clean junk files, otherwise it broadcasts
 * App.ACTION_CLOSE_ALL_ACTIVITIES at once. A first back press shakes the dialog and a second sends
 * the same close broadcast. Analytics events record the dialog view, VIP membership and the button
 * chosen.
 */
package com.dorrito.mrtq.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.sdk.clean.utils.ConvertUtils;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.clean.scanning.CleanScanningFragment;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.util.AppConfigUtil;
import com.dorrito.mrtq.util.WifiUtil;
import com.dorrito.mrtq.util.scanfile.HomeRepository;

import java.util.List;

/**
 * 退出弹窗
 */
public class ExitDialogActivity extends Activity {
    private ImageView headIcon;
    private TextView tv_head;
    private TextView tv_content;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private FrameLayout frameLayout;
    /**
     * Set by the first back press and never reset, so every later back press sends the close
     * broadcast.
     */
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 gets an unspecified orientation; every other version is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_exit_dialog);

        headIcon = findViewById(R.id.dialog_exit_icon);
        tv_head = findViewById(R.id.dialog_exit_title);
        tv_content = findViewById(R.id.dialog_exit_content);

        tv_cancel = findViewById(R.id.dialog_exit_cancel);
        tv_confirm = findViewById(R.id.dialog_exit_confirm);
        frameLayout = findViewById(R.id.info_activity_dialog_gdt);

        // The ad result is shown into frameLayout, so that container must be found before this
        // call.
        showNativeAds();

        // Cancel does not finish this screen itself; it sends the app-wide close broadcast
        // instead.
        tv_cancel.setOnClickListener(view -> {
            sendBroadcast(new Intent(App.ACTION_CLOSE_ALL_ACTIVITIES));

        });
        // Default close action opens the home screen; onResume replaces this listener whenever the
        // clean prompt is shown.
        findViewById(R.id.dialog_exit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        });

        // The same event name is logged with member set to "true" or "false".
        if (AppConfigUtil.isInAdVipState()) {
            AnalyticsUtils.log3("WiFiKey_app_quit_vip_subscribe_isnt", "member", "true");
        } else {
            AnalyticsUtils.log3("WiFiKey_app_quit_vip_subscribe_isnt", "member", "false");
        }
        AnalyticsUtils.log3("Weather_app_quit_dialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the prompt reflects the current clean state and garbage size
        // each time the user comes back.
        if (!CleanScanningFragment.hasCleanedToday(this)) {
            headIcon.setImageResource(R.drawable.detain_icon_garbage);
            tv_head.setText("确认退出？");
            // HomeRepository.garbageLength is a byte count, formatted with a unit and read as it
            // stands at resume time.
            String sizeText = ConvertUtils.byte2MemorySizeWithUnit(HomeRepository.garbageLength) + "垃圾文件";
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append("发现超过");
            spannableString.append(sizeText);
            spannableString.append("，需立即清理避免手机卡顿！");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF2727"));
            // The span starts after the four-character prefix and covers exactly the size text.
            // Example: a 10-character sizeText gives the range [4, 14).
            spannableString.setSpan(foregroundColorSpan, "发现超过".length(), "发现超过".length() + sizeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(spannableString);
            tv_confirm.setText("立即清理");
            // Confirm opens the clean screen and finishes this one, so returning from cleaning
            // does not land on the exit prompt again.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CleanActivity.start(ExitDialogActivity.this);
                    ExitDialogActivity.this.finish();
                    AnalyticsUtils.log3("Weather_app_quit_dialog_clear");
                }
            });

            // Replaces the home-screen handler from onCreate: here close only logs and finishes
            // this activity. The auto-connect event is logged only when the SSID is non-empty and
            // does not contain "unknow".
            findViewById(R.id.dialog_exit_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(WifiUtil.getInstance(ExitDialogActivity.this).getSSID())
                            && !WifiUtil.getInstance(ExitDialogActivity.this).getSSID().contains("unknow")) {
                        AnalyticsUtils.log3("WiFiKey_tools_wifi_connect_automatic");
                    }
                    AnalyticsUtils.log3("Weather_app_quit_dialog_ok");
                    ExitDialogActivity.this.finish();
                }
            });
        } else {
            // Already cleaned today, so no prompt is shown and the whole app is asked to close.
            sendBroadcast(new Intent(App.ACTION_CLOSE_ALL_ACTIVITIES));
        }
        // Forwards the resume to the ad SDK.
        MJAd.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // First press only shakes the dialog background as a warning; the second sends the close
        // broadcast.
        if (!isBackPressed) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.usage_permission_wizard_button_shake);
            findViewById(R.id.dialog_exit_background).startAnimation(shakeAnim);
            isBackPressed = true;
        } else {
            sendBroadcast(new Intent(App.ACTION_CLOSE_ALL_ACTIVITIES));
        }

    }


    /**
     * Requests the quit ad at width 280 through App.showAd and shows the first returned view in
     * frameLayout; failures and dismissals are only logged.
     */
    public void showNativeAds() {
        MJAdConfig.Builder builder = new MJAdConfig.Builder().
                activity(this).
                posId(AdPosId.QUIT_AD_ID).
                width(280);
        App.showAd(builder, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> mjAdViews) {
                // 请求广告数据成功
                Log.i("Ads", this.getClass().getSimpleName() + "_onAdLoadSuccess");
                // A null or empty list leaves the container empty; views after the first are
                // ignored.
                if (mjAdViews != null && mjAdViews.size() > 0) {
                    mjAdViews.get(0).show(frameLayout);
                }

            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                // 请求广告数据失败
                Log.i("Ads", errorModel.message + "_" + errorModel.code);

            }

            @Override
            public void onAdDismiss(MJAdView mjAdView) {
                super.onAdDismiss(mjAdView);
                // 广告页面关闭时回调
                Log.i(this.getClass().getSimpleName(), "onAdDismiss");
            }

        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
