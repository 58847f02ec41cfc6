/*
 * Loads and displays ads through two SDKs. Ks loaders reached through KsAdSDK.getLoadManager()
 * serve custom native, feed, draw, full-screen video and splash ads, while com.qq.e classes serve
 * banner, interstitial and reward video. showAd, showBannerAd, showFeedAd and showInterstitialAd
 * route each request by adModel.method and adModel.type to one loader; that loader builds a
 * PingBackModel, starts an asynchronous load and reports progress from its callbacks by setting
 * act on the shared model and uploading it. On success the ad is either shown at once into
 * adConfig's container or, with no container, returned as MJAdView wrappers whose
 * IOnViewListener.onShow does the display later. com.qq.e instances are kept in maps keyed by
 * activity class name plus a random digit and a timestamp, so the deferred show can find them and
 * onDestroy can release them by prefix.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.config.ConfigModel;
import com.renrimex.mjadsdk.report.PingBackUploader;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.view.MJAdView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class KSAdapter extends BaseAdapter {

    /**
     * Holds interstitial instances by adInstanceKey from creation in interstitialTemplate until
     * onDestroy removes every key that starts with the destroyed activity's class name; the
     * wrapper's onShow and the load callbacks look them up here.
     */
    HashMap<String, UnifiedInterstitialAD> unifiedInterstitialADHashMap = new HashMap<>();
    /**
     * Supplies the single digit, 0 to 8 from nextInt(9), placed between the class name and the
     * timestamp in each adInstanceKey, which lowers the chance that two keys made in the same
     * millisecond for one activity collide.
     */
    Random random = new Random();
    /**
     * Reward video instances by adInstanceKey; an entry leaves on onADClose or on a prefix match
     * in onDestroy, and neither path calls destroy on it.
     */
    HashMap<String, RewardVideoAD> rewardVideoADHashMap = new HashMap<>();
    /**
     * Banner views by adInstanceKey; onADClosed destroys and removes its own entry, and onDestroy
     * destroys and removes all entries whose key starts with the activity's class name.
     */
    HashMap<String, UnifiedBannerView> unifiedBannerViewHashMap = new HashMap<>();
    /**
     * Keyed by the plain activity class name, so it holds one banner per activity: a second banner
     * loaded in the same activity overwrites the first entry, and only the latest is reachable
     * through this map.
     */
    HashMap<String, UnifiedBannerView> bannerMaps = new HashMap<>();
    /**
     * Uses the same one-per-activity scheme as bannerMaps and is filled only when an interstitial
     * reaches onADExposure.
     */
    HashMap<String, UnifiedInterstitialAD> interstitialMaps = new HashMap<>();
    HashMap<String, MJAdView> feedCacheViewMaps = new HashMap<>();
    /**
     * Native ad data per activity class name; onResume resumes each non-null element, onDestroy
     * destroys each one and leaves the list in the map afterwards.
     */
    HashMap<String, List<NativeUnifiedADData>> feedMaps = new HashMap<>();
    /**
     * Express views per activity class name, destroyed by onDestroy element by element in the same
     * way as feedMaps.
     */
    HashMap<String, List<NativeExpressADView>> feedViewsMaps = new HashMap<>();
    private String appId;

    /**
     * Drops the mapping only and does not call destroy on the reward ad; onADClose calls this once
     * the ad has been closed.
     */
    private void clearRewardVideoAD(String adInstanceKey) {
        if (rewardVideoADHashMap.containsKey(adInstanceKey)) {
            rewardVideoADHashMap.remove(adInstanceKey);
        }
    }

    /**
     * Removes the key without destroying the view; onADClosed destroys the view before calling
     * this.
     */
    private void clearUnifiedBannerView(String adInstanceKey) {
        if (unifiedBannerViewHashMap.containsKey(adInstanceKey)) {
            unifiedBannerViewHashMap.remove(adInstanceKey);
        }
    }

    private void clearUnifiedInterstitialAD(String adInstanceKey) {
        if (unifiedInterstitialADHashMap.containsKey(adInstanceKey)) {
            unifiedInterstitialADHashMap.remove(adInstanceKey);
        }
    }

    /**
     * Treats -1 as unset and falls back to one ad; every other value, including 0, is passed to
     * adNum unchanged. Example: a config count of -1 gives 1, a count of 3 gives 3.
     */
    private int getAdCount(MJAdConfig adConfig) {
        if (-1 != adConfig.getAdCount()) {
            return adConfig.getAdCount();
        }
        return 1;
    }

    /**
     * Returns null when the key was never stored or was cleared by onADClose or onDestroy; the
     * deferred show paths turn that null into error 86 "ad instance is null".
     */
    private RewardVideoAD getRewardVideoAD(String adInstanceKey) {
        return rewardVideoADHashMap.get(adInstanceKey);
    }

    /**
     * Returns null once onADClosed or onDestroy has cleared the key; the deferred banner onShow
     * reads it from here.
     */
    private UnifiedBannerView getUnifiedBannerView(String adInstanceKey) {
        return unifiedBannerViewHashMap.get(adInstanceKey);
    }

    private UnifiedInterstitialAD getUnifiedInterstitialAD(String adInstanceKey) {
        return unifiedInterstitialADHashMap.get(adInstanceKey);
    }

    private void setRewardVideoAD(String adInstanceKey, RewardVideoAD rewardVideoAD) {
        rewardVideoADHashMap.put(adInstanceKey, rewardVideoAD);
    }

    private void setUnifiedBannerView(String adInstanceKey, UnifiedBannerView unifiedBannerView) {
        unifiedBannerViewHashMap.put(adInstanceKey, unifiedBannerView);
    }

    private void setUnifiedInterstitialAD(String adInstanceKey, UnifiedInterstitialAD unifiedInterstitialAD) {
        unifiedInterstitialADHashMap.put(adInstanceKey, unifiedInterstitialAD);
    }

    /**
     * Loads Ks native ads for the method-2 custom path and wraps each one in an MJAdView that
     * binds the ad itself through handlerKSCustomView. This loader accepts any Context, because
     * unlike the Activity loaders it makes no cast and does not call isContextToActivity.
     */
    private void showCustom(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        // A codeId that is not a number, such as "abc", throws inside parseLong and leaves codeId
        // at 0, as does the literal "0"; both end in error 88 with a null ping-back model, an SDK
        // error report and no call to adListener.
        long codeId = 0;
        try {
            codeId = Long.parseLong(adModel.codeId);
        } catch (Exception ignore) {

        }
        if (codeId == 0) {
            if (retryListener!=null){
                retryListener.onRetry(getErrorModel(null,88,"error codeId:" + adModel.codeId));
            }
            PingBackUploader.reportSdkError("error codeId:" + adModel.codeId);
            return;
        }
        final ViewGroup container = adConfig.getContainer();
        final Context activity = adConfig.getActivity();


        // One model serves every callback of this request; each event overwrites act before
        // uploading, so the uploader sees the same object with a different act each time.
        PingBackModel pingBackModel = getPingBackModel(activity, adModel);

        KsScene scene = new KsScene.Builder(codeId)
                .adNum(getAdCount(adConfig))
                .build();
        // A load error calls retryListener first and then handleError with the Ks code and
        // message; adListener is not called on this path.
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener!=null){
                    retryListener.onRetry(getErrorModel(pingBackModel,code,msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // An empty result does not go through handleError: it retries with code 83 "ad is
                // null" and uploads act 104 with errCode 83 directly.
                if (list == null || list.isEmpty()) {
                    if (retryListener!=null){
                        retryListener.onRetry(getErrorModel(pingBackModel,83,"ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    PingBackUploader.handlePingBack(pingBackModel);
                    return;
                }
                //上报成功
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                ArrayList<MJAdView> mjAdViews = new ArrayList<>();

                // Every ad in the list gets its own wrapper, but all wrappers share pingBackModel,
                // so a show on any of them is reported against the same model.
                for (int i = 0; i < list.size(); i++) {
                    KsNativeAd ksNativeAd = list.get(i);
                    MJAdView mjAdView = new MJAdView(activity);
                    // The wrapper receives adListener and retryListener so that its own binding
                    // code can forward events; this method only adds the deferred-show hook.
                    mjAdView.handlerKSCustomView(adConfig, adModel, adListener, retryListener, ksNativeAd, pingBackModel);
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onDestroy() {

                        }

                        // Runs when the caller asks the wrapper to display in a group; it uploads
                        // act 16 first and then lets showMjView attach the wrapper.
                        @Override
                        public void onShow(ViewGroup view) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            showMjView(pingBackModel, mjAdView, view);
                        }
                    });
                    mjAdViews.add(mjAdView);
                }

                // Without a container the caller gets all wrappers and decides when to show them;
                // with one, only the first wrapper is displayed at once and onSuccess gets a null
                // list, so any further loaded ads are not handed out.
                if (container == null) {
                    if (adListener != null) {
                        onSuccess(adConfig, adListener, mjAdViews);
                    }
                } else {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    // The list was checked non-empty above and mjAdViews holds one wrapper per ad,
                    // so index 0 exists.
                    showMjView(pingBackModel, mjAdViews.get(0), container);

                    if (adListener != null) {
                        onSuccess(adConfig, adListener, null);
                    }
                }
            }
        });
    }

    /**
     * Loads Ks draw ads, which need an Activity: isContextToActivity returns early otherwise, and
     * the cast below depends on that check. Each non-null ad is handed out as a wrapper; the
     * container is read but this path never displays into it.
     */
    private void showDrawAd(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        if (!isContextToActivity(adConfig, adModel, adListener)){
            return;
        }
        long codeId = 0;
        try {
            codeId = Long.parseLong(adModel.codeId);
        } catch (Exception ignore) {

        }
        if (codeId == 0) {
            if (retryListener!=null){
                retryListener.onRetry(getErrorModel(null,88,"error codeId:" + adModel.codeId));
            }
            PingBackUploader.reportSdkError("error codeId:" + adModel.codeId);
            return;
        }
        final ViewGroup container = adConfig.getContainer();
        final Activity activity = (Activity) adConfig.getActivity();


        PingBackModel pingBackModel = getPingBackModel(activity, adModel);

        // Reads the count directly instead of through getAdCount: a requested count of 1 is raised
        // to 3, while every other value, including -1, passes through. Example: 1 becomes 3, 5
        // stays 5.
        int adCount = adConfig.getAdCount();
        if (adCount == 1) {
            adCount = 3;
        }
        KsScene scene = new KsScene.Builder(codeId)
                .adNum(adCount)
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                if (list == null || list.isEmpty()) {
                    if (retryListener!=null){
                        retryListener.onRetry(getErrorModel(pingBackModel,83,"ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    PingBackUploader.handlePingBack(pingBackModel);
                    return;
                }
                List<MJAdView> mjAdViewList = new ArrayList<>();

                // Null entries are skipped, so the list given to onSuccess can be shorter than the
                // list the SDK returned.
                for (KsDrawAd drawAd : list) {
                    if (drawAd == null) {
                        continue;
                    }
                    // A click forwards to adListener and uploads act 2; onAdShow uploads act 16
                    // without calling adListener.onAdShow; of the video events only the end of
                    // playback reaches adListener.
                    drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {

                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                            pingBackModel.act = 2;
                            PingBackUploader.handlePingBack(pingBackModel);
                        }

                        @Override
                        public void onAdShow() {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                        }

                        @Override
                        public void onVideoPlayStart() {

                        }

                        @Override
                        public void onVideoPlayEnd() {
                            if (adListener != null) {
                                adListener.onAdVideoPlayFinish();
                            }
                        }

                        @Override
                        public void onVideoPlayError() {

                        }

                        @Override
                        public void onVideoPlayPause() {

                        }

                        @Override
                        public void onVideoPlayResume() {

                        }
                    });
                    // The wrapper only hosts the SDK's draw view and gets no IOnViewListener, so
                    // showing it means the caller adding the wrapper to a group.
                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.addView(drawAd.getDrawView(activity));
                    mjAdViewList.add(mjAdView);
                }
                // onSuccess runs even when every entry was null and the list is empty.
                if (adListener != null) {
                    onSuccess(adConfig, adListener, mjAdViewList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener!=null){
                    retryListener.onRetry(getErrorModel(pingBackModel,code,msg));
                }
                handleError(pingBackModel, code, msg);
            }
        });
    }

    /**
     * Only method 1 is handled; any other method value makes this a no-op with no callback.
     */
    private void showInterstitialAd(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        if (1 == adModel.method) {
            interstitialTemplate(adConfig, adModel, adListener);
        }
    }

    @Override
    protected int getPlatform() {
        return 6;
    }

    /**
     * Calls the base init first and keeps the app id, then initialises KsAdSDK with that id, with
     * notifications and debug mode switched on; the load managers used by the Ks loaders come from
     * KsAdSDK after this.
     */
    @Override
    public void init(Context context, String appId) {
        super.init(context, appId);
        this.appId = appId;
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .showNotification(true)
                .debug(true)
                .build()
        );
        LogUtils.d("init ks " + appId);
    }

    /**
     * Shows a com.qq.e banner; codeId is passed on as a string, so no numeric check is made here.
     * With a container the view is added and loaded at once; without one, onSuccess returns a
     * wrapper immediately and the banner is only added and loaded when that wrapper's onShow runs.
     */
    public void bannerTemplate(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        if (!isContextToActivity(adConfig,adModel,adListener)){
            return;
        }
        String codeId = adModel.codeId;
        final ViewGroup container = adConfig.getContainer();
        final Activity activity = (Activity) adConfig.getActivity();

        PingBackModel pingBackModel = getPingBackModel(activity, adModel);
        // prefixed with the activity class name so onDestroy can find it
        final String adInstanceKey = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        final MJAdView mjAdView = new MJAdView(activity);
        final UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {
            // With a container this is where success is reported; without one onSuccess has
            // already run before loading, so this only uploads act 102.
            @Override
            public void onADReceive() {
                LogUtils.v("onADReceive");
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                if (container != null) {
                    if (adListener != null) {
                        onSuccess(adConfig, adListener, null);
                    }
                }
            }

            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");
                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);

                if (adListener != null) {
                    adListener.onAdShow();
                }

            }

            // Forwards the dismiss, empties the container (which also removes the banner) before
            // destroying the view, then forgets the key; without a container the group given to
            // onShow is left untouched.
            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onAdDismiss(null);
                }
                UnifiedBannerView unifiedBannerView = getUnifiedBannerView(adInstanceKey);
                if (unifiedBannerView != null) {
                    if (container != null) {
                        container.removeAllViews();
                    }
                    unifiedBannerView.destroy();
                }
                clearUnifiedBannerView(adInstanceKey);
            }

            /**
             * 当点击广告后会回调该方法。
             */
            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }

                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADCloseOverlay() {

            }

            /**
             * 广告加载失败时回调
             */
            @Override
            public void onNoAD(AdError adError) {
                if (retryListener!=null){
                    retryListener.onRetry(getErrorModel(pingBackModel,adError.getErrorCode(),adError.getErrorMsg()));
                }
                LogUtils.w(adError.getErrorCode() + " " + adError.getErrorMsg());
                handleError(pingBackModel, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADOpenOverlay() {
            }

        };
        // The view is stored under its key before loadAD runs, because onADClosed and the deferred
        // onShow find it only through getUnifiedBannerView.
        final UnifiedBannerView unifiedBannerView = new UnifiedBannerView(activity, codeId, unifiedBannerADListener);
        setUnifiedBannerView(adInstanceKey, unifiedBannerView);
        // A positive refresh time is capped at 30000 and passed on; zero or a negative value
        // leaves setRefresh uncalled. Example: 45000 becomes 30000, 10000 stays 10000.
        int refreshTime = adConfig.getRefreshTime();
        if (refreshTime > 0) {
            if (refreshTime > 30 * 1000) { // 避免间隔设置超出范围
                refreshTime = 30 * 1000;
            }
            unifiedBannerView.setRefresh(refreshTime);
        }
        if (container != null) {
            pingBackModel.act = 16;
            PingBackUploader.handlePingBack(pingBackModel);


            // A negative width means the screen width; the height keeps a fixed 6.4 to 1 ratio, so
            // width 1080 gives 1080 / 6.4 = 168.75, rounded to 169.
            int width = adConfig.getWidth();

            if (width < 0) {
                width = ScreenUtils.getScreenWidth();
            }

            int height = Math.round(width / 6.4f);

            container.addView(unifiedBannerView, new FrameLayout.LayoutParams(width, height));

            // The view is attached to the container before loadAD, then recorded for this activity
            // so onDestroy can destroy it through bannerMaps as well.
            unifiedBannerView.loadAD();
            bannerMaps.put(activity.getLocalClassName(), unifiedBannerView);
        } else {
            // The deferred path loads only when onShow gets a non-null group; with null, act 16 is
            // still uploaded but nothing is added or loaded.
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onDestroy() {

                }

                @Override
                public void onShow(ViewGroup viewGroup) {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    UnifiedBannerView bannerView = getUnifiedBannerView(adInstanceKey);
                    if (viewGroup != null ){
                        int width = adConfig.getWidth();

                        if (width < 0) {
                            width = ScreenUtils.getScreenWidth();
                        }
                        // Clears the group first so the banner becomes its only child, then
                        // applies the same sizing rule as the container branch.
                        viewGroup.removeAllViews();
                        int height = Math.round(width / 6.4f);
                        viewGroup.addView(bannerView, new FrameLayout.LayoutParams(width, height));
                        bannerView.loadAD();
                        bannerMaps.put(activity.getLocalClassName(), bannerView);
                    }
                }
            });
            // Success is reported before any load starts, so a later onNoAD reaches retryListener
            // and handleError after the caller already holds the wrapper.
            if (adListener != null) {
                onSuccess(adConfig, adListener, getListFromMJ(mjAdView));
            }
        }
    }

    /**
     * Loads Ks feed ads for method 1 with the same codeId check and empty-list handling as
     * showCustom, but each wrapper hosts the SDK's ready-made feed view instead of binding a
     * native ad itself.
     */
    public void feedTemplate(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        long codeId = 0;
        try {
            codeId = Long.parseLong(adModel.codeId);
        } catch (Exception ignore) {

        }
        if (codeId == 0) {
            if (retryListener!=null){
                retryListener.onRetry(getErrorModel(null,88,"error codeId:" + adModel.codeId));
            }
            PingBackUploader.reportSdkError("error codeId:" + adModel.codeId);
            return;
        }
        final ViewGroup container = adConfig.getContainer();
        final Context activity = adConfig.getActivity();


        PingBackModel pingBackModel = getPingBackModel(activity, adModel);

        KsScene scene = new KsScene.Builder(codeId)
                .adNum(getAdCount(adConfig))
                .build();
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener!=null){
                    retryListener.onRetry(getErrorModel(pingBackModel,code,msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    if (retryListener!=null){
                        retryListener.onRetry(getErrorModel(pingBackModel,83,"ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    PingBackUploader.handlePingBack(pingBackModel);
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                ArrayList<MJAdView> mjAdViews = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    KsFeedAd feedAd = list.get(i);
                    final MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onDestroy() {

                        }

                        @Override
                        public void onShow(ViewGroup view) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            showMjView(pingBackModel,mjAdView,view);
                        }
                    });

                    // The feed view is added when the wrapper is created, so showMjView only has
                    // to attach the wrapper to a group.
                    mjAdView.addView(feedAd.getFeedView(activity));
                    feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }

                            pingBackModel.act = 2;
                            PingBackUploader.handlePingBack(pingBackModel);
                        }

                        // Exposure uploads act 1 and forwards onAdShow, while a click above
                        // uploads act 2; both use the model shared by every feed item of this
                        // load.
                        @Override
                        public void onAdShow() {
                            LogUtils.d("onAdShow");
                            pingBackModel.act = 1;
                            PingBackUploader.handlePingBack(pingBackModel);


                            if (adListener != null) {
                                adListener.onAdShow();
                            }
                        }

                        // Dislike passes this item's own wrapper to onAdDismiss, so the caller can
                        // tell which entry of a list to remove.
                        @Override
                        public void onDislikeClicked() {
                            if (adListener != null) {
                                adListener.onAdDismiss(mjAdView);
                            }
                        }
                    });
                    mjAdViews.add(mjAdView);
                }
                // Same split as showCustom: all wrappers without a container; with one, only the
                // first is displayed and onSuccess gets a null list.
                if (container == null) {
                    if (adListener != null) {
                        onSuccess(adConfig, adListener, mjAdViews);
                    }
                } else {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    if (mjAdViews.size() > 0) {
                        showMjView(pingBackModel,mjAdViews.get(0),container);
                    }
                    if (adListener != null) {
                        onSuccess(adConfig, adListener, null);
                    }
                }
            }
        });
    }

    /**
     * Loads a com.qq.e interstitial, which needs an Activity. With a container it is shown as soon
     * as it loads; without one the caller shows it later through the wrapper.
     */
    public void interstitialTemplate(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        if (!isContextToActivity(adConfig,adModel,adListener)){
            return;
        }
        String codeId = adModel.codeId;
        final ViewGroup container = adConfig.getContainer();
        final Activity activity = (Activity) adConfig.getActivity();

        PingBackModel pingBackModel = getPingBackModel(activity, adModel);

        final String adInstanceKey = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();

        final MJAdView mjAdView = new MJAdView(activity);

        // The deferred-show hook is installed only when no container is given, because only that
        // branch hands the wrapper out.
        if (container == null) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onDestroy() {

                }

                // Shows only if the instance is still stored and the activity passes
                // isActivitySafe; otherwise onFail gets 85 "activity is null" or 86 "ad instance
                // is null".
                @Override
                public void onShow(ViewGroup viewGroup) {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    UnifiedInterstitialAD interstitialAD = getUnifiedInterstitialAD(adInstanceKey);
                    if (interstitialAD != null) {
                        if (isActivitySafe(activity)){
                            interstitialAD.show();
                        }else {
                            if (adListener!=null){
                                onFail(adConfig,adListener,getErrorModel(pingBackModel,85,"activity is null"));
                            }
                        }
                    }else {
                        if (adListener!=null){
                            onFail(adConfig,adListener,getErrorModel(pingBackModel,86,"ad instance is null"));
                        }
                    }
                }
            });
        }
        final UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            /**
             *  广告加载成功，可在此回调后进行广告展示
             **/
            @Override
            public void onADReceive() {
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                LogUtils.v("onADReceive ");
                UnifiedInterstitialAD unifiedInterstitialAD = getUnifiedInterstitialAD(adInstanceKey);
                // Without a container, success waits for onVideoCached when getAdPatternType() is
                // 2 and is reported here for any other pattern; with a container the ad is shown
                // at once, skipped when isActivitySafe fails, and onSuccess gets a null list
                // either way.
                if (container == null) {
                    if (adListener != null) {
                        if (unifiedInterstitialAD != null && 2 != unifiedInterstitialAD.getAdPatternType()) {
                            onSuccess(adConfig, adListener, getListFromMJ(mjAdView));
                        }
                    }
                } else {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    if (unifiedInterstitialAD!=null){
                        if (isActivitySafe(activity)){
                            unifiedInterstitialAD.show();
                        }
                    }
                    if (adListener != null) {
                        onSuccess(adConfig, adListener, null);
                    }
                }
            }

            /**
             *  视频素材加载完成
             **/
            @Override
            public void onVideoCached() {
                // The wrapper is handed out only without a container; with one, onADReceive has
                // already reported success.
                if (adListener != null) {
                    adListener.onAdVideoCached();
                    if (container == null) {
                        onSuccess(adConfig, adListener, getListFromMJ(mjAdView));
                    }
                }
                LogUtils.v("onVideoCached");
            }

            /**
             *  广告展现时回调
             **/
            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");
                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);

                if (adListener != null) {
                    adListener.onAdShow();
                }
                // Records the instance under the activity class name on exposure, so onDestroy can
                // destroy it through interstitialMaps as well as through the keyed map.
                UnifiedInterstitialAD unifiedInterstitialAD = getUnifiedInterstitialAD(adInstanceKey);
                interstitialMaps.put(activity.getLocalClassName(), unifiedInterstitialAD);


            }

            /**
             *  广告被点击时回调
             **/
            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }


                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);

            }

            /**
             *  全屏广告关闭时回调
             **/
            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onAdDismiss(null);
                }
            }

            /**
             *  广告请求失败时回调
             **/
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.w(adError.getErrorCode() + " , " + adError.getErrorMsg());
                if (retryListener!=null){
                    retryListener.onRetry(getErrorModel(pingBackModel,adError.getErrorCode(),adError.getErrorMsg()));
                }

                handleError(pingBackModel, adError.getErrorCode(), adError.getErrorMsg());
            }

            /**
             *  广告离开应用时回调
             **/
            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpened() {
            }
        };
        // The instance is stored before loadAD so that the load callbacks and the wrapper's onShow
        // can already find it by key.
        final UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(activity, codeId, unifiedInterstitialADListener);

        setUnifiedInterstitialAD(adInstanceKey, unifiedInterstitialAD);

        unifiedInterstitialAD.loadAD();

    }

    @Override
    public void onDestroy(Activity activity) {
        String key = activity.getLocalClassName();
        if (bannerMaps.containsKey(key)) {
            if (bannerMaps.get(key) != null) {
                bannerMaps.get(key).destroy();
            }
            bannerMaps.remove(key);
        }
        if (interstitialMaps.containsKey(key)) {
            if (interstitialMaps.get(key) != null) {
                interstitialMaps.get(key).destroy();
            }
            interstitialMaps.remove(key);
        }

        // The lists stay in their maps after being destroyed, so a second onDestroy for the same
        // class name walks them again.
        if (feedMaps.containsKey(key)) {
            List<NativeUnifiedADData> nativeUnifiedADData = feedMaps.get(key);
            for (NativeUnifiedADData data : nativeUnifiedADData) {
                if (data != null) {
                    data.destroy();
                }
            }
        }
        if (feedViewsMaps.containsKey(key)) {
            List<NativeExpressADView> expressViews = feedViewsMaps.get(key);
            for (NativeExpressADView view : expressViews) {
                if (view != null) {
                    view.destroy();
                }
            }
        }
        // every matching instance of each map is destroyed (where it can be) and removed
        if (unifiedInterstitialADHashMap != null) {
            // Removing through the iterator keeps the keySet iteration valid.
            Iterator<String> iterator = unifiedInterstitialADHashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String adInstanceKey = iterator.next();
                // Keys are built as class name, then a digit, then a timestamp, so for the class
                // name "ui.MainActivity" a key such as "ui.MainActivity4" followed by the
                // millisecond count matches.
                if (adInstanceKey.startsWith(key)) {
                    unifiedInterstitialADHashMap.get(adInstanceKey).destroy();
                    iterator.remove();
                }
            }
        }

        if (rewardVideoADHashMap != null) {
            // Reward ads are only removed from the map here; no destroy is called on them.
            Iterator<String> iterator = rewardVideoADHashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String adInstanceKey = iterator.next();
                if (adInstanceKey.startsWith(key)) {
                    iterator.remove();
                }
            }
        }
        if (unifiedBannerViewHashMap != null) {
            Iterator<String> iterator = unifiedBannerViewHashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String adInstanceKey = iterator.next();
                if (adInstanceKey.startsWith(key)) {
                    unifiedBannerViewHashMap.get(adInstanceKey).destroy();
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        String key = activity.getLocalClassName();
        if (feedMaps.containsKey(key)) {
            List<NativeUnifiedADData> nativeUnifiedADData = feedMaps.get(key);
            for (NativeUnifiedADData data : nativeUnifiedADData) {
                if (data != null) {
                    data.resume();
                }
            }
        }
    }

    @Override
    public void showAd(MJAdConfig adConfig, ConfigModel.AdDataModel adModel, MJAdListener adListener) {
        super.showAd(adConfig, adModel, adListener);
        if (2 == adModel.method) {
            showCustom(adConfig, adModel, adListener);
            return;
        }
        // Because method 2 has already returned, showFeedAd reached from here takes its template
        // branch when method is 1 and does nothing for any other method.
        switch (adModel.type) {
            case 6:
                showFeedAd(adConfig, adModel, adListener);
                break;
            case 8:
                showDrawAd(adConfig, adModel, adListener);
                break;
            case 7:
                showVideoRewardAd(adConfig, adModel, adListener);
                break;
            case 9:
                showFullScreenVideoAd(adConfig, adModel, adListener);
                break;
            case 2:
                showSplashAd(adConfig, adModel, adListener);
                break;
        }
    }

    /**
     * Method 1 builds a template banner, method 2 loads custom native ads, any other value is a
     * no-op.
     */
    public void showBannerAd(MJAdConfig adConfig, ConfigModel.AdDataModel adModel, MJAdListener adListener) {
        if (1 == adModel.method) {
            bannerTemplate(adConfig, adModel, adListener);
        } else if (2 == adModel.method) {
            showCustom(adConfig, adModel, adListener);
        }
    }

    public void showFeedAd(MJAdConfig adConfig, ConfigModel.AdDataModel adModel, MJAdListener adListener) {
        if (1 == adModel.method) {
            feedTemplate(adConfig, adModel, adListener);

        } else if (2 == adModel.method) {
            showCustom(adConfig, adModel, adListener);
        }
    }

    /**
     * Loads one Ks full-screen video and needs an Activity; the scene sets no ad count, and only
     * the first returned ad is used.
     */
    public void showFullScreenVideoAd(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        if (!isContextToActivity(adConfig,adModel,adListener)){
            return;
        }
        long codeId = 0;
        try {
            codeId = Long.parseLong(adModel.codeId);
        } catch (Exception ignore) {

        }
        if (codeId == 0) {
            if (retryListener!=null){
                retryListener.onRetry(getErrorModel(null,88,"error codeId:" + adModel.codeId));
            }
            PingBackUploader.reportSdkError("error codeId:" + adModel.codeId);
            return;
        }
        final ViewGroup container = adConfig.getContainer();
        final Activity activity = (Activity) adConfig.getActivity();

        PingBackModel pingBackModel = getPingBackModel(activity, adModel);


        KsScene scene = new KsScene.Builder(codeId)
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener!=null){
                    retryListener.onRetry(getErrorModel(pingBackModel,code,msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                if (list == null || list.isEmpty()) {
                    if (retryListener!=null){
                        retryListener.onRetry(getErrorModel(pingBackModel,83,"ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    PingBackUploader.handlePingBack(pingBackModel);
                    return;
                }
                //上报成功
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);


                final KsFullScreenVideoAd ksFullScreenVideoAd = list.get(0);

                // Act 102 has already been uploaded, so a null or disabled ad ends here with no
                // success, failure or retry callback.
                if (ksFullScreenVideoAd == null || !ksFullScreenVideoAd.isAdEnable()) {
                    return;
                }
                ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }


                        pingBackModel.act = 2;
                        PingBackUploader.handlePingBack(pingBackModel);

                    }

                    @Override
                    public void onPageDismiss() {
                        if (adListener != null) {
                            adListener.onAdDismiss(null);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onVideoPlayEnd() {
                        if (adListener != null) {
                            adListener.onAdVideoPlayFinish();
                        }
                    }

                    // A playback error is reported twice: to the caller through onFail, with the
                    // extra code turned into the message, and to the ping-back through
                    // handleError.
                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        if (adListener != null) {
                            onFail(adConfig, adListener, getErrorModel(pingBackModel,code,""+extra));
                        }
                        handleError(pingBackModel, code, extra + "");
                    }

                    // The show is counted at playback start with act 1, and onAdShow is forwarded
                    // from the same point.
                    @Override
                    public void onVideoPlayStart() {

                        pingBackModel.act = 1;
                        PingBackUploader.handlePingBack(pingBackModel);

                        if (adListener != null) {
                            adListener.onAdShow();
                        }
                    }
                });
                // Without a container the caller gets a wrapper, and the video is shown over the
                // activity when onShow runs; the group passed to onShow is not used.
                if (container == null) {

                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onDestroy() {

                        }

                        @Override
                        public void onShow(ViewGroup view) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            if (ksFullScreenVideoAd != null) {
                                if (isActivitySafe(activity)){
                                    ksFullScreenVideoAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().build());
                                }else {
                                    if (adListener != null) {
                                        onFail(adConfig, adListener, getErrorModel(pingBackModel,85,"activity is null"));
                                    }
                                }
                            }else {
                                if (adListener != null) {
                                    onFail(adConfig, adListener, getErrorModel(pingBackModel,86,"ad instance is null"));
                                }
                            }
                        }
                    });


                    if (adListener != null) {
                        onSuccess(adConfig, adListener, getListFromMJ(mjAdView));
                    }
                } else {
                    // With a container, success is reported first and the video is then shown over
                    // the activity; the container only selects this branch and receives no view.
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    if (adListener != null) {
                        onSuccess(adConfig, adListener, null);
                    }
                    if (ksFullScreenVideoAd != null) {
                        if (isActivitySafe(activity)){
                            ksFullScreenVideoAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().build());
                        }else {
                            if (adListener != null) {
                                onFail(adConfig, adListener, getErrorModel(pingBackModel,85,"activity is null"));
                            }
                        }
                    }else {
                        if (adListener != null) {
                            onFail(adConfig, adListener, getErrorModel(pingBackModel,86,"ad instance is null"));
                        }
                    }
                }

            }
        });
    }

    /**
     * Loads a Ks splash screen, which arrives as a Fragment, so the context must be a
     * FragmentActivity; otherwise onFail gets error 87 before the codeId is parsed.
     */
    public void showSplashAd(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        if (!isContextToActivity(adConfig,adModel,adListener)){
            return;
        }
        if (!(adConfig.getActivity() instanceof FragmentActivity)) {
            if (adListener != null) {
                onFail(adConfig, adListener, getErrorModel(null,87,"context must be fragment activity in splash"));
            }
            return;
        }
        long codeId = 0;
        try {
            codeId = Long.parseLong(adModel.codeId);
        } catch (Exception ignore) {

        }
        if (codeId == 0) {
            if (retryListener!=null){
                retryListener.onRetry(getErrorModel(null,88,"error codeId:" + adModel.codeId));
            }
            PingBackUploader.reportSdkError("error codeId:" + adModel.codeId);
            return;
        }
        final ViewGroup container = adConfig.getContainer();
        final Activity activity = (Activity) adConfig.getActivity();

        PingBackModel pingBackModel = getPingBackModel(activity, adModel);

        KsScene scene = new KsScene.Builder(codeId)
                .build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener!=null){
                    retryListener.onRetry(getErrorModel(pingBackModel,code,msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                // The fragment is created once in the load callback and captured by the wrapper's
                // onShow, so a deferred show places this same fragment.
                final Fragment fragment = ksSplashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }


                        pingBackModel.act = 2;
                        PingBackUploader.handlePingBack(pingBackModel);

                    }

                    // Show errors go to onFail and handleError but not to retryListener, unlike
                    // load errors.
                    @Override
                    public void onAdShowError(int code, final String extra) {
                        if (adListener != null) {
                            onFail(adConfig, adListener, getErrorModel(pingBackModel,code,extra));
                        }
                        handleError(pingBackModel, code, extra);
                    }

                    @Override
                    public void onAdShowStart() {
                        if (adListener != null) {
                            adListener.onAdShow();
                        }

                        pingBackModel.act = 1;
                        PingBackUploader.handlePingBack(pingBackModel);

                    }

                    // A normal end and a skip both send onAdDismiss(null), so the caller sees one
                    // dismiss whichever way the splash ends.
                    @Override
                    public void onAdShowEnd() {
                        if (adListener != null) {
                            adListener.onAdDismiss(null);
                        }
                    }

                    @Override
                    public void onSkippedAd() {
                        if (adListener != null) {
                            adListener.onAdDismiss(null);
                        }
                    }
                });
                if (container == null) {

                    final MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onDestroy() {

                        }

                        @Override
                        public void onShow(ViewGroup view) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            // The group must have an id inside this activity's layout, because the
                            // fragment is placed with replace by id; commitAllowingStateLoss lets
                            // the commit go through even after the activity's state has been
                            // saved.
                            view.setVisibility(View.VISIBLE);
                            view.removeAllViews();
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(view.getId(), fragment);
                            ft.commitAllowingStateLoss();

                        }
                    });


                    if (adListener != null) {
                        onSuccess(adConfig, adListener, getListFromMJ(mjAdView));
                    }
                } else {
                    // Same placement as the deferred path, done at once into the container,
                    // followed by onSuccess with a null list.
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(container.getId(), fragment);
                    ft.commitAllowingStateLoss();

                    if (adListener != null) {
                        onSuccess(adConfig, adListener, null);
                    }
                }
            }
        });
    }

    /**
     * Loads a com.qq.e reward video and needs an Activity. Without a container, success comes from
     * onVideoCached with a wrapper whose onShow calls showAD; with one, success comes from
     * onADLoad and the video is shown from onVideoCached.
     */
    public void showVideoRewardAd(final MJAdConfig adConfig, ConfigModel.AdDataModel adModel, final MJAdListener adListener) {
        if (!isContextToActivity(adConfig,adModel,adListener)){
            return;
        }
        String codeId = adModel.codeId;
        final ViewGroup container = adConfig.getContainer();
        final Activity activity = (Activity) adConfig.getActivity();

        PingBackModel pingBackModel = getPingBackModel(activity, adModel);
        final String adInstanceKey = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        final MJAdView mjAdView = new MJAdView(activity);

        if (container == null) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onDestroy() {

                }

                @Override
                public void onShow(ViewGroup viewGroup) {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    RewardVideoAD rewardVideoAD = getRewardVideoAD(adInstanceKey);
                    if (rewardVideoAD != null) {
                        if (isActivitySafe(activity)){
                            rewardVideoAD.showAD();
                        }else {
                            if (adListener!=null){
                                onFail(adConfig,adListener,getErrorModel(pingBackModel,85,"activity is null"));
                            }
                        }
                    }else {
                        if (adListener!=null){
                            onFail(adConfig,adListener,getErrorModel(pingBackModel,86,"ad instance is null"));
                        }
                    }
                }
            });
        }


        final RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtils.v("onADLoad");
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                // With a container success is reported at load time, before the video is cached;
                // without one this only uploads act 102.
                if (container != null) {
                    if (adListener != null) {
                        onSuccess(adConfig, adListener, null);
                    }
                }
            }

            @Override
            public void onVideoCached() {
                LogUtils.v("onVideoCached");
                if (adListener != null) {
                    adListener.onAdVideoCached();
                }


                // Looks the instance up by key instead of using the outer variable, so a key
                // cleared by onADClose or onDestroy leads to error 86 instead of a show.
                RewardVideoAD rewardVideoAD = getRewardVideoAD(adInstanceKey);
                if (container == null) {
                    if (adListener != null) {
                        onSuccess(adConfig, adListener, getListFromMJ(mjAdView));
                    }
                } else {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);

                    if (rewardVideoAD != null) {
                        if (isActivitySafe(activity)){
                            rewardVideoAD.showAD();
                        }else {
                            if (adListener!=null){
                                onFail(adConfig,adListener,getErrorModel(pingBackModel,85,"activity is null"));
                            }
                        }
                    }else {
                        if (adListener!=null){
                            onFail(adConfig,adListener,getErrorModel(pingBackModel,86,"ad instance is null"));
                        }
                    }
                }
            }

            @Override
            public void onADShow() {
                pingBackModel.act = 1;
                PingBackUploader.handlePingBack(pingBackModel);
                LogUtils.v("onADShow");

                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            // Only logs; the shown event is counted in onADShow with act 1.
            @Override
            public void onADExpose() {
                LogUtils.v("onADExpose");
            }

            @Override
            public void onReward() {

                // Always reports a valid reward of amount 1 with a fixed name string; the callback
                // itself carries no amount.
                if (adListener != null) {
                    adListener.onAdReward(true, 1, "gdt");
                }
            }

            @Override
            public void onADClick() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }


                pingBackModel.act = 2;
                PingBackUploader.handlePingBack(pingBackModel);

            }

            @Override
            public void onVideoComplete() {

                if (adListener != null) {
                    adListener.onAdVideoPlayFinish();
                }
            }

            // Dismisses and then forgets the key, so calling the wrapper's onShow after this fails
            // with 86.
            @Override
            public void onADClose() {
                if (adListener != null) {
                    adListener.onAdDismiss(null);
                }


                clearRewardVideoAD(adInstanceKey);
            }

            // Retries with the SDK's code and message first, then lets handleError upload the
            // failure.
            @Override
            public void onError(AdError adError) {
                if (retryListener!=null){
                    retryListener.onRetry(getErrorModel(pingBackModel,adError.getErrorCode(),adError.getErrorMsg()));
                }
                handleError(pingBackModel, adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        // Stored before loadAD so that onVideoCached and the deferred onShow can find it by key.
        setRewardVideoAD(adInstanceKey, rewardVideoAD);
        rewardVideoAD.loadAD();
    }

}
