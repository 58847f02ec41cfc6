/*
 * Shows the launch screen, refreshes the remote feature configuration, optionally plays a splash
 * ad, and then routes to the page that the launching source asks for. onCreate starts the config
 * request when its interval has passed and schedules adRequest on a 100 ms timer. adRequest either
 * shows the ad through showSplash or calls dispatcherBehavior directly. The ad callbacks, and a
 * return from the background through onResume, also end in dispatcherBehavior, which starts the
 * target activities and finishes. onConfigGet copies each named config entry into SPUtils keys,
 * including the splash-ad switch that showSplash reads on later launches.
 */
package com.dorrito.mrtq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.library.common.LogUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseActivity;
import com.dorrito.mrtq.battery.BatterySaverActivity;
import com.dorrito.mrtq.bean.ControlConfigBean;
import com.dorrito.mrtq.boost.BoostActivity;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.constant.SpKey;
import com.dorrito.mrtq.cpucooler.CpuCoolerActivity;
import com.dorrito.mrtq.databinding.SplashActivityBinding;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.mrtq.presenter.contract.GetConfigInterface;
import com.dorrito.mrtq.presenter.impl.RequestConfigPresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements GetConfigInterface, so the RequestConfigPresenter created in onCreate reports its
 * result back through onConfigGet.
 */
public class SplashActivity extends BaseActivity implements GetConfigInterface {

    public static final String TAG = "SplashActivity";
    private SplashActivityBinding mBinding;
    public static String FROM = "from";
    /**
     * Holds the launch timer's subscription so that onResume and onDestroy can cancel it before
     * adRequest runs.
     */
    private Disposable mDisposable;
    /**
     * Set by onStop and read by onResume, so coming back to this screen after it was hidden goes
     * straight to dispatcherBehavior instead of waiting on the ad.
     */
    private boolean mForceGoMain;
    private static final int INTERVAL_TIME = 3000;
    /**
     * Set true at the end of each onResume and cleared by each onPause; next() runs only when
     * onResume finds it already true.
     */
    public boolean canJump = false;
    private String from;


    /**
     * Passes a null source, so dispatcherBehavior finds no source and falls through to
     * checkAndGoToNextPage.
     */
    public static void start(Context context) {
        start(context, null);
    }

    /**
     * The OnlyFinish extra makes dispatcherBehavior close this screen without opening any page,
     * although the ad flow in onCreate still runs first.
     */
    public static void startWithOnlyFinish(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("OnlyFinish", true);
        activity.startActivity(intent);
    }

    /**
     * The source extra selects the page that dispatcherBehavior opens after the splash, for
     * example "shortcutBoost" opens BoostActivity.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(SOURCE, from);
        context.startActivity(intent);
    }

    /**
     * Adds a "ref" extra next to the source; this class does not read it.
     */
    public static void start(Context context, String from, String ref) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(SOURCE, from);
        intent.putExtra("ref", ref);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs an analytics event only when the launch came through the main action, not when
        // another page started this screen with its own intent.
        if (Intent.ACTION_MAIN.equalsIgnoreCase(getIntent().getAction())) {
            AnalyticsUtils.log3("Weather_main");
        }
        // The timestamp is saved before the request is sent, so a request that never answers still
        // counts, and the next attempt waits a full interval.
        if (getIfNeedConfig()) {
            putRequestConfigTimeStamp();
            RequestConfigPresenter requestConfigPresenter = new RequestConfigPresenter(this);
            requestConfigPresenter.requestControlConfig();
        }
        // Makes the system bars transparent and hides them so that the splash layout covers the
        // whole screen.
        ImmersionBar.with(this)
                .transparentBar()
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        mBinding = DataBindingUtil.setContentView(this, R.layout.splash_activity);
        // Must run before anything reads NEW_HAND_SP_TIME, because it writes that first-launch
        // time only once.
        isFirstInstall();
        mBinding.clNormal.setVisibility(View.VISIBLE);
        mBinding.skipView.setVisibility(View.INVISIBLE);

        // Schedules the ad-or-dispatch decision; the layout sizes below are still set in this same
        // onCreate pass because the timer fires later on the main thread.
        prepareLaunchMain();

        // Splits the screen height 83 / 17 between the top area and the bottom area; on a 2000 px
        // tall display the top gets (int) 1660.0 = 1660 px and the bottom gets 340 px.
        ViewGroup.LayoutParams topParam = mBinding.toplayout.getLayoutParams();
        topParam.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.83f);
        mBinding.toplayout.setLayoutParams(topParam);

        ViewGroup.LayoutParams bottomParam = mBinding.bottomlayout.getLayoutParams();
        bottomParam.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.17f);
        mBinding.bottomlayout.setLayoutParams(bottomParam);

        AnalyticsUtils.log2("Weather_launch_page");
    }

    /**
     * The flag defaults to true, so a missing key counts as the first launch; it is then set
     * false, and the launch time is stored that one time only.
     */
    private void isFirstInstall(){
        if(SPUtils.getInstance().getBoolean(SpKey.FIRST_OPEN_APP_NEW, true)){
            SPUtils.getInstance().put(SpKey.FIRST_OPEN_APP_NEW, false);
            SPUtils.getInstance().put(SpKey.NEW_HAND_SP_TIME, System.currentTimeMillis());
        }
    }

    /**
     * Receives the remote control config; each entry is matched by name and its switch, max count
     * and interval are copied into SPUtils keys that other features read, so a key renamed here
     * must be renamed where it is read.
     */
    @Override
    public void onConfigGet(ControlConfigBean config) {
        Log.e("1111",config.toString());
        // Saves the server's request interval, in minutes, which getIfNeedConfig uses on later
        // launches to decide whether to ask again.
        putRequestConfigTimeInterval(config.getInterval());
        // Entries whose names match none of the checks are skipped; an entry that appears twice is
        // written twice, so the last one in the list wins.
        for (ControlConfigBean.ConfBean conf : config.getConf()) {
            if ("lock_screen_on".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("lock_screen_full_screen_video_every_day_switch", conf.getSwitchs());
                SPUtils.getInstance().put("lock_screen_full_screen_video_every_day_max_show_time", conf.getMaxnum());
                SPUtils.getInstance().put("lock_screen_full_screen_video_interval", conf.getInterval());
            }

            // This switch is read back by showSplash with a default of 1, so the splash ad shows
            // until a config with another value arrives.
            if("splash_ad".equalsIgnoreCase(conf.getName())){
                SPUtils.getInstance().put("splash_if_show_ad",conf.getSwitchs());
            }

            // 渠道上线控制开关
            if (conf.getName().equals("mrtq_vivo") && conf.getE1().contains(String.valueOf(101))) {
                SPUtils.getInstance().put("online_switch", conf.getSwitchs());
            }

            if ("wifi".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("wifi_switch", conf.getSwitchs());
            }
            if ("lock".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("lock_switch_a", conf.getSwitchs());
            }

            if ("locker_bd_ad_switch".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("locker_bd_ad_switch", conf.getSwitchs());
            }
            if ("time_task".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("time_task_switch", conf.getSwitchs());
            }

            if ("phone_calldown".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("phone_call_down_switch", conf.getSwitchs());
            }
            if ("app_install".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("app_install_un_switch", conf.getSwitchs());
            }
            if ("battery".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("battery_switch", conf.getSwitchs());
            }

            if ("home_key_ads".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("home_key_ad_switch", conf.getSwitchs());
                SPUtils.getInstance().put("home_key_ad_interval", conf.getInterval());
                SPUtils.getInstance().put("home_key_ad_num", conf.getMaxnum());
            }
            if ("main_ads".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("main_ad_switch", conf.getSwitchs());
                SPUtils.getInstance().put("main_ad_interval", conf.getInterval());
                SPUtils.getInstance().put("main_ad_num", conf.getMaxnum());
            }
            // Writes the same main_ad keys as "main_ads", so whichever of the two entries comes
            // later in the list sets the stored values.
            if ("main_result_back_ads".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("main_ad_switch", conf.getSwitchs());
                SPUtils.getInstance().put("main_ad_interval", conf.getInterval());
                SPUtils.getInstance().put("main_ad_num", conf.getMaxnum());
            }
            if ("outside_wifi_connected".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("wifi_connected_switch", conf.getSwitchs());
                SPUtils.getInstance().put("wifi_connected_num", conf.getMaxnum());
                SPUtils.getInstance().put("wifi_connected_interval", conf.getInterval());
            }
            if ("outside_wifi_disconnected".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("wifi_disconnected_switch", conf.getSwitchs());
                SPUtils.getInstance().put("wifi_disconnected_num", conf.getMaxnum());
                SPUtils.getInstance().put("wifi_disconnected_interval_minutes", conf.getInterval());
            }
            if ("memberRecharge".equalsIgnoreCase(conf.getName())) {
                SPUtils.getInstance().put("function_switch_vip", conf.getSwitchs());
            }
            // From here on names are compared case-sensitively with equals, unlike the
            // equalsIgnoreCase checks above.
            if ("outside_alarm_clean".equals(conf.getName())) {
                SPUtils.getInstance().put("outside_alarm_clean_switch", conf.getSwitchs());
                SPUtils.getInstance().put("outside_alarm_clean_num", conf.getMaxnum());
                SPUtils.getInstance().put("outside_alarm_clean_interval", conf.getInterval());
            }
            if ("outside_alarm_speed".equals(conf.getName())) {
                SPUtils.getInstance().put("outside_alarm_speed_switch", conf.getSwitchs());
                SPUtils.getInstance().put("outside_alarm_speed_num", conf.getMaxnum());
                SPUtils.getInstance().put("outside_alarm_speed_interval", conf.getInterval());
            }
            if ("live_weather".equals(conf.getName())) {
                SPUtils.getInstance().put("live_weather_switch", conf.getSwitchs());
                SPUtils.getInstance().put("live_weather_interval", conf.getInterval());
            }
            if ("hourlt_weather".equals(conf.getName())) {
                SPUtils.getInstance().put("hourlt_weather_switch", conf.getSwitchs());
                SPUtils.getInstance().put("hourlt_weather_interval", conf.getInterval());
            }
            if ("daily_weather".equals(conf.getName())) {
                SPUtils.getInstance().put("daily_weather_switch", conf.getSwitchs());
                SPUtils.getInstance().put("daily_weather_interval", conf.getInterval());
            }
        }
    }

    /**
     * These GetConfigInterface callbacks are left empty, so the splash shows no loading state or
     * error for the config request.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void onDialogError(String errorMsg) {

    }


    /**
     * Emits once after 100 ms on the main thread, then completes; onNext runs adRequest, and the
     * subscription kept in onSubscribe lets onResume or onDestroy cancel it before that.
     */
    private void prepareLaunchMain() {
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LogUtils.d("onNext: " + aLong);
                        adRequest();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // Completion only logs; the routing is already started from onNext.
                    @Override
                    public void onComplete() {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            LogUtils.d("onComplete: ");
                        }
                    }
                });
    }

    /**
     * On a market channel the ad is tried only when privacy consent is stored and the ad SDK
     * reports a plan; without either, the splash goes straight to dispatcherBehavior. Other
     * channels always try showSplash.
     */
    private void adRequest() {
        if (App.get().isMarketChannel()){
            if (SPUtils.getInstance().getBoolean("privacy_agree",false)){
                if (MJAd.isHavePlan()){
                    showSplash(SPUtils.getInstance().getBoolean(SpKey.FIRST_OPEN_APP_FLAG, true));
                }else {
                    dispatcherBehavior();
                }
            }else {
                dispatcherBehavior();
            }

        }else {
            showSplash(SPUtils.getInstance().getBoolean(SpKey.FIRST_OPEN_APP_FLAG, true));
        }
    }

    String Ad_Type = "";

    /**
     * isFirstEnter only appears in the failure log line; it does not change which ad is shown or
     * whether one is shown.
     */
    public void showSplash(boolean isFirstEnter) {
        Log.i(getClass().getSimpleName(),"showSplashAds");
        // A stored value other than 1 skips the ad; when no config has ever been saved, the
        // default of 1 shows it.
        if (SPUtils.getInstance().getInt("splash_if_show_ad",1)==1){
            App.showAd(new MJAdConfig.Builder()
                    .activity(this)
                    .posId("YOUR_SPLASH_POS_ID")
                    .container(mBinding.adLayout), new MJAdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdLoadSuccess(List<MJAdView> mjAdViews) {
                    Log.i("Ads",getClass().getSimpleName()+"_onAdLoadSuccess");
                }

                // A failed load must still call dispatcherBehavior, otherwise the launch screen
                // would stay up with nothing on it.
                @Override
                public void onAdLoadFail(ErrorModel errorModel) {
                    super.onAdLoadFail(errorModel);
                    System.out.println(errorModel.message+"_"+errorModel.code);
                    Log.i("Ads",getClass().getSimpleName()+"onAdLoadFail_"+errorModel.message+"_"+errorModel.code+isFirstEnter);
                    dispatcherBehavior();
                }

                // Routing happens only once the ad is closed, so the target page does not cover
                // the ad while it is showing.
                @Override
                public void onAdDismiss(MJAdView mjAdView) {
                    super.onAdDismiss(mjAdView);
                    dispatcherBehavior();
                    Log.i(getClass().getSimpleName(),"onAdDismiss");
                }

                // Hides the launch animation once the ad is visible so the two do not overlap.
                @Override
                public void onAdShow() {
                    super.onAdShow();
                    mBinding.splashLottieAnim.setVisibility(View.GONE);
                }
            });
        }else {
            dispatcherBehavior();
        }

    }

    /**
     * Copies only the OnlyFinish flag onto the intent already held by the activity; the source and
     * data of the first launch stay in place for dispatcherBehavior.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntent().putExtra("OnlyFinish", intent.getBooleanExtra("OnlyFinish", false));
    }

    /**
     * Opens MainActivity only when no activity has been recorded as last paused, or when the last
     * one was a splash screen, so a splash shown over another page just closes back to it.
     */
    private void checkAndGoToNextPage() {
        if (App.lastPausedActivity == null || (App.lastPausedActivity instanceof SplashActivity)) {
            MainActivity.start(SplashActivity.this, "Weather_launch_page");
        }
    }

    /**
     * Called from several places (timer path, ad failure, ad dismissal, onResume); the order of
     * checks is OnlyFinish, then source lookup, then mapping the source to a page.
     */
    private void dispatcherBehavior() {
        // Every route ends in finish(), so a later call from onResume or the ad callbacks is
        // ignored and the pages open once.
        if (isFinishing()) {
            return;
        }
        if (getIntent() == null) {
            checkAndGoToNextPage();
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra("OnlyFinish", false)) {
            finish();
            return;
        }
        // A source taken from the data URI's last path segment wins over the extra; for example a
        // URI ending in "/shortcutBoost" gives source "shortcutBoost", which maps to action 32 and
        // opens BoostActivity.
        String source = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            source = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(source)) {
            source = getIntent().getStringExtra(SOURCE);
        }
        if (TextUtils.isEmpty(source)) {
            checkAndGoToNextPage();
            finish();
            return;
        }
        from = getIntent().getStringExtra(FROM);
        // For a known source MainActivity is started first unless it is already resumed, so the
        // page started in the switch below is placed on top of it.
        if (!((App) App.getContext()).isMainResume()) {
            MainActivity.start(SplashActivity.this, "Weather_launch_page");
        }
        LogUtils.iTag(TAG, "dispatcherBehavior source = " + source);
        // The source string is first mapped to an action number and then to a page; a new source
        // needs a case in both switches, or it falls to the default branch and only opens
        // MainActivity.
        int action;
        switch (source) {
            case "out_side_show_kill_virus1":
                action = 0;
                break;
            case "out_side_show_kill_virus2":
                action = 1;
                break;
            case "out_side_show_kill_virus3":
                action = 2;
                break;
            case "out_side_show_kill_virus4":
                action = 3;
                break;
            case "push_offline_kill":
                action = 4;
                break;
            case "out_side_show_boost":
                action = 5;
                break;
            case "out_side_show_boost3":
                action = 6;
                break;
            case "push_offline_boost":
                action = 7;
                break;
            case "out_side_show_cpu_cooler":
                action = 8;
                break;
            case "push_offline_cool":
                action = 9;
                break;
            case "out_side_show_battery_saver":
                action = 10;
                break;
            case "out_side_show_battery_saver2":
                action = 11;
                break;
            case "push_offline_battery_save":
                action = 12;
                break;
            case "out_side_show_notification_manager":
                action = 13;
                break;
            case "out_side_show_notification_manager2":
                action = 14;
                break;
            case "push_offline_notification":
                action = 15;
                break;
            case "out_side_show_to_speed_up":
                action = 16;
                break;
            case "out_side_show_clean":
                action = 17;
                break;
            case "out_side_show_clean1":
                action = 18;
                break;
            case "push_offline_clean":
                action = 19;
                break;
            case "out_side_show_wechat_cleanup":
                action = 20;
                break;
            case "push_offline_wechat":
                action = 21;
                break;
            case "out_side_show_apk":
                action = 22;
                break;
            case "out_side_show_apk2":
                action = 23;
                break;
            case "push_offline_soft":
                action = 24;
                break;
            case "out_side_similar_photo":
                action = 25;
                break;
            case "push_offline_similar_photos":
                action = 26;
                break;
            case "out_side_show_clipboard_manager":
                action = 27;
                break;
            case "push_offline_clipboard":
                action = 28;
                break;
            case "out_side_show_net_monitor":
                action = 29;
                break;
            case "out_side_show_useless_image":
                action = 30;
                break;
            case "push_offline_useless_image":
                action = 31;
                break;
            case "shortcutBoost":
                action = 32;
                break;
            case "permanent_notification_memory_boost":
                action = 33;
                break;
            case "lock_screen_memory_boost":
                action = 34;
                break;
            case "shortcutBatterySaver":
                action = 35;
                break;
            case "permanent_notification_battery_saver":
                action = 36;
                break;
            case "lock_screen_battery_saver":
                action = 37;
                break;
            case "shortcutJunk":
                action = 38;
                break;
            case "permanent_notification_junk_files":
                action = 39;
                break;
            case "remind_notification_junk_files":
                action = 40;
                break;
            case "shortcutCpuCooler":
                action = 41;
                break;
            case "permanent_notification_cpu_cooler":
                action = 42;
                break;
            case "lock_screen_cpu_cooler":
                action = 43;
                break;
            case "permanent_notification_network_monitor":
                action = 44;
                break;
            case "lock_screen_notification_cleaner":
                action = 45;
                break;
            case "lock_screen_baidu_notification_cleaner":
                action = 46;
                break;
            case "lock_screen_chat_clean":
                action = 47;
                break;
            case "remind_notification_wechat_clean":
                action = 48;
                break;
            case "lock_screen_baidu_wechat_clean":
                action = 49;
                break;
            case "lock_screen_settings":
                action = 50;
                break;
            case "remind_notification_similar_picture":
                action = 51;
                break;
            case "lock_screen_weather":
                action = 52;
                break;
            case "push_offline_volume":
                action = 53;
                break;
            case "push_offline_quick_charge":
                action = 54;
                break;
            case "push_offline_video":
                action = 55;
                break;
            case "push_offline_photo":
                action = 56;
                break;
            case "push_offline_net_speed":
                action = 57;
                break;
            // Unknown sources get -1, which reaches the default branch of the next switch and
            // starts MainActivity.
            default:
                action = -1;
                break;
        }
        // Several action numbers open the same page; the original source string is still passed
        // along so the target page can tell entry points apart.
        switch (action) {
            // Known sources without a target page only close the splash
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 13:
            case 14:
            case 15:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
            case 31:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 51:
            case 53:
            case 54:
            case 55:
            case 56:
                break;
            case 5:
            case 6:
            case 7:
                BoostActivity.start(this, source, "Weather_launch_page");
                break;
            case 8:
            case 9:
            case 42:
                CpuCoolerActivity.start(this, source, "Weather_launch_page");
                break;
            case 10:
            case 11:
            case 12:
            case 35:
            case 36:
            case 37:
                BatterySaverActivity.start(this, source);
                break;
            // Only this branch builds its intent directly and passes the source as an extra to
            // ToSpeedUpActivity.
            case 16:
                Intent speedIntent = new Intent(this, ToSpeedUpActivity.class);
                speedIntent.putExtra(SOURCE, source);
                startActivity(speedIntent);
                break;
            case 17:
            case 18:
            case 19:
            case 38:
            case 39:
            case 40:
                CleanActivity.start(this, source, "Weather_launch_page");
                break;
            // Opens SpeedActivity with no extras, unlike action 57, which adds a "ref" extra.
            case 29:
                Intent netMonitorIntent = new Intent(this, SpeedActivity.class);
                startActivity(netMonitorIntent);
                break;
            case 32:
            case 33:
            case 34:
                BoostActivity.start(this, source, "Weather_launch_page");
                break;
            case 41:
            case 43:
                CpuCoolerActivity.start(this, source, "Weather_launch_page");
                break;
            case 50:
                SettingsActivity.start(this, source);
                break;
            // Opens the weather page in WebViewActivity titled with the weather label and passes
            // this class name as the last argument.
            case 52:
                WebViewActivity.launch(this, getString(R.string.weather_label), "https://widget-page.heweather.net/h5/index.html?bg=1&md=0123456&lc=auto&key=YOUR_HEWEATHER_KEY", SplashActivity.class.getName());
                break;
            case 57:
                Intent netSpeedIntent = new Intent(this, SpeedActivity.class );
                netSpeedIntent.putExtra("ref", "Weather_tools_tools_page");
                startActivity(netSpeedIntent);
                break;
            // Reached by action -1, and by any number that the first switch produces but this one
            // does not list.
            default:
                MainActivity.start(this, "Weather_launch_page");
                break;
        }
        // Every route that reaches this point finishes the splash, whatever page it started.
        finish();
    }

    /**
     * Each branch here reacts to state left by the previous pause or stop; super.onResume is
     * called only after them.
     */
    @Override
    protected void onResume() {
        // After onStop the screen is coming back from the background; the pending timer is
        // disposed first so adRequest cannot start an ad after routing has happened.
        if (mForceGoMain) {
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            dispatcherBehavior();
        }
        // canJump is true only if no onPause happened since the last onResume; it is then set true
        // for the next pass.
        if (canJump) {
            next();
        }
        canJump = true;
        super.onResume();
    }

    /**
     * Marks that the splash left the screen, for example when an ad click opens another app, so
     * the next onResume routes on at once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    /**
     * Disposing here stops the timer from calling adRequest on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Routes on when canJump is set; otherwise it only sets the flag.
     */
    private void next() {
        if (canJump) {
            dispatcherBehavior();
        } else {
            canJump = true;
        }

    }

    /**
     * Left empty without calling super, so the back key does nothing while the splash is showing.
     */
    @Override
    public void onBackPressedSupport() {

    }

    // The stored request interval is in minutes
    private boolean getIfNeedConfig() {
        // With the default 30 minutes the threshold is 30 * 60 * 1000L = 1,800,000 ms; on a first
        // launch the stored time is 0, so the difference is the whole current time and a request
        // is made. The 1000L makes the final product a long.
        return System.currentTimeMillis() - getConfig().getLong("config_request_time", 0)
                > getConfig().getInt("config_request_interval", 30) * 60 * 1000L;
    }

    /**
     * Written with apply, so the save happens in the background and does not block onCreate.
     */
    private void putRequestConfigTimeStamp() {
        getConfig().edit().putLong("config_request_time", System.currentTimeMillis()).apply();
    }


    /**
     * The value is kept in minutes; getIfNeedConfig converts it to milliseconds.
     */
    private void putRequestConfigTimeInterval(int value) {
        getConfig().edit().putInt("config_request_interval", value).apply();
    }

    /**
     * Uses the activity's own private preferences file, separate from the SPUtils store that
     * onConfigGet writes to.
     */
    private SharedPreferences getConfig() {
        return getPreferences(Context.MODE_PRIVATE);
    }

    boolean canJumpImmediately;
}
