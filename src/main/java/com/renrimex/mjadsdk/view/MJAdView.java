/*
 * A FrameLayout that stands for one loaded ad. A platform adapter installs an IOnViewListener.
 * Every show overload forwards to its onShow, and detaching from the window calls its onDestroy.
 * The three custom-view handlers share renderCustom, which inflates the caller's layout into this
 * view and sets a click that reports act 2 and notifies the listener.
 */
package com.renrimex.mjadsdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.bykv.vk.openvk.TTNtObject;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.config.ConfigModel;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.report.PingBackUploader;

/**
 * 一条加载好的广告。调用方 show 时交给所属平台的 adapter 展示（放进容器或弹出），
 * 离开窗口时通知 adapter 释放广告对象。
 */
public class MJAdView extends FrameLayout {
    /**
     * Null until setOnViewListener is called; while it is null, show and detach do nothing.
     */
    private IOnViewListener onViewListener;

    public MJAdView(Context context) {
        super(context);
    }

    public void setOnViewListener(IOnViewListener onViewListener) {
        this.onViewListener = onViewListener;
    }

    public void show(ViewGroup container) {
        if (onViewListener != null) {
            onViewListener.onShow(container);
        }
    }

    /**
     * @param tag 展示位置，只用于日志
     */
    public void show(String tag, ViewGroup container) {
        LogUtils.d("show ad in " + tag);
        show(container);
    }

    public void show(Activity activity, ViewGroup container) {
        // activity must not be null, since its class name is read before showing.
        LogUtils.d("show ad in " + activity.getLocalClassName());
        show(container);
    }

    public void handlerGDTCustomView(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener, OnMJRetryListener retryListener, NativeUnifiedADData data, PingBackModel pingBackModel) {
        renderCustom(config, listener, pingBackModel);
    }

    public void handlerKSCustomView(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener, OnMJRetryListener retryListener, KsNativeAd data, PingBackModel pingBackModel) {
        renderCustom(config, listener, pingBackModel);
    }

    public void handlerTTCustomView(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener, TTNtObject data, PingBackModel pingBackModel) {
        renderCustom(config, listener, pingBackModel);
    }

    /**
     * 自渲染：套上调用方给的布局，点击时上报 act 2 并回调 onAdClicked
     */
    private void renderCustom(MJAdConfig config, MJAdListener listener, PingBackModel pingBackModel) {
        if (config.getLayout() != 0) {
            // attachToRoot true adds the inflated layout as a child of this view, so each call
            // adds another copy.
            LayoutInflater.from(getContext()).inflate(config.getLayout(), this, true);
        }
        // Replaces any earlier click listener. The shared pingBackModel gets act 2 and is copied
        // by handlePingBack, so reports already sent from it keep their old act.
        setOnClickListener(v -> {
            pingBackModel.act = 2;
            PingBackUploader.handlePingBack(pingBackModel);
            if (listener != null) {
                listener.onAdClicked();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // super runs first. onDestroy then fires on every detach, including a move from one parent
        // to another.
        super.onDetachedFromWindow();
        if (onViewListener != null) {
            onViewListener.onDestroy();
        }
    }
}
