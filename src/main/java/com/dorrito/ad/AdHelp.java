/*
 * Decides whether an ad may show, based on a stored VIP exemption setting, then hands the built
 * config to the MJAd SDK. It passes the caller's listener, or a logging fallback when the caller
 * gives none.
 */
package com.dorrito.ad;

import android.content.Context;
import android.util.Log;

import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

public class AdHelp {

    public static void InitAdSdk(Context context, String appId, String appKey, String name) {
    }

    public static void setOaid(String oaid) {
        MJAd.setOaid(oaid);
    }

    public static void showAd(final MJAdConfig.Builder builder, MJAdListener adListener, boolean isVipShow) {
        final MJAdConfig mjAdConfig = builder.build();
        String exemptAdRange = SPUtils.getInstance().getString("vip_exempt_ad_range", "");
        // Exemption applies only when isVipShow is true. "all" (any case) suppresses every ad,
        // "app" suppresses only positions in AdPosId.AD_VIP_BLOCKED_IDS, and the empty default
        // shows everything.
        if (isVipShow) {
            if ("all".equalsIgnoreCase(exemptAdRange)) {
                return;
            }
            if ("app".equalsIgnoreCase(exemptAdRange) && AdPosId.AD_VIP_BLOCKED_IDS.contains(mjAdConfig.getPosId())) {
                return;
            }
        }
        MJAd.showAd(mjAdConfig, adListener != null ? adListener : new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> ads) {
                Log.i("AppAd", "onAdLoadSuccess:" + mjAdConfig.getPosId());
            }
        });
    }
}
