/*
 * Hosts the app's main screen: a bottom navigation bar switches between weather, calendar, tool
 * and (when the online_switch preference is 1) news fragments, which are added once and then
 * hidden or shown inside one container. Startup goes through a privacy statement or permission
 * reminder, and then a runtime permission request whose result triggers an automatic location
 * lookup for the weather fragment. Each onResume may show an interstitial ad, checks for app
 * updates and performs a visitor login through the presenter. The ad is gated by the shared static
 * showMainAd flag, daily counters and a cooldown. Update settings are cached in this activity's
 * private preferences between requests.
 */
package com.dorrito.mrtq.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.gyf.immersionbar.ImmersionBar;
import com.library.common.LogUtils;
import com.library.common.app.NetworkUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.siyiniao.www.mobilesafe.SkyPermissionSettings;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.ExitDialogActivity;
import com.dorrito.mrtq.ad.AdsHelper;
import com.dorrito.mrtq.base.BaseActivity2;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.bean.AreaBean;
import com.dorrito.mrtq.bean.CheckAppUpdateBean;
import com.dorrito.mrtq.bean.UserHomeEntity;
import com.dorrito.mrtq.clean.scanning.CleanScanningFragment;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.databinding.MainActivityBinding;
import com.dorrito.mrtq.dialog.OpenPermissionDialog;
import com.dorrito.mrtq.dialog.PermissionDialog;
import com.dorrito.mrtq.dialog.PermissionStatementDialog;
import com.dorrito.mrtq.dialog.UpdataVersionDialog;
import com.dorrito.mrtq.event.TabEvent;
import com.dorrito.mrtq.main.baidunews.BaiDuNewsFragment;
import com.dorrito.mrtq.main.calendar.CalendarFragment;
import com.dorrito.mrtq.main.tool.ToolsFragment;
import com.dorrito.mrtq.main.weather.WeatherFragment;
import com.dorrito.mrtq.presenter.contract.MainActivityInterface;
import com.dorrito.mrtq.presenter.impl.MainActivityPresenter;
import com.dorrito.mrtq.util.AppUtils;
import com.dorrito.mrtq.util.DemoSPUtils;
import com.dorrito.mrtq.util.DistrictUtil;
import com.dorrito.mrtq.util.PermissionUtil;
import com.dorrito.mrtq.util.SystemUitls;
import com.dorrito.mrtq.util.WeatherRequest;
import com.dorrito.mrtq.util.WifiUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description :  主页
 */
public class MainActivity extends BaseActivity2<MainActivityPresenter> implements MainActivityInterface {

    /**
     * Index of the selected tab, shared statically so other code can read it. It is set from nav
     * clicks and TabEvent, and the tools tab becomes 2 instead of 3 when the news tab is hidden.
     */
    public static int tabPos = 0;

    private static final int FRAGMENT_WEATHER = 0;
    private static final int FRAGMENT_CALENDAR = 1;
    private static final int FRAGMENT_NEWS = 2;
    private static final int FRAGMENT_TOOLS = 3;

    private static final String INSTANCE_POSITION = "position";//保存当前显示的Fragment
    private static final String INSTANCE_NAV_SELECT_ID = "nav_select_id";//保存导航当前选择的Id
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static flag set when the activity pauses or the user leaves for the home screen. It is
     * cleared once an ad is attempted or permissions are answered, so an ad is tried only when the
     * user returns from elsewhere.
     */
    public static boolean showMainAd = false;
    /**
     * True while a privacy or permission dialog is up; onResume skips the ad while it is set so
     * the ad does not cover the dialog.
     */
    private boolean permissionDialogShowing = false;
    private MainActivityBinding mBinding;
    /**
     * Currently shown tab constant, written by showFragment and saved in onSaveInstanceState.
     */
    private int position;

    private CalendarFragment calendarFragment;
    private ToolsFragment toolsFragment;
    private BaiDuNewsFragment baiDuNewsFragment;
    WeatherFragment weatherFragment;
    private OpenPermissionDialog openPermissionDialog;
    private PermissionStatementDialog permissionStatementDialog;

    /**
     * The ref extra is read in onCreate for analytics; when context is not an Activity neither
     * extra is put, so that read yields null.
     */
    public static void start(Context context,String ref) {
        Intent starter = new Intent(context, MainActivity.class);
        if(context instanceof Activity){
            starter.putExtra("source", ((Activity) context).getClass().getName());
            starter.putExtra("ref", ref);
        }
        context.startActivity(starter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected MainActivityPresenter createPresenter() {
        return new MainActivityPresenter(this);
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
        mBinding = DataBindingUtil.setContentView(this, R.layout.main_activity);
        // After a recreation the fragment manager already holds the fragments, so they are looked
        // up by the same tags showFragment uses; creating new ones would stack duplicates in the
        // container. The news tag is a literal and must match the one in showFragment.
        if (savedInstanceState != null) {
            weatherFragment = (WeatherFragment) getSupportFragmentManager().findFragmentByTag(WeatherFragment.class.getSimpleName());
            calendarFragment = (CalendarFragment) getSupportFragmentManager().findFragmentByTag(CalendarFragment.class.getSimpleName());
            baiDuNewsFragment = (BaiDuNewsFragment) getSupportFragmentManager().findFragmentByTag("BaiDuNewsFragment");
            toolsFragment = (ToolsFragment) getSupportFragmentManager().findFragmentByTag(ToolsFragment.class.getSimpleName());
            showFragment(savedInstanceState.getInt(INSTANCE_POSITION));
            mBinding.bottomView.setSelectedItemId(savedInstanceState.getInt(INSTANCE_NAV_SELECT_ID));
        } else {
            showFragment(FRAGMENT_WEATHER);
        }
        mBinding.bottomView.setItemIconTintList(null);
        initBottomNavigation();
        //初始化 Mobads 权限设置。
        initMobadsPermissions();
        SPUtils.getInstance().put("main_page_enter_time", System.currentTimeMillis());
        if (NetworkUtils.isWifiConnected()) {
            SPUtils.getInstance().put("wifi_connect_name", WifiUtil.getInstance(this).getSSID());//wifi名字
        }

        // Stores the current time only when no positive value exists yet, so the first recorded
        // time is kept on later launches.
        if (SPUtils.getInstance().getLong("wifi_connect_success_time") == 0 || SPUtils.getInstance().getLong("wifi_connect_success_time") < 1) {
            SPUtils.getInstance().put("wifi_connect_success_time", System.currentTimeMillis());
        }
        //预加载广告
        AdsHelper.getInstance().preLoad(this);
        AnalyticsUtils.form2Ref("Weather_main_page",getIntent().getStringExtra("ref"));


        WifiUtil.isLocServiceEnable(this);


    }

    @Override
    protected void initData() {
        // First run until the statement is accepted: confirming runs initApp, and cancelling falls
        // back to a second dialog whose cancel ends the process.
        if(!SPUtils.getInstance().getBoolean("privacy_agree",false)){
            AdsSpUtil.getInstance(this).setString("first_open_app_permission", "first_open_app_permission");
            permissionDialogShowing = true;
            permissionStatementDialog = new PermissionStatementDialog(this, new PermissionStatementDialog.ConfirmedCallback(){

                @Override
                public void onConfirmed() {
                    permissionDialogShowing = false;
                    SPUtils.getInstance().put("first_open_app", "false");
                    initApp();
                    AnalyticsUtils.log3("Weather_main_right","switch","continue");
                }

                @Override
                public void onCancel() {
                    permissionDialogShowing = false;
                    AnalyticsUtils.log3("Weather_main_right","switch","cancel");
                    continuePermiss();
                }
            });
            permissionStatementDialog.show();
            // Pushes the permission reminder of the else-if branch two hours past this first-run
            // prompt.
            SPUtils.getInstance().put("open_permission_time",System.currentTimeMillis() + (2 * 60 * 60* 1000));
            AnalyticsUtils.log2("Weather_main_right_page");
        } else if(PermissionUtil.lacksPermissions(this,mPermissions)){

            // The reminder's cancel callback still goes on to the runtime permission request.
            openPermissionDialog = new OpenPermissionDialog(this).setCanceledCallback(() -> {
                permissionDialogShowing = false;
                getPerission();//申请权限
            });
            // The reminder shows at most once per two hours. When it is skipped,
            // permissionDialogShowing stays false, so onResume's ad check is not blocked.
            if(System.currentTimeMillis() > SPUtils.getInstance().getLong("open_permission_time")){
                openPermissionDialog.show();
                permissionDialogShowing = true;
                SPUtils.getInstance().put("open_permission_time", System.currentTimeMillis() + (2 * 60 * 60* 1000));
            }
        } else {
            permissionDialogShowing = false;
        }

    }

    /**
     * Requests permissions before privacy_agree is stored, then starts app-level init for market
     * channels (argument 0) and preloads ads again now that consent exists.
     */
    public void initApp() {
        getPerission();//申请权限
        SPUtils.getInstance().put("privacy_agree", true);
        if (App.get().isMarketChannel()) {
            App.get().initApp(0);
        }
        AdsHelper.getInstance().preLoad(this);
    }

    /**
     * Single permission checked in onResume to decide whether the IMEI can be sent with the
     * visitor login.
     */
    String mPermission = Manifest.permission.READ_PHONE_STATE;


    /**
     * main_n_t holds the earliest time the next ad may show, that is the last show time plus
     * main_ad_interval minutes. Subtracting the interval recovers the last show time, and if that
     * was not today the daily count main_i_n restarts at 0. Example with defaults (interval 3, num
     * 3): a show at 10:00 stores 10:03 and count 1, so a check at 10:02 is false and at 10:04
     * true, until three shows have happened that day.
     */
    private boolean getMainAdSwitch(Context context) {
        if (!DateUtils.isToday(AdsSpUtil.getInstance(context).getLong("main_n_t", 0) - SPUtils.getInstance().getInt("main_ad_interval",3)*60*1000L)) {
            AdsSpUtil.getInstance(context).setInt("main_i_n", 0);
        }
        return 1 == SPUtils.getInstance().getInt("main_ad_switch", 1) && ((System.currentTimeMillis() - AdsSpUtil.getInstance(context).getLong("main_n_t", 0)) > 0) && AdsSpUtil.getInstance(context).getInt("main_i_n", 0) < SPUtils.getInstance().getInt("main_ad_num", 3);
    }

    /**
     * Second chance after the privacy statement is declined; declining again ends the whole
     * process with System.exit.
     */
    private void continuePermiss() {
        PermissionDialog permissionDialog = new PermissionDialog(this, new PermissionDialog.PermissionConfirmedCallback() {

            @Override
            public void onConfirmed() {
                SPUtils.getInstance().put("first_open_app", "false");
                initApp();
            }

            @Override
            public void onCancel() {
                System.exit(0);
            }
        });
        permissionDialog.show();
    }

    private String[] mPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The granted flag is ignored; each permission is checked again one by one so every missing
     * one is logged separately.
     */
    private void getPerission() {
        new RxPermissions(this)
                .request(mPermissions)
                .subscribe(granted -> {
                    // Returning from the system permission dialog pauses and resumes the activity;
                    // clearing the flag keeps that resume from triggering the main ad.
                    showMainAd = false;
                    if (PermissionUtil.lacksPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
                        AnalyticsUtils.log3("Weather_main_permission", "permission", "location");
                    if (PermissionUtil.lacksPermission(this, Manifest.permission.READ_PHONE_STATE))
                        AnalyticsUtils.log3("Weather_main_permission", "permission", "devices");
                    if (PermissionUtil.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        AnalyticsUtils.log3("Weather_main_permission", "permission", "storage");
                    // Waits one second on the main thread before reading location, and runs the
                    // lookup only if location permission was granted.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (!PermissionUtil.lacksPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                                                                String[] location = WeatherRequest.getCurrentLocation(MainActivity.this);
                                                                                // The two location values are resolved to an area;
                                                                                // the result is saved as the auto-located district
                                                                                // and all weather pages are refreshed. Errors are
                                                                                // ignored, leaving the stored district unchanged.
                                                                                WeatherRequest.getCurrentLocationName(location[0], location[1], new BaseObserver<AreaBean>(null) {
                                                                                    @Override
                                                                                    public void onSuccess(BaseModel<AreaBean> model) {
                                                                                        AreaBean.AreaInfoBean locateInfo = model.getData().getAreaInfo();
                                                                                        locateInfo.setAutoLocated(true);
                                                                                        DistrictUtil.getInstance(MainActivity.this).saveOrUpdateAutoLocateBean(locateInfo);
                                                                                        if (weatherFragment != null) {
                                                                                            weatherFragment.refreshAllPages();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(String errorMsg) {
                                                                                    }
                                                                                });
                                                                            }
                                                                        }
                                                                    }
                            , 1000);

                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shown tab and the selected nav item so onCreate can restore both after
        // recreation.
        outState.putInt(INSTANCE_POSITION, position);
        outState.putInt(INSTANCE_NAV_SELECT_ID, mBinding.bottomView.getSelectedItemId());
    }


    private void initBottomNavigation() {
        mBinding.bottomView.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.action_weather) {
                tabPos = 0;
                showFragment(FRAGMENT_WEATHER);
                AnalyticsUtils.log3("Weather_main_tab","tag","weather");
            } else if (item.getItemId() == R.id.action_calendar) {
                tabPos = 1;
                showFragment(FRAGMENT_CALENDAR);
                AnalyticsUtils.log3("Weather_main_tab","tag","calendar");
            } else if (item.getItemId() == R.id.action_news) {
                // The news tab reacts only when online_switch is 1; otherwise nothing is shown or
                // logged for that item.
                if (SPUtils.getInstance().getInt("online_switch", 1) == 1) {
                    tabPos = 2;
                    showFragment(FRAGMENT_NEWS);
                    AnalyticsUtils.log3("Weather_main_tab","tag","news");
                }
            } else {
                if (SPUtils.getInstance().getInt("online_switch", 1) == 1) {
                    tabPos = 3;
                } else {
                    tabPos = 2;
                }
                showFragment(FRAGMENT_TOOLS);
                AnalyticsUtils.log3("Weather_main_tab","tag","tools");
            }
            return true;
        });
        //始终显示标签
        mBinding.bottomView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }


    /**
     * Every known fragment is hidden first, then the requested one is shown, or created and added
     * with its class-name tag on first use. Only one tab is visible at a time and each fragment
     * keeps its state.
     */
    private void showFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //已经创建过的就不会再次创建
        hideFragment(ft);
        this.position = position;
        // With online_switch at 0 the news item (menu index 2) is hidden and any position other
        // than weather or calendar, FRAGMENT_NEWS included, opens the tools fragment.
        if (SPUtils.getInstance().getInt("online_switch", 1) != 0) {
            if (position == FRAGMENT_WEATHER) {
                if (weatherFragment == null) {
                    weatherFragment = new WeatherFragment();
                    ft.add(R.id.frameContainer, weatherFragment, WeatherFragment.class.getSimpleName());
                } else {
                    ft.show(weatherFragment);
                }
            } else if (position == FRAGMENT_CALENDAR) {
                if (calendarFragment == null) {
                    calendarFragment = new CalendarFragment();
                    ft.add(R.id.frameContainer, calendarFragment, CalendarFragment.class.getSimpleName());
                } else {
                    ft.show(calendarFragment);
                }
            } else if (position == FRAGMENT_NEWS) {
                if (baiDuNewsFragment == null) {
                    baiDuNewsFragment = BaiDuNewsFragment.newInstance(getClassName());
                    ft.add(R.id.frameContainer, baiDuNewsFragment, "BaiDuNewsFragment");
                } else {
                    ft.show(baiDuNewsFragment);
                }
            } else {
                if (toolsFragment == null) {
                    toolsFragment = new ToolsFragment();
                    ft.add(R.id.frameContainer, toolsFragment, ToolsFragment.class.getSimpleName());
                } else {
                    ft.show(toolsFragment);
                }
            }
        } else {
            mBinding.bottomView.getMenu().getItem(2).setVisible(false);
            if (position == FRAGMENT_WEATHER) {
                if (weatherFragment == null) {
                    weatherFragment = new WeatherFragment();
                    ft.add(R.id.frameContainer, weatherFragment, WeatherFragment.class.getSimpleName());
                } else {
                    ft.show(weatherFragment);
                }
            } else if (position == FRAGMENT_CALENDAR) {
                if (calendarFragment == null) {
                    calendarFragment = new CalendarFragment();
                    ft.add(R.id.frameContainer, calendarFragment, CalendarFragment.class.getSimpleName());
                } else {
                    ft.show(calendarFragment);
                }
            } else {
                if (toolsFragment == null) {
                    toolsFragment = new ToolsFragment();
                    ft.add(R.id.frameContainer, toolsFragment, ToolsFragment.class.getSimpleName());
                } else {
                    ft.show(toolsFragment);
                }
            }

        }

        // Allowing state loss lets this run after onSaveInstanceState, as from the delayed
        // TabEvent handler, without the IllegalStateException a plain commit throws; such a change
        // may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private String getClassName() {
        return MainActivity.class.getSimpleName();
    }

    /**
     * Fragments not yet created are null and skipped.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (weatherFragment != null) {
            ft.hide(weatherFragment);
        }
        if (calendarFragment != null) {
            ft.hide(calendarFragment);
        }
        if (toolsFragment != null) {
            ft.hide(toolsFragment);
        }
        if (baiDuNewsFragment != null) {
            ft.hide(baiDuNewsFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.requestAdVipInfo();
        // Three gates: no startup dialog showing, the daily count and cooldown allow an ad, and
        // the activity was paused since the last attempt.
        if (!permissionDialogShowing && getMainAdSwitch(this) && showMainAd) {
            // Cleared before loading so a second resume during the load does not request another
            // ad.
            showMainAd = false;
            Log.d("ManAd", "onLoad");
            MJAdConfig.Builder mjAdConfig = new MJAdConfig.Builder()
                    .activity(MainActivity.this)
                    .isSdkContainer(true)//是否需要由SDK渲染方式
                    .posId(AdPosId.MAIN_PAGE_AD_ID);//广告位id

            App.showAd(mjAdConfig, new MJAdListener() {
                @Override
                public void onAdLoadSuccess(List<MJAdView> list) {
                    Log.d("ManAd", "onAdLoadSuccess");
                    // Only the first returned ad view is shown.
                    if (list != null && list.size() > 0) {
                        list.get(0).show(MainActivity.class.getSimpleName(), null);
                    }
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                    // Counting happens on actual display, not on load. Example with a 3-minute
                    // interval: a show at 12:00 with count 1 stores count 2 and next time 12:03.
                    int shownCount = AdsSpUtil.getInstance(MainActivity.this).getInt("main_i_n", 0);
                    long interval = SPUtils.getInstance().getInt("main_ad_interval", 3) * 60 * 1000L;
                    AdsSpUtil.getInstance(MainActivity.this).setInt("main_i_n", shownCount + 1);
                    AdsSpUtil.getInstance(MainActivity.this).setLong("main_n_t", System.currentTimeMillis() + interval);


                }

                @Override
                public void onAdLoadFail(ErrorModel error) {
                    super.onAdLoadFail(error);
                }
            });
        }

        // The presenter fetches update config only when the cached copy is stale; otherwise the
        // cached values decide the dialog straight away. Fresh results arrive in getUpdate, which
        // also calls checkAndShowUpdateDialog.
        if (getIfNeedRequestUpdateConfig()) {
            mPresenter.setUpdate();
        } else {
            checkAndShowUpdateDialog();
        }

        // Without READ_PHONE_STATE an empty device id is sent, since the IMEI cannot be read.
        if (PermissionUtil.lacksPermission(this, mPermission)) {
            mPresenter.setVisitorLogin("");
        } else {
            mPresenter.setVisitorLogin(SystemUitls.getIMEI());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, even a brief one, makes the next resume eligible for the main ad.
        showMainAd = true;

        LogUtils.d("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("onStop");
    }

    @Override
    public void onBackPressedSupport() {
        // When cleaning was done today, back sends the user to the home screen and keeps the
        // activity alive instead of finishing it; otherwise an exit dialog activity is opened.
        if (CleanScanningFragment.hasCleanedToday(this)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            showMainAd = true;
        } else {
            startActivity(new Intent(this, ExitDialogActivity.class));

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialogs here keeps their windows from outliving the activity, which
        // Android reports as a leaked window.
        if (permissionStatementDialog != null && permissionStatementDialog.isShowing()) {
            permissionStatementDialog.dismiss();
        }
        if (openPermissionDialog != null && openPermissionDialog.isShowing()) {
            openPermissionDialog.dismiss();
        }
    }


    @Override
    protected void initView() {

    }

    @Override
    public void onDialogError(String msg) {

    }


    @Override
    protected String getEventId() {
        return "page_main";
    }

    @Override
    protected String getActivityName() {
        return "MainPage";
    }




    private CheckAppUpdateBean checkAppUpdateBean;

    /**
     * Caches every field of the response and the request time in private preferences, then runs
     * the display check. getIfNeedRequestUpdateConfig reads that timestamp and interval, so until
     * the interval passes the cached values stand in for a new request.
     */
    @Override
    public void getUpdate(CheckAppUpdateBean bean) {
        if (bean == null) {
            return;
        }
        this.checkAppUpdateBean = bean;
        putUpdateType(bean.getVersionInfo().getStrength());
        saveNewVersion(bean.getVersionInfo().getVname());
        putUpdateDialogContent(bean.getVersionInfo().getContent());
        putUpdateDialogUrl(bean.getVersionInfo().getUrl());
        putRequestUpdateConfigInterval(bean.getInterval());
        getConfig().edit().putLong("request_update_config_time_stamp", System.currentTimeMillis()).apply();
        checkAndShowUpdateDialog();
    }

    @Override
    public void getVisitorLogin(UserHomeEntity entity) {
        // Stores the visitor id in the app's other preference helper, not in getConfig.
        com.dorrito.mrtq.util.SPUtils.put("login_vid",String.valueOf(entity.getVid()));
    }

    /**
     * Sticky delivery means a TabEvent posted before this subscriber was registered is still
     * received. The event is removed afterwards so it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void setCurrentTab(TabEvent tabEvent){
        tabPos = tabEvent.tab;
        // The switch runs 500 ms later. Only the weather tab also updates the nav selection, so
        // for other tabs the bar may still highlight the previous item.
        new Handler().postDelayed(() -> {
            showFragment(tabEvent.tab);
            if (tabEvent.tab == 0){
                mBinding.bottomView.setSelectedItemId(R.id.action_weather);
            }
        },500);
        EventBus.getDefault().removeStickyEvent(tabEvent);
    }

    /**
     *  初始化 Mobads 权限设置。
     */

    public void initMobadsPermissions() {
        //设置读取设备状态权限 是否生效
        SkyPermissionSettings.setPermissionReadDeviceID(DemoSPUtils.getBoolean(this, "key_phone_state", true));
        //设置位置权限是否生效
        SkyPermissionSettings.setPermissionLocation(DemoSPUtils.getBoolean(this, "key_location", true));
        //设置存储权限是否生效
        SkyPermissionSettings.setPermissionStorage(DemoSPUtils.getBoolean(this, "key_storage", true));
        //设置应用安装列表权限是否生效
        SkyPermissionSettings.setPermissionAppList(DemoSPUtils.getBoolean(this, "key_app_list", true));

    }

    /**
     * True when no request was ever stored or the last one is older than update_interval_minutes
     * (default 60). Example: last request 30 minutes ago gives false, 61 minutes ago gives true.
     */
    private boolean getIfNeedRequestUpdateConfig() {
        long currentTimeMillis = System.currentTimeMillis();
        long last_request_update_config_time = getConfig().getLong("request_update_config_time_stamp", 0);
        if (last_request_update_config_time == 0) {
            return true;
        } else {
            if (currentTimeMillis - last_request_update_config_time <= getConfig().getInt("update_interval_minutes", 60) * 60 * 1000L) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void putRequestUpdateConfigInterval(int time) {
        getConfig().edit().putInt("update_interval_minutes", time).apply();
    }

    /**
     * Blocks re-showing the update dialog while it is open, and for one second after it is
     * cancelled, so a resume caused by the dialog does not reopen it.
     */
    private boolean isFromDialogCancel = false;

    /**
     * Shows nothing unless the stored new version is newer than the installed one. update_type
     * then decides how often: 0 never, 1 every check as a forced update, 2 once per version name,
     * 3 at most once per calendar day.
     */
    private void checkAndShowUpdateDialog() {
        if (isFromDialogCancel) {
            return;
        }
        //判断当前版本和新版本，如果当前版本低则继续 ， 否则 不显示;
        if (!AppUtils.compareWithNewVersionName(this, getNewVersion())) {
            return;
        }
        int updateType = getUpdateType();
        switch (updateType) {
            case 0:
                break;
            case 1:
                //强制升级
                UpdataVersionDialog dialog = UpdataVersionDialog.getInstance(this, "WiFiKey_tools_wifi_update_dialog_ok");
                dialog.setDesc(getUpdateDialogContent()).setUpdateUrl(getUpdateDialogUrl()).forcedUpdatesStatus(1).show();
                isFromDialogCancel = true;
                dialog.setOnCancelListener(dialog1 -> new Handler(Looper.getMainLooper()).postDelayed(() -> isFromDialogCancel = false, 1000));
                AnalyticsUtils.log3("WiFiKey_tools_wifi_update_dialog");
                break;
            case 2:
                //同一个版本只提示一次
                if (checkAppUpdateBean != null && !TextUtils.equals(getLastUpdateDialogVersion(), checkAppUpdateBean.getVersionInfo().getVname())) {
                    saveLastUpdateDialogVersion(checkAppUpdateBean.getVersionInfo().getVname());
                    UpdataVersionDialog dialog1 = UpdataVersionDialog.getInstance(this, "WiFiKey_tools_wifi_update_dialog_ok");
                    dialog1.setDesc(getUpdateDialogContent()).setUpdateUrl(getUpdateDialogUrl()).forcedUpdatesStatus(0).show();
                    isFromDialogCancel = true;
                    dialog1.setOnCancelListener(di -> new Handler(Looper.getMainLooper()).postDelayed(() -> isFromDialogCancel = false, 1000));
                    AnalyticsUtils.log3("WiFiKey_tools_wifi_update_dialog");
                }
                break;
            case 3:
                //每天最多提示一次
                if (!DateUtils.isToday(getLastUpdateDialogTimeStamp())) {
                    putLastUpdateDialogTimeStamp();
                    UpdataVersionDialog dialog2 = UpdataVersionDialog.getInstance(this, "WiFiKey_tools_wifi_update_dialog_ok");
                    dialog2.setDesc(getUpdateDialogContent()).setUpdateUrl(getUpdateDialogUrl()).forcedUpdatesStatus(0).show();
                    isFromDialogCancel = true;
                    dialog2.setOnCancelListener(di -> new Handler(Looper.getMainLooper()).postDelayed(() -> isFromDialogCancel = false, 1000));
                    AnalyticsUtils.log3("WiFiKey_tools_wifi_update_dialog");
                }
                break;
            default:
                break;
        }

    }

    private int getUpdateType() {
        return getConfig().getInt("update_type", 0);
    }

    private void putUpdateType(int type) {
        getConfig().edit().putInt("update_type", type).apply();
    }

    private void saveLastUpdateDialogVersion(String version) {
        getConfig().edit().putString("last_update_version", version).apply();
    }

    private String getLastUpdateDialogVersion() {
        return getConfig().getString("last_update_version", "");
    }

    private void saveNewVersion(String version) {
        getConfig().edit().putString("new_version", version).apply();
    }

    private String getNewVersion() {
        return getConfig().getString("new_version", "");
    }

    private long getLastUpdateDialogTimeStamp() {
        return getConfig().getLong("last_update_time_stamp", 0l);
    }

    private void putLastUpdateDialogTimeStamp() {
        getConfig().edit().putLong("last_update_time_stamp", System.currentTimeMillis()).apply();
    }

    private String getUpdateDialogContent() {
        return getConfig().getString("update_content", "");
    }

    private void putUpdateDialogContent(String content) {
        // Appending an empty string stores a null content as the text "null" rather than removing
        // the key.
        getConfig().edit().putString("update_content", content + "").apply();
    }

    private String getUpdateDialogUrl() {
        return getConfig().getString("update_url", "");
    }

    private void putUpdateDialogUrl(String content) {
        getConfig().edit().putString("update_url", content + "").apply();
    }

    /**
     * getPreferences gives a file private to this activity, so these update keys are separate from
     * the SPUtils store used elsewhere.
     */
    private SharedPreferences getConfig() {
        return getPreferences(MODE_PRIVATE);
    }


}
