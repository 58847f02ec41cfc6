/*
 * Ad placement ids, one constant per screen position, plus AD_VIP_BLOCKED_IDS, a set built from
 * six of them when the class loads. The ids are plain strings, so anything that compares them sees
 * only the value. Some constants share a value: BD_NV_AD_ID and BD_DETAILS_AD_ID, and also
 * POWER_CONNECTED_AD_ID and POWER_DISCONNECTED_AD_ID. Each pair cannot be told apart once passed
 * on as a string.
 */
package com.dorrito.mrtq.constant;

import java.util.HashSet;

public class AdPosId {
    /**
     * 应用ID
     */
    public static final String APP_ID                               = "YOUR_APP_ID";
    /**
     * 全局弹窗占屏广告
     */
    public static final String WIFI_DIALOG_AD_ID                    = "95596433";
    /**
     * 2.0加锁后首屏广告
     */
    public static final String LOCK_BD_AD_ID                    = "46385996";
    /**
     * 开屏广告
     */
    public static final String SPLASH_AD_ID                         = "97827958";
    /**
     * 首页视频广告ID
     */
    public static final String MAIN_PAGE_AD_ID                      = "22360864";
    /**
     * 结果页广告
     */
    public static final String RESULT_AD_ID                         = "40928451";
    /**
     * 结果页广告
     */
    public static final String RESULT_BACK_AD_ID                    = "87046322";
    /**
     * 百度原生广告位 - 百度助手
     */
    public static final String BD_NV_AD_ID                          = "96266754";
    /**
     * 应用内不定时
     */
    public static final String APP_UN_IN_AD_ID                      = "62314095";

    /**
     * 百度广告位 - 开机插充电广告
     */
    public static final String BD_DETAILS_AD_ID                     = "96266754";

    /**
     * 开机广告
     */
    public static final String CALL_DOWN_AD_ID                      = "90981749";

    /**
     * 退出应用广告
     */
    public static final String QUIT_AD_ID                      = "91129032";

    /**
     * WiFi测速广告
     */
    public static final String WIFI_SPEED_AD_ID                = "26330101";

    /*-----------------星标广告------------------*/
    /**
     * 充电开启广告
     */
    public static final String POWER_CONNECTED_AD_ID                = "21039986";
    /**
     * home键广告位
     */
    public static final String HOME_KEY_AD_ID                = "99427318";
    /**
     * 充电结束广告
     */
    public static final String POWER_DISCONNECTED_AD_ID             = "21039986";
    /**
     * 解锁那广告
     */
    public static final String OUT_SIDE_TIME_VO_AD_ID               = "36243856";
    /**
     * 新解锁那广告
     */
    public static final String LOCK_ON_VO_ID_NEW                   = "99541430";
    /**
     * 解锁页全屏视频广告
     */
    public static final String OUT_SIDE_FULL_VO_AD_ID               = "12540415";

    /**
     * 解锁任务奖励
     */
    public static final String TASK_TIME_ID               = "65575655";
    /**
     * 任务详情H5广告
     */
    public static final String FUN_MOMENT_H5_AD            = "32846948";

    /**
     * 城市管理-列表底部
     */
    public static final String CITY_MANAGE_BANNER           = "58136014";
    /**
     * 天气卡片-右上
     */
    public static final String WEATHER_CARD_RIGHT_TOP       = "97420141";
    /**
     * 天气卡片
     */
    public static final String WEATHER_CARD                 = "79440128";
    /**
     * 天气详情页-底部
     */
    public static final String WEATHER_DETAIL_PAGE_BANNER   = "35198798";
    /**
     * 日历页-底部
     */
    public static final String CALENDAR_PAGE_BOTTOM         = "18066726";

    /**
     *综合页-生活指数中下部
     */
    public static final String LIFE_INDEX_BANNER         = "66510006";
    /**
     * 综合页-内容模块-右侧
     */
    public static final String CONTENT_MODULE         = "93089212";

    /**
     * 综合页-功能模块-底部
     */
    public static final String FUNCTION_MODULE         = "79864068";
    /**
     * 综合页-主天气卡片下方的flow流
     */
    public static final String MAIN_BANNER_BELOW         = "21591304";
    /**
     *工具页-底部
     */
    public static final String TOOLS_PAGE_BOTTOM         = "55112717";

    /**
     * Public and mutable, so any caller can change the set at run time. It is filled once in the
     * static block below, and membership is tested by string value. Any constant that shares a
     * value with a listed id is therefore matched as well.
     */
    public static final HashSet<String> AD_VIP_BLOCKED_IDS = new HashSet<>();

    static {
        // Order does not matter here, since a HashSet keeps no insertion order.
        AD_VIP_BLOCKED_IDS.add(MAIN_PAGE_AD_ID);
        AD_VIP_BLOCKED_IDS.add(TOOLS_PAGE_BOTTOM);
        AD_VIP_BLOCKED_IDS.add(QUIT_AD_ID);
        AD_VIP_BLOCKED_IDS.add(RESULT_AD_ID);
        AD_VIP_BLOCKED_IDS.add(FUNCTION_MODULE);
        AD_VIP_BLOCKED_IDS.add(FUN_MOMENT_H5_AD);
    }
}
