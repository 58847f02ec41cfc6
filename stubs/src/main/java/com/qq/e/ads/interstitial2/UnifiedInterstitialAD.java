/*
 * Stand-in for the Tencent GDT (Youlianghui) ad SDK, com.qq.e.*: only the members the MJ ad SDK's adapters
 * call. Plain stand-in: there are no ads here, every load answers "no ad" through the SDK's own
 * error callback on the main thread.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void loadAD() {
        AdError.postNoAd(listener);
    }

    public void loadFullScreenAD() {
        AdError.postNoAd(listener);
    }

    /** Never loaded here, so there is nothing to show. */
    public void show() {
    }

    public void showFullScreenAD(Activity activity) {
    }

    public int getAdPatternType() {
        return 0;
    }

    public void destroy() {
    }
}
