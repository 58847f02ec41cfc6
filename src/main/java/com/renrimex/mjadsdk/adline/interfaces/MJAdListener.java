/*
 * Callback base class for ad loads. Only onAdLoadSuccess is abstract and every other callback has
 * an empty default, so callers override just the events they need.
 */
package com.renrimex.mjadsdk.adline.interfaces;

import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

/**
 * 广告回调。只有加载成功必须实现，其余回调默认什么都不做，按需重写。
 */
public abstract class MJAdListener {

    /**
     * 加载成功。传了 container 时广告已直接展示，list 为 null；否则由调用方对 list 里的 MJAdView 调 show。
     */
    public abstract void onAdLoadSuccess(List<MJAdView> list);

    /**
     * Empty by default, so a failure is silently dropped unless this is overridden.
     */
    public void onAdLoadFail(ErrorModel error) {
    }

    public void onAdShow() {
    }

    public void onAdClicked() {
    }

    public void onAdDismiss(MJAdView adView) {
    }

    public void onAdVideoCached() {
    }

    public void onAdVideoPlayFinish() {
    }

    public void onAdVideoSkip() {
    }

    public void onAdReward(boolean success, int type, String extra) {
    }
}
