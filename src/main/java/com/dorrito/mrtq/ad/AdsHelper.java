/*
 * Shows ads from the MJAd SDK on result pages and manages one cached "back" ad shown when the user
 * leaves a tool result page. preLoad warms six positions, and fullScreenInfoAds shows the content
 * ad unless the caller's source is in a fixed exclusion list. loadBackAds must run before
 * showBackAds: it clears the static backMjAdView, checks the network and getFunctionBackAdSwitch,
 * then caches the first loaded ad. showBackAds either shows that ad or finishes the activity. The
 * ad's show callback updates the count and next-allowed time kept in preferences, and those values
 * gate later loads.
 */
package com.dorrito.mrtq.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.library.common.app.NetworkUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.util.AppConfigUtil;
import com.dorrito.mrtq.util.ToastUitl;

import java.util.List;

public class AdsHelper {

    /**
     * Single shared instance, created on the first getInstance call; the method is synchronized so
     * that concurrent first calls still get one instance.
     */
    private static AdsHelper mInstance;
    /**
     * Cached back ad shared by all the static back-ad methods. Null means no ad is ready, which
     * makes showBackAds finish the activity instead. It is set only by a successful load and
     * cleared on a failed load, on dismiss and at the start of each loadBackAds call.
     */
    private static MJAdView backMjAdView;
    public static final String S_VIDEO_AD_SWITCH = "video_ad_switch";

    /**
     * Status values recognised by the four-argument showBackAds; each of them shows only the
     * prompt toast and keeps the page open.
     */
    public static final String STATUS_LOADING = "loading";
    public static final String STATUS_LOADING_FINISH = "loadingFinish";
    public static final String STATUS_PROGRESS_FINISH = "progressFinish";


    public static synchronized AdsHelper getInstance() {
        if (mInstance == null ) {

            mInstance = new AdsHelper();
        }
        return mInstance;
    }

    public void preLoad(Context context) {
        //预加载广告对象,参数,context:上下文,posId:广告位
        String[] posIds = new String[6];
        posIds[0] = AdPosId.CALL_DOWN_AD_ID;
        posIds[1] = AdPosId.LOCK_BD_AD_ID;
        posIds[2] = AdPosId.RESULT_AD_ID;
        posIds[3] = AdPosId.POWER_CONNECTED_AD_ID;
        posIds[4] = AdPosId.WIFI_DIALOG_AD_ID;
        posIds[5] = AdPosId.APP_UN_IN_AD_ID;
        MJAd.preLoad(new MJAdConfig.Builder()
                .activity(context)
                .posId(posIds)
                .build());
    }


    /**
     * 结果页全屏广告，来源在排除列表中时不展示
     */
    public void fullScreenInfoAds(Activity context, ViewGroup container, String from) {

        Log.i("Ads", "fromType:" + from);

        // A null or empty source shows nothing, the same as an excluded one.
        if (TextUtils.isEmpty(from)) {
            return;
        }

        // Only exact, case-sensitive matches are excluded. For example "main_grid_memory_boost"
        // returns with no ad, while any other non-empty value shows the CONTENT position.
        if (from.equals("phone_info_status_memory_boost")
                || from.equals("phone_info_status_junk_files")
                ||  from.equals("general_result_list_cpu_cooler")
                ||  from.equals("main_drawer_junk_files")
                ||  from.equals("main_grid_battery_saver")
                ||  from.equals("main_grid_memory_boost")
                ||  from.equals("CLEAR_FLAG")
                ||  from.equals("boost_cooler_finish_page")
                ||  from.equals("main_list_similar_photo")
                ||  from.equals("KillVirusActivity")
                ||  from.equals("battery_saver_activity")
                ||  from.equals("boost_finish_page")
                ||  from.equals("main_list_speed")
                ||  from.equals("notification_activity")
                ||  from.equals("ongoing_speed") ) {
            return;
        }else {
            showAds(context, container, "CONTENT");
        }
    }

    private void showAds(Activity activity, ViewGroup view, String typeAd) {

        String posId;

        // Any value other than "CONTENT" selects FUNCTION_MODULE; equals is called on the literal,
        // so null also works.
        if ("CONTENT".equals(typeAd)) {
            posId = AdPosId.CONTENT_MODULE;
        } else {
            posId = AdPosId.FUNCTION_MODULE;
        }

        // The ad renders into the caller's container; the callbacks below only log.
        App.showAd(new MJAdConfig.Builder()
                .activity(activity)
                .posId(posId)
                .container(view), new MJAdListener() {

            @Override
            public void onAdLoadSuccess(List<MJAdView> ads) {
                Log.i("Ads", getClass().getSimpleName() + "_onAdLoadSuccess");
            }


            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                System.out.println(errorModel.message + "_" + errorModel.code);
            }

            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                Log.i(getClass().getSimpleName(), "onAdDismiss");
            }
        });

    }


    /**
     * 展示回退广告，没有可用广告时直接关闭页面
     */
    public static void showBackAds(Activity activity, ViewGroup view) {
        // VIP state closes the page even when an ad is cached, so the user always either sees the
        // ad or leaves the page.
        if (backMjAdView == null || AppConfigUtil.isInAdVipState()) {
            activity.finish();
        } else {
            backMjAdView.show(view);
        }
        // The analytics event is logged on both branches.
        AnalyticsUtils.log2("Weather_tools_result_back");
    }

    /**
     * 再次加载广告
     */
    public static void loadBackAds(Activity activity) {
        // Any earlier ad is dropped first, so if a check below stops the load or the load fails,
        // showBackAds finds null and simply finishes the page.
        if (backMjAdView != null) {
            backMjAdView = null;
        }
        if (!NetworkUtils.isConnected()) {
            return;
        }
        if (!getFunctionBackAdSwitch(activity)){
            return;
        }
        // isSdkContainer(true) with no container means the ad is only loaded and kept here; it is
        // displayed later through backMjAdView.show.
        App.showAd(new MJAdConfig.Builder()
                .activity(activity)
                .posId(AdPosId.RESULT_BACK_AD_ID)
                .isSdkContainer(true), new MJAdListener() {

            @Override
            public void onAdLoadSuccess(List<MJAdView> ads) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                // Only the first ad is kept; a null or empty list leaves backMjAdView null.
                if (ads != null && ads.size() > 0) {
                    backMjAdView = ads.get(0);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                System.out.println(errorModel.message + "_" + errorModel.code);
                backMjAdView = null;
            }

            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                Log.i("Ads", "GeneralTransitionFragment_onAdDismiss");
                // Dismissing the back ad completes the back navigation, so the page is finished
                // here rather than in showBackAds.
                backMjAdView = null;
                activity.finish();

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("Ads", "GeneralTransitionFragment_onAdClicked");
            }

            /**
             * 展示
             */
            @Override
            public void onAdShow() {
                super.onAdShow();
                // 获取当前已展示次数
                int currentNum = AdsSpUtil.getInstance(activity).getInt("main_func_i_n", 0);

                // 间隔时长
                long adTimeLimt = SPUtils.getInstance().getInt("main_ad_interval", 3) * 60 * 1000L;

                // Example: with a count of 1 and the default 3-minute interval, the count becomes
                // 2 and the next allowed time becomes now plus 180000 ms, which
                // getFunctionBackAdSwitch then checks.
                currentNum++;
                // 记录间隔中广告展示次数
                AdsSpUtil.getInstance(activity).setInt("main_func_i_n", currentNum);
                // 下次显示时间
                AdsSpUtil.getInstance(activity).setLong("main_func_n_t", System.currentTimeMillis() + adTimeLimt);
            }
        });
    }
    /**
     * 回退广告开关
     *
     * @return
     */
    public static boolean getFunctionBackAdSwitch(Context context) {

        // 获取下次可显示的时间戳
        long nextShowTime = AdsSpUtil.getInstance(context).getLong("main_func_n_t", 0);
        // 获取时间间隔
        int interval = SPUtils.getInstance().getInt("main_ad_interval", 3);

        // 判断保存的时间戳是否是今天
        boolean isToday = DateUtils.isToday(nextShowTime - (interval * 60 * 1000L));

        // Subtracting the interval from the stored next time gives the moment the last ad was
        // shown. If that moment was not today, the daily count restarts at 0. With no stored value
        // the result is 0 minus 180000 ms, long before today, so the count is reset.
        if (!isToday) {
            // 如果不是当天需要重置次数
            AdsSpUtil.getInstance(context).setInt("main_func_i_n", 0);
        }

        // 开关打开、已过间隔时间且未超过展示次数时才展示回退广告
        // True only when the switch is 1 (default on), now is strictly past the stored next time,
        // and the day's count is below the limit.
        return 1 == SPUtils.getInstance().getInt("main_ad_switch", 1)
                && (System.currentTimeMillis() - AdsSpUtil.getInstance(context).getLong("main_func_n_t", 0) > 0)
                && AdsSpUtil.getInstance(context).getInt("main_func_i_n", 0) < SPUtils.getInstance().getInt("main_ad_num", 3);
    }

    /**
     * 加载中状态只提示，否则展示回退广告，没有可用广告时直接关闭页面
     */
    public static void showBackAds(Activity activity, ViewGroup view, String type, String prompt) {
        // An empty type skips the status checks and behaves like the two-argument showBackAds.
        if (!TextUtils.isEmpty(type)) {
            if (STATUS_LOADING.equals(type)) {
                ToastUitl.showShort(prompt);
            } else if (STATUS_LOADING_FINISH.equals(type)) {
                ToastUitl.showShort(prompt);
            } else if (STATUS_PROGRESS_FINISH.equals(type)) {
                ToastUitl.showShort(prompt);
            }else {
                // Unknown non-empty types fall through to the same show-or-finish rule.
                if (backMjAdView == null || AppConfigUtil.isInAdVipState()) {
                    activity.finish();
                } else {
                    backMjAdView.show(view);
                }
            }
        } else {
            if (backMjAdView == null || AppConfigUtil.isInAdVipState()) {
                activity.finish();
            } else {
                backMjAdView.show(view);
            }
        }
        // Logged for every type, including the toast-only statuses.
        AnalyticsUtils.log2("Weather_tools_result_back");
    }
}
