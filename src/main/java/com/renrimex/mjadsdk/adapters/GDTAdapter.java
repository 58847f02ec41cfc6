/*
 * Adapts the com.qq.e ad SDK to this SDK's MJAdListener and MJAdView model. showAd picks a loader
 * from adData.method and adData.type; the loader creates the SDK ad object, starts its load and
 * turns SDK callbacks into listener calls and PingBackUploader reports, with an act code set for
 * each stage. When config supplies a container, the ad is shown as soon as it is ready. Otherwise
 * the caller gets MJAdView wrappers through onSuccess, and the ad is displayed later when a
 * wrapper's IOnViewListener.onShow runs. Ad instances live in instance-level maps, keyed by a
 * random key that starts with the activity's local class name or by that name alone, so callbacks
 * can find them and onResume and onDestroy can resume or release them.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.config.ConfigModel;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.report.PingBackUploader;
import com.renrimex.mjadsdk.view.MJAdView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Holds state across calls: every map below lives as long as the adapter, so entries for one
 * activity stay until onDestroy(activity) or a close callback removes them.
 */
public class GDTAdapter extends BaseAdapter {

    /**
     * Set in init and handed to GDTADManager.initWith; nothing else in this class reads it.
     */
    private String appId;
    /**
     * Interstitial and full-screen instances keyed by adRandomKey. The SDK listeners are built
     * before the instance exists, so callbacks reach it only through this map. An entry is put in
     * before loadAD is called.
     */
    HashMap<String, UnifiedInterstitialAD> unifiedInterstitialADHashMap = new HashMap<>();
    /**
     * Used only for the single digit (0 to 8) inside each adRandomKey.
     */
    Random random = new Random();
    /**
     * Rewarded-video instances keyed by adRandomKey. Entries leave on onADClose or by prefix match
     * in onDestroy; neither path calls destroy on the ad.
     */
    HashMap<String, RewardVideoAD> rewardVideoADHashMap = new HashMap<>();
    /**
     * Banner views keyed by adRandomKey. onShow and onADClosed look the view up here, and
     * onDestroy clears this map by prefix match.
     */
    HashMap<String, UnifiedBannerView> unifiedBannerViewHashMap = new HashMap<>();

    /**
     * Latest banner per activity local class name. put replaces, so only the most recently loaded
     * or shown banner of an activity is reached through this map.
     */
    HashMap<String, UnifiedBannerView> bannerMaps = new HashMap<>();
    /**
     * Latest shown interstitial or full-screen ad per activity local class name, filled on
     * exposure or show and destroyed in onDestroy.
     */
    HashMap<String, UnifiedInterstitialAD> interstitialMaps = new HashMap<>();
    /**
     * Express feed wrappers keyed by "title;desc" of the bound ad data, so onADClosed can hand the
     * caller the wrapper it received. Two ads with equal title and desc share one key, and the
     * later one wins.
     */
    HashMap<String, MJAdView> feedCacheViewMaps = new HashMap<>();
    /**
     * Self-rendered native data per activity local class name. onResume resumes these lists and
     * onDestroy destroys and drops them.
     */
    HashMap<String, List<NativeUnifiedADData>> feedMaps = new HashMap<>();
    /**
     * Rendered express feed views per activity local class name, destroyed and dropped in
     * onDestroy.
     */
    HashMap<String, List<NativeExpressADView>> feedViewsMaps = new HashMap<>();

    /**
     * Drops the entry without destroying the ad. Callers that need the SDK object released destroy
     * it first, as banner onADClosed does.
     */
    private void clearRewardVideoAD(String key) {
        if (rewardVideoADHashMap.containsKey(key)) {
            rewardVideoADHashMap.remove(key);
        }
    }

    /**
     * Removes only the map reference. The banner view itself is destroyed separately by the
     * caller.
     */
    private void clearUnifiedBannerView(String key) {
        if (unifiedBannerViewHashMap.containsKey(key)) {
            unifiedBannerViewHashMap.remove(key);
        }
    }

    /**
     * Used on full-screen close, so a later onShow for the same key finds no instance and reports
     * code 86.
     */
    private void clearUnifiedInterstitialAD(String key) {
        if (unifiedInterstitialADHashMap.containsKey(key)) {
            unifiedInterstitialADHashMap.remove(key);
        }
    }

    /**
     * -1 means "not set" and yields 3; any other value is passed through unchanged. For example,
     * getAdCount of 5 loads 5 ads, and -1 loads 3.
     */
    private int getAdCount(MJAdConfig config) {
        if (-1 != config.getAdCount()) {
            return config.getAdCount();
        }
        return 3;
    }

    /**
     * Returns the SDK code unchanged unless it is 6000. In that case it tries to read a more
     * specific code from the message, and keeps 6000 if that fails.
     */
    private int getRealErrorCode(AdError error) {
        int code = error.getErrorCode();
        if (6000 != code) {
            return error.getErrorCode();
        } else {
            // the real code follows the full-width colon in the message
            try {
                String message = error.getErrorMsg();
                // Without the colon, indexOf gives -1, so substring(0) is the whole message. The
                // parse then fails unless the message is only digits, and the swallowed exception
                // leaves code at 6000.
                int index = message.indexOf("：");
                // For example, the message "msg：123" gives index 3, so the substring is "123" and
                // code becomes 123. Any trailing text after the digits makes parseInt throw, and
                // 6000 is kept.
                code = Integer.parseInt(message.substring(index + 1));
            } catch (Exception e) {
            }
        }
        return code;
    }

    private RewardVideoAD getRewardVideoAD(String key) {
        return rewardVideoADHashMap.get(key);
    }

    private UnifiedBannerView getUnifiedBannerView(String key) {
        return unifiedBannerViewHashMap.get(key);
    }

    private UnifiedInterstitialAD getUnifiedInterstitialAD(String key) {
        return unifiedInterstitialADHashMap.get(key);
    }

    /**
     * Builds full-window layout params anchored at the top-left corner with x and y at 0. Splash
     * uses them to add its own FrameLayout over the activity when isSdkContainer is set.
     */
    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = android.R.string.config_feedbackIntentNameKey;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

    private void setRewardVideoAD(String key, RewardVideoAD ad) {
        rewardVideoADHashMap.put(key, ad);
    }

    private void setUnifiedBannerView(String key, UnifiedBannerView view) {
        unifiedBannerViewHashMap.put(key, view);
    }

    private void setUnifiedInterstitialAD(String key, UnifiedInterstitialAD ad) {
        unifiedInterstitialADHashMap.put(key, ad);
    }

    /**
     * Applies a default VideoOption with a 10 to 60 video duration range. The play policy comes
     * from getVideoPlayPolicy, so the result depends on the Wi-Fi state at load time.
     */
    private void setVideoOption(Activity activity,UnifiedInterstitialAD iad) {
        VideoOption videoOption = new VideoOption.Builder().build();
        iad.setVideoOption(videoOption);
        iad.setMinVideoDuration(10);
        iad.setMaxVideoDuration(60);
        iad.setVideoPlayPolicy(getVideoPlayPolicy(videoOption.getAutoPlayPolicy(), activity));
    }

    /**
     * Loads self-rendered native ads and wraps each returned item in its own MJAdView through
     * handlerGDTCustomView. A container shows the first wrapper at once; otherwise the whole list
     * goes to the caller.
     */
    private void showCustom(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        String id = adData.id;
        ViewGroup container = config.getContainer();
        // May be a non-Activity context or null; the code below falls back to the application
        // context for the wrappers and skips the per-activity cache in that case.
        Context activity = config.getActivity();

        // One PingBackModel is shared by every callback and every wrapper of this load. act and
        // errCode are overwritten just before each upload, so each report reflects the most recent
        // stage.
        PingBackModel pingBackModel = getPingBackModel(activity, adData);
        VideoOption videoOption = new VideoOption.Builder().build();
        NativeUnifiedAD adManager = new NativeUnifiedAD(activity, id, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty result counts as a failure with code 83. Retry goes first, then an act
                // 104 ping-back is sent; handleError is not called on this path, unlike onNoAD.
                if (null == list || list.isEmpty()) {
                    if (null != retryListener) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    PingBackUploader.handlePingBack(pingBackModel);
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                ArrayList<MJAdView> mjAdViewList = new ArrayList<>();
                Context context = activity;
                // The wrappers need a Context even when config had none, so the application from
                // Utils.getApp is used.
                context = null == context ? Utils.getApp() : context;
                for (int i = 0; i < list.size(); i++) {
                    NativeUnifiedADData data = list.get(i);
                    MJAdView mjAdView = new MJAdView(context);

                    // Passes retryListener and the shared pingBackModel along, so the wrapper's
                    // own rendering can report through the same channels.
                    mjAdView.handlerGDTCustomView(config, adData, listener, retryListener, data, pingBackModel);

                    // onShow uses the container supplied at show time, not config's container,
                    // which is null on this path.
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup container) {
                            //上报曝光
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            showMjView(pingBackModel, mjAdView, container);
                        }

                        @Override
                        public void onDestroy() {
                            // Each wrapper destroys only its own data item, while
                            // onDestroy(activity) destroys the whole cached list.
                            if (null != data) {
                                data.destroy();
                            }
                        }
                    });
                    mjAdViewList.add(mjAdView);
                }

                // Caching by local class name happens only for Activity contexts. Data loaded with
                // an application context is never resumed or destroyed by onResume and onDestroy
                // here.
                if (null != activity && activity instanceof Activity) {
                    String className = ((Activity) activity).getLocalClassName();
                    List<NativeUnifiedADData> listCache = null;
                    if (feedMaps.containsKey(className)) {
                        listCache = feedMaps.get(className);
                        // The first load for an activity stores the SDK's own list object, and
                        // later loads append to that same list. Two loads of 3 items therefore
                        // leave one list of 6.
                        listCache.addAll(list);
                    } else {
                        feedMaps.put(className, list);
                    }
                }
                // No container: all wrappers go to the caller. With a container, success carries
                // null and only the first wrapper is shown.
                if (null == container) {
                    if (null != listener) {
                        onSuccess(config, listener, mjAdViewList);
                    }
                } else {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    if (null != listener) {
                        onSuccess(config, listener, null);
                    }
                    // get(0) cannot fail here because the empty case already returned above.
                    showMjView(pingBackModel, mjAdViewList.get(0), container);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (null != retryListener) {
                    // Retry gets the error first, then handleError records it with the same
                    // derived code and message.
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }
        });
        // The default builder's autoplay policy is resolved against the current Wi-Fi state, using
        // the config context.
        adManager.setVideoPlayPolicy(getVideoPlayPolicy(videoOption.getAutoPlayPolicy(), activity));
        adManager.setMinVideoDuration(10);
        adManager.setMaxVideoDuration(60);

        adManager.setVideoADContainerRender(1);
        // Requests getAdCount(config) items, which is 3 unless config sets a count.
        adManager.loadData(getAdCount(config));
    }

    /**
     * Only the template form (method 1) loads. Any other method value loads nothing and calls no
     * listener method.
     */
    private void showInterstitialAd(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        if (1 == adData.method) {
            interstitialTemplate(config, adData, listener);
        }
    }

    @Override
    protected int getPlatform() {
        return 1;
    }

    /**
     * Maps the VideoOption autoplay policy to a play policy. ALWAYS gives AUTO, NEVER gives
     * MANUAL, WIFI gives AUTO only while Wi-Fi is connected, and any other value gives UNKNOWN.
     */
    public int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        if (autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS) {
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (autoPlayPolicy == VideoOption.AutoPlayPolicy.WIFI) {
            // context must be non-null on this branch, because getSystemService is called on it
            // directly.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // getNetworkInfo returns null on devices without Wi-Fi, and that case falls through to
            // MANUAL.
            if (info != null && info.isConnected()) {
                return VideoOption.VideoPlayPolicy.AUTO;
            } else {
                return VideoOption.VideoPlayPolicy.MANUAL;
            }
        } else if (autoPlayPolicy == VideoOption.AutoPlayPolicy.NEVER) {
            return VideoOption.VideoPlayPolicy.MANUAL;
        }
        return VideoOption.VideoPlayPolicy.UNKNOWN;
    }

    @Override
    public void init(Context ctx, String platformId) {
        super.init(ctx, platformId);
        this.appId = platformId;
        GDTADManager.getInstance().initWith(ctx, appId);
        LogUtils.d("init gdt " + platformId);
    }

    /**
     * Loads a template interstitial. With a container it shows on receive; without one, success
     * hands back an MJAdView whose onShow calls iad.show().
     */
    public void interstitialTemplate(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        // Returns early when isContextToActivity rejects the config; the Activity cast below
        // depends on this check.
        if (!isContextToActivity(config, adData, listener)) {
            return;
        }
        String id = adData.id;
        ViewGroup container = config.getContainer();
        Activity activity = (Activity) config.getActivity();
        PingBackModel pingBackModel = getPingBackModel(activity, adData);

        // The activity-name prefix lets onDestroy find this ad by startsWith. The digit and the
        // current millis keep two loads in the same activity apart, e.g. "MainActivity" + "7" +
        // millis.
        String adRandomKey = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        MJAdView mjAdView = new MJAdView(activity);
        // The deferred path: showing waits for the caller, and onShow reports act 16 before
        // calling show.
        if (null == container) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup c) {
                    //上报曝光
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    // The instance is read from the map at show time. It is missing if onDestroy
                    // already removed it, which leads to code 86.
                    UnifiedInterstitialAD iad = getUnifiedInterstitialAD(adRandomKey);
                    if (null != iad) {
                        if (isActivitySafe(activity)) {
                            iad.show();
                        } else {
                            if (null != listener) {
                                onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (null != listener) {
                            onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }

                @Override
                public void onDestroy() {
                }
            });
        }

        UnifiedInterstitialADListener iadListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // act 102 is uploaded on receive in both container and no-container modes, before
                // any success callback.
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                LogUtils.v("onADReceive ");
                // Read from the map because the local iad variable below is assigned only after
                // this listener object is built.
                UnifiedInterstitialAD iad = getUnifiedInterstitialAD(adRandomKey);
                if (null == container) {
                    // video ads (pattern 2) report success once cached
                    if (null != listener && null != iad && 2 != iad.getAdPatternType()) {
                        onSuccess(config, listener, getListFromMJ(mjAdView));
                    }
                } else {
                    // 上报展示
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    // Container mode shows right after receive. Success with null is reported only
                    // when show was actually called; otherwise code 85 or 86 goes to onFail.
                    if (isActivitySafe(activity)) {
                        if (null != iad) {
                            iad.show();
                            if (null != listener) {
                                onSuccess(config, listener, null);
                            }
                        } else {
                            if (null != listener) {
                                onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                            }
                        }
                    } else {
                        if (null != listener) {
                            onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                    }
                }
            }

            @Override
            public void onVideoCached() {
                if (null != listener) {
                    listener.onAdVideoCached();
                    // with a container, success was already reported in onADReceive
                    if (null == container) {
                        onSuccess(config, listener, getListFromMJ(mjAdView));
                    }
                }
                LogUtils.v("onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                // Logs the derived code, which differs from getErrorCode only when the SDK reports
                // 6000.
                LogUtils.w(getRealErrorCode(error) + " , " + error.getErrorMsg());
                if (null != retryListener) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(error), error.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(error), error.getErrorMsg());
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");

                // The exposure report uses act 1; the act 16 reports above come earlier, when a
                // display is requested.
                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);

                if (null != listener) {
                    listener.onAdShow();
                }

                UnifiedInterstitialAD iad = getUnifiedInterstitialAD(adRandomKey);
                // Remembers the shown ad per activity so onDestroy can destroy it. A later
                // exposure in the same activity replaces the entry.
                interstitialMaps.put(activity.getLocalClassName(), iad);
            }

            @Override
            public void onADClicked() {
                if (null != listener) {
                    listener.onAdClicked();
                }

                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);
            }

            @Override
            public void onADLeftApplication() {

            }

            // Only notifies the caller. The keyed entry stays in the map until onDestroy removes
            // it by prefix.
            @Override
            public void onADClosed() {
                if (null != listener) {
                    listener.onAdDismiss(null);
                }
            }
        };

        // The order matters: the instance goes into the map before loadAD, so callbacks fired by
        // the load can look it up by adRandomKey.
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, id, iadListener);
        setUnifiedInterstitialAD(adRandomKey, iad);
        setVideoOption(activity, iad);
        iad.loadAD();
    }

    @Override
    public void onDestroy(Activity activity) {
        // A null activity does nothing. Banner, interstitial and feed entries are destroyed and
        // removed.
        if (null != activity) {
            // Local class name is the key for the per-activity maps and the prefix of every
            // adRandomKey made in that activity.
            String activityName = activity.getLocalClassName();

            // Destroys the banner last recorded for this activity, then drops the name from the
            // map.
            if (null != bannerMaps && bannerMaps.containsKey(activityName)) {
                if (null != bannerMaps.get(activityName)) {
                    bannerMaps.get(activityName).destroy();
                }
                bannerMaps.remove(activityName);
            }

            // Destroys the last shown interstitial or full-screen ad recorded for this activity.
            if (null != interstitialMaps && interstitialMaps.containsKey(activityName)) {
                if (null != interstitialMaps.get(activityName)) {
                    interstitialMaps.get(activityName).destroy();
                }
                interstitialMaps.remove(activityName);
            }

            // The feed lists are destroyed and unmapped, so a later load for the same activity
            // name starts a new list.
            if (null != feedMaps && feedMaps.containsKey(activityName)) {
                List<NativeUnifiedADData> list = feedMaps.get(activityName);
                for (NativeUnifiedADData data : list) {
                    if (null != data) {
                        data.destroy();
                    }
                }
                feedMaps.remove(activityName);
            }

            // Express views are destroyed one by one, and null items in the list are skipped.
            if (null != feedViewsMaps && feedViewsMaps.containsKey(activityName)) {
                List<NativeExpressADView> list = feedViewsMaps.get(activityName);
                for (NativeExpressADView view : list) {
                    if (null != view) {
                        view.destroy();
                    }
                }
                feedViewsMaps.remove(activityName);
            }

            if (null != unifiedInterstitialADHashMap && null != unifiedInterstitialADHashMap) {
                // Keys in this map are the activity local class name, one digit and the current
                // millis, e.g. "MainActivity" + 7 + millis, so a prefix match finds this
                // activity's ads. The loop runs over a copy of the keys, so every matching ad is
                // destroyed and removed.
                for (String key : new ArrayList<>(unifiedInterstitialADHashMap.keySet())) {
                    if (null != key) {
                        if (key.startsWith(activityName)) {
                            unifiedInterstitialADHashMap.remove(key).destroy();
                        }
                    }
                }
            }

            if (null != rewardVideoADHashMap && null != rewardVideoADHashMap) {
                // Same prefix removal as above, for every matching key.
                for (String key : new ArrayList<>(rewardVideoADHashMap.keySet())) {
                    if (null != key) {
                        if (key.startsWith(activityName)) {
                            // Rewarded ads are only dropped from the map; this class has no
                            // destroy call for RewardVideoAD.
                            rewardVideoADHashMap.remove(key);
                        }
                    }
                }
            }

            if (null != unifiedBannerViewHashMap && null != unifiedBannerViewHashMap) {
                // Same prefix removal as above, for every matching key.
                for (String key : new ArrayList<>(unifiedBannerViewHashMap.keySet())) {
                    if (null != key) {
                        if (key.startsWith(activityName)) {
                            // remove returns the view mapped to the key, and destroy is called on
                            // it before the loop moves on.
                            unifiedBannerViewHashMap.remove(key).destroy();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onResume(Activity activity) {
        String activityName = activity.getLocalClassName();
        if (feedMaps.containsKey(activityName)) {
            List<NativeUnifiedADData> list = feedMaps.get(activityName);
            for (NativeUnifiedADData data : list) {
                if (null != data) {
                    data.resume();
                }
            }
        }
    }

    @Override
    public void showAd(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        super.showAd(config, adData, listener);
        if (2 == adData.method) {
            showCustom(config, adData, listener);
            return;
        }
        switch (adData.type) {
            case 1:
                showBannerAd(config, adData, listener);
                break;
            case 2:
                showSplashAd(config, adData, listener);
                break;
            case 4:
                showInterstitialAd(config, adData, listener);
                break;
            case 7:
                showVideoRewardAd(config, adData, listener);
                break;
            case 9:
                showFullScreenVideoAd(config, adData, listener);
                break;
            case 6:
                showFeedAd(config, adData, listener);
                break;
        }
    }

    /**
     * The method 2 branch is reached only through direct calls, because showAd already routes
     * method 2 to showCustom before the switch.
     */
    public void showBannerAd(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        if (1 == adData.method) {
            bannerTemplate(config, adData, listener);
        } else if (2 == adData.method) {
            showCustom(config, adData, listener);
        }
    }

    /**
     * As with banners, method 2 here matters only for direct calls; showAd sends it to showCustom
     * earlier.
     */
    public void showFeedAd(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        if (1 == adData.method) {
            feedTemplate(config, adData, listener);
        } else if (2 == adData.method) {
            showCustom(config, adData, listener);
        }
    }

    /**
     * Loads a full-screen video through UnifiedInterstitialAD. Success is reported on receive in
     * both modes. With a container the ad shows once the video is cached; without one it shows
     * when the wrapper's onShow runs.
     */
    public void showFullScreenVideoAd(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        if (!isContextToActivity(config, adData, listener)) {
            return;
        }
        String id = adData.id;
        ViewGroup container = config.getContainer();
        Activity activity = (Activity) config.getActivity();
        PingBackModel pingBackModel = getPingBackModel(activity, adData);

        String adRandomKey = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        MJAdView mjAdView = new MJAdView(activity);

        if (null == container) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup c) {
                    //上报曝光
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    // Without a container, showing does not wait for onVideoCached; the instance
                    // is shown as soon as onShow finds it.
                    UnifiedInterstitialAD iad = getUnifiedInterstitialAD(adRandomKey);
                    if (isActivitySafe(activity)) {
                        if (null != iad) {
                            iad.showFullScreenAD(activity);
                            // Recorded per activity so onDestroy destroys it, replacing any
                            // earlier entry for the same activity.
                            interstitialMaps.put(activity.getLocalClassName(), iad);
                        } else {
                            if (null != listener) {
                                onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                            }
                        }
                    } else {
                        if (null != listener) {
                            onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
        }

        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, id, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.v("onADReceive");

                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                // Container mode passes null because the ad will appear by itself, while the
                // deferred mode passes the wrapper list.
                if (null != container) {
                    if (null != listener) {
                        onSuccess(config, listener, null);
                    }
                } else {
                    if (null != listener) {
                        onSuccess(config, listener, getListFromMJ(mjAdView));
                    }
                }

                UnifiedInterstitialAD iad = getUnifiedInterstitialAD(adRandomKey);
                if (null != iad) {
                    // The media listener is attached once the ad is received. Only video
                    // completion is forwarded to the caller; the other media events are ignored.
                    iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady(long duration) {

                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoComplete() {
                            if (null != listener) {
                                listener.onAdVideoPlayFinish();
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {

                        }

                        @Override
                        public void onVideoPageOpen() {

                        }

                        @Override
                        public void onVideoPageClose() {

                        }
                    });
                }
            }

            @Override
            public void onVideoCached() {
                LogUtils.v("onVideoCached");
                UnifiedInterstitialAD iad = getUnifiedInterstitialAD(adRandomKey);
                if (null != listener) {
                    listener.onAdVideoCached();
                }
                // Container mode shows here, after caching rather than on receive, and reports act
                // 16 first.
                if (null != container) {
                    // 上报展示
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    if (null != iad) {
                        if (isActivitySafe(activity)) {
                            iad.showFullScreenAD(activity);
                            interstitialMaps.put(activity.getLocalClassName(), iad);
                        } else {
                            if (null != listener) {
                                onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (null != listener) {
                            onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);

                UnifiedInterstitialAD iad = getUnifiedInterstitialAD(adRandomKey);
                // Stores the exposed ad per activity. The value may be null if onADClosed already
                // cleared the key.
                interstitialMaps.put(activity.getLocalClassName(), iad);
            }

            @Override
            public void onADClicked() {
                if (null != listener) {
                    listener.onAdClicked();
                }
                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (null != listener) {
                    listener.onAdDismiss(null);
                }
                // Clearing the key after close means a repeated onShow on the same wrapper reports
                // code 86 instead of showing again.
                clearUnifiedInterstitialAD(adRandomKey);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (null != retryListener) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }

        });
        // Sets a VideoOption with autoplay unmuted, replacing the duration and policy settings
        // that interstitialTemplate applies through setVideoOption.
        iad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        setUnifiedInterstitialAD(adRandomKey, iad);
        // Full-screen loading uses loadFullScreenAD, not loadAD, matching showFullScreenAD used on
        // the show paths.
        iad.loadFullScreenAD();
    }

    /**
     * Loads a splash ad. With a container it fetches and shows at once; without one it only
     * fetches and shows in onShow. isSdkContainer draws the ad in a FrameLayout added over the
     * activity window instead of the given container.
     */
    public void showSplashAd(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        if (!isContextToActivity(config, adData, listener)) {
            return;
        }
        String id = adData.id;
        ViewGroup container = config.getContainer();
        Activity activity = (Activity) config.getActivity();
        // When true, the caller's container is not used for drawing, and a window-level overlay is
        // built below.
        boolean isSdkContainer = config.getIsSdkContainer();
        PingBackModel pingBackModel = getPingBackModel(activity, adData);
        MJAdView mjAdView = new MJAdView(activity);

        WindowManager windowManager = null;
        ViewGroup sdkContainer = null;
        if (isSdkContainer) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            sdkContainer = new FrameLayout(activity);
        }

        // Copies into effectively final locals so the anonymous listeners can use them.
        WindowManager finalWindowManager = windowManager;
        ViewGroup finalSdkContainer = sdkContainer;
        SplashADListener splashADListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (null != listener) {
                    listener.onAdDismiss(null);
                }
                // removeView throws when the overlay was never added, for example a fetch-only
                // load dismissed before onShow ran. The catch swallows that exception.
                try {
                    if (isSdkContainer) {
                        if (null != finalWindowManager && null != finalSdkContainer) {
                            finalWindowManager.removeView(finalSdkContainer);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAD(AdError error) {
                LogUtils.w("gdt error " + getRealErrorCode(error) + " " + error.getErrorMsg());
                // The overlay added for fetchAndShowIn is taken off again, as in onADDismissed.
                try {
                    if (isSdkContainer) {
                        if (null != finalWindowManager && null != finalSdkContainer) {
                            finalWindowManager.removeView(finalSdkContainer);
                        }
                    }
                } catch (Exception e) {
                }
                if (null != retryListener) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(error), error.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(error), error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
                if (null != listener) {
                    listener.onAdClicked();
                }

                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
                //上报曝光
                if (null != listener) {
                    listener.onAdShow();
                }

                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                // Success always carries the wrapper list here, even in container mode, unlike the
                // other loaders, which pass null when a container is set.
                if (null != listener) {
                    onSuccess(config, listener, getListFromMJ(mjAdView));
                }
            }
        };

        // The SplashAD is created before the mode is chosen, so both the fetch-only path and the
        // fetch-and-show path share the same listener.
        SplashAD splashAD = new SplashAD(activity, id, splashADListener);

        if (null == container) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup c) {
                    //上报曝光
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    // In overlay mode the overlay is added to the window at show time. Calling
                    // onShow twice would add the same view a second time.
                    if (isSdkContainer) {
                        if (null == finalWindowManager) {
                            return;
                        }
                        if (null == finalSdkContainer) {
                            return;
                        }
                        // The ad goes into the overlay, not into c, so c may be null here.
                        finalWindowManager.addView(finalSdkContainer, getWindowParams());

                        if (null == splashAD) {
                            return;
                        }
                        splashAD.showAd(finalSdkContainer);
                    } else {
                        if (null == splashAD) {
                            return;
                        }
                        if (null == c) {
                            return;
                        }
                        // The container is made visible before showing, so a caller that kept it
                        // hidden while loading still sees the ad.
                        c.setVisibility(View.VISIBLE);
                        splashAD.showAd(c);
                    }
                }

                @Override
                public void onDestroy() {
                }
            });
            // Loads without showing. onADLoaded then returns the wrapper, and display happens in
            // onShow.
            splashAD.fetchAdOnly();
        } else {
            // Container mode reports act 16 before the load even starts, since fetchAndShowIn
            // displays the ad as soon as it arrives.
            pingBackModel.act = 16;
            PingBackUploader.handlePingBack(pingBackModel);

            if (isSdkContainer) {
                WindowManager.LayoutParams layoutParams = getWindowParams();
                // The overlay is attached to the window before fetchAndShowIn, so the SDK draws
                // into a view that is already on screen.
                windowManager.addView(sdkContainer, layoutParams);
                splashAD.fetchAndShowIn(sdkContainer);
            } else {
                splashAD.fetchAndShowIn(container);
            }
        }
    }

    /**
     * Loads a rewarded video. Success is reported on load in both modes. With a container, showAD
     * runs once the video is cached; without one it runs in the wrapper's onShow.
     */
    public void showVideoRewardAd(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        if (!isContextToActivity(config, adData, listener)) {
            return;
        }
        String id = adData.id;
        ViewGroup container = config.getContainer();
        Activity activity = (Activity) config.getActivity();
        PingBackModel pingBackModel = getPingBackModel(activity, adData);

        String adRandomKey = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        MJAdView mjAdView = new MJAdView(activity);

        if (null == container) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup c) {

                    //上报曝光
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    // The instance is missing once onADClose or onDestroy removed it, which leads
                    // to code 86.
                    RewardVideoAD ad = getRewardVideoAD(adRandomKey);
                    if (null != ad) {
                        if (isActivitySafe(activity)) {
                            ad.showAD();
                        } else {
                            if (null != listener) {
                                onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (null != listener) {
                            onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
        }

        RewardVideoAD ad = new RewardVideoAD(activity, id, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtils.v("onADLoad");

                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                // 激励视频加载完成，可在此时或之后选合适的时机调用showAD
                if (null != container) {
                    if (null != listener) {
                        onSuccess(config, listener, null);
                    }
                } else {
                    if (null != listener) {
                        onSuccess(config, listener, getListFromMJ(mjAdView));
                    }
                }

            }

            @Override
            public void onVideoCached() {
                LogUtils.v("onVideoCached");

                if (null != listener) {
                    listener.onAdVideoCached();
                }

                RewardVideoAD ad = getRewardVideoAD(adRandomKey);
                // Only container mode shows here. The deferred mode waits for the caller's onShow
                // even after caching.
                if (null != container) {
                    // 上报展示
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    if (null != ad) {
                        if (isActivitySafe(activity)) {
                            ad.showAD();
                        } else {
                            if (null != listener) {
                                onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (null != listener) {
                            onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }
            }

            @Override
            public void onADShow() {

                // Exposure here is reported from onADShow; onADExpose only logs.
                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);

                LogUtils.v("onADShow");
                if (null != listener) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                LogUtils.v("onADExpose");
            }

            @Override
            public void onReward() {
                if (null != listener) {
                    // The reward is forwarded as verified, with a fixed amount of 1 and the name
                    // "gdt", whatever the SDK reward details are.
                    listener.onAdReward(true, 1, "gdt");
                }
            }

            @Override
            public void onADClick() {
                if (null != listener) {
                    listener.onAdClicked();
                }

                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);
            }

            @Override
            public void onVideoComplete() {
                if (null != listener) {
                    listener.onAdVideoPlayFinish();
                }
            }

            @Override
            public void onADClose() {
                if (null != listener) {
                    listener.onAdDismiss(null);
                }
                // Removing the key after close makes a repeated onShow report code 86 instead of
                // showing again.
                clearRewardVideoAD(adRandomKey);
            }

            @Override
            public void onError(AdError adError) {
                if (null != retryListener) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }
        });
        setRewardVideoAD(adRandomKey, ad);
        ad.loadAD();
    }

    /**
     * Loads a template banner. With a container it is attached and loaded at once; without one,
     * success is reported immediately and the load starts only when the wrapper's onShow attaches
     * the view.
     */
    public void bannerTemplate(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        if (!isContextToActivity(config, adData, listener)) {
            return;
        }
        String id = adData.id;
        ViewGroup container = config.getContainer();
        Activity activity = (Activity) config.getActivity();
        PingBackModel pingBackModel = getPingBackModel(activity, adData);

        String adRandomKey = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        MJAdView mjAdView = new MJAdView(activity);

        UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                LogUtils.v("onADReceive");

                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                // Success is sent here only in container mode. The deferred mode already reported
                // success before any load started.
                if (null != container) {
                    if (null != listener) {
                        onSuccess(config, listener, null);
                    }
                }
            }

            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");

                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);

                if (null != listener) {
                    listener.onAdShow();
                }
            }

            // On close the view is taken out of the container, destroyed and unmapped, so a later
            // onShow for this key does nothing. In deferred mode the caller's container is not
            // cleared here.
            @Override
            public void onADClosed() {
                if (null != listener) {
                    listener.onAdDismiss(null);
                }
                UnifiedBannerView view = getUnifiedBannerView(adRandomKey);
                if (null != view) {
                    if (null != container) {
                        container.removeAllViews();
                    }
                    view.destroy();
                }
                clearUnifiedBannerView(adRandomKey);
            }

            @Override
            public void onADClicked() {
                if (null != listener) {
                    listener.onAdClicked();
                }

                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onNoAD(AdError error) {
                if (null != retryListener) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(error), error.getErrorMsg()));
                }
                LogUtils.w(getRealErrorCode(error) + " " + error.getErrorMsg());
                handleError(pingBackModel, getRealErrorCode(error), error.getErrorMsg());
            }
        };

        UnifiedBannerView bannerView = new UnifiedBannerView(activity, id, bannerListener);
        setUnifiedBannerView(adRandomKey, bannerView);

        // A positive refresh time is capped at 30000 and zero or below leaves the SDK default. For
        // example, 45000 becomes 30000 and 15000 stays 15000.
        int refreshInterval = config.getRefreshTime();
        if (refreshInterval > 0) {
            bannerView.setRefresh(refreshInterval > 30000 ? 30000 : refreshInterval);
        }

        if (null != container) {
            pingBackModel.act = 16;
            PingBackUploader.handlePingBack(pingBackModel);

            // A negative width means full screen width. The height keeps a 6.4:1 ratio, e.g. a
            // width of 1080 gives round(168.75) = 169.
            int width = config.getWidth();
            if (width < 0) {
                width = ScreenUtils.getScreenWidth();
            }
            int height = Math.round(width / 6.4f);
            container.addView(bannerView, new FrameLayout.LayoutParams(width, height));
            // The view is attached to the container before loadAD, so the banner has its size when
            // the SDK fills it.
            bannerView.loadAD();
            // Recorded per activity so onDestroy destroys it; a second banner in the same activity
            // replaces this entry.
            bannerMaps.put(activity.getLocalClassName(), bannerView);
        } else {
            // The deferred banner is not loaded until onShow, so onADReceive, which reports
            // success only with a container, stays silent here.
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup c) {
                    // 上报展示
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    UnifiedBannerView view = getUnifiedBannerView(adRandomKey);
                    // The view is gone once the banner was closed or its activity destroyed.
                    if (null != c && null != view) {
                        int width = config.getWidth();
                        if (width < 0) {
                            width = ScreenUtils.getScreenWidth();
                        }
                        // Clearing c first lets onShow run again on the same container without
                        // adding the view twice.
                        c.removeAllViews();
                        int height = Math.round(width / 6.4f);
                        c.addView(view, new FrameLayout.LayoutParams(width, height));
                        // Each onShow calls loadAD again on the same view, so showing twice
                        // requests a fresh banner.
                        view.loadAD();
                        bannerMaps.put(activity.getLocalClassName(), view);
                    }
                }

                @Override
                public void onDestroy() {
                }
            });
            // Deferred success comes right away with the wrapper, before the ad exists; load
            // errors can still arrive later through onNoAD.
            if (null != listener) {
                onSuccess(config, listener, getListFromMJ(mjAdView));
            }
        }
    }

    /**
     * Loads native express (SDK-rendered) feed ads. Unlike the other loaders it does not require
     * an Activity, and a non-Activity context only skips the per-activity cache below.
     */
    public void feedTemplate(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        String id = adData.id;
        ViewGroup container = config.getContainer();
        Context activity = config.getActivity();
        PingBackModel pingBackModel = getPingBackModel(activity, adData);
        // Full width and automatic height let the SDK size each rendered view to its container.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                if (null != retryListener) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(error), error.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(error), error.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty result is handled like in showCustom: retry with code 83, then an act
                // 104 ping-back, and no handleError call.
                if (null == list || list.isEmpty()) {
                    if (null != retryListener) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    PingBackUploader.handlePingBack(pingBackModel);
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                ArrayList<MJAdView> mjAdViewList = new ArrayList<>();
                Context context = activity;
                context = null == context ? Utils.getApp() : context;
                for (int i = 0; i < list.size(); i++) {
                    NativeExpressADView adView = list.get(i);
                    MJAdView mjAdView = new MJAdView(context);
                    // Each view is wrapped before render is called. The render outcome arrives
                    // later in onRenderSuccess or onRenderFail.
                    mjAdView.addView(adView);
                    adView.render();
                    // Stored so onADClosed can map the SDK view back to the wrapper the caller
                    // holds.
                    feedCacheViewMaps.put(adView.getBoundData().getTitle() + ";" + adView.getBoundData().getDesc(), mjAdView);
                    mjAdViewList.add(mjAdView);
                }
                if (null != activity && activity instanceof Activity) {
                    String className = ((Activity) activity).getLocalClassName();
                    List<NativeExpressADView> listCache;
                    // The first load stores the SDK list itself, and later loads for the same
                    // activity append to it.
                    if (feedViewsMaps.containsKey(className)) {
                        listCache = feedViewsMaps.get(className);
                        listCache.addAll(list);
                    } else {
                        feedViewsMaps.put(className, list);
                    }
                }

                // Only the first wrapper gets an IOnViewListener. Other wrappers go to the caller
                // without one, and with a container only the first view is shown.
                MJAdView mjAdView = mjAdViewList.get(0);
                if (null == container) {
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onDestroy() {
                            // Destroying the first wrapper destroys every view from this load,
                            // including those wrapped in the other returned MJAdViews.
                            if (null != list) {
                                for (NativeExpressADView view : list) {
                                    if (null != view) {
                                        view.destroy();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onShow(ViewGroup c) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            showMjView(pingBackModel, mjAdView, c);
                        }
                    });
                    if (null != listener) {
                        onSuccess(config, listener, mjAdViewList);
                    }
                } else {
                    //曝光
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    showMjView(pingBackModel, mjAdView, container);
                    if (null != listener) {
                        onSuccess(config, listener, null);
                    }
                }

            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                LogUtils.w("onRenderFail");
                // A render failure reports act 9 with errCode 82, but the retry error carries -1,
                // and handleError is not called.
                pingBackModel.act = 9;
                pingBackModel.errCode = 82;
                PingBackUploader.handlePingBack(pingBackModel);
                if (null != retryListener) {
                    retryListener.onRetry(getErrorModel(pingBackModel, -1, "render fail"));
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                LogUtils.v("show" + adView.getBoundData().getTitle());
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                LogUtils.d("onADExposure");
                //上报曝光
                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);

                if (null != listener) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);
                if (null != listener) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                if (null != listener) {
                    // Hands back the wrapper found by "title;desc", or null when no wrapper was
                    // stored under that key.
                    listener.onAdDismiss(feedCacheViewMaps.get(adView.getBoundData().getTitle() + ";" + adView.getBoundData().getDesc()));
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }
        };
        NativeExpressAD expressAD = new NativeExpressAD(activity, adSize, id, adListener);
        // 调用 loadAD 接口后SDK会拉取广告数据
        expressAD.loadAD(getAdCount(config));
    }
}
