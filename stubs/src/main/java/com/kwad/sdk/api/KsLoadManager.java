/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.*: only the members the MJ ad SDK's adapters call.
 * Plain stand-in: there are no ads here, every load answers "no ad" through the listener's onError on
 * the main thread.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class KsLoadManager {

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        noAd(listener);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        noAd(listener);
    }

    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        noAd(listener);
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        noAd(listener);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        noAd(listener);
    }

    private static void noAd(ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(40003, "没有广告"));
    }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface DrawAdListener extends ErrorListener {
        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
