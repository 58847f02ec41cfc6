/*
 * Shows a waiting screen while an ad loads into rl_speed, then moves on to NowNetActivity. A
 * six-second timer on a main-thread handler is the default way out. The ad callbacks either cancel
 * it and leave at once (load failure, dismiss, click), or cancel it and set isAdShowing so that
 * the back key becomes the way out. Every exit starts NowNetActivity and finishes this activity,
 * and onDestroy drops any pending timer run.
 */
package com.dorrito.mrtq.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.constant.AdPosId;

import java.util.List;

public class ToSpeedUpActivity extends Activity {

    private LottieAnimationView animationView;
    private RelativeLayout speedLayout;
    private ImageView iv_huojian;
    private TextView textView;

    /**
     * Bound to the main looper so the delayed runnable calls startActivity and finish on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only in onAdShow and read only by onBackPressed.
     */
    private boolean isAdShowing = false;
    /**
     * Every postDelayed and removeCallbacks uses this one instance, because removeCallbacks
     * matches the runnable by reference.
     */
    Runnable openNowNetRunnable = new Runnable() {
        public void run() {
            startActivity(new Intent(ToSpeedUpActivity.this, NowNetActivity.class));
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 26 exactly is the orientation left unspecified. Every other version is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_to_speed_up);
        iv_huojian = findViewById(R.id.iv_huojian);
        speedLayout = findViewById(R.id.rl_speed);
        textView = findViewById(R.id.tv_speed_tv);
        AnalyticsUtils.form2Ref("Weather_external_wifi_speedup_page", "Weather_external_wifi_page");
        // If no ad callback removes it first, the page leaves after 6000 ms.
        handler.postDelayed(openNowNetRunnable, 6000);

        // Runs after the views are looked up, because the config uses speedLayout and the
        // callbacks hide iv_huojian and textView.
        showDesktopAds();
    }

    public void showDesktopAds() {
        MJAdConfig.Builder config = new MJAdConfig.Builder()
                .activity(this)
                .posId(AdPosId.WIFI_SPEED_AD_ID)
                .container(speedLayout);
        App.showAd(config, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                Log.i("Ads", getClass().getSimpleName() + "_onAdLoadSuccess");
                // Loading alone does not cancel the timer. Only onAdShow or an exit callback
                // removes it.
                iv_huojian.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                System.out.println(errorModel.message + "_" + errorModel.code);
                // The pending run is removed before leaving, so NowNetActivity is not started a
                // second time when the timer fires.
                handler.removeCallbacks(openNowNetRunnable);
                startActivity(new Intent(ToSpeedUpActivity.this, NowNetActivity.class));
                finish();
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                // Once an ad is showing, the timer no longer fires. Leaving the page then depends
                // on onAdDismiss, onAdClicked or the back key.
                handler.removeCallbacks(openNowNetRunnable);
                isAdShowing = true;
            }

            @Override
            public void onAdDismiss(MJAdView mjAdView) {
                super.onAdDismiss(mjAdView);
                Log.i(getClass().getSimpleName(), "onAdDismiss");
                // Same exit as the timer, with the timer removed first so it cannot start the next
                // page again.
                handler.removeCallbacks(openNowNetRunnable);
                startActivity(new Intent(ToSpeedUpActivity.this, NowNetActivity.class));
                finish();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                handler.removeCallbacks(openNowNetRunnable);
                startActivity(new Intent(ToSpeedUpActivity.this, NowNetActivity.class));
                finish();
            }
        });
    }

    /**
     * The back key is swallowed while the timer runs, so the page leaves through the ad callbacks
     * or the timer. Once an ad shows, back leaves the way the timer would.
     */
    @Override
    public void onBackPressed() {
        //拦截返回键
        if (isAdShowing) {
            openNowNetRunnable.run();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending run from starting NowNetActivity after this activity is destroyed.
        handler.removeCallbacks(openNowNetRunnable);
    }
}
