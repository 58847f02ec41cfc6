/*
 * Serves as the application object: it records a static context, acts as its own crash handler and
 * keep-alive callback, and initializes SDKs. Main-process setup waits for the stored privacy
 * agreement, because isMarketChannel returns true. Three sets of activity lifecycle callbacks keep
 * shared static state up to date: the activity stack, the last paused activity, MainActivity's
 * resume flag and a per-class foreground map. isForeground reads that map to decide whether
 * network-change callbacks may open WiFi connect or disconnect dialogs with native ads while the
 * app is in the background. showAd gates every ad request on the ad plan and on the VIP exemption
 * range.
 */
package com.dorrito.mrtq;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.bumptech.glide.Glide;
import com.keep.model.LauncherInfo;
import com.keep.other.AppKConfig;
import com.keep.other.LiveInterface;
import com.keep.other.LiveNotificationHelper;
import com.keep.other.LiveProcessManager;
import com.library.common.LogUtils;
import com.library.common.ToolKit;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.sdk.clean.CleanSdk;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.LockScreenSDK;
import com.dorrito.lock.utils.AppInfoCache;
import com.dorrito.mrtq.activity.SplashActivity;
import com.dorrito.mrtq.activity.WifiDialogOffActivity;
import com.dorrito.mrtq.ad.AdsHelper;
import com.dorrito.mrtq.base.BaseActivity;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.constant.SpKey;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.mrtq.optimize.WakeHelper;
import com.dorrito.mrtq.util.ActivityUtils;
import com.dorrito.mrtq.util.AppConfigUtil;
import com.dorrito.mrtq.util.ConfigApiUtil;
import com.dorrito.mrtq.util.DistrictUtil;
import com.dorrito.mrtq.util.NetworkStatusMonitor;
import com.dorrito.mrtq.util.NotificationUtils;
import com.dorrito.mrtq.util.PermissionCheckUtil;
import com.dorrito.mrtq.util.WifiDialogUtil;
import com.dorrito.mrtq.util.WifiUtil;
import com.dorrito.mrtq.view.LoadAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements WorkManager's Configuration.Provider, the keep-alive LiveInterface and
 * Thread.UncaughtExceptionHandler, so one instance answers all three.
 */
public class App extends MultiDexApplication implements Configuration.Provider, LiveInterface, Thread.UncaughtExceptionHandler {
    public static final String TAG = "App";
    /**
     * The broadcast action that finishAllActivitiesReceiver matches. The receiver is registered in
     * onCreate.
     */
    public static final String ACTION_CLOSE_ALL_ACTIVITIES = "com.hoyuwei.csqlds_" + "CLOSE_ALL_ACTIVITIES";
    /**
     * Static list of live activities. Entries are added in onActivityCreated, removed in
     * onActivityDestroyed, and non-main entries are also removed by finishAllActivitiesReceiver.
     */
    private static final LinkedList<Activity> activity_stack = new LinkedList<>();
    private static Context sContext;
    public static HOST mCurrentHost = HOST.PRO;
    public static int DB_VERSION = 2;
    public static String DB_NAME = "selectcontact.db";
    public static String SD_DB_PATH = "/qlds2/sortDB";
    public static final String GLOBAL_CONFIG_FILE_NAME = "guide_config.file";

    /**
     * Bound to the main looper, so every delayed task posted here runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true when the connected SSID differs from the one saved under last_wifi_ssid.
     */
    public static boolean isWifiSSIDChanged = false;
    /**
     * Stays true for 3 s after a WiFi disconnect. A cellular connection within that window is
     * treated as the user leaving WiFi.
     */
    private static boolean isDisconnectedFromWifi = false;

    /**
     * Set when MainActivity resumes. It is cleared only when MainActivity is destroyed, not when
     * it pauses.
     */
    private boolean isMainResume = false;

    private boolean isCarlistActivityForeground = false;

    public static App app = null;
    /**
     * Maps an activity's simple class name to whether it is currently started. Created lazily by
     * saveActivityStatus.
     */
    private static Map<String, Boolean> activityStatusMap;

    /**
     * Holds the most recently paused activity. It is cleared once no MainActivity is left in
     * activity_stack.
     */
    public static Activity lastPausedActivity;

    /**
     * Returns the context stored in onCreate, and null before then. The static network callbacks
     * rely on it.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * The static context is stored and the crash handler installed before any initialization, so
     * failures during setup still reach uncaughtException. On Android P and later, a process other
     * than the main one gets its own WebView data directory suffix, since the platform does not
     * let processes share one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        app = this;

        Thread.setDefaultUncaughtExceptionHandler(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                System.out.println("webview:" + processName);
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // On the first start, when nothing is stored yet, the key becomes "true". Every later
        // start overwrites it with "false".
        String first_open_app = com.library.common.cache.SPUtils.getInstance().getString(SpKey.FIRST_OPEN_APP);
        if (TextUtils.isEmpty(first_open_app)) {
            com.library.common.cache.SPUtils.getInstance().put(SpKey.FIRST_OPEN_APP,"true");
        } else {
            com.library.common.cache.SPUtils.getInstance().put(SpKey.FIRST_OPEN_APP,"false");
        }

        // Registered in every process, before the privacy gate, so the close-all broadcast is
        // handled even when initApp returns early.
        registerReceiver(finishAllActivitiesReceiver, new IntentFilter(ACTION_CLOSE_ALL_ACTIVITIES));

        initApp(1);
    }

    /**
     * With type 1 (startup), initialization is skipped until "privacy_agree" is stored as true,
     * because isMarketChannel returns true. Any other type initializes right away.
     */
    public void initApp(int type) {
        if (type == 1) {
            if (isMarketChannel()) {
                boolean isUserAgreePrivacy = com.library.common.cache.SPUtils.getInstance().getBoolean("privacy_agree", false);
                if (!isUserAgreePrivacy) {
                    return;
                }
            }

            initApp();
        } else {
            initApp();
        }
    }

    /**
     * The full setup runs only when the current process name equals the package name. It is
     * skipped if the name lookup returns null. Analytics and AppInfoCache are initialized in every
     * process that reaches here.
     */
    public void initApp() {
        String currentProcessName = getCurProcessName();
        if (TextUtils.equals(currentProcessName, getPackageName())) {
            initializeGlobalConfigFile();
            initModule();

            WakeHelper.register(this, NotificationUtils.getInstance().createNotification2(), 101);

            registerActivityCallback();

            initBaiDuAd();

            // These callbacks fill activityStatusMap. outsideWifiCallback, registered just after,
            // checks that map through isForeground before showing anything.
            registerActivityLifecycle();
            registerShowADLifeCicle();

            ActivityUtils.refreshPreReadingValues(this);
            ConfigApiUtil.getInstance().getConfigInfo(this);
            NetworkStatusMonitor.init(this);

            NetworkStatusMonitor.addNetworkStatusCallback(outsideWifiCallback);

            LockScreenSDK.getInstance().init(this, isMarketChannel());

            AdsHelper.getInstance().preLoad(this);

            DistrictUtil.getInstance(this).initialize();
        }
        AnalyticsUtils.init(this, "mrtq_vivo");
        AppInfoCache.init(this);
    }

    private void initBaiDuAd() {

    }

    /**
     * Scans the running processes for this pid and returns that entry's name. Returns null if the
     * context is null or no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Copies the bundled asset into the files directory in 1 KB chunks, but only when no copy
     * exists yet, so an existing file is kept across launches. Exceptions are printed and not
     * rethrown.
     */
    private void initializeGlobalConfigFile() {
        File file = getGlobalConfigFile(this);
        if (!file.exists()) {
            try {
                InputStream is = getAssets().open(GLOBAL_CONFIG_FILE_NAME);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves to <filesDir>/guide_config.file, the same path initializeGlobalConfigFile writes
     * to.
     */
    public static File getGlobalConfigFile(Context context) {
        return new File(context.getFilesDir() + "/" + GLOBAL_CONFIG_FILE_NAME);
    }

    /**
     * Maintains activity_stack and lastPausedActivity, and clears BaseActivity.splashShow whenever
     * the splash screen resumes.
     */
    private void registerShowADLifeCicle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The contains check keeps an activity from being listed twice.
                if (!activity_stack.contains(activity)) {
                    activity_stack.add(activity);
                }
                boolean isFromSplashActivity = false;
                try {
                    if (SplashActivity.class.getName().equals(activity.getIntent().getStringExtra("source"))) {
                        isFromSplashActivity = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // finishAllActivitiesReceiver sets splashShow back to true after closing
                // activities. This resets it once the splash is actually on screen.
                if (activity instanceof SplashActivity) {
                    BaseActivity.splashShow = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                lastPausedActivity = activity;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            // lastPausedActivity is cleared only when no MainActivity remains. Example: with
            // [Main, X], destroying X keeps it; with [X] left after Main is destroyed, it is set
            // to null.
            @Override
            public void onActivityDestroyed(Activity activity) {
                App.activity_stack.remove(activity);
                boolean exit = true;
                for (Activity a : activity_stack) {
                    if (a instanceof MainActivity) {
                        exit = false;
                        break;
                    }
                }
                if (exit) {
                    App.lastPausedActivity = null;
                }
            }
        });
    }

    /**
     * Logging is turned on only when logSwitch finds its marker file. The ToolKit callback passes
     * the oaid it receives on to MJAd, and the value ToolKit.OAID holds right after init is saved
     * under "oaid".
     */
    private void initModule() {
        LogUtils.setLogEnable(logSwitch());
        ToolKit.init(this, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, oaid -> {
            MJAd.setOaid(oaid);
        });

        com.library.common.cache.SPUtils.getInstance().put("oaid", ToolKit.OAID);

        CleanSdk.init(this);
        MJAd.init(this, "YOUR_MJAD_APP_ID", "mrtq_vivo");
    }

    /**
     * Same lookup as getProcessName but uses this application. Returns null when no running
     * process matches this pid.
     */
    private String getCurProcessName() {
        int pId = android.os.Process.myPid();
        String process = null;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pId) {
                process = appProcess.processName;
                break;
            }
        }

        return process;
    }

    /**
     * Returns true only if a file with the shown name exists at the root of external storage. Any
     * exception leaves it false.
     */
    private boolean logSwitch() {
        boolean logSwitch = false;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "22222222");
            if (file.exists()) {
                logSwitch = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logSwitch;
    }

    /**
     * Keep-alive setup runs here, before onCreate and in every process, with this object as the
     * LiveInterface supplying the notification builder and main process name.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        LiveProcessManager.getInstance()
                .init(this, AppKConfig.newBuilder().isLogEnable(true).isOpenScreenMonitor(true).build(), this);
    }

    @Override
    public NotificationCompat.Builder getIntentNotificationBuilder(Context context) {
        return LiveNotificationHelper.createNotificationBuilder(this);
    }

    /**
     * The package name is the main process name, matching the check in initApp.
     */
    @Override
    public String mainProcessName() {
        return getPackageName();
    }

    @Override
    public void moveHomeBack() {

    }

    /**
     * After printing the trace, this relaunches SplashActivity in a new task, passing LauncherInfo
     * source 1021 under "key_bean", then kills the process. Exceptions while relaunching are caught
     * so the handler itself does not throw them.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            e.printStackTrace();

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);

            LauncherInfo launchBean = new LauncherInfo();
            launchBean.source = 1021;
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_bean", launchBean);
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The crashed process ends here, so the relaunched splash starts in a fresh one.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Releases the WakeHelper registration made in initApp.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        WakeHelper.unRegister();
    }

    /**
     * mCurrentHost defaults to PRO.
     */
    public enum HOST {
        DEV,
        PRE,
        PRO,
        TEST
    }

    /**
     * Because the app is a Configuration.Provider, WorkManager takes this configuration, with
     * INFO-level logging, when it initializes.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build();
    }

    /**
     * Passes the low-memory signal on so Glide can release its caches. Failures are printed and
     * ignored.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Glide.get(this).onLowMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the trim level to Glide. Exceptions are caught so a trim request never crashes the
     * app.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            Glide.get(this).onTrimMemory(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from any activity's resume until its pause.
     */
    private boolean isAtFront = false;
    private void registerActivityCallback() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            // Both flags change on resume. Pausing clears isAtFront but leaves isMainResume set.
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                isAtFront = true;
                if (activity instanceof MainActivity) {
                    LogUtils.iTag(TAG, "onActivityResumed mainActivity");
                    isMainResume = true;
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                isAtFront = false;
                handler.postDelayed(() -> {
                }, 2000L);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity instanceof MainActivity) {
                    LogUtils.iTag(TAG, "onActivityDestroyed mainActivity");
                    isMainResume = false;
                }
            }
        });
    }

    /**
     * Stays true after MainActivity pauses and turns false only once it is destroyed.
     */
    public boolean isMainResume() {
        return isMainResume;
    }

    private final Runnable updateBallRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 3 * 1000);
        }
    };

    public static App get() {
        if (app == null) {
            synchronized (App.class) {
                if (app == null) {
                    new App();
                }
            }
        }
        return app;
    }

    /**
     * On the close-all action, MainActivity instances are moved to the back and stay in
     * activity_stack, while every other activity is finished. Removal goes through the iterator so
     * the list can change while it is being walked. splashShow is set last.
     */
    private final BroadcastReceiver finishAllActivitiesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLOSE_ALL_ACTIVITIES.equals(intent.getAction())) {
                MainActivity.showMainAd = true;

                context.sendBroadcast(new Intent("com.action.tasktoback"));
                Iterator<Activity> iterator = activity_stack.iterator();
                while (iterator.hasNext()) {
                    Activity activity = iterator.next();
                    if (activity instanceof MainActivity) {
                        activity.moveTaskToBack(false);
                    } else {
                        activity.finish();
                        // 从栈中移除
                        iterator.remove();
                    }
                }

                BaseActivity.splashShow = true;
            }
        }
    };

    /**
     * Runs 3 s after the most recent network refresh. When the active network is WiFi, it saves a
     * new non-empty SSID that differs from the stored one and sets isWifiSSIDChanged. An empty
     * SSID leaves the stored value alone.
     */
    private static final Runnable wifiSSIDRecRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) return;

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    String lastSSID = com.library.common.cache.SPUtils.getInstance().getString("last_wifi_ssid", "");
                    String ssid = WifiUtil.getInstance(App.getContext()).getSSID();
                    if (!TextUtils.isEmpty(ssid)) {
                        if (!TextUtils.equals(lastSSID, ssid)) {
                            isWifiSSIDChanged = true;
                            com.library.common.cache.SPUtils.getInstance().put("last_wifi_ssid", ssid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private static final NetworkStatusMonitor.NetworkStatusCallback outsideWifiCallback = new NetworkStatusMonitor.NetworkStatusCallback() {
        @Override
        public void onNetworkStatusRefreshed() {
            // The pending check is removed before the new one is posted, so bursts are merged.
            // Refreshes at 0 s and 2 s lead to a single check at 5 s.
            handler.removeCallbacks(wifiSSIDRecRunnable);
            handler.postDelayed(wifiSSIDRecRunnable, 3000L);
        }

        // Does nothing while any activity is started, so these dialogs appear only when the app is
        // in the background.
        @Override
        public void onNetworkConnected(NetworkStatusMonitor.NetworkType type) {
            Log.d("NetworkStatusMonitor", "网络已连接：" + type);
            Context context = App.getContext();
            if (context == null  || App.isForeground()) return;

            switch (type) {
                case WIFI: {
                    com.dorrito.mrtq.util.SPUtils.put("wifi_connect_success_time", System.currentTimeMillis());

                    String lastSSID = com.library.common.cache.SPUtils.getInstance().getString("last_wifi_ssid", "");
                    String ssid = WifiUtil.getInstance(context).getSSID();
                    // Unlike wifiSSIDRecRunnable, this path saves the SSID even when it is empty.
                    if (!TextUtils.equals(lastSSID, ssid)) {
                        isWifiSSIDChanged = true;
                        com.library.common.cache.SPUtils.getInstance().put("last_wifi_ssid", ssid);
                    }

                    // With isMarketChannel returning true, having no ad plan stops the dialog.
                    if (get().isMarketChannel()) {
                        boolean havePlan = MJAd.isHavePlan();
                        if (!havePlan) {
                            return;
                        }
                    }

                    // Returns here if the user's WiFi-connected dialog switch is off.
                    if (!WifiDialogUtil.getInstance().getOutsideWifiConnectedSwitch(context)) {
                        return;
                    }

                    AnalyticsUtils.log3("Weather_external_wifi_action");

                    LoadAdView weatherAdViewAD = new LoadAdView(context);

                    // The ad slot label depends on the overlay permission: with it the ad is
                    // tagged for the window form, without it for the activity form.
                    WifiDialogUtil.getInstance().showNativeAds(context, mjAdView -> {
                        if (PermissionCheckUtil.isOverlayPermissionGranted2(context)) {
                            weatherAdViewAD.initAd(mjAdView, "WifiDialogWindow");
                        } else {
                            weatherAdViewAD.initAd(mjAdView, "WifiDialogActivity");
                        }
                    }, AdPosId.WIFI_DIALOG_AD_ID);

                    // After 2 s, the SSID current at that moment is saved and the dialog is
                    // started with the same LoadAdView the ad was loaded into.
                    handler.postDelayed(() -> {
                        com.dorrito.mrtq.util.SPUtils.put("wifi_connect_name", WifiUtil.getInstance(context).getSSID());
                        WifiDialogUtil.getInstance().start(context, weatherAdViewAD);
                    }, 2000L);
                    break;
                }
                case CELLULAR:
                    // Counts only within 3 s of a WiFi disconnect. The flag is cleared at once, so
                    // one disconnect leads to at most one dialog.
                    if (isDisconnectedFromWifi) {
                        isDisconnectedFromWifi = false;

                        if (get().isMarketChannel()) {
                            boolean havePlan = MJAd.isHavePlan();
                            if (!havePlan) {
                                return;
                            }
                        }

                        if (!WifiDialogUtil.getInstance().getOutsideWifiDisconnectedSwitch(context)) {
                            return;
                        }

                        // The analytics event, ad request and WifiDialogOffActivity launch all
                        // happen together 2 s after the cellular connection.
                        handler.postDelayed(() -> {
                            AnalyticsUtils.log3("Weather_external_wifi_disconnect_action");
                            LoadAdView weatherAdViewAD = new LoadAdView(context);
                            WifiDialogUtil.getInstance().showNativeAds(context, mjAdView -> {
                                weatherAdViewAD.initAd(mjAdView, "WifiDialogOffActivity");
                            }, AdPosId.WIFI_DIALOG_AD_ID);
                            WifiDialogOffActivity.start(context, weatherAdViewAD);
                        }, 2000L);

                    }
                    break;
            }
        }

        // Example: WiFi drops at 0 s. Cellular connecting at 1 s takes the disconnect dialog path,
        // but at 4 s the flag has already been cleared.
        @Override
        public void onNetworkDisconnected(NetworkStatusMonitor.NetworkType type) {
            Log.d("NetworkStatusMonitor", "网络已断开：" + type);
            if (type == NetworkStatusMonitor.NetworkType.WIFI) {
                App.isDisconnectedFromWifi = true;
                handler.postDelayed(() -> {
                    App.isDisconnectedFromWifi = false;
                }, 3000L);
            }
        }
    };

    /**
     * Started, resumed and paused all mark the class as foreground, and only stopped marks it
     * false, so a paused but still visible activity still counts.
     */
    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                saveActivityStatus(activity.getClass().getSimpleName(), true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                saveActivityStatus(activity.getClass().getSimpleName(), true);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                saveActivityStatus(activity.getClass().getSimpleName(), true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                saveActivityStatus(activity.getClass().getSimpleName(), false);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Entries are keyed by simple class name, so two instances of one class share an entry and the
     * latest event wins. Empty names are ignored.
     */
    private void saveActivityStatus(String name, boolean isForeground) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (activityStatusMap == null) {
            activityStatusMap = new LinkedHashMap<>();
        }

        activityStatusMap.put(name, isForeground);
    }

    /**
     * Returns true as soon as any recorded activity is flagged true. It is false before any
     * activity has started.
     */
    public static boolean isForeground() {
        if (activityStatusMap == null) {
            return false;
        }

        if (activityStatusMap.keySet() == null) {
            return false;
        }

        for (String key : activityStatusMap.keySet()) {
            if (activityStatusMap.get(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Without an ad plan the method returns silently and the listener is never called. For VIP
     * users, range "all" blocks every position except one fixed id, and range "app" blocks the
     * positions in AD_VIP_BLOCKED_IDS. A blocked request reports onAdLoadFail through
     * handler.post, so the listener runs later on the main thread, not inside this call.
     */
    public static void showAd(MJAdConfig.Builder builder, MJAdListener adListener) {
        MJAdConfig mjAdConfig = builder.build();

        String vipExemptAdRange = SPUtils.getInstance().getString("vip_exempt_ad_range", "");

        if (get().isMarketChannel()) {
            boolean havePlan = MJAd.isHavePlan();
            if (!havePlan) {
                return;
            }
        }

        if (AppConfigUtil.isInAdVipState()) {
            if ("all".equalsIgnoreCase(vipExemptAdRange)
                    && !"97827958".equalsIgnoreCase(mjAdConfig.getPosId())
            ) {
                handler.post(() -> {
                    if (adListener != null) {
                        adListener.onAdLoadFail(new ErrorModel(0,0, "会员不加载此广告位:" + mjAdConfig.getPosId()));
                    }
                });
                return;
            } else if ("app".equalsIgnoreCase(vipExemptAdRange)
                    && AdPosId.AD_VIP_BLOCKED_IDS.contains(mjAdConfig.getPosId())){

                handler.post(() -> {
                    if (adListener != null) {
                        adListener.onAdLoadFail(new ErrorModel(0,0, "会员不加载此广告位:" + mjAdConfig.getPosId()));
                    }
                });
                return;
            }
        }

        // When no listener is given, a default one that only logs the loaded position id is used.
        MJAd.showAd(mjAdConfig, adListener == null ? new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> adList) {
                android.util.Log.i("AppAd", "onAdLoadSuccess:" + mjAdConfig.getPosId());
            }
        } : adListener);
    }

    /**
     * Always true, so the privacy gate in initApp and the ad plan checks always apply.
     */
    public boolean isMarketChannel() {
        return true;
    }
}
