/*
 * Static facade over the AdManager singleton for init, loading, preloading and activity lifecycle
 * calls. init must run first, because manager() finds AdManager through Utils.getApp, which
 * Utils.init sets up.
 */
package com.renrimex.mjadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.util.PrefsManager;

/**
 * SDK 对外入口。
 */
public class MJAd {

    /**
     * 初始化：读缓存配置，向平台拉配置并激活。只在主进程生效。
     */
    public static void init(Context context, String appId, String channel) {
        // Must come before any manager() call, since manager() relies on Utils.getApp.
        Utils.init((Application) context.getApplicationContext());
        AdManager.getInstance(context.getApplicationContext()).init(appId, channel);
    }

    public static void setOaid(String oaid) {
        manager().setOaid(oaid);
    }

    /**
     * 加载广告，每次请求从该广告位的全部配置里重新挑选
     */
    public static void showAd(MJAdConfig config, MJAdListener listener) {
        AdManager manager = manager();
        manager.clearUsedItems(config.getPosId());
        manager.loadAd(config, listener);
    }

    /**
     * 预加载，加载好的广告缓存起来，下次 showAd 同一广告位时直接给出
     */
    public static void preLoad(MJAdConfig config) {
        // Marks the request as a preload, so BaseAdapter skips the success and fail position
        // reports; no listener is given.
        config.setPreLoad(true);
        manager().loadAd(config, null);
    }

    /**
     * 激活后平台下发了投放计划才有广告
     */
    public static boolean isHavePlan() {
        // True when the stored plan id contains any non-blank character.
        return !StringUtils.isTrimEmpty(PrefsManager.getInstance().getString("key_config_planid"));
    }

    public static void onResume(Activity activity) {
        manager().onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        manager().onDestroy(activity);
    }

    private static AdManager manager() {
        return AdManager.getInstance(Utils.getApp());
    }
}
