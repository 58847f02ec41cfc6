/*
 * Turns the ad configuration JSON into these models with fastjson. The nested classes mirror the
 * JSON: the platforms are in appList, and each position in adList has a list of weighted
 * candidates. parse is the entry point. As a side effect it stores the device id from a network
 * config under key_ad_mjid, and PingBackUploader later reads that key to tag its uploads.
 */
package com.renrimex.mjadsdk.config;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台下发的广告配置：接入的广告平台（appList）和各广告位的候选广告（adList）。
 * 网络返回、磁盘缓存和 assets 里的 mj_ad_config.json 是同一格式。
 */
public class ConfigModel {
    /**
     * 平台给本设备分配的 id，激活时要用
     */
    public String mjid;
    public List<AppModel> appList;
    public List<AdModel> adList;

    /**
     * 解析配置；网络返回的配置（fromCache 为 false）里带的 mjid 存下来。解析失败返回 null。
     */
    public static ConfigModel parse(String json, boolean fromCache) {
        try {
            ConfigModel model = JSON.parseObject(json, ConfigModel.class);
            // A cached or bundled config never overwrites the stored mjid, and a blank mjid is
            // ignored. For example, parse(json, true) with mjid "x" writes nothing, so the last
            // value from the network survives.
            if (model != null && !fromCache && !StringUtils.isTrimEmpty(model.mjid)) {
                PrefsManager.getInstance().put("key_ad_mjid", model.mjid);
            }
            return model;
        } catch (Exception e) {
            LogUtils.w("config parse error " + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public static class AppModel {
        /**
         * 1 广点通 4 穿山甲 6 快手 3 不支持
         */
        public int platform;
        /**
         * 平台 SDK 的类名，集成了才启用
         */
        public String clsName;
        public String appId;
        public String adapterName;
    }

    public static class AdModel {
        public String posId;
        /**
         * Kept as a raw Object, so fastjson fills it with whatever JSON value the field holds.
         */
        public Object params;
        public ArrayList<AdDataModel> adData;
    }

    public static class AdDataModel {
        public String appId;
        public int weight;
        /**
         * 1 banner 2 开屏 4 插屏 6 信息流 7 激励视频 8 draw 9 全屏视频
         */
        public int type;
        /**
         * 1 模板 2 自渲染
         */
        public int method;
        /**
         * 广点通广告位
         */
        public String id;
        /**
         * 快手、穿山甲广告位
         */
        public String codeId;
        public int width;
        public int height;
        public String posId;
        public String adapterName;

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
