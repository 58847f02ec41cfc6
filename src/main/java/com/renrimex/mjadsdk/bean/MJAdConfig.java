/*
 * Holds the parameters of one ad request, which callers fill through the nested Builder. build()
 * hands back the very instance the Builder has been writing into, so a setter called on the
 * Builder after build() still changes the returned config. On the config itself, only posId and
 * preLoad have setters. The Builder sets neither timeout nor refreshTime, so those keep their
 * declared defaults.
 */
package com.renrimex.mjadsdk.bean;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 一次广告请求的参数，用 Builder 构建。
 */
public class MJAdConfig {
    private Context activity;
    private String posId;
    /**
     * Set only through the array overload of posId. It stays null otherwise and is kept apart from
     * the single posId.
     */
    private String[] posIds;
    private ViewGroup container;
    private boolean isSdkContainer;
    /**
     * 负数表示用屏幕宽度
     */
    private int width = -1;
    /**
     * Layout resource id. The default 0 means none, and MJAdView.renderCustom then inflates
     * nothing.
     */
    private int layout;
    /**
     * -1 表示未设置，由各平台取默认条数
     */
    private int adCount = -1;
    /**
     * banner 轮播间隔（毫秒），0 为不轮播
     */
    private int refreshTime;
    /**
     * 开屏加载超时（毫秒）
     */
    private int timeout = 3000;
    private boolean preLoad;

    public Context getActivity() {
        return activity;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String[] getPosIds() {
        return posIds;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean getIsSdkContainer() {
        return isSdkContainer;
    }

    public int getWidth() {
        return width;
    }

    public int getLayout() {
        return layout;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isPreLoad() {
        return preLoad;
    }

    public void setPreLoad(boolean preLoad) {
        this.preLoad = preLoad;
    }

    public static class Builder {
        /**
         * Created once, up front. Every Builder call writes into this object and build() returns
         * it without copying, so one Builder yields one shared config.
         */
        private final MJAdConfig config = new MJAdConfig();

        public Builder activity(Context activity) {
            config.activity = activity;
            return this;
        }

        public Builder posId(String posId) {
            config.posId = posId;
            return this;
        }

        /**
         * 预加载时一次传多个广告位
         */
        public Builder posId(String[] posIds) {
            config.posIds = posIds;
            return this;
        }

        /**
         * 传了容器，加载成功后直接展示在里面
         */
        public Builder container(ViewGroup container) {
            config.container = container;
            return this;
        }

        /**
         * 由 SDK 自己加一层全屏容器展示（开屏）
         */
        public Builder isSdkContainer(boolean isSdkContainer) {
            config.isSdkContainer = isSdkContainer;
            return this;
        }

        public Builder width(int width) {
            config.width = width;
            return this;
        }

        /**
         * 自渲染广告用的布局
         */
        public Builder layout(int layout) {
            config.layout = layout;
            return this;
        }

        public Builder adCount(int adCount) {
            config.adCount = adCount;
            return this;
        }

        /**
         * Does no validation. Fields that were never set keep the defaults declared above, for
         * example width -1, adCount -1, refreshTime 0 and timeout 3000.
         */
        public MJAdConfig build() {
            return config;
        }
    }
}
