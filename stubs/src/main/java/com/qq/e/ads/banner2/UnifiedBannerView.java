/*
 * Stand-in for the Tencent GDT (Youlianghui) ad SDK, com.qq.e.*: only the members the MJ ad SDK's adapters
 * call. Plain stand-in: there are no ads here, every load answers "no ad" through the SDK's own
 * error callback on the main thread.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdError.postNoAd(listener);
    }

    public void destroy() {
    }
}
