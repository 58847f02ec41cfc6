package com.renrimex.mjadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.renrimex.mjadsdk.common.AdCache;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.adline.interfaces.MJActiveListener;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.MJInitListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.ActiveInfoModel;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.bean.DeviceInfoModel;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.report.AdHttpClient;
import com.renrimex.mjadsdk.report.HttpCallback;
import com.renrimex.mjadsdk.report.PingBackUploader;
import com.renrimex.mjadsdk.config.ConfigModel;
import com.renrimex.mjadsdk.event.MJEventBusIndex;
import com.renrimex.mjadsdk.util.AppInfoProvider;
import com.renrimex.mjadsdk.util.ClassChecker;
import com.renrimex.mjadsdk.util.CryptoUtils;
import com.renrimex.mjadsdk.util.FileUtils;
import com.renrimex.mjadsdk.util.PrefsManager;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.mjadsdk.worker.RetryFailWorker;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class AdManager {
    private static AdManager instance;
    private MJActiveListener activeListener;
    private MJInitListener initListener;
    //1 have data   2 loading  -1  load fail
    private int loadState = 2;
    private String appId;
    private Map<String, ArrayList<ConfigModel.AdDataModel>> adMap = new HashMap<>();
    private Context context;
    HashMap<String, Integer> preloadCounts = new HashMap<>();
    HashMap<String, Boolean> preloading = new HashMap<>();
    int maxRetries = 2;
    int loadConfigCount = 0;
    int maxUpdateCount = 3;
    int updateCount = 0;

    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        final String config = (String) msg.obj;
                        // The config is saved to disk and the once-flag is set only when it is
                        // usable. Activation is requested either way.
                        if (loadConfigData(context, config, false)) {
                            PrefsManager.getInstance().put("key_config_upload_once", "ok");
                            CacheDiskUtils.getInstance().put("key_config_data", config);
                        }
                        requestActivation();
                    } catch (Exception e) {
                        // Makes checkPosId answer 1002 until a later config loads.
                        loadState = -1;
                        LogUtils.w(e.getMessage());
                    }
                    break;
                case 2:


                    // Only the first three scheduled runs request activation again. The counter
                    // keeps rising, so later messages do nothing.
                    if (updateCount < maxUpdateCount) {
                        LogUtils.v("update " + updateCount);
                        requestActivation();
                    }
                    updateCount++;
                    break;
                case 3:


                    // Config retries stop after two attempts, counted from 0.
                    if (loadConfigCount < maxRetries) {
                        LogUtils.v("loadConfig " + loadConfigCount);
                        requestConfig();
                    }
                    loadConfigCount++;
                    break;
                case 4:
                    retryCachedRequests();
                    break;
                case 5:
                    requestConfig();
                    break;
            }


        }
    };

    Handler preloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message what is the numeric posId. Positions whose id is not an integer never
            // get a timer, because parseInt fails at the senders and the exception is swallowed.
            String posId = msg.what + "";
            int preTimes = 1;
            if (preloadCounts.containsKey(posId)) {
                preTimes = preloadCounts.get(posId) + 1;
            }
            preloadCounts.put(posId, preTimes);
            //限制最大加载次数
            if (preTimes > 2) {
                LogUtils.d("pre load stop , because too many times");
                return;
            }
            clearUsedItems(posId);
            LogUtils.d("auto load pre ad " + posId);
            preloadAd(posId);
        }
    };

    private AdManager(Context context) {
        // With a null context, the app context is used but the OAID lookup, the network listener
        // and the log setup are skipped.
        if (context == null) {
            LogUtils.e("init mjad  context is null");
            this.context = Utils.getApp();
            return;
        }
        this.context = context;
        AdCache.cache.clear();
        DeviceID.getOAID(this.context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                PrefsManager.getInstance().put("key_app_oaid", oaid);
            }

            @Override
            public void onOAIDGetError(Throwable error) {
            }
        });
        EventBus.builder().addIndex(new MJEventBusIndex()).build();
        NetworkUtils.registerNetworkStatusChangedListener(new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                // On reconnect every preconfigured position is preloaded. preloadAd skips those
                // already loading or holding a cache.
                if (preConfigs != null) {
                    Set<String> keys = preConfigs.keySet();
                    for (String key : keys) {
                        preloadAd(key);
                    }
                }
            }

            @Override
            public void onDisconnected() {

            }
        });
        LogUtils.getConfig().setConsoleFilter(LogUtils.W).setLogHeadSwitch(false).setBorderSwitch(false);
    }

    protected static AdManager getInstance(Context context) {
        // Only the first call's context is used. Later contexts are ignored.
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private ErrorModel createError(int platform, int code, String message) {
        ErrorModel model = new ErrorModel();
        model.platform = platform;
        model.code = code;
        model.message = message;
        return model;
    }

    //取出真正跳转的广告内容
    private ConfigModel.AdDataModel pickAdItem(MJAdConfig adConfig, String posId, MJAdListener listener) {
        if (checkPosId(posId)) {
            //select a ad item
            ConfigModel.AdDataModel configBean = pickWeightedAd(posId);
            if (configBean != null) {
                configBean.posId = posId;
                LogUtils.d("config item bean " + configBean.toString());
            } else {
                LogUtils.v("config bean is null");
                if (listener != null) {
                    // checkPosId set lastError to null just before, so here it is null only when
                    // the position was valid but no entry could be picked. The message then
                    // carries errorLog.
                    if (lastError == null) {
                        lastError = new ErrorModel(-1, -1, "config is error. detail: " + errorLog.toString());
                    }
                    notifyLoadFail(adConfig, listener, lastError);
                    return null;
                } else {
                    return null;
                }
            }
            return configBean;
        } else {
            if (listener != null) {
                if (lastError == null) {
                    lastError = new ErrorModel(-1, -1, "config is error");
                }
                notifyLoadFail(adConfig, listener, lastError);
                return null;
            } else {
                return null;
            }
        }

    }

    private void notifyLoadFail(MJAdConfig adConfig, MJAdListener listener, ErrorModel error) {
        LogUtils.d("onfail pre ::: " + adConfig.isPreLoad());
        // Preloads report their own "fail_pre" in preloadAd, so only direct loads report "fail"
        // here.
        if (!adConfig.isPreLoad()) {
            PingBackUploader.reportAdPosInfo(adConfig.getPosId(), "fail");
        }
        if (listener != null) {
            listener.onAdLoadFail(error);
        }
    }


    private boolean loadConfigData(Context context, String config, boolean cache) {
        if (StringUtils.isTrimEmpty(config)) {
            LogUtils.w("no config , Please wait for a moment");
            return false;
        }
        ConfigModel model = ConfigModel.parse(config, cache);
        // initFinish fires on every parse attempt, including invalid configs. It can fire twice,
        // once for the cached config in init and once for the network response.
        if (initListener != null) {
            initListener.initFinish();
        }
        if (model == null) {
            return false;
        }
        // Returns without touching adMap or loadState, so the config already loaded stays in
        // effect.
        if (model.appList == null || model.appList.size() == 0 || model.adList == null || model.adList.size() == 0) {
            return false;
        }
        // The map is emptied before filtering. If no app class is found, the method returns false
        // with an empty map, and every position then fails with 1005.
        adMap.clear();
        LogUtils.v("config model is " + model.toString());
        //针对app列表进行隔离处理，如果线上配置中有对应的广告平台，但集成的sdk中没有加入该广告sdk，就去掉该部分配置
        try {
            HashMap<String, ConfigModel.AppModel> appMaps = new HashMap<>();
            for (ConfigModel.AppModel appModel : model.appList) {
                if (3 == appModel.platform) {
                    LogUtils.w("not support platform");
                    continue;
                }
                // The class name is swapped before the existence check, so the check and the
                // stored model both use the new name.
                if ("com.bytedance.sdk.openadsdk.TTAdSdk".equals(appModel.clsName)) {
                    appModel.clsName = "com.bykv.vk.openvk.TTVfSdk";
                } else if ("com.baidu.mobads.AppActivity".equals(appModel.clsName)) {
                    appModel.clsName = "com.siyiniao.www.mobilesafe.SkyPermissionSettings";
                }
                if (ClassChecker.exists(appModel.clsName)) {
                    appMaps.put(appModel.appId, appModel);
                    BaseAdapter.getInstance(appModel.adapterName).init(context, appModel.appId);
                    // The first app whose class exists becomes the adapter that receives onResume
                    // and onDestroy.
                    if (adapter == null) {
                        adapter = BaseAdapter.getInstance(appModel.adapterName);
                    }
                } else {
                    for (ConfigModel.AdModel ad : model.adList) {
                        if (ad.adData.size() > 0) {
                            // Iterates backwards so that removing by index does not skip the next
                            // entry.
                            for (int i = ad.adData.size() - 1; i > -1; i--) {
                                if (ad.adData.get(i).appId.equals(appModel.appId)) {
                                    LogUtils.v("remove error platform " + appModel.appId);
                                    ad.adData.remove(i);
                                }
                            }
                        }

                    }
                }
            }
            if (appMaps.size() == 0) {
                return false;
            }
            adMap = new HashMap<>();
            for (ConfigModel.AdModel ad : model.adList) {
                //有配置就是有广告
                if (ad.adData != null && !ad.adData.isEmpty()) {
                    String posKey = ad.posId;
                    CacheMemoryUtils.getInstance().put("pos_" + posKey, ad.params);
                    adMap.put(posKey, ad.adData);
                    for (ConfigModel.AdDataModel adDataModel : ad.adData) {
                        if (appMaps.containsKey(adDataModel.appId)) {
                            // showAd looks up the adapter by this name, so entries of apps that
                            // were skipped keep whatever adapterName they had.
                            adDataModel.adapterName = appMaps.get(adDataModel.appId).adapterName;

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PingBackUploader.reportSdkError(e.getMessage());
            // Makes checkPosId answer 1002 until a later config loads.
            loadState = -1;
            return false;
        }
        LogUtils.d("maps " + adMap);
        loadState = 1;
        return true;
    }

    private void scheduleRetryWork(Context context) {
        String jobId = PrefsManager.getInstance().getString("key_worker_id", "");
        LogUtils.d("job id " + jobId);
        // Scheduled once per install, because the stored work id is checked first. Earlier retry
        // jobs (tagged with the worker's class name) are cancelled before the hourly job is
        // enqueued, and that job needs a network connection.
        if (StringUtils.isEmpty(jobId)) {
            WorkManager workManager = WorkManager.getInstance(context);
            workManager.cancelAllWorkByTag(RetryFailWorker.class.getName());
            Constraints constraints = new Constraints.Builder()
                    //设置网络状态为连接
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            PeriodicWorkRequest retryWork = new PeriodicWorkRequest.Builder(RetryFailWorker.class, 1, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build();
            String id = retryWork.getId().toString();
            PrefsManager.getInstance().put("key_worker_id", id);
            workManager.enqueue(retryWork);
        }
    }

    public void refresh() {
       requestConfig();
    }


    private BaseAdapter adapter = null;

    private HashMap<String, MJAdConfig> preConfigs = new HashMap<>();
    /**
     * 预加载好的广告缓存
     */
    HashMap<String, List<MJAdView>> cachedViews = new HashMap<>();

    HashMap<String, MJAdListener> listeners = new HashMap<>();


    public void onResume(Activity activity) {
        if (adapter != null) {
            adapter.onResume(activity);
        }
    }

    public void setActiveListener(MJActiveListener listener) {
        this.activeListener = listener;
    }

    public void setInitListener(MJInitListener initListener) {
        this.initListener = initListener;
    }

    Random random = new Random();

    protected void loadAd(final MJAdConfig adConfig, final MJAdListener listener) {
        // An activity is required in both the preload and direct paths.
        if (adConfig.getActivity() == null) {
            if (listener != null) {
                notifyLoadFail(adConfig, listener, createError(-1, 1006, "activity is null"));
            }
            return;
        }

        if (adConfig.isPreLoad()) {
            String[] posIds = adConfig.getPosIds();
            if (posIds == null || posIds.length == 0) {
                if (StringUtils.isTrimEmpty(adConfig.getPosId())) {
                    LogUtils.w("posIds is null");
                    return;
                } else {
                    posIds = new String[]{adConfig.getPosId()};
                }
            }
            for (String posId : posIds) {
                clearUsedItems(posId);
                MJAdConfig posConfig = new MJAdConfig.Builder().activity(adConfig.getActivity()).posId(posId).container(adConfig.getContainer()).layout(adConfig.getLayout()).width(adConfig.getWidth()).
                        isSdkContainer(adConfig.getIsSdkContainer()).
                        adCount(adConfig.getAdCount()).build();
                posConfig.setPreLoad(true);
                preConfigs.put(posId, posConfig);
                preloadAd(posId);
            }
        } else {
            final String posId = adConfig.getPosId();
            if (StringUtils.isTrimEmpty(posId)) {
                if (listener != null) {
                    listener.onAdLoadFail(createError(-1, 1003, "posId is null"));
                }
                return;
            }
            PingBackUploader.reportAdPosInfo(posId, "load");
            if (preConfigs.containsKey(posId)) {
                if (adConfig.getContainer() != null) {
                    LogUtils.w("pre not support container");
                } else {
                    if (cachedViews.containsKey(posId)) {
                        //必须要取走才行
                        List<MJAdView> cached = cachedViews.get(posId);
                        if (cached != null && cached.size() > 0) {
                            if (listener != null) {
                                LogUtils.d("use cache view");
                                listeners.put(posId, listener);
                                PingBackUploader.reportAdPosInfo(posId, "success_pre");
                                listener.onAdLoadSuccess(cached);
                                // A cached batch is handed out only once. Resetting the count
                                // re-enables the timer, and the next batch is preloaded right
                                // away.
                                cachedViews.remove(posId);
                                //针对定时器超时，减少代码一直执行
                                preloadCounts.remove(posId);
                                // 拿到了就继续延续拿
                                adConfig.setPosId(posId);
                                adConfig.setPreLoad(true);
                                preConfigs.put(posId, adConfig);
                                preloadAd(posId);
                                return;
                            }
                        }
                    } else {
                        MJAdConfig newConfig = new MJAdConfig.Builder().activity(adConfig.getActivity()).posId(posId).layout(adConfig.getLayout()).
                                isSdkContainer(adConfig.getIsSdkContainer()).
                                adCount(adConfig.getAdCount()).build();
                        newConfig.setPreLoad(true);
                        preConfigs.put(posId, newConfig);
                        try {
                            preloadHandler.removeMessages(Integer.parseInt(posId));
                            //先发消息，定时器，如果成功了，这个定时器会被重新设置
                            preloadHandler.sendEmptyMessageDelayed(Integer.parseInt(posId), 1000 * 15);
                        } catch (Exception e) {
                        }
                    }
                }

            }
            // Normal loading still runs when a preload was only just started, when the cache is
            // empty or the listener is null, and when a container is set.
            showAd(adConfig, listener);
        }
    }

    ErrorModel lastError = new ErrorModel();


    private void showAd(final MJAdConfig adConfig, final MJAdListener listener) {
        String posId = adConfig.getPosId();
        LogUtils.d("handle ad " + posId);
        ConfigModel.AdDataModel adDataModel = pickAdItem(adConfig, posId, listener);
        if (adDataModel != null) {
            BaseAdapter baseAdapter = BaseAdapter.getInstance(adDataModel.adapterName);
            baseAdapter.setOnRetryListener(new OnMJRetryListener() {
                @Override
                public void onRetry(ErrorModel error) {
                    LogUtils.w(error.toString());
                    errorLog.append("have error :" + error.toString() + ";");
                    if (NetworkUtils.isConnected()) {
                        // The failed entry was already removed from this round, so each retry
                        // picks among the remaining ones. It ends when the list is empty and
                        // pickAdItem reports the failure.
                        showAd(adConfig, listener);
                    } else {
                        if (listener != null) {
                            notifyLoadFail(adConfig, listener, createError(-1, -404, "network is error"));
                        }
                    }
                }
            });

            baseAdapter.showAd(adConfig, adDataModel, listener);
        }
    }


    private void preloadAd(final String posId) {
        // The in-flight flag and an unconsumed cache both block a new preload. The flag is cleared
        // only by the success or fail callback.
        if (!preloading.containsKey(posId) && !cachedViews.containsKey(posId)) {
            //防止多次
            preloading.put(posId, true);

        } else {
            LogUtils.i("posId " + posId + " have pre , continue ....");
            return;
        }
        MJAdConfig adConfig = preConfigs.get(posId);
        if (adConfig == null) {
            LogUtils.w(posId + " no config");
            return;
        }
        PingBackUploader.reportAdPosInfo(posId, "load_pre");
        // Preloaded views are built with this internal listener, so their show, click, reward and
        // dismiss events are forwarded to whichever listener took the cache.
        showAd(adConfig, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                preloading.remove(posId);
                cachedViews.put(posId, list);
                try {
                    int msgId = Integer.parseInt(posId);
                    preloadHandler.removeMessages(msgId);
                    // After a successful preload the timer is pushed back to 30 minutes. When it
                    // fires, preloadAd still skips if the cached views have not been taken.
                    preloadHandler.sendEmptyMessageDelayed(msgId, 1000 * 60 * 30);
                } catch (Exception e) {
                }
            }


            @Override
            public void onAdLoadFail(ErrorModel error) {
                super.onAdLoadFail(error);
                preloading.remove(posId);
                PingBackUploader.reportAdPosInfo(posId, "fail_pre");
            }


            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                MJAdListener listener = listeners.get(posId);
                if (listener != null) {
                    listener.onAdDismiss(adView);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                MJAdListener listener = listeners.get(posId);
                if (listener != null) {
                    listener.onAdShow();
                }
            }



            @Override
            public void onAdVideoCached() {
                super.onAdVideoCached();

            }

            @Override
            public void onAdVideoPlayFinish() {
                super.onAdVideoPlayFinish();
                MJAdListener listener = listeners.get(posId);
                if (listener != null) {
                    listener.onAdVideoPlayFinish();
                }
            }

            @Override
            public void onAdVideoSkip() {
                super.onAdVideoSkip();
                MJAdListener listener = listeners.get(posId);
                if (listener != null) {
                    listener.onAdVideoSkip();
                }
            }


            @Override
            public void onAdReward(boolean success, int type, String extra) {
                super.onAdReward(success, type, extra);
                MJAdListener listener = listeners.get(posId);
                if (listener != null) {
                    listener.onAdReward(success, type, extra);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                MJAdListener listener = listeners.get(posId);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

        });
    }

    /**
     * Returns the first view without removing it from the cache.
     */
    protected MJAdView getCachedView(String posId) {
        List<MJAdView> cached = cachedViews.get(posId);
        if (cached != null && !cached.isEmpty()) {
            return cached.get(0);
        } else {
            return null;
        }
    }

    private String readAssetConfig() {
        return ResourceUtils.readAssets2String("mj_ad_config.json");
    }

    public void setOaid(String oaid) {
        if (!StringUtils.isEmpty(oaid)) {
            PrefsManager.getInstance().put("key_app_oaid", oaid);
            requestActivation();
        }
    }

    public void init(String appId, String appChannel) {
        if (context == null) {
            LogUtils.e("init context is null");
            return;
        }
        // Only the main process initialises. Any other process returns before anything is set up.
        if (ProcessUtils.isMainProcess()) {
            ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    LogUtils.d(activity.getClass().getName() + " destroy");
                    PingBackUploader.onActivityFinish(activity);
                }
            });
        } else {
            LogUtils.w("not in main process");
            return;
        }
        int oldSdkVersion = PrefsManager.getInstance().getInt("key_sdk_version", 0);
        // The disk cache directory is wiped when the SDK version changes, before the appId is
        // checked.
        if (AdCache.sdkVersion != oldSdkVersion) {
            File currentDir = new File(AdCache.cacheDir);
            if (currentDir.exists()) {
                FileUtils.delete(currentDir);
            }
            PrefsManager.getInstance().put("key_sdk_version", AdCache.sdkVersion);
        }
        if (StringUtils.isTrimEmpty(appId)) {
            LogUtils.e("OH NO!!!  CAN'T WORK WITHOUT ID");
            return;
        }
        scheduleRetryWork(context);
        // Kalle has to be configured before requestConfig sends the first request.
        Kalle.setConfig(KalleConfig.newBuilder()
                .addInterceptor(new LoggerInterceptor("mjdy", false))
                .network(new BroadcastNetwork(context.getApplicationContext()))
                .build());
        this.appId = appId;
        PrefsManager.getInstance().put("key_app_id", appId);
        if (!StringUtils.isTrimEmpty(appChannel)) {
            PrefsManager.getInstance().put("key_app_channel", appChannel);
        }
        // The disk copy is preferred and the bundled asset is the fallback. Loading it before the
        // network request lets ads be served while the request is in flight.
        String data = CacheDiskUtils.getInstance().getString("key_config_data");
        if (StringUtils.isTrimEmpty(data)) {
            data = readAssetConfig();
            LogUtils.v("read file cache " + data);
        }
        loadConfigData(context, data, true);
        requestConfig();
        // Cached requests are retried 30 seconds after init, through message 4.
        mainHandler.sendEmptyMessageDelayed(4, 1000 * 30);
    }

    public String getAppId() {
        return appId;
    }

    public void onDestroy(Activity activity) {
        if (adapter != null) {
            adapter.onDestroy(activity);
        }
    }

    HashMap<String, ArrayList<ConfigModel.AdDataModel>> usedItems = new HashMap<>();

    public void clearUsedItems(String posId) {
        if (posId != null) {
            // The key is kept with a null value on purpose. pickWeightedAd reads null as "start a
            // new round from the full list".
            usedItems.put(posId, null);
        }
        errorLog = new StringBuilder();
    }


    StringBuilder errorLog = new StringBuilder();

    //检查sdk状态和广告位是否可用，不可用时记录错误信息
    private boolean checkPosId(String posId) {
        // Cleared first so that a passing check leaves no stale error behind.
        lastError = null;
        int code;
        String message;
        if (2 == loadState) {
            code = 1001;
            message = "ad sdk is loading ,please wait";
        } else if (-1 == loadState) {
            code = 1002;
            message = "ad sdk is load fail ,please restart app";
        } else if (StringUtils.isTrimEmpty(posId)) {
            code = 1003;
            message = "posId is null";
        } else if (adMap.containsKey(posId)) {
            return true;
        } else {
            code = 1005;
            message = "pos id is not ok now, please check posId  or wait for a moment and try again";
        }
        lastError = createError(-1, code, message);
        return false;
    }

    private ConfigModel.AdDataModel pickWeightedAd(String posId) {
        ArrayList adList = adMap.get(posId);
        if (adList == null) {
            errorLog.append("posId " + posId + " ad list is null");
            LogUtils.w("posId " + posId + "ad list is null");
            return null;
        }
        ArrayList<ConfigModel.AdDataModel> pickList = usedItems.get(posId);
        if (pickList == null) {
            LogUtils.d(posId + " : size : " + adMap.get(posId).size());
            // The clone copies only the list, so removing from pickList leaves adMap intact, but
            // the entries themselves are shared with adMap.
            pickList = (ArrayList<ConfigModel.AdDataModel>) adMap.get(posId).clone();
            usedItems.put(posId, pickList);
        }
        if (pickList.size() == 0) {
            errorLog.append(posId + ":all ad is error");
            LogUtils.w(posId + ":all ad is error");
            return null;
        }
        int totalWeight = 0;
        for (ConfigModel.AdDataModel bean : pickList) {
            totalWeight += bean.weight;
        }
        // The weights left in pickList must add up to more than zero, or nextInt throws. With
        // weights 3 and 1 the total is 4: values 0 to 2 pick the first entry and 3 picks the
        // second.
        int value = random.nextInt(totalWeight);
        LogUtils.v("total weight " + totalWeight, "this weight " + value);
        int current = 0;
        ConfigModel.AdDataModel picked = null;
        for (ConfigModel.AdDataModel bean : pickList) {
            current += bean.weight;
            boolean isHit = value < current;
            if (isHit) {
                picked = bean;
                // Removing during the for-each is only allowed because the loop breaks right
                // after. The removal keeps the same entry from being picked again until
                // clearUsedItems resets the round.
                pickList.remove(bean);
                break;
            }
        }
        return picked;
    }


    private void retryCachedRequests() {
        LogUtils.d("handleLastRetry");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(AdCache.cacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        if (files.length > 0) {
                            // Runs off the main thread. Uploads are spaced 500 ms apart, and the
                            // file path is passed so the uploader can find its file.
                            for (File file : files) {
                                String text = FileUtils.read(file);
                                if (!StringUtils.isTrimEmpty(text)) {
                                    CacheHttpModel model = JSON.parseObject(text, CacheHttpModel.class);
                                    Thread.sleep(500);
                                    PingBackUploader.uploadRequest(model, file.getAbsolutePath());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String buildRequestHeaders(String time) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("appid," + this.appId);
        stringBuilder.append(";db,").append(AppInfoProvider.getInstance().isDebugMode() ? "1" : "2");
        // The last character of the time string is read as a digit and used as the start index of
        // the substring, so the time must end in a digit no larger than its length. For example
        // "987652" ends in 2 and gives "7652". A non-digit ending throws NumberFormatException.
        String logStr = time.substring(Integer.parseInt("" + time.charAt(time.length() - 1)));
        logStr = CryptoUtils.getInstance().encode(logStr);
        stringBuilder.append(";log," + logStr);
        return stringBuilder.toString();
    }


    private void requestConfig() {
        String mjid = PrefsManager.getInstance().getString("key_ad_mjid");
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isTrimEmpty(mjid)) {
            params.put("mjid", mjid);
        }
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        // The encryption, the time parameter and the header all use the time of this single
        // DeviceInfoModel.
        params.put("params", CryptoUtils.getInstance().encrypt(JSON.toJSONString(deviceInfoModel), deviceInfoModel.time));
        params.put("time", deviceInfoModel.getTime());
        params.put("nt", "" + AppInfoProvider.getInstance().getNetworkType());
        params.put("key_request_headers", buildRequestHeaders(deviceInfoModel.getTime()));
        String url = "https://config.adplatform.example/api/v1/ab/config?appId=" + getAppId();
        AdHttpClient.getInstance().request(url, 1, params, new HttpCallback() {
            @Override
            public void onFail(String msg) {
                /**
                 * 针对网络启动时候失败 重新加载配置文件
                 */
                mainHandler.sendEmptyMessageDelayed(3, 10 * 1000);
            }

            @Override
            public void onLoad(String data) {
                Message message = new Message();
                message.what = 1;
                message.obj = data;
                mainHandler.sendMessage(message);
            }
        });
    }


    private void requestActivation() {
        boolean activeResult = !PrefsManager.getInstance().getBoolean("key_server_device_update", true);
        LogUtils.d("active update " + activeResult);
        // The default is true, so a device with no stored answer always tries to activate.
        if (!PrefsManager.getInstance().getBoolean("key_server_device_update", true)) {
            LogUtils.v("no need update");
            return;
        }
        mainHandler.removeMessages(2);
        // Any earlier pending check is dropped, so only one is queued at a time. It is set before
        // the early returns, so it runs even when no request is sent.
        mainHandler.sendEmptyMessageDelayed(2, 5 * 1000);
        final String mjid = PrefsManager.getInstance().getString("key_ad_mjid");
        if (StringUtils.isTrimEmpty(mjid)) {
            PingBackUploader.reportSdkError("active no mjid");
            return;
        }
        final String deviceId = AppInfoProvider.getInstance().getDeviceId();
        String oaid = PrefsManager.getInstance().getString("key_app_oaid");
        // Without a device id or an oaid, only the first activation goes ahead.
        if (StringUtils.isTrimEmpty(deviceId) && StringUtils.isTrimEmpty(oaid)) {
            //拿不到设备id和oaid，且不是第一次激活时，等待下次
            if (!PrefsManager.getInstance().getBoolean("key_active_first", true)) {
                LogUtils.d("no need update , no params");
                return;
            }
        }

        ActiveInfoModel activeInfoModel = new ActiveInfoModel();

        HashMap<String, String> params = new HashMap<>();
        params.put("params", CryptoUtils.getInstance().encrypt(JSON.toJSONString(activeInfoModel), activeInfoModel.time));
        params.put("time", activeInfoModel.time + "");
        params.put("key_request_headers", buildRequestHeaders(activeInfoModel.getTime()));
        String url = "https://config.adplatform.example/api/v1/ab/active?appId=" + getAppId();
        AdHttpClient.getInstance().request(url, 1, params, new HttpCallback() {
            @Override
            public void onFail(String msg) {
                mainHandler.sendEmptyMessageDelayed(5, 10 * 1000);
            }

            @Override
            public void onLoad(String data) {
                LogUtils.d("active result " + data);
                if (!StringUtils.isTrimEmpty(data)) {
                    try {
                        // Any non-empty response ends the first-activation state, even if the JSON
                        // fails to parse.
                        PrefsManager.getInstance().put("key_active_first", false);
                        JSONObject obj = new JSONObject(data);
                        int code = obj.optInt("result", -1);
                        String mjid = obj.optString("mjid");
                        if (!StringUtils.isTrimEmpty(mjid)) {
                            PrefsManager.getInstance().put("key_ad_mjid", mjid);
                        }
                        String pid = obj.optString("pid");
                        if (!StringUtils.isEmpty(pid)) {
                            PrefsManager.getInstance().put("key_config_planid", pid);
                        }
                        // Only result 1 stops further activation. Any other code keeps it pending.
                        if (code == 1) {
                            PrefsManager.getInstance().put("key_server_device_update", false);
                            if (activeListener != null) {
                                activeListener.activeFinish();
                            }
                        } else {
                            PrefsManager.getInstance().put("key_server_device_update", true);
                        }
                    } catch (Exception e) {

                    }
                }
                // Every activation response, like a failure, requests the config again 10 seconds
                // later through message 5.
                mainHandler.sendEmptyMessageDelayed(5, 10 * 1000);
            }
        });
    }
}
