package com.renrimex.mjadsdk.listeners;

import android.view.ViewGroup;

/**
 * MJAdView 的展示与销毁，由各平台 adapter 实现。
 */
public interface IOnViewListener {
    /**
     * 调用方 show 时回调，container 为要放入的容器，可能为 null
     */
    void onShow(ViewGroup container);

    /**
     * 广告 view 离开窗口时回调，释放平台的广告对象
     */
    void onDestroy();
}
