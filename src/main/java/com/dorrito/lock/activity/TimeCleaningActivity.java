/*
 * Shows a dialog-sized popup over the lock screen that reports either a junk-cleanup finding or a
 * slow-apps finding, plays a matching Lottie animation, loads a native ad into the popup and
 * records when and how often each variant appeared. The launching intent's "FROM" extra picks the
 * variant: 1 means cleanup, and any other value means speed-up. The figures shown come from Random
 * and are not measured. Tapping the clean button passes the random garbage size and the variant on
 * to OutsideCleaningActivity and closes this popup.
 */
package com.dorrito.lock.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.androidquery.AQuery;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.ad.AdHelp;
import com.dorrito.ad.AdPosId;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.LockScreenSDK;
import com.dorrito.lock.R;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mrtq.util.NotificationUtil;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Random;

public class TimeCleaningActivity extends Activity {

    private static final String TAG = "TaskHandler";
    private TextView tv_text, tv_des;
    private ImageView imageView;
    private Button btn_clean;
    private FrameLayout frameLayout;
    private LottieAnimationView lottieAnimationView;
    private LinearLayout ll_sc;
    private LinearLayout ll_res;
    private long garbageSize;
    private AQuery aq;
    /**
     * Variant code read from the "FROM" extra; initView, onClick and updataAlarm all branch on it.
     */
    private int from ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"TimeCleaningActivity---->>onCreate");
        Window win = getWindow();
        // Show-when-locked is skipped for one device brand, but keyguard dismissal below is still
        // requested on every device.
        if(!"vivo".equalsIgnoreCase(Build.BRAND)) {
            // From API 28 the activity method is used; older releases need the window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.setShowWhenLocked(true);
            } else {
                win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content lay out behind the status and navigation bars.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            win.getDecorView().setSystemUiVisibility(option);
        }
        aq = new AQuery(this);
        setContentView(R.layout.activity_task_clean);
        // 设置宽度和高度
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽和高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Both sides end up at 0.81 of the screen, so a 1080 by 2340 screen gives a window of 874
        // by 1895.
        lp.width = (int) ((display.getWidth() * 0.9)* 0.9); // 宽度为屏幕的0.9*0.9倍
        lp.height = (int) (display.getHeight() * 0.9 * 0.9); // 高度为屏幕的0.9*0.9倍
        getWindow().setAttributes(lp); // 设置生效

        Intent intent = getIntent();
        // A missing extra defaults to 1, so the cleanup variant is shown.
        from = intent.getIntExtra("FROM",1);
        // 初始化view
        initView(from);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under NotificationUtil.NOTIFICATION_ID once the popup
        // itself is on screen.
        notificationManager.cancel(NotificationUtil.NOTIFICATION_ID);
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Binds the views, fills the text for the chosen variant, then starts the ad load, the
     * animation and the impression bookkeeping in that order.
     */
    private void initView(int from) {

        imageView = findViewById(R.id.img_danger);
        btn_clean = findViewById(R.id.btn_clean);
        frameLayout = findViewById(R.id.adv_frame);

        tv_text = findViewById(R.id.tv_clean_num);
        tv_des = findViewById(R.id.tv_time_task_des);
        lottieAnimationView = findViewById(R.id.cleaning_animation_dialog);
        ll_sc = findViewById(R.id.ll_dialog_sc);
        ll_res = findViewById(R.id.ll_dialog_re);

        AnalyticsUtils.log2("Weather_external_timing_page");

        if (from == 1){
            //定时清理
            garbageSize = new Random().nextInt(300)*4*1024*1024L+1024*1024*1024L;
            tv_text.setText("发现" + Formatter.formatFileSize(this, garbageSize) + "垃圾待清理");
        }else{
            btn_clean.setText("去加速");
            tv_des.setText("扫描正在运行的应用...");
            aq.id(imageView).image(R.mipmap.timing_speed);
            //加速
            int appCount = new Random().nextInt(15) + 1;
            tv_text.setText("发现"+appCount+"个应用导致手机卡顿");
        }

        showNativeAds();

        showCleanAnimation(from);

        updataAlarm(from);//记录弹窗展示时间和次数
    }

    /**
     * 清理动画
     *
     * @param from
     */

    private void showCleanAnimation(int from) {
        // The listener is added before the animation is loaded and started, so its end event is
        // not missed.
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the animation swaps the scanning layout for the result layout.
                ll_res.setVisibility(View.VISIBLE);
                ll_sc.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (from == 1) {
            lottieAnimationView.setAnimation("time_cleaning.json");
        } else {
            lottieAnimationView.setAnimation("time_speed.json");
        }
        lottieAnimationView.playAnimation();
    }

    /**
     * Acts only when the view has the btn_clean id, and logs a click event only for variants 1 and
     * 2. garbageSize stays 0 in the speed-up variant.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clean) {
            if (1 == from){
                AnalyticsUtils.log2("Weather_external_timing_clear_dialog_click");
            }else if (2 == from){
                AnalyticsUtils.log2("Weather_external_timing_super_speed_dialog_click");
            }
            Intent intent = new Intent(TimeCleaningActivity.this, OutsideCleaningActivity.class);
            intent.putExtra("CleanDialogFrom", "TimeCleaningActivity");
            intent.putExtra("garbage_length", garbageSize);
            intent.putExtra("from_task",from);
            startActivity(intent);
            finish();
        }
    }


    /**
     * 展示原生广告
     */
    public void showNativeAds() {
        MJAdConfig.Builder adConfig = new MJAdConfig.Builder()
                .activity(this)
                .posId(AdPosId.TASK_TIME_ID)
                .width(280);
        // Only the first ad view is shown in adv_frame; a null or empty list leaves the frame
        // empty, and a failure is just printed.
        AdHelp.showAd(adConfig, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> nativeAdViewList) {
                Log.i("Ads", getClass().getSimpleName() + "_onAdLoadSuccess");
                if (nativeAdViewList != null && nativeAdViewList.size() > 0) {
                    MJAdView adModel = nativeAdViewList.get(0);
                    adModel.show(TimeCleaningActivity.this, frameLayout);
                }
            }


            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                System.out.println(errorModel.message + "_" + errorModel.code);
            }

            @Override
            public void onAdDismiss(MJAdView mjAdModel) {
                super.onAdDismiss(mjAdModel);
                Log.i(getClass().getSimpleName(), "onAdDismiss");

            }
        }, LockScreenSDK.isInAdVipState());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJAd.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through finish so they also skip the exit animation.
        finish();
    }


    @Override
    public void finish() {
        super.finish();

        // Called right after super.finish so the popup closes with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Read-increment-write of a per-variant counter that starts at 0, plus a timestamp. Only
     * values 1 and 2 record anything.
     */
    public void updataAlarm(int from){
        if (1 == from){
            AnalyticsUtils.log2("Weather_external_timing_clear_dialog");
            //清理弹窗
            int num = AdsSpUtil.getInstance(this).getInt("outside_clean_imp_num",0);
            AdsSpUtil.getInstance(this).setLong("outside_clean_imp_time",System.currentTimeMillis());
            // Showing the cleanup popup also resets the speed-up timestamp, while the speed-up
            // variant only touches its own keys.
            AdsSpUtil.getInstance(this).setLong("outside_speed_imp_time",System.currentTimeMillis());
            AdsSpUtil.getInstance(this).setInt("outside_clean_imp_num",num + 1);
        }else if(2 == from){
            AnalyticsUtils.log2("Weather_external_timing_super_speed_dialog");
            //加速弹窗
            int num = AdsSpUtil.getInstance(this).getInt("outside_speed_imp_num",0);
            AdsSpUtil.getInstance(this).setLong("outside_speed_imp_time",System.currentTimeMillis());

            AdsSpUtil.getInstance(this).setInt("outside_speed_imp_num",num + 1);
        }
    }

}
