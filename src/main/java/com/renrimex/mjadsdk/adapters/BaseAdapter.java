/*
 * Base class for ad platform adapters. getInstance builds one instance per class name by
 * reflection and caches it, and subclasses supply the platform code and override init and showAd,
 * which here only log. The helpers build ping back and error models, report a load result for the
 * ad position unless the request is a preload, pass that result to the listener, send a failure to
 * retryListener when the context is not an Activity, and move an ad view into a container.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.config.ConfigModel;
import com.renrimex.mjadsdk.report.PingBackUploader;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各广告平台 adapter 的基类。adapter 按配置里的 adapterName（本包下的类名）各建一个单例。
 */
public abstract class BaseAdapter {
    /**
     * Keyed by adapterName; written only inside the synchronized getInstance.
     */
    private static final HashMap<String, BaseAdapter> adapters = new HashMap<>();

    /**
     * 加载失败时通知 AdManager 换下一个配置
     */
    protected OnMJRetryListener retryListener;

    public static synchronized BaseAdapter getInstance(String adapterName) {
        BaseAdapter adapter = adapters.get(adapterName);
        if (adapter == null) {
            try {
                // Example: adapterName X loads com.renrimex.mjadsdk.adapters.X through its
                // no-argument constructor.
                adapter = (BaseAdapter) Class.forName(BaseAdapter.class.getPackage().getName() + "." + adapterName)
                        .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Any failure, such as a missing class, a class that is not a BaseAdapter, or no
                // no-argument constructor, becomes IllegalArgumentException; nothing is cached, so
                // the next call tries again.
                throw new IllegalArgumentException("no adapter " + adapterName, e);
            }
            adapters.put(adapterName, adapter);
        }
        return adapter;
    }

    /**
     * 1 广点通 4 穿山甲 6 快手
     */
    protected abstract int getPlatform();

    public abstract void onResume(Activity activity);

    public abstract void onDestroy(Activity activity);

    public void init(Context context, String appId) {
        LogUtils.d("init platform " + getPlatform() + " appId " + appId);
    }

    public void showAd(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        LogUtils.d("show " + config.getPosId() + " on platform " + getPlatform() + " : " + adData);
    }

    public void setOnRetryListener(OnMJRetryListener retryListener) {
        // Adapters are shared, so every later retry goes to the listener set last.
        this.retryListener = retryListener;
    }

    protected PingBackModel getPingBackModel(Context context, ConfigModel.AdDataModel adData) {
        PingBackModel model = new PingBackModel();
        model.posId = adData.posId;
        // 广点通的广告位在 id，其余平台在 codeId
        model.codeId = adData.codeId != null ? adData.codeId : adData.id;
        model.platform = getPlatform();
        return model;
    }

    protected ErrorModel getErrorModel(PingBackModel model, int code, String msg) {
        // With no model, the adapter's own platform code is used.
        return new ErrorModel(model != null ? model.platform : getPlatform(), code, msg);
    }

    /**
     * 上报加载失败（act 104 + 错误码）
     */
    protected void handleError(PingBackModel model, int code, String msg) {
        LogUtils.w("platform " + getPlatform() + " error " + code + " " + msg);
        // Overwrites act and errCode on the given model before upload, so model must not be null.
        model.act = 104;
        model.errCode = code;
        PingBackUploader.handlePingBack(model);
    }

    protected void onSuccess(MJAdConfig config, MJAdListener listener, List<MJAdView> list) {
        // Preloads report nothing for the position; only the listener, if any, is told.
        if (!config.isPreLoad()) {
            PingBackUploader.reportAdPosInfo(config.getPosId(), "success");
        }
        // The listener may be null, since preLoad passes none.
        if (listener != null) {
            listener.onAdLoadSuccess(list);
        }
    }

    protected void onFail(MJAdConfig config, MJAdListener listener, ErrorModel error) {
        if (!config.isPreLoad()) {
            PingBackUploader.reportAdPosInfo(config.getPosId(), "fail");
        }
        if (listener != null) {
            listener.onAdLoadFail(error);
        }
    }

    /**
     * 插屏、开屏、视频等必须在 Activity 里展示。不是 Activity 时当作这个平台加载失败，换下一个配置。
     */
    protected boolean isContextToActivity(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener) {
        if (config.getActivity() instanceof Activity) {
            return true;
        }
        if (retryListener != null) {
            // Reports error code 85 with this adapter's platform through retryListener instead of
            // calling onFail here.
            retryListener.onRetry(getErrorModel(getPingBackModel(config.getActivity(), adData), 85, "context is not activity"));
        }
        return false;
    }

    protected boolean isActivitySafe(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context that is not an Activity counts as usable when it is not null.
        return context != null;
    }

    /**
     * 把广告 view 从原来的父容器移到 container 里
     */
    protected void showMjView(PingBackModel model, MJAdView adView, ViewGroup container) {
        if (container == null) {
            LogUtils.w("show " + model.posId + " without container");
            return;
        }
        // A view can have only one parent, so it is removed from the old one first; otherwise
        // addView would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }

    protected List<MJAdView> getListFromMJ(MJAdView adView) {
        // Returns a new one-element list for onSuccess.
        List<MJAdView> list = new ArrayList<>();
        list.add(adView);
        return list;
    }
}
