/*
 * Connects one ad SDK (the com.bykv.vk.openvk library) to this SDK's BaseAdapter contract. init
 * starts the library once, and showAd routes each AdDataModel by its type and method to a loader
 * for banner, splash, interstitial, feed, reward video, draw or full-screen video ads. Each loader
 * builds a VfSlot from the ad config and requests ads. In the load callback, most loaders either
 * place the result into the caller's container at once, or wrap it in MJAdView objects whose
 * onShow listener places or plays it later and hand those back through onSuccess. One
 * PingBackModel per request is reused: act (and sometimes errCode) is overwritten right before
 * each PingBackUploader call, and load failures usually go to retryListener and then handleError.
 * Express objects and video objects are kept in maps keyed by activity so onDestroy can release
 * them when that activity ends.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfConstant;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.config.ConfigModel;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.report.PingBackUploader;
import com.renrimex.mjadsdk.utils.DisplayUtils;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Besides what BaseAdapter provides, the adapter's own state is the SDK handles set in init and
 * three maps that outlive a single request. All of it is instance state, so every request served
 * by one adapter instance shares the same maps and the same loader.
 */
public class TTAdapter extends BaseAdapter {

    /**
     * Set in init from TTVfSdk.getVfManager() and null until init runs; the loaders below reach
     * the manager through TTVfSdk.getVfManager() directly.
     */
    TTVfManager ttVfManager = null;
    /**
     * Loader created in init from the init context. Banner, custom banner, reward, splash,
     * full-screen, both draw and feed template requests use it, so calling any of those before
     * init throws a NullPointerException. The interstitial and custom feed paths create their own
     * loader from the request's context instead.
     */
    TTVfNative mTTVfNative = null;
    /**
     * Loaded reward video objects by request key: activity local class name, then a random digit,
     * then current millis. An entry is added when the object loads and removed in onClose, or by
     * onDestroy for an activity whose local class name is a prefix of the key.
     */
    HashMap<String, TTRdVideoObject> tRdVideoObjectMaps = new HashMap<>();
    /**
     * Loaded full-screen video objects, keyed and cleared by exactly the same scheme as the reward
     * map above.
     */
    HashMap<String, TTFullVideoObject> TTFullVideoObjectMaps = new HashMap<>();
    /**
     * Source of the single digit, 0 to 8, inserted into reward and full-screen keys, so two
     * requests from one activity in the same millisecond are less likely to share a key.
     */
    Random random = new Random();
    /**
     * Express ad lists per activity local class name, filled by bannerPlatform,
     * interstitialAdTemplate and showFeedTemplate. The first list stored for a key is the list the
     * SDK handed to the callback; later loads for the same activity add their objects into that
     * stored list, and onDestroy destroys every object in it.
     */
    HashMap<String, List<TTNtExpressObject>> expressViewMaps = new HashMap<>();

    @Override
    public void init(Context context, String appKey) {
        // BaseAdapter's init runs before the SDK is started here with appKey as the app id and the
        // host app's app_name string resource as the app name.
        super.init(context, appKey);
        // The SDK has to be initialised before getVfManager is called on the next two lines; the
        // builder values are passed as given.
        TTVfSdk.init(context, new TTVfConfig.Builder().appId(appKey).useTextureView(false).appName(context.getString(R.string.app_name)).titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(false).directDownloadNetworkType(4, 3).supportMultiProcess(false).build());
        ttVfManager = TTVfSdk.getVfManager();
        // The shared loader is bound to the context passed to init, not to the activity of any
        // later request, and lives as long as the adapter.
        mTTVfNative = TTVfSdk.getVfManager().createVfNative(context);
        // Logs the app key at debug level each time init is called.
        LogUtils.d("init tt " + appKey);
    }

    @Override
    public void showAd(MJAdConfig config, ConfigModel.AdDataModel ad, MJAdListener listener) {
        // BaseAdapter.showAd runs first; the switch then dispatches on ad.type. Types 3 and 5 and
        // any value without a case fall through, so nothing is loaded here and this class makes no
        // listener callback for them.
        super.showAd(config, ad, listener);
        switch (ad.type) {
            case 1:
                showBannerAd(config, ad, listener);
                break;
            case 2: {
                showSplashAd(config, ad, listener);
                break;
            }
            case 4:
                showInterstitialAd(config, ad, listener);
                break;
            case 6:
                showFeedAd(config, ad, listener);
                break;
            case 7:
                showVideoRewardAd(config, ad, listener);
                break;
            case 8:
                showDrawAd(config, ad, listener);
                break;
            case 9:
                showFullScreenVideoAd(config, ad, listener);
                break;
        }
    }

    /**
     * ad.method 1 loads a template banner that the SDK renders, 2 a self-rendered native banner;
     * any other method value loads nothing and calls no listener.
     */
    public void showBannerAd(MJAdConfig config, ConfigModel.AdDataModel ad, final MJAdListener listener) {
        if (1 == ad.method) {
            bannerPlatform(config, ad, listener);
        } else if (2 == ad.method) {
            //自渲染
            bannerCustom(config, ad, listener);
        }
    }

    /**
     * Requests express banners, renders only the first one, and then either puts its view into the
     * config's container or returns it wrapped in an MJAdView for the caller to show later. A
     * positive refresh time also sets the carousel interval on that first ad, capped at 30
     * seconds.
     */
    private void bannerPlatform(MJAdConfig config, ConfigModel.AdDataModel ad, final MJAdListener listener) {
        String codeId = ad.codeId;
        ViewGroup container = config.getContainer();
        Context activity = config.getActivity();
        // Read once here. The callback compares this copy against the 30 second cap and against
        // zero, while it re-reads config.getRefreshTime() for the interval value itself.
        final int refreshTIme = config.getRefreshTime();
        // A single model serves the whole request. Each later event overwrites act just before
        // uploading, so uploads report events in the order the SDK callbacks arrive and the last
        // act written stays in the model.
        final PingBackModel pingBackModel = getPingBackModel(activity, ad);
        // The container is emptied before the request so an old banner isn't left showing while
        // loading; render success empties it again before adding the new view.
        if (container != null) {
            container.removeAllViews();
        }
        int adCount = getAdCount(config);
        int width = config.getWidth();
        // A negative configured width means the full display width from DisplayUtils; zero or a
        // positive value is used unchanged.
        if (width < 0) {
            width = (int) DisplayUtils.getWidth(activity);
        }
        int height = 0;

        // Height keeps the ad slot's aspect ratio with integer division: width 1080 and an ad of
        // 600x150 give 1080*150/600 = 270. If either ad dimension is zero or negative, height
        // stays 0.
        if (ad.width > 0 && ad.height > 0) {
            height = width * ad.height / ad.width;
        }
        LogUtils.v("config width " + config.getWidth() + " , result " + width + ", height" + height);
        // Image size 640x320 is fixed; the express size comes from the width and height worked out
        // above, and adCount from getAdCount.
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();
        // Load and render are asynchronous; everything in this listener runs after bannerPlatform
        // has returned, so the final locals and the shared pingback model are what it sees.
        mTTVfNative.loadBnExpressVb(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure is first offered to retryListener when one is set, then reported
                // through handleError with the SDK's code and message.
                LogUtils.w(code + " ," + message);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {

                // A null or empty list is a failure with code 83 and stops here. The retry model
                // carries "ad is null", while handleError gets an empty message.
                if (list == null || list.size() == 0) {
                    LogUtils.w("ad load fail , null ");

                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    handleError(pingBackModel, 83, "");
                    return;
                }

                // act 102 is uploaded once ads come back, before anything renders or shows.
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                LogUtils.v("ad load  " + list.size());
                // Only the first ad is rendered and shown; every object in the list is still
                // stored below so onDestroy can destroy them all.
                final TTNtExpressObject expressAd = list.get(0);
                // Objects are tracked only when the request context is an Activity. With any other
                // context they never enter expressViewMaps, so onDestroy never destroys them.
                if (activity instanceof Activity) {
                    String key = ((Activity) activity).getLocalClassName();
                    if (expressViewMaps.containsKey(key)) {
                        expressViewMaps.get(key).addAll(list);
                    } else {
                        expressViewMaps.put(key, list);
                    }
                }

                //设置轮播的时间间隔
                int time = config.getRefreshTime();
                // Caps the interval at 30 seconds: a configured 45000 ms becomes 30000, while
                // 10000 ms stays 10000.
                if (refreshTIme > 30 * 1000) {
                    time = 30 * 1000;
                }
                // A refresh time of zero or less leaves setSlideIntervalTime uncalled, so the ad
                // keeps whatever interval the SDK uses by default.
                if (refreshTIme > 0) {
                    expressAd.setSlideIntervalTime(time);
                }

                // The interaction listener is set before render() is called at the end of this
                // callback, since the render outcome is delivered to it.
                expressAd.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {
                        // The listener hears the click before act 2 is uploaded; onShow below
                        // uploads act 1 first and then notifies the listener.
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        PingBackUploader.handlePingBack(pingBackModel);
                    }

                    @Override
                    public void onShow(View view, int type) {
                        pingBackModel.act = 1;
                        PingBackUploader.handlePingBack(pingBackModel);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure offers a retry and uploads act 9 with the SDK code in
                        // errCode, but neither handleError nor onFail is called from here.
                        if (retryListener != null) {
                            retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                        }
                        pingBackModel.act = 9;
                        pingBackModel.errCode = code;
                        PingBackUploader.handlePingBack(pingBackModel);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtils.v("render suc:" + width + " ," + height);
                        // With a container, act 16 is uploaded, the container is emptied and the
                        // rendered view added; onSuccess then gets null because the view is
                        // already placed, and only when listener is non-null.
                        if (container != null) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            container.removeAllViews();
                            container.addView(view);
                            if (listener != null) {
                                onSuccess(config, listener, null);
                            }
                        } else {
                            // Without a container the rendered view is wrapped. Act 16 and
                            // placement wait until the caller triggers the wrapper's onShow with a
                            // container of its choosing. If listener is null the wrapper is never
                            // built and the rendered view is not handed to anyone.
                            if (listener != null) {
                                MJAdView mjAdView = new MJAdView(activity);
                                mjAdView.addView(view);
                                mjAdView.setOnViewListener(new IOnViewListener() {
                                    @Override
                                    public void onShow(ViewGroup container) {
                                        pingBackModel.act = 16;
                                        PingBackUploader.handlePingBack(pingBackModel);
                                        showMjView(pingBackModel, mjAdView, container);
                                    }

                                    @Override
                                    public void onDestroy() {

                                    }
                                });
                                onSuccess(config, listener, getListFromMJ(mjAdView));
                            }
                        }

                    }
                });
                // Starts rendering the first ad; the outcome arrives in onRenderSuccess or
                // onRenderFail above.
                expressAd.render();

                // For interaction type 4 the result of getDownloadListener is attached; here that
                // happens after render() has been called.
                if (expressAd.getInteractionType() == 4) {
                    expressAd.setDownloadListener(getDownloadListener(pingBackModel));
                }
            }
        });
    }

    /**
     * Loads a self-rendered native banner and lets MJAdView.handlerTTCustomView build the view
     * from the first ad. Container handling mirrors the template banner, except the view is added
     * without emptying the container first.
     */
    private void bannerCustom(MJAdConfig config, ConfigModel.AdDataModel ad, final MJAdListener listener) {
        String codeId = ad.codeId;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, ad);
        int adCount = getAdCount(config);
        if (config.getWidth() < 0) {
            ScreenUtils.getScreenWidth();
        }
        // The ad slot's own size becomes the image size. When ad.width is 0, width becomes the
        // screen width and height a third of it, e.g. 1080 gives 360. A nonzero width keeps
        // ad.height as given.
        int width = ad.width;
        int height = ad.height;
        if (width == 0) {
            width = ScreenUtils.getScreenWidth();
            height = width / 3;
        }
        //设置广告请求参数
        VfSlot adSlot =  new VfSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setNativeAdType(1)
                .setAdCount(adCount)
                .build();
        // Native ad type 1 is requested on the shared loader, with adCount from getAdCount.
        mTTVfNative.loadNativeVn( adSlot,new TTVfNative.NtVfListener() {
            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onDrawVfLoad(List<TTNtObject> ads) {
                // the SDK answers a native load here
                onNativeVnLoad(ads);
            }


            // Plain method on the anonymous listener, reached through the call in onDrawVfLoad. It
            // checks the list, then needs a usable activity before it builds any view.
            public void onNativeVnLoad(List<TTNtObject> ads) {
                // A null first element is treated like a null or empty list: retry with "ad is
                // null" and handleError with code 83.
                if (ads == null || ads.size() == 0 || ads.get(0) == null) {
                    //无广告
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    handleError(pingBackModel, 83, "");
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                // If isActivitySafe rejects the context after a good load, onFail reports 1006
                // with "activity is null"; no retry is offered and handleError is not called.
                if (isActivitySafe(activity)) {
                    TTNtObject ttFeedAd = ads.get(0);
                    if (ttFeedAd.getInteractionType() == 4) {
                        ttFeedAd.setDownloadListener(getDownloadListener(pingBackModel));
                    }
                    // The view is built by handlerTTCustomView, which is passed the config,
                    // listener, ad and the same pingback model as this request.
                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.handlerTTCustomView(config, ad, listener, ttFeedAd, pingBackModel);
                    List<MJAdView> list = new ArrayList<>();
                    list.add(mjAdView);
                    // Without a container the caller gets the wrapper through getListFromMJ, and
                    // its onShow uploads act 16 and places it via showMjView.
                    if (container == null) {
                        mjAdView.setOnViewListener(new IOnViewListener() {
                            @Override
                            public void onShow(ViewGroup container) {
                                pingBackModel.act = 16;
                                PingBackUploader.handlePingBack(pingBackModel);
                                showMjView(pingBackModel, mjAdView, container);
                            }

                            @Override
                            public void onDestroy() {

                            }
                        });
                        if (listener != null) {
                            onSuccess(config, listener, getListFromMJ(mjAdView));
                        }
                    } else {
                        // With a container act 16 is uploaded first; onSuccess with null runs and
                        // the view is added only when listener is non-null.
                        pingBackModel.act = 16;
                        PingBackUploader.handlePingBack(pingBackModel);
                        if (listener != null) {
                            onSuccess(config, listener, null);
                            container.addView(mjAdView);
                        }
                    }
                } else {
                    if (listener != null) {
                        onFail(config, listener, getErrorModel(pingBackModel, 1006, "activity is null"));
                    }
                }
            }
        });
    }

    /**
     * Loads a reward video and stores it under a per-request key. It is played as soon as the
     * video is cached when a container is given, or when the returned MJAdView's onShow runs when
     * there is none.
     */
    public void showVideoRewardAd(MJAdConfig config, ConfigModel.AdDataModel adData, final MJAdListener listener) {
        // The Activity cast below is reached only after isContextToActivity passes; otherwise the
        // method returns without loading.
        if (!isContextToActivity(config, adData, listener)) {
            return;
        }
        String codeId = adData.codeId;
        ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity, adData);
        // The key is local class name, then one digit, then millis: "ui.MainActivity" with digit 4
        // and millis 1234567890 gives "ui.MainActivity41234567890". Starting with the class name
        // lets onDestroy find it by prefix.
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        LogUtils.d("load posid " + codeId);
        VfSlot slot = null;
        // method 1 also sets an express accepted size of 500x500. Both branches use the same code
        // id, deep link flag, user id and orientation 1.
        if (1 == adData.method) {
            slot = new VfSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID("user123")
                    .setOrientation(1)
                    .build();

        } else {
            slot = new VfSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setUserID("user123")
                    .setOrientation(1)
                    .build();
        }
        // The wrapper is made before loading so the onShow closure and the load callback share it.
        // It only gets a show listener, and is only returned to the caller, when there is no
        // container.
        final MJAdView mjAdView = new MJAdView(activity);
        if (container == null) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup container) {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    // The video is looked up by key at show time. onShow before the load finishes,
                    // or after onClose removed the entry, reaches the "ad instance is null" branch
                    // with code 86.
                    TTRdVideoObject ttRewardVideoAd = tRdVideoObjectMaps.get(key);
                    if (ttRewardVideoAd != null) {
                        if (isActivitySafe(activity)) {
                            // With a usable activity the SDK plays the video over it; an unusable
                            // activity is reported as 85.
                            ttRewardVideoAd.showRdVideoVr(activity);
                        } else {
                            if (listener == null) {
                                return;
                            }
                            onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                    } else {
                        if (listener == null) {
                            return;
                        }
                        onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                    }

                }

                @Override
                public void onDestroy() {

                }
            });
        }
        // Asynchronous load on the shared loader; onRdVideoVrLoad and onRdVideoCached arrive later
        // for the same key.
        mTTVfNative.loadRdVideoVr(slot,new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.w(code + " ," + message);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onRdVideoVrLoad(final TTRdVideoObject ad) {
                LogUtils.v("rewardVideoAd loaded");
                // A null object fails with code 1002: the retry model says "ad is null" and
                // handleError gets an empty message.
                if (ad == null) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 1002, "ad is null"));
                    }
                    handleError(pingBackModel, 1002, "");
                    return;

                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);

                // Stored before any listener is set, so onRdVideoCached and the wrapper's onShow
                // can both find it by key.
                setTTRdVideoObject(key, ad);

                // For interaction type 4 the result of getDownloadListener is attached to the
                // video object.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(getDownloadListener(pingBackModel));
                }
                ad.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {

                    @Override
                    public void onShow() {
                        LogUtils.v("rewardVideoAd show");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        pingBackModel.act = 1;
                        PingBackUploader.handlePingBack(pingBackModel);
                    }

                    @Override
                    public void onVideoBarClick() {
                        LogUtils.v("rewardVideoAd bar click");
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        PingBackUploader.handlePingBack(pingBackModel);
                    }

                    @Override
                    public void onClose() {
                        LogUtils.v("rewardVideoAd close");
                        if (listener != null) {
                            listener.onAdDismiss(null);
                        }
                        clearTTRdVideoObject(key);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        LogUtils.v("rewardVideoAd complete");
                        if (listener != null) {
                            listener.onAdVideoPlayFinish();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        LogUtils.v("rewardVideoAd error");
                        if (retryListener != null) {
                            retryListener.onRetry(getErrorModel(pingBackModel, 84, "onVideoError"));
                        }
                        handleError(pingBackModel, 84, "");
                    }

                    @Override
                    public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code,String message) {
                        LogUtils.v("verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        if (listener != null) {
                            listener.onAdReward(rewardVerify, rewardAmount, rewardName);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onAdVideoSkip();
                        }
                    }
                });
                // onSuccess runs as soon as the object loads, before the video is cached. Only the
                // no-container case hands back the wrapper list; with a container the list is
                // null.
                if (listener != null) {
                    List<MJAdView> list = null;
                    if (container == null) {
                        list = getListFromMJ(mjAdView);
                    }
                    onSuccess(config, listener, list);
                }
            }

            @Override
            public void onRdVideoCached() {
                LogUtils.v("rewardVideoAd video cached");
                TTRdVideoObject ttRewardVideoAd = tRdVideoObjectMaps.get(key);
                if (ttRewardVideoAd != null) {
                    if (container != null) {
                        pingBackModel.act = 16;
                        PingBackUploader.handlePingBack(pingBackModel);
                        if (isActivitySafe(activity)) {
                            ttRewardVideoAd.showRdVideoVr(activity);
                        }
                    }
                    if (listener != null) {
                        listener.onAdVideoCached();
                    }
                } else {
                    LogUtils.v("请先加载广告");
                }

            }
        });
    }

    /**
     * method 1 is the template interstitial; every other value, not only 2, goes to the
     * self-rendered one.
     */
    public void showInterstitialAd(MJAdConfig config, ConfigModel.AdDataModel ad, final MJAdListener listener) {
        if (1 == ad.method) {
            interstitialAdTemplate(config, ad, listener);
        } else {
            interstitialAdCustom(config, ad, listener);
        }
    }


    /**
     * Self-rendered interstitial: native ad type 2, with the first ad turned into a view by
     * handlerTTCustomView. The view is shown right away in a given container or returned for
     * later.
     */
    private void interstitialAdCustom(MJAdConfig config, ConfigModel.AdDataModel ad, final MJAdListener listener) {
        String codeId = ad.codeId;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity, ad);
        // Same sizing rule as the banner, but the fallback is ScreenUtils' screen width: width 720
        // and an ad of 600x400 give 720*400/600 = 480.
        int width = config.getWidth();
        if (width < 0) {
            width = ScreenUtils.getScreenWidth();
        }
        int height = 0;
        if (ad.width > 0 && ad.height > 0) {
            height = width * ad.height / ad.width;
        }
        // A fresh loader is created from the request's context for this call instead of using the
        // shared one built in init.
        TTVfNative ttAdNative = TTVfSdk.getVfManager().createVfNative(activity);
        VfSlot slot = new VfSlot.Builder()
                .setCodeId(codeId)  //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setNativeAdType(2)
                .build();


        ttAdNative.loadNativeVn(slot, new TTVfNative.NtVfListener() {
            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            // Native results for this listener arrive in onDrawVfLoad too. A null list, an empty
            // list or a null first element fails with 83.
            @Override
            public void onDrawVfLoad(List<TTNtObject> list) {
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    handleError(pingBackModel, 83, "");
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                TTNtObject ttFeedAd = list.get(0);
                if (ttFeedAd.getInteractionType() == 4) {
                    ttFeedAd.setDownloadListener(getDownloadListener(pingBackModel));
                }
                Context context ;
                // Falls back to the application context when the activity is not usable, so the
                // view can still be built; the ad has already been reported as loaded by then.
                if (isActivitySafe(activity)) {
                    context = activity;
                } else {
                    context = Utils.getApp();
                }
                MJAdView mjAdView = new MJAdView(context);
                mjAdView.handlerTTCustomView(config, ad, listener, ttFeedAd, pingBackModel);
                List<MJAdView> mjAdViews = new ArrayList<>();
                mjAdViews.add(mjAdView);
                // Without a container the wrapper's onShow uploads act 16 and places the view
                // through showMjView, and the caller gets the one-element list.
                if (container == null) {
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup container) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            showMjView(pingBackModel, mjAdView, container);
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });

                    if (listener != null) {
                        onSuccess(config, listener, mjAdViews);
                    }
                } else {
                    // With a container: act 16, immediate placement through showMjView, then
                    // onSuccess with null when listener is non-null.
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    showMjView(pingBackModel, mjAdView, container);
                    if (listener != null) {
                        onSuccess(config, listener, null);
                    }
                }

            }
        });
    }

    /**
     * Express interstitial that the SDK shows itself through showInteractionExpress instead of
     * being placed into a view. The container only decides whether that happens at render success
     * or later, when the returned wrapper's onShow runs.
     */
    private void interstitialAdTemplate(MJAdConfig config, ConfigModel.AdDataModel ad, final MJAdListener listener) {
        if (!isContextToActivity(config, ad, listener)) {
            return;
        }
        String codeId = ad.codeId;
        ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity, ad);
        // getAdCount turns an unset -1 into 1; the loader is then created from this request's
        // activity.
        int adCount = getAdCount(config);
        TTVfNative ttAdNative = TTVfSdk.getVfManager().createVfNative(activity);
        int width = config.getWidth();
        if (width < 0) {
            width = (int) DisplayUtils.getWidth(activity);
        }
        int height = 0;
        // Same aspect-ratio rule as the banner, with DisplayUtils' width when the configured width
        // is negative.
        if (ad.width > 0 && ad.height > 0) {
            height = width * ad.height / ad.width;
        }
        LogUtils.v("width " + width + ", " + height);
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(adCount)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .build();
        // Asynchronous load; the render step below decides when and how the interstitial is shown.
        ttAdNative.loadItExpressVi(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                // An empty or null list stops here, with handleError called before the retry is
                // offered.
                if (list == null || list.size() == 0) {

                    handleError(pingBackModel, 83, "");
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 1002, "ad is null"));
                    }
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                // Only the first ad is used; the whole list is stored below for destruction.
                TTNtExpressObject expressAd = list.get(0);
                if (expressAd.getInteractionType() != 4) {
                    expressAd.setDownloadListener(getDownloadListener(pingBackModel));
                }
                // The list is stored under the activity's class name, so onDestroy destroys these
                // objects along with banner and feed objects from the same activity.
                String key = activity.getLocalClassName();
                if (expressViewMaps.containsKey(key)) {
                    expressViewMaps.get(key).addAll(list);
                } else {
                    expressViewMaps.put(key, list);
                }
                expressAd.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                    @Override
                    public void onShow(View view, int type) {
                        pingBackModel.act = 1;
                        PingBackUploader.handlePingBack(pingBackModel);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onClicked(View view, int type) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        PingBackUploader.handlePingBack(pingBackModel);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (retryListener != null) {
                            retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                        }
                        pingBackModel.act = 9;
                        pingBackModel.errCode = code;
                        PingBackUploader.handlePingBack(pingBackModel);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Without a container the wrapper gets no child view. Its onShow uploads
                        // act 16 and asks the SDK to show the interstitial over the activity, or
                        // reports 85 or 86 through onFail.
                        if (container == null) {
                            if (listener != null) {
                                MJAdView mjAdView = new MJAdView(activity);
                                mjAdView.setOnViewListener(new IOnViewListener() {
                                    @Override
                                    public void onShow(final ViewGroup container) {
                                        pingBackModel.act = 16;
                                        PingBackUploader.handlePingBack(pingBackModel);
                                        if (expressAd != null) {
                                            if (isActivitySafe(activity)) {
                                                expressAd.showInteractionExpress(activity);
                                            } else {
                                                if (listener == null) {
                                                    return;
                                                }
                                                onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                                            }
                                        } else {
                                            if (listener == null) {
                                                return;
                                            }
                                            onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                                        }
                                    }

                                    @Override
                                    public void onDestroy() {

                                    }
                                });
                                onSuccess(config, listener, getListFromMJ(mjAdView));
                            }
                        } else {
                            // With a container, act 16 is uploaded and the SDK is asked to show
                            // the ad over the activity straight after render; the container itself
                            // receives no view.
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            if (isActivitySafe(activity)) {
                                if (expressAd != null) {

                                    expressAd.showInteractionExpress(activity);
                                } else {
                                    if (listener != null) {
                                        onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                                }
                            }
                            if (listener != null) {
                                onSuccess(config, listener, null);
                            }

                        }

                    }

                    @Override
                    public void onDismiss() {
                        if (listener != null) {
                            listener.onAdDismiss(null);
                        }
                    }
                });
                // Rendering triggers onRenderSuccess or onRenderFail, which is where showing is
                // decided.
                expressAd.render();
            }
        });
    }

    /**
     * Loads a splash ad within the configured timeout. Its view goes into the caller's container,
     * into a full-screen FrameLayout added to the window when isSdkContainer is set, or into an
     * MJAdView returned for later.
     */
    public void showSplashAd(MJAdConfig config, final ConfigModel.AdDataModel ad, final MJAdListener listener) {
        if (!isContextToActivity(config, ad, listener)) {
            return;
        }
        final Activity activity = (Activity) config.getActivity();
        String codeId = ad.codeId;
        final ViewGroup container = config.getContainer();
        final boolean isSdkContainer = config.getIsSdkContainer();
        int timeOut = config.getTimeout();
        final PingBackModel pingBackModel = getPingBackModel(activity, ad);
        VfSlot.Builder slotBuilder;
        // method 1 adds an express size equal to the full display size from DisplayUtils; both
        // branches request images of 1080x1920.
        if (1 == ad.method) {
            float width = DisplayUtils.getWidth(activity);
            float height = DisplayUtils.getHeight(activity);
            slotBuilder = new VfSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920) //原生广告尺寸
                    .setExpressViewAcceptedSize(width, height);
        } else {
            slotBuilder = new VfSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920); //原生广告尺寸
        }

        VfSlot slot = slotBuilder.build();
        final WindowManager windowManager;
        final ViewGroup sdkContainer;
        // With isSdkContainer a FrameLayout is made now for a window overlay. It is attached to
        // the WindowManager only when the ad is shown and removed on time over or skip.
        if (isSdkContainer) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            sdkContainer = new FrameLayout(activity);
        } else {
            windowManager = null;
            sdkContainer = null;
        }
        // The configured timeout is passed as the last argument; when the SDK gives up it calls
        // onTimeout, reported as code 80 with an empty message.
        mTTVfNative.loadSphVs(slot, new TTVfNative.SphVfListener() {
            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onTimeout() {
                LogUtils.w("time out");
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, 80, "load ad time out"));
                }
                handleError(pingBackModel, 80, "");
            }

            @Override
            public void onSphVsLoad(final TTSphObject splashAd) {
                LogUtils.v("load splash ad success");
                // A null ad or a null splash view offers a retry with 1002, then uploads act 104
                // with errCode 83 directly, without handleError.
                if (splashAd == null || splashAd.getSplashView() == null) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 1002, "ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    PingBackUploader.handlePingBack(pingBackModel);
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                View view = splashAd.getSplashView();
                // The download listener is only attached inside onShow, once the ad is displayed
                // and its interaction type is 4.
                splashAd.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
                    @Override
                    public void onShow(View view, int type) {
                        LogUtils.v("onAdShow");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        pingBackModel.act = 1;
                        PingBackUploader.handlePingBack(pingBackModel);
                        if (splashAd.getInteractionType() == 4) {
                            splashAd.setDownloadListener(getDownloadListener(pingBackModel));
                        }
                    }

                    @Override
                    public void onClicked(View view, int type) {
                        LogUtils.v("onAdClicked");
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        PingBackUploader.handlePingBack(pingBackModel);
                    }

                    @Override
                    public void onTimeOver() {
                        LogUtils.v("onAdTimeOver");
                        try {
                            if (isSdkContainer && windowManager != null && sdkContainer != null) {
                                windowManager.removeView(sdkContainer);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                        if (listener != null) {
                            listener.onAdDismiss(null);
                        }
                    }

                    @Override
                    public void onSkip() {
                        LogUtils.v("onAdSkip");
                        try {
                            if (isSdkContainer && windowManager != null && sdkContainer != null) {
                                windowManager.removeView(sdkContainer);
                            }
                        } catch (Exception e) {
                        }
                        if (listener != null) {
                            listener.onAdVideoSkip();
                            listener.onAdDismiss(null);
                        }
                    }
                });
                // Without a container the splash view is wrapped, and the wrapper goes back to the
                // caller when listener is non-null.
                if (container == null) {
                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.addView(splashAd.getSplashView());
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup container) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            LogUtils.d("show splash isSdkContainer " + isSdkContainer);
                            // With isSdkContainer the overlay is attached to the window, emptied
                            // and given the wrapper; the container passed to onShow is not used in
                            // that case.
                            if (isSdkContainer) {
                                if (windowManager != null && sdkContainer != null) {
                                    windowManager.addView(sdkContainer, getWindowParams());
                                    sdkContainer.removeAllViews();
                                    sdkContainer.addView(mjAdView);
                                }
                            } else {
                                showMjView(pingBackModel, mjAdView, container);
                            }
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
                    if (listener != null) {
                        onSuccess(config, listener, getListFromMJ(mjAdView));
                    }
                } else {
                    // With a container act 16 is uploaded first. With isSdkContainer the overlay
                    // becomes the target and the caller's container is left untouched; otherwise
                    // the caller's container is emptied.
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    ViewGroup adContainer = container;
                    if (isSdkContainer) {
                        windowManager.addView(sdkContainer, getWindowParams());
                        adContainer = sdkContainer;
                        sdkContainer.removeAllViews();
                    } else {
                        container.removeAllViews();
                    }
                    // view is the splash view read after the null check above, added to whichever
                    // container was chosen.
                    adContainer.addView(view);
                    if (listener != null) {
                        onSuccess(config, listener, null);
                    }
                }

            }
        }, timeOut);
    }

    /**
     * Window parameters for the splash overlay: application window type, RGBA_8888 surface,
     * anchored top-left at 0,0 and matching the parent in both directions.
     */
    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.flags = android.R.string.config_feedbackIntentNameKey;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

    /**
     * Full-screen video, handled like the reward video: stored by key on load, played when cached
     * if a container is given, otherwise when the returned wrapper's onShow runs. Play passes the
     * GAME_GIFT_BONUS scene with null as the last argument.
     */
    public void showFullScreenVideoAd(MJAdConfig config, ConfigModel.AdDataModel adData, final MJAdListener listener) {
        if (!isContextToActivity(config, adData, listener)) {
            return;
        }
        String codeId = adData.codeId;
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity, adData);
        VfSlot.Builder slotBuilder;
        // Same key scheme as the reward video, so onDestroy removes these entries by the
        // activity's class-name prefix.
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        // method 1 adds a 500x500 express size; both branches request images at screen width and
        // height with orientation 1.
        if (1 == adData.method) {
            slotBuilder = new VfSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500, 500)
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    .setOrientation(1);
        } else {
            slotBuilder = new VfSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    .setOrientation(1);
        }
        mTTVfNative.loadFullVideoVs(slotBuilder.build(), new TTVfNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onFullVideoVsLoad(TTFullVideoObject ad) {
                // A null object is a failure with code 83 ("ad is null" for the retry, empty
                // message for handleError).
                if (ad == null) {
                    LogUtils.w("ad is null");
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    handleError(pingBackModel, 83, "");
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                // Stored before listeners are set, so the cached callback and the wrapper's onShow
                // can find it by key.
                setTTFullVideoObject(key, ad);

                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(getDownloadListener(pingBackModel));
                }

                ad.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {

                    @Override
                    public void onShow() {
                        pingBackModel.act = 1;
                        PingBackUploader.handlePingBack(pingBackModel);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onVideoBarClick() {
                        pingBackModel.act = 2;
                        PingBackUploader.handlePingBack(pingBackModel);
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onAdDismiss(null);
                        }
                        clearTTFullVideoObject(key);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onAdVideoPlayFinish();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onAdVideoSkip();
                        }
                    }
                });

                // Without a container the wrapper's onShow looks the video up by key at show time
                // and plays it over the activity, or reports 85 or 86 through onFail.
                if (container == null) {
                    Context context = activity;
                    if (context == null) {
                        context = Utils.getApp();
                    }
                    MJAdView mjAdView = new MJAdView(context);
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup container) {
                            pingBackModel.act = 16;
                            PingBackUploader.handlePingBack(pingBackModel);
                            TTFullVideoObject ad = getTTFullVideoObject(key);
                            if (isActivitySafe(activity)) {
                                if (ad != null) {
                                    ad.showFullVideoVs(activity, TTVfConstant.RitScenes.GAME_GIFT_BONUS, null);
                                } else {
                                    if (listener == null) {
                                        return;
                                    }
                                    onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                                }
                            } else {
                                if (listener == null) {
                                    return;
                                }
                                onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
                    if (listener != null) {
                        onSuccess(config, listener, getListFromMJ(mjAdView));
                    }


                } else {
                    // With a container act 16 and onSuccess with null happen at load time, while
                    // play itself waits for onFullVideoCached.
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    if (listener != null) {
                        onSuccess(config, listener, null);
                    }
                }
            }

            @Override
            public void onFullVideoCached() {
                LogUtils.v("Callback --> onFullScreenVideoCached");
                if (container != null) {
                    TTFullVideoObject fullVideoAd = getTTFullVideoObject(key);
                    if (isActivitySafe(activity)) {
                        if (fullVideoAd != null) {
                            fullVideoAd.showFullVideoVs(activity, TTVfConstant.RitScenes.GAME_GIFT_BONUS, null);

                        } else {
                            if (listener == null) {
                                return;
                            }
                            onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }

                    } else {
                        if (listener == null) {
                            return;
                        }
                        onFail(config, listener, getErrorModel(pingBackModel, 85, "activity is null"));
                    }

                }
                if (listener != null) {
                    listener.onAdVideoCached();
                }
            }

        });

    }

    public void showFeedAd(MJAdConfig config, final ConfigModel.AdDataModel adData, final MJAdListener listener) {
        // method 2 is the self-rendered feed and 1 the template feed; any other method loads
        // nothing and calls no listener.
        if (adData.method == 2) {
            showFeedCustomAd(config, adData, listener);
        } else if (adData.method == 1) {
            showFeedTemplate(config, adData, listener);
        }

    }

    public void showDrawAd(MJAdConfig config, ConfigModel.AdDataModel ad, MJAdListener listener) {
        // Same method numbering as the banner: 1 template, 2 self-rendered, anything else does
        // nothing.
        if (1 == ad.method) {
            drawTemplate(config, ad, listener);
        } else if (2 == ad.method) {
            drawCustom(config, ad, listener);
        }
    }

    /**
     * Requests draw express ads sized to the full display, wraps every returned view in an
     * MJAdView and renders each one. config.getContainer() is read but not used, so every result
     * goes back to the caller as a list.
     */
    private void drawTemplate(MJAdConfig config, ConfigModel.AdDataModel ad, final MJAdListener listener) {

        if (!isContextToActivity(config, ad, listener)) {
            return;
        }
        String codeId = ad.codeId;
        config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity, ad);
        // adCount comes straight from config here, so an unset -1 is passed to the slot as is
        // instead of becoming 1 through getAdCount.
        int adCount = config.getAdCount();
        float width = DisplayUtils.getWidth(activity);
        float height = DisplayUtils.getHeight(activity);
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(adCount)
                .build();

        mTTVfNative.loadExpressDrawVf(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                if (ads == null || ads.isEmpty()) {

                    LogUtils.w("ad is null");
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    handleError(pingBackModel, 83, "");
                    return;
                }
                // With a null listener the loaded ads are never wrapped, rendered or reported, and
                // no act 102 is uploaded on this path.
                if (listener != null) {
                    ArrayList<MJAdView> list = new ArrayList<>();
                    for (final TTNtExpressObject expressAd : ads) {
                        final MJAdView mjAdView = new MJAdView(activity);
                        mjAdView.addView(expressAd.getExpressNtView());
                        list.add(mjAdView);
                        expressAd.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                            @Override
                            public void onShow(View view, int type) {
                                // Show only uploads act 1; the listener is not told through
                                // onAdShow for draw ads.
                                pingBackModel.act = 1;
                                PingBackUploader.handlePingBack(pingBackModel);
                            }

                            @Override
                            public void onClicked(View view, int type) {
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                                pingBackModel.act = 2;
                                PingBackUploader.handlePingBack(pingBackModel);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                LogUtils.d("render " + width + " " + height);
                            }

                            // A render failure uploads act 9 with the code; no retry or failure
                            // callback follows.
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                LogUtils.d("render fail " + code + " " + msg);
                                pingBackModel.act = 9;
                                pingBackModel.errCode = code;
                                PingBackUploader.handlePingBack(pingBackModel);
                            }
                        });
                        expressAd.setCanInterruptVideoPlay(true);
                        expressAd.render();
                    }
                    // onSuccess gets every wrapper right away, before their renders have finished.
                    onSuccess(config, listener, list);
                }

            }
        });

    }

    /**
     * Self-rendered draw video ads. The pingback model is built by hand with posId, codeId and
     * platform 4, the value getPlatform returns. This path never uploads act 102 or a show event,
     * only clicks.
     */
    private void drawCustom(MJAdConfig config, ConfigModel.AdDataModel ad, final MJAdListener listener) {
        if (!isContextToActivity(config, ad, listener)) {
            return;
        }
        String codeId = ad.codeId;
        config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        config.getRefreshTime();
        final PingBackModel pingBackModel = new PingBackModel();
        pingBackModel.posId = ad.posId;
        pingBackModel.codeId = ad.codeId;
        pingBackModel.platform = 4;
        // adCount from config is passed as is, without getAdCount's -1-to-1 mapping.
        int adCount = config.getAdCount();
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setAdCount(adCount)
                .build();
        mTTVfNative.loadDrawVfList(adSlot, new TTVfNative.DrawVfListListener() {
            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);

            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawVfObject> ads) {
                if (ads == null || ads.isEmpty()) {
                    LogUtils.w("ad is null");
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    handleError(pingBackModel, 83, "");
                    return;
                }
                LogUtils.d("ad loads");
                List<MJAdView> list = new ArrayList<>();

                // Each ad gets the activity for download handling and a click listener, and its
                // view is wrapped in its own MJAdView.
                for (TTDrawVfObject ttDrawFeedAd : ads) {
                    {
                        ttDrawFeedAd.setActivityForDownloadApp(activity);
                        ttDrawFeedAd.setDrawVideoListener(new TTDrawVfObject.DrawVideoListener() {
                            @Override
                            public void onClick() {
                                // A click notifies the listener, then uploads act 2; retry clicks
                                // are only logged.
                                LogUtils.d("onClick");
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                                pingBackModel.act = 2;
                                PingBackUploader.handlePingBack(pingBackModel);
                            }

                            @Override
                            public void onClickRetry() {
                                LogUtils.d("onClickRetry");
                            }
                        });

                        ttDrawFeedAd.setCanInterruptVideoPlay(true);

                        MJAdView mjAdView = new MJAdView(activity);
                        mjAdView.addView(ttDrawFeedAd.getAdView());
                        list.add(mjAdView);
                    }
                }

                // All wrappers go to the caller through onSuccess when a listener is set.
                if (listener != null) {
                    onSuccess(config, listener, list);
                }
            }
        });
    }

    /**
     * Gives the same result as a plain get: null when the key was never stored or has already been
     * cleared.
     */
    private TTFullVideoObject getTTFullVideoObject(String key) {
        TTFullVideoObject object = null;
        if (TTFullVideoObjectMaps.containsKey(key)) {
            object = TTFullVideoObjectMaps.get(key);
        }
        return object;
    }

    private TTRdVideoObject getTTRdVideoObject(String key) {
        return tRdVideoObjectMaps.get(key);
    }

    private void setTTRdVideoObject(String key, TTRdVideoObject ad) {
        tRdVideoObjectMaps.put(key, ad);
    }

    /**
     * Called from the reward onClose; whatever is left for an activity is removed by onDestroy's
     * prefix match.
     */
    private void clearTTRdVideoObject(String key) {
        if (tRdVideoObjectMaps.containsKey(key)) {
            tRdVideoObjectMaps.remove(key);
        }
    }

    private void setTTFullVideoObject(String key, TTFullVideoObject ad) {
        TTFullVideoObjectMaps.put(key, ad);
    }

    /**
     * Called from the full-screen onClose; onDestroy removes the rest by prefix.
     */
    private void clearTTFullVideoObject(String key) {
        if (TTFullVideoObjectMaps.containsKey(key)) {
            TTFullVideoObjectMaps.remove(key);
        }
    }

    /**
     * Self-rendered feed: every loaded ad gets its own MJAdView built by handlerTTCustomView. With
     * a container only the first is shown; otherwise the whole list goes back to the caller.
     */
    private void showFeedCustomAd(MJAdConfig config, final ConfigModel.AdDataModel ad, final MJAdListener listener) {
        String codeId = ad.codeId;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        config.getRefreshTime();
        // getAdCount maps an unset -1 to 1, so at least one ad is requested unless config says 0.
        int adCount = getAdCount(config);
        final PingBackModel pingBackModel = getPingBackModel(activity, ad);
        LogUtils.v("ad count " + adCount);
        int width = config.getWidth();
        width = width < 0 ? ScreenUtils.getScreenWidth() : ConvertUtils.dp2px(width);
        LogUtils.d("expect width " + (width));
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(adCount)
                .build();

        // A fresh loader from the request's context, not the shared one from init.
        TTVfNative ttAdNative= TTVfSdk.getVfManager().createVfNative(activity);
        ttAdNative.loadVfList(adSlot, new TTVfNative.VfListListener() {

            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onVfListLoad(final List<TTVfObject> ads) {
                // A null or empty list is a failure with code 83.
                if (ads == null || ads.isEmpty()) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    handleError(pingBackModel, 83, "");
                    return;
                }

                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                List<MJAdView> list = new ArrayList<>();
                // Falls back to the application context when the request came without one, so
                // wrappers can still be built.
                Context context = activity;
                if (context == null) {
                    context = Utils.getApp();
                }
                for (TTVfObject ttFeedAd : ads) {
                    final MJAdView mjAdView = new MJAdView(context);
                    // The show listener is only attached without a container; onShow uploads act
                    // 16 and places that wrapper through showMjView.
                    if (container == null) {
                        mjAdView.setOnViewListener(new IOnViewListener() {
                            @Override
                            public void onShow(ViewGroup container) {
                                pingBackModel.act = 16;
                                PingBackUploader.handlePingBack(pingBackModel);
                                showMjView(pingBackModel, mjAdView, container);
                            }

                            @Override
                            public void onDestroy() {

                            }
                        });
                    }
                    mjAdView.handlerTTCustomView(config, ad, listener, ttFeedAd, pingBackModel);
                    list.add(mjAdView);
                }

                if (container == null) {
                    if (listener != null) {
                        LogUtils.d("this run .. " + config.isPreLoad());
                        onSuccess(config, listener, list);
                    }
                } else {
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    // Only the first wrapper is placed. The others are built by
                    // handlerTTCustomView but neither shown nor returned, and onSuccess then gets
                    // null.
                    showMjView(pingBackModel, list.get(0), container);

                    if (listener != null) {
                        onSuccess(config, listener, null);
                    }
                }
            }

        });
    }

    /**
     * Template feed: requests express feed ads, wraps and renders every one, and tracks them for
     * onDestroy. With a container only the first is shown; otherwise all wrappers go to the
     * caller.
     */
    private void showFeedTemplate(MJAdConfig config, final ConfigModel.AdDataModel ad, final MJAdListener listener) {
        String codeId = ad.codeId;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity, ad);
        int adCount = getAdCount(config);
        int width = config.getWidth();

        if (width < 0) {
            width = (int) DisplayUtils.getWidth(activity);
        }
        int height = 0;
        // Same aspect-ratio rule: width 720 and an ad of 640x360 give 720*360/640 = 405; a zero or
        // negative ad dimension leaves height 0.
        if (ad.width > 0 && ad.height > 0) {
            height = width * ad.height / ad.width;
        }
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(adCount)
                .build();
        LogUtils.v("feed width " + width + " ,height  " + height + " ad " + ad.width + " " + ad.height);
        // Asynchronous load on the shared loader built in init.
        mTTVfNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d("error " + code + "  msg " + message);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                // A null or empty list fails with code 83; the retry model carries "load fail , no
                // ad".
                if (ads == null || ads.isEmpty()) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "load fail , no ad"));
                    }
                    handleError(pingBackModel, 83, "");
                    return;
                }
                pingBackModel.act = 102;
                PingBackUploader.handlePingBack(pingBackModel);
                ArrayList<MJAdView> list = new ArrayList<>();
                // Every ad is wrapped in a frame that matches the parent's width and wraps its
                // content's height; its express view is added before render() is called.
                for (final TTNtExpressObject expressAd : ads) {
                    if (expressAd.getInteractionType() == 4) {
                        expressAd.setDownloadListener(getDownloadListener(pingBackModel));
                    }
                    final MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    mjAdView.addView(expressAd.getExpressNtView());
                    list.add(mjAdView);
                    if (container == null) {
                        mjAdView.setOnViewListener(new IOnViewListener() {
                            @Override
                            public void onShow(ViewGroup container) {
                                pingBackModel.act = 16;
                                PingBackUploader.handlePingBack(pingBackModel);
                                showMjView(pingBackModel, mjAdView, container);
                            }

                            @Override
                            public void onDestroy() {

                            }
                        });
                    }
                    expressAd.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                        @Override
                        public void onShow(View view, int type) {
                            pingBackModel.act = 1;
                            PingBackUploader.handlePingBack(pingBackModel);
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onClicked(View view, int type) {
                            pingBackModel.act = 2;
                            PingBackUploader.handlePingBack(pingBackModel);
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }

                        // Nothing is needed on render success, because the express view was
                        // already added to its wrapper before render().
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                        }

                        // A render failure logs, uploads act 9 with the code, then offers a retry;
                        // handleError is not called.
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            LogUtils.d("error " + code + "  msg " + msg);
                            pingBackModel.act = 9;
                            pingBackModel.errCode = code;
                            PingBackUploader.handlePingBack(pingBackModel);
                            if (retryListener != null) {
                                retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                            }
                        }
                    });
                    expressAd.render();
                }
                // Stored for onDestroy only when the request context is an Activity, as in the
                // banner path.
                if (activity instanceof Activity) {
                    String key = ((Activity) activity).getLocalClassName();
                    if (expressViewMaps.containsKey(key)) {
                        expressViewMaps.get(key).addAll(ads);
                    } else {
                        expressViewMaps.put(key, ads);
                    }
                }
                if (container == null) {
                    if (listener != null) {
                        onSuccess(config, listener, list);
                    }
                } else {
                    // With a container act 16 is uploaded and onSuccess with null comes before the
                    // first wrapper is placed; the other rendered wrappers are not shown.
                    pingBackModel.act = 16;
                    PingBackUploader.handlePingBack(pingBackModel);
                    if (listener != null) {
                        onSuccess(config, listener, null);
                    }
                    showMjView(pingBackModel, list.get(0), container);
                }
            }
        });

    }

    @Override
    public void onDestroy(Activity activity) {
        if (activity != null) {
            // The same local class name used when express lists and video keys were stored, so
            // lookups here match those entries.
            String key = activity.getLocalClassName();
            if (expressViewMaps != null && expressViewMaps.containsKey(key)) {
                // destroy() runs on every express object collected for this activity, from all
                // banner, template interstitial and feed template loads made while it was alive,
                // and the list is unmapped so a later activity of this class starts a new one.
                for (TTNtExpressObject ad : expressViewMaps.get(key)) {
                    if (ad != null) {
                        ad.destroy();
                    }
                }
                expressViewMaps.remove(key);
            }
            if (tRdVideoObjectMaps != null) {
                for (String nameKey : new ArrayList<>(tRdVideoObjectMaps.keySet())) {
                    // The loop runs over a copy of the key set, so every reward entry for this
                    // activity is removed. Keys match by prefix, since every key starts with the
                    // activity's local class name.
                    if (nameKey != null && nameKey.startsWith(key)) {
                        tRdVideoObjectMaps.remove(nameKey);
                    }

                }
            }

            if (TTFullVideoObjectMaps != null) {
                for (String nameKey : new ArrayList<>(TTFullVideoObjectMaps.keySet())) {
                    // Same rule as the reward map: every full-screen entry for this activity goes.
                    if (nameKey != null && nameKey.startsWith(key)) {
                        TTFullVideoObjectMaps.remove(nameKey);
                    }

                }
            }
        }

    }

    @Override
    public void onResume(Activity activity) {

    }

    private TTAppDownloadListener getDownloadListener(PingBackModel pingBackModel) {
        return null;
    }

    /**
     * -1 means unset and becomes 1; any other value, 0 included, passes through unchanged, e.g. 3
     * stays 3.
     */
    private int getAdCount(MJAdConfig config) {
        return -1 != config.getAdCount() ? config.getAdCount() : 1;
    }

    @Override
    protected int getPlatform() {
        return 4;
    }

}
