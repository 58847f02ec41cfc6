/*
 * Decides whether the WiFi connected or disconnected popup may show, preloads a native ad for it,
 * and shows it while a speed test runs. getSwitch combines a global switch, a per-popup switch, a
 * minimum gap and a daily cap read from SPUtils with a shown count and a next allowed time kept in
 * AdsSpUtil. start first runs measureSpeed, which empties SpKey.WIFI_SHOW and later fills
 * WIFI_NAME, WIFI_SPEED and WIFI_SHOW through saveSpeed, and then opens the float window or the
 * activity.
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.activity.WifiDialogActivity;
import com.dorrito.mrtq.constant.SpKey;
import com.dorrito.mrtq.view.WifiDialogWindow;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.tools.speedlib.SpeedManager;
import com.tools.speedlib.listener.SpeedListener;
import com.tools.speedlib.utils.ConverUtil;

import java.util.List;

/**
 * WiFi 连接/断开弹窗：开关、广告预加载、测速和弹出
 */
public class WifiDialogUtil {

    /**
     * 下载速度不低于 1MB/s 算网速给力
     */
    private static final long FAST_SPEED = 1024 * 1024;

    /**
     * Created on the first getInstance call; the class holds no other state, so every caller
     * shares one stateless object.
     */
    private static WifiDialogUtil instance;

    public interface OnNativeAdListener {
        void onAdLoad(MJAdView mjAdView);
    }

    public static WifiDialogUtil getInstance() {
        if (instance == null) {
            instance = new WifiDialogUtil();
        }
        return instance;
    }

    /**
     * WiFi 连接弹窗是否可以展示：开关打开、过了间隔、今天展示次数未满
     */
    public boolean getOutsideWifiConnectedSwitch(Context context) {
        return getSwitch(context, "wifi_connected_switch", "wifi_connected_num", "wifi_connected_interval",
                "outside_wifi_connected_imp_num", "outside_wifi_connected_next_time");
    }

    /**
     * WiFi 断开弹窗是否可以展示
     */
    public boolean getOutsideWifiDisconnectedSwitch(Context context) {
        return getSwitch(context, "wifi_disconnected_switch", "wifi_disconnected_num", "wifi_disconnected_interval_minutes",
                "outside_wifi_disconnected_imp_num", "outside_wifi_disconnected_next_time");
    }

    /**
     * Defaults when a key is missing: both switches on, a 3 minute interval and 3 shows a day.
     * Config keys come from SPUtils while the shown count and next time come from AdsSpUtil, so
     * the two stores must not be mixed up.
     */
    private boolean getSwitch(Context context, String switchKey, String numKey, String intervalKey,
                              String impNumKey, String nextTimeKey) {
        AdsSpUtil adsSpUtil = AdsSpUtil.getInstance(context);
        long nextTime = adsSpUtil.getLong(nextTimeKey, 0);
        // 上次展示不是今天，次数清零
        long lastTime = nextTime - SPUtils.getInstance().getInt(intervalKey, 3) * 60 * 1000L;
        // lastTime is the next allowed time minus one interval. For example, a next time of 10:03
        // today with interval 3 gives 10:00 today, so the count is kept; with no saved next time
        // (0), lastTime falls before 1970 and the count is reset.
        if (!DateUtils.isToday(lastTime)) {
            adsSpUtil.setInt(impNumKey, 0);
        }
        // Example: count 2, cap 3, now past nextTime and both switches 1 gives true; a count of 3
        // or any switch at 0 gives false. The reset above runs first, so the first check on a new
        // day sees count 0.
        return 1 == SPUtils.getInstance().getInt("wifi_switch", 1)
                && 1 == SPUtils.getInstance().getInt(switchKey, 1)
                && System.currentTimeMillis() > nextTime
                && adsSpUtil.getInt(impNumKey, 0) < SPUtils.getInstance().getInt(numKey, 3);
    }

    /**
     * 预加载弹窗里的原生广告，加载成功后把第一条交给 listener
     */
    public void showNativeAds(Context context, OnNativeAdListener listener, String posId) {
        MJAdConfig.Builder adConfig = new MJAdConfig.Builder()
                .activity(context)
                .posId(posId)
                .width(280);
        // Only the first view of a non-empty list reaches listener; a null or empty list calls
        // nothing, and a load failure falls to the empty default onAdLoadFail.
        App.showAd(adConfig, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                if (list != null && list.size() > 0) {
                    listener.onAdLoad(list.get(0));
                }
            }
        });
    }

    /**
     * 测速并弹出 WiFi 连接弹窗：有悬浮窗权限用悬浮窗，否则用弹窗页面
     */
    public void start(Context context, View adView) {
        // The speed test is started before the popup, so WIFI_SHOW is already empty when the popup
        // appears and no result from the previous popup is shown.
        measureSpeed(context);
        if (PermissionCheckUtil.isOverlayPermissionGranted2(context)) {
            WifiDialogWindow.showWifiFloatWindow(context, adView);
        } else {
            WifiDialogActivity.start(context, adView);
        }
    }

    /**
     * 弹窗两秒后读取测速结果；测完之前清掉上次的结果，弹窗停在"测速中"
     */
    private void measureSpeed(Context context) {
        // The SSID is read now and captured by the callback, so the saved name is the network at
        // test start even if it changes before the test ends.
        String ssid = WifiUtil.getInstance(context).getSSID();
        SPUtils.getInstance().put(SpKey.WIFI_SHOW, "");
        new SpeedManager.Builder()
                .setSpeedListener(new SpeedListener() {
                    @Override
                    public void speeding(long downloadSpeed, long uploadSpeed) {
                    }

                    @Override
                    public void finishSpeed(long downloadSpeed, long uploadSpeed) {
                        // Only the final result is kept; the intermediate speeding values are
                        // ignored.
                        saveSpeed(ssid, downloadSpeed);
                    }
                })
                .setSpeedCount(8)
                .setSpeedTimeOut(600)
                .builder()
                .startSpeed();
    }

    /**
     * 保存弹窗要显示的WiFi名称、速度和快慢（"1"给力，"2"不给力）
     */
    void saveSpeed(String ssid, long downloadSpeed) {
        // ConverUtil formats the speed, and its first two elements are joined into one display
        // string.
        String[] speed = ConverUtil.fomartSpeed(downloadSpeed);
        SPUtils.getInstance().put(SpKey.WIFI_NAME, ssid);
        SPUtils.getInstance().put(SpKey.WIFI_SPEED, speed[0] + speed[1]);
        // Example: 1048576 gives "1" and 1048575 gives "2".
        SPUtils.getInstance().put(SpKey.WIFI_SHOW, downloadSpeed >= FAST_SPEED ? "1" : "2");
    }
}
