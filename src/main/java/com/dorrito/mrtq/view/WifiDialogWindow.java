/*
 * Shows a full-screen overlay window, outside any activity, that reports the current Wi-Fi network
 * and a speed result and carries a native ad. showWifiFloatWindow builds the view, attaches it
 * through the WindowManager and stores it in a static field; closeWifiFloatWindow removes it and
 * clears that field. The view starts on a "testing" panel and, two seconds after construction,
 * switches to a fast or slow result panel from values cached in SPUtils. Its back buttons, close
 * icon, speed-up button and a click on the ad each call closeWifiFloatWindow.
 */
package com.dorrito.mrtq.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.ToSpeedUpActivity;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.constant.SpKey;
import com.dorrito.mrtq.util.WifiUtil;
import com.tools.speedlib.SpeedManager;

import java.util.List;

/**
 * Built only through showWifiFloatWindow, because the constructor is private.
 */
public class WifiDialogWindow extends RelativeLayout {
    private LottieAnimationView lav_wifi_dialog;
    private TextView tv_wifi_desc;
    private TextView tv_wifi_name;
    private ImageView iv_speed_back;
    private TextView tv_speed_name;
    private TextView tv_speed;
    private ImageView iv_slow_back;
    private TextView tv_slow_name;
    private TextView tv_slow_speed;
    private TextView tv_slow_btn;
    private Context mContext;
    private SpeedManager speedManager;

    private LinearLayout ll_slow, ll_fast;
    private RelativeLayout rl_testing;
    private String wifiName, wifiSpeed, wifiShow;
    private FrameLayout frameLayout;
    private ImageView iv_close;

    /**
     * The window currently attached to the WindowManager. It is set only after addView succeeds
     * and cleared only after removeView succeeds.
     */
    private static WifiDialogWindow wifiDialogWindow;
    /**
     * Reassigned by every constructor call, so a null argument makes showNativeAds request a fresh
     * ad instead of reusing an earlier view.
     */
    private static View adView;

    /**
     * initViews must run before initData, which uses the views. adView must be set before
     * showNativeAds, which reads it.
     */
    private WifiDialogWindow(Context context, View view) {
        super(context);
        inflate(context, R.layout.float_window_wifi_dialog, this);
        initViews();
        initData();
        adView = view;
        showNativeAds();
    }

    private void initViews() {
        lav_wifi_dialog = findViewById(R.id.lav_wifi_dialog);
        tv_wifi_desc = findViewById(R.id.tv_wifi_desc);
        tv_wifi_name = findViewById(R.id.tv_wifi_name);
        iv_speed_back = findViewById(R.id.iv_speed_back);
        tv_speed_name = findViewById(R.id.tv_speed_name);
        tv_speed = findViewById(R.id.tv_speed);
        iv_slow_back = findViewById(R.id.iv_slow_back);
        tv_slow_name = findViewById(R.id.tv_slow_name);
        tv_slow_speed = findViewById(R.id.tv_slow_speed);
        tv_slow_btn = findViewById(R.id.tv_slow_btn);

        ll_slow = findViewById(R.id.ll_slow);
        ll_fast = findViewById(R.id.ll_fast);
        rl_testing = findViewById(R.id.rl_testing);

        // Both result panels stay hidden and the testing panel shows until start() picks a result.
        ll_slow.setVisibility(GONE);
        ll_fast.setVisibility(GONE);
        rl_testing.setVisibility(VISIBLE);

        frameLayout = findViewById(R.id.fl_wifi_ads);
        iv_close = findViewById(R.id.iv_wifi_close);

        // Logged each time the layout is inflated, whether or not the window is then attached.
        AnalyticsUtils.log2("Weather_external_wifi_page");
    }

    private void initData() {
        mContext = getContext();
        tv_wifi_name.setText(WifiUtil.getInstance(getContext()).getSSID());
        // Posted on the main looper and not cancelled by closeWifiFloatWindow, so start() runs two
        // seconds later even if the window has already been removed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            start();
        }, 2000);
        iv_speed_back.setOnClickListener(view -> {
            closeWifiFloatWindow(getContext());
        });
        iv_slow_back.setOnClickListener(view -> {
            closeWifiFloatWindow(getContext());
        });
        tv_slow_btn.setOnClickListener(view -> {
            // NEW_TASK is needed because the view is built from the application context, not an
            // activity. The overlay is closed only after the activity is launched.
            Intent intent = new Intent(getContext(), ToSpeedUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            closeWifiFloatWindow(getContext());
        });
        lav_wifi_dialog.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The close icon fades from alpha 0 to 1 over 6000 ms and holds full opacity through
        // fillAfter. The animation changes only how it is drawn, not whether it receives clicks.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(6000);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        iv_close.setAnimation(alphaAnimation);

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWifiFloatWindow(WifiDialogWindow.this.getContext());
            }
        });

        // The impression count is raised by one. The next allowed time is now plus an interval
        // stored in minutes: the default 3 gives 3 * 60 * 1000 = 180000 ms.
        int impNum = AdsSpUtil.getInstance(getContext()).getInt("outside_wifi_connected_imp_num", 0);
        long interval = SPUtils.getInstance().getInt("wifi_connected_interval", 3) * 60 * 1000L;
        AdsSpUtil.getInstance(getContext()).setInt("outside_wifi_connected_imp_num", impNum + 1);
        AdsSpUtil.getInstance(getContext()).setLong("outside_wifi_connected_next_time", (System.currentTimeMillis() + interval));
    }

    /**
     * An empty name or speed leaves the layout's own text in place. A show flag of "1" selects the
     * fast panel, and any other non-empty value selects the slow panel. An empty flag leaves the
     * testing panel visible.
     */
    private void start() {
        wifiName = SPUtils.getInstance().getString(SpKey.WIFI_NAME);
        wifiSpeed = SPUtils.getInstance().getString(SpKey.WIFI_SPEED);
        wifiShow = SPUtils.getInstance().getString(SpKey.WIFI_SHOW);
        if (!TextUtils.isEmpty(wifiName)) {
            tv_speed_name.setText(wifiName);
            tv_slow_name.setText(wifiName);
        }
        if (!TextUtils.isEmpty(wifiSpeed)) {
            tv_speed.setText(wifiSpeed + "网速十分给力");
            tv_slow_speed.setText(wifiSpeed + "网速不给力");
        }
        if (!TextUtils.isEmpty(wifiShow)) {
            if (wifiShow.equals("1")) {
                ll_slow.setVisibility(GONE);
                ll_fast.setVisibility(VISIBLE);
                rl_testing.setVisibility(GONE);
            } else {
                ll_slow.setVisibility(VISIBLE);
                ll_fast.setVisibility(GONE);
                rl_testing.setVisibility(GONE);
            }
        }
    }

    /**
     * A view passed in by the caller is added straight into the ad frame. Otherwise a 280-wide ad
     * is requested, and only the first view in a non-empty result list is shown in that frame.
     */
    public void showNativeAds() {
        if (null != adView) {
            frameLayout.addView(adView);
        } else {
            MJAdConfig.Builder mjAdConfig = new MJAdConfig.Builder()
                    .activity(getContext())
                    .posId(AdPosId.WIFI_DIALOG_AD_ID)
                    .width(280);
            App.showAd(mjAdConfig, new MJAdListener() {
                @Override
                public void onAdLoadSuccess(List<MJAdView> adViews) {
                    Log.i("Ads", this.getClass().getSimpleName() + "_onAdLoadSuccess");
                    if (adViews != null && adViews.size() > 0) {
                        adViews.get(0).show("WifiDialogWindow", frameLayout);
                    }
                }

                @Override
                public void onAdLoadFail(ErrorModel error) {
                    super.onAdLoadFail(error);
                    System.out.println(error.message + "_" + error.code);
                }

                @Override
                public void onAdDismiss(MJAdView mjAdView) {
                    super.onAdDismiss(mjAdView);
                    Log.i(this.getClass().getSimpleName(), "onAdDismiss");
                }

                @Override
                public void onAdClicked() {
                    // A click on the ad dismisses the whole overlay.
                    super.onAdClicked();
                    closeWifiFloatWindow(WifiDialogWindow.this.getContext());
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                }
            });
        }
    }

    /**
     * Returns silently, showing nothing, on a thread without a Looper, when overlay permission is
     * missing on API 23+, or when no WindowManager is available. Any earlier window is removed
     * first, so only one is tracked at a time. The application context lets the window outlive the
     * caller.
     */
    public static void showWifiFloatWindow(Context context, View view) {
        if (Looper.myLooper() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        closeWifiFloatWindow(context);
        final WifiDialogWindow floatWindow = new WifiDialogWindow(context.getApplicationContext(), view);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // API 26+ accepts only TYPE_APPLICATION_OVERLAY for app overlays, so TYPE_SYSTEM_ALERT is
        // used only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Only FLAG_FULLSCREEN is set, so neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCHABLE
        // applies, and the overlay takes focus and touches across the screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        try {
            windowManager.addView(floatWindow, layoutParams);
            wifiDialogWindow = floatWindow;


            // The guide timestamp and count are recorded only when addView succeeded, not when it
            // threw.
            GuideSpUtil.getInstance(context).setLong("own_wifi_guide_imp", System.currentTimeMillis());
            int impNum = GuideSpUtil.getInstance(context).getInt("own_wifi_guide_imp_num", 0) + 1;
            GuideSpUtil.getInstance(context).setInt("own_wifi_guide_imp_num", impNum);
        } catch (Exception e) {
            e.printStackTrace();
            closeWifiFloatWindow(context);
        }
    }

    /**
     * Must run on a thread with a Looper, or nothing happens. If removeView throws, the static
     * field keeps its reference, so a later call tries the removal again.
     */
    public static void closeWifiFloatWindow(final Context context) {
        if (Looper.myLooper() == null) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        if (wifiDialogWindow != null) {
            try {
                windowManager.removeView(wifiDialogWindow);
                wifiDialogWindow = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
