/*
 * Builds one scrolling weather page for a single area and keeps its spinners, views and feed in
 * step with three weather requests and an ad feed. The constructor inflates the layout, wires taps
 * to detail activities and life-index dialogs, and starts ad loads into fixed containers.
 * requestWeatherInfo fires realtime, hourly and daily requests whose callbacks store their beans,
 * fill their sections and report into three parallel flag arrays. checkAndFinishRefresh waits
 * until every flag clears, then ends the pull-to-refresh spinner, chooses between the content and
 * no-network views, and shows a toast. A bottom info stream is paged through SkyDexCpu into
 * feedItems, which onLoaded appends to and a refresh clears, while handler runnables stop the
 * spinners after a timeout if no callback did so first.
 */
package com.dorrito.mrtq.main.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.siyiniao.www.mobilesafe.SkyDexCpu;
import com.siyiniao.www.mobilesafe.SkyDexCpuRequestParameter;
import com.siyiniao.www.mobilesafe.SkyDexCpuResponse;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.adapter.AdBean;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.TripIndexActivity;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.bean.AreaBean;
import com.dorrito.mrtq.bean.BaiDuNewsBean;
import com.dorrito.mrtq.bean.GeneralWeatherBean;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.dialog.LifeIndexDialog;
import com.dorrito.mrtq.http.api.ApiRetrofit;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.DistrictUtil;
import com.dorrito.mrtq.util.WeatherRequest;
import com.dorrito.mrtq.view.AutoMarqueeTextView;
import com.dorrito.mrtq.view.HourlyForecastView;
import com.dorrito.mrtq.view.NativeCPUView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A RelativeLayout that hosts the whole page and is itself the SkyDexCpu event listener, so feed
 * pages requested through loadAd come back to onLoaded on this view.
 */
public class WeatherItemView extends RelativeLayout implements SkyDexCpu.SkyDexCpuEventListener {

    private View view;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Last vertical offset of the page's NestedScrollView. It is recorded only while a
     * scrollStateCallback is set, and getIsScrolledToBottom reads it.
     */
    private int scrollY = 0;
    /**
     * Header background resource. It starts at the rainy image and is replaced by
     * fillDataToRealTime from the realtime sky condition; getCurrentBgResId exposes it.
     */
    private int bgResId = R.mipmap.bg_rainy;
    private InfoStreamAdapter infoStreamAdapter;
    /**
     * Area whose weather is shown. When it is null a refresh ends at once without requests; an
     * auto-located area is replaced after a successful location lookup.
     */
    private AreaBean.AreaInfoBean areaInfoBean;
    /**
     * Optional listener told whether the page has scrolled into the bottom area. When null,
     * neither the report nor the scrollY tracking happens.
     */
    private ScrollStateCallback scrollStateCallback;
    private RecyclerView dailyRecyclerView;
    private RecyclerView hourlyRecyclerView;
    /**
     * Two-line curve above the 15-day list: initData sets the max line and initData2 the min line.
     */
    private HourlyForecastView dailyForecastView;
    /**
     * Single-line curve above the 24-hour list, redrawn by init24HourPointView.
     */
    private HourlyForecastView hourlyForecastView;
    /**
     * App id handed to the SkyDexCpu manager that init creates.
     */
    private final String YOUR_APP_ID = "YOUR_SKYDEX_APP_ID";

    /**
     * Title data is filled before init runs. init inflates and wires everything and also starts
     * the ad requests, so a new view begins loading ads right away but fetches weather only when
     * requestWeatherInfo or refreshWeatherInfo is called.
     */
    public WeatherItemView(@NonNull Context context, @Nullable AreaBean.AreaInfoBean areaInfoBean, @Nullable ScrollStateCallback scrollStateCallback) {
        super(context);
        this.areaInfoBean = areaInfoBean;
        this.scrollStateCallback = scrollStateCallback;
        initTitleData();
        init();
    }

    /**
     * Inflates page_weather into this view and wires every section, the feed list and the refresh
     * layout. Each call inflates another copy of the layout into this view and creates a new
     * SkyDexCpu manager, and the constructor already calls it once.
     */
    public void init() {
        view = inflate(getContext(), R.layout.page_weather, this);
        hourlyForecastView = view.findViewById(R.id.hourly);
        hourlyRecyclerView = view.findViewById(R.id.weather_24hour_rv);
        dailyForecastView = view.findViewById(R.id.hf_15day);
        hourlyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dailyRecyclerView = view.findViewById(R.id.weather_15day_rv);
        dailyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Draws a flat 25-point curve so the hourly chart has a shape before the hourly request
        // returns. init24HourPointView appends one extra point after the data, so 24 hourly values
        // also give 25 points.
        ArrayList<Integer> standardPoints = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            standardPoints.add(1);
        }
        hourlyForecastView.initData(standardPoints, 64, true, Color.parseColor("#29EBFD"), Color.parseColor("#3367E4FF"));
        // Sixteen placeholder points with max at 2 and min at 1, so the two daily lines are drawn
        // apart. This matches the N+1 shape that init15DayPointView builds; 15 days would also
        // give 16.
        ArrayList<Integer> maxPoints = new ArrayList<>();
        ArrayList<Integer> minPoints = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            maxPoints.add(2);
            minPoints.add(1);
        }
        dailyForecastView.initData(maxPoints, 64, false, Color.parseColor("#FA4D00"), 0);
        dailyForecastView.initData2(minPoints, false, Color.parseColor("#29EBFD"), 0);

        NestedScrollView nestedScrollView = findViewById(R.id.page_weather_nsv);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The offset is stored and reported only when a callback exists. For example,
                // scrollY 700 reports true, while 500 reports false.
                if (scrollStateCallback != null) {
                    WeatherItemView.this.scrollY = scrollY;
                    scrollStateCallback.onScrollToBottomArea(scrollY >= 670);
                }

                // This runs whether or not a callback is set. The back-to-top button shows only
                // from an offset of 4000 on, so at 3999 it is still GONE.
                findViewById(R.id.page_weather_info_stream_top).setVisibility(scrollY < 4000 ? GONE : VISIBLE);
            }
        });

        findViewById(R.id.page_weather_info_stream_top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the page back to the top; the button then hides itself through the
                // scroll listener once the offset drops below 4000.
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });

        ImageView img_bg = view.findViewById(R.id.page_weather_header_area_bg);
        img_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls so only the bottom 350 pixels of the header image stay in view. With a
                // 1200-pixel image the page scrolls to 850.
                nestedScrollView.smoothScrollTo(0, img_bg.getHeight() - 350);
                AnalyticsUtils.log3("Weather_main_background");
            }
        });

        // Opens the trip index page only after both realtime and daily data have arrived; before
        // that a tap does nothing. The realtime and daily beans are passed as extras.
        OnClickListener travelJumpListener = view -> {
            if (dailyBean == null || realTimeBean == null) {
                return;
            }
            Intent intent = new Intent(getContext(), TripIndexActivity.class);
            intent.putExtra("serialized_data_realtime",
                    realTimeBean.getResult().getRealtime());
            intent.putExtra("ref", "Weather_report_page");
            intent.putExtra("serialized_data_daily",
                    dailyBean.getResult().getDaily());
            getContext().startActivity(intent);
            AnalyticsUtils.log3("Weather_main_realtime_travel");
        };

        // The same listener serves both the image and the text of the card, so either tap opens
        // the trip page.
        view.findViewById(R.id.page_weather_card1_out_img).setOnClickListener(travelJumpListener);
        view.findViewById(R.id.page_weather_card1_out_text).setOnClickListener(travelJumpListener);

        // Opens the realtime detail page. It needs the realtime bean, the daily bean and an area,
        // because the head text, icon flag and today's astro entry all come from them.
        view.findViewById(R.id.page_weather_top_area_card1)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (realTimeBean == null || dailyBean == null || getContext() == null
                                || areaInfoBean == null) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), RealTimeWeatherActivity.class);
                        intent.putExtra("realtime_bean",
                                realTimeBean.getResult().getRealtime());
                        intent.putExtra("head",
                                areaInfoBean.getFormatted_address());
                        intent.putExtra("show_icon",
                                areaInfoBean.isAutoLocated());
                        intent.putExtra("ref", "Weather_report_page");
                        // get(0) takes the first astro entry of the daily series, the same index
                        // the page uses for today.
                        intent.putExtra("today_bean",
                                dailyBean.getResult().getDaily().getAstro().get(0));
                        getContext().startActivity(intent);
                        AnalyticsUtils.log3("Weather_main_realtime_card");
                    }
                });

        // The 15-day card opens the daily detail page on its first day.
        view.findViewById(R.id.page_weather_card_15day).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.log3("Weather_main_daily_card");
                jumpToDailyDetailPage(0);
            }
        });

        // The 24-hour card only logs the tap and does not navigate.
        view.findViewById(R.id.page_weather_card_24hour).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.log3("Weather_main_hourly_card");
            }
        });

        // Positions 0 and 1 match the today and tomorrow halves of this card, filled from daily
        // entries 0 and 1 in fillDataTo15Days.
        view.findViewById(R.id.page_weather_card2_area1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.log3("Weather_main_recently_card");
                jumpToDailyDetailPage(0);
            }
        });

        view.findViewById(R.id.page_weather_card2_area2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.log3("Weather_main_recently_card");
                jumpToDailyDetailPage(1);
            }
        });

        smartRefreshLayout = view.findViewById(R.id.page_weather_swipe);

        // Schedules a 3-second fallback that ends the spinner even if the requests never report
        // back. checkAndFinishRefresh removes it when all three do.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                handler.postDelayed(finishRefreshRunnable, 3000);
                refreshWeatherInfoInternal();
            }
        });

        findViewById(R.id.page_weather_refresh_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // autoRefresh plays the pull animation and fires onRefresh, so the button goes
                // through the same path as a manual pull.
                smartRefreshLayout.autoRefresh();
            }
        });

        // The dressing dialog needs both beans. The current comfort description comes from
        // realtime, and the custom text comes from the first daily comfort entry.
        findViewById(R.id.page_weather_point_wearing).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (realTimeBean == null || dailyBean == null) {
                    return;
                }
                LifeIndexDialog lifeIndexDialog = new LifeIndexDialog(getContext(),
                        R.mipmap.point_wearing,
                        realTimeBean.getResult().getRealtime().getLife_index().getComfort().getDesc(),
                        "穿衣",
                        dailyBean.getResult().getDaily().getLife_index().getComfort().get(0).getCustom_desc());
                lifeIndexDialog.show();
                AnalyticsUtils.log3("Weather_main_life_index", "index", "dressing");
            }
        });

        findViewById(R.id.page_weather_point_car).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Car washing, cold risk and their texts come only from the daily series, so only
                // the daily bean is required for these two dialogs.
                if (dailyBean == null) {
                    return;
                }
                LifeIndexDialog lifeIndexDialog = new LifeIndexDialog(getContext(),
                        R.mipmap.point_car,
                        dailyBean.getResult().getDaily().getLife_index().getCarWashing().get(0).getDesc(),
                        "洗车",
                        dailyBean.getResult().getDaily().getLife_index().getCarWashing().get(0).getCustom_desc());
                lifeIndexDialog.show();
                AnalyticsUtils.log3("Weather_main_life_index", "index", "carWashing");
            }
        });

        findViewById(R.id.page_weather_point_cold).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dailyBean == null) {
                    return;
                }
                LifeIndexDialog lifeIndexDialog = new LifeIndexDialog(getContext(),
                        R.mipmap.point_cold,
                        dailyBean.getResult().getDaily().getLife_index().getColdRisk().get(0).getDesc(),
                        "感冒",
                        dailyBean.getResult().getDaily().getLife_index().getColdRisk().get(0).getCustom_desc());
                lifeIndexDialog.show();
                AnalyticsUtils.log3("Weather_main_life_index", "index", "coldRisk");
            }
        });

        findViewById(R.id.page_weather_point_uray).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the dressing dialog, the ultraviolet dialog mixes the realtime description
                // with the first daily custom text, so it waits for both beans.
                if (realTimeBean == null || dailyBean == null) {
                    return;
                }
                LifeIndexDialog lifeIndexDialog = new LifeIndexDialog(getContext(),
                        R.mipmap.point_urays,
                        realTimeBean.getResult().getRealtime().getLife_index().getUltraviolet().getDesc(),
                        "紫外线",
                        dailyBean.getResult().getDaily().getLife_index().getUltraviolet().get(0).getCustom_desc());
                lifeIndexDialog.show();
                AnalyticsUtils.log3("Weather_main_life_index", "index", "ultraviolet");
            }
        });

        // Vertical list for the SkyDexCpu feed items held in feedItems.
        RecyclerView rv_info_stream = findViewById(R.id.page_weather_info_stream_rv);
        rv_info_stream.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        infoStreamAdapter = new WeatherItemView.InfoStreamAdapter();
        rv_info_stream.setAdapter(infoStreamAdapter);

        // Created before the load-more listener and before any refresh. loadAd calls mCpuManager
        // directly, and both load-more and requestWeatherInfo reach loadAd.
        mCpuManager = new SkyDexCpu(getContext(), YOUR_APP_ID, this);

        // Load more posts a 5-second fallback, then requests the current page and advances
        // mPageIndex by one. For example, after one requestWeatherInfo has used page 1, the first
        // load-more asks for page 2.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handler.postDelayed(finishLoadMoreRunnable, 5000);
                loadAd(mPageIndex++);
            }
        });
        // Ads start only after all containers have been looked up in the inflated layout.
        refreshAllAds();
    }

    /**
     * Requests six ad slots. Three are right-top badges on the 24-hour, 15-day and life-index
     * cards that share one position id, two are inline cards that share another, and one is a
     * banner under the top area. Each slot's container changes only when an ad actually loads.
     */
    public void refreshAllAds() {
        showCardAd(R.id.page_weather_card_24hour_righttop_ad_container,
                R.layout.item_weather_card_ad,
                AdPosId.WEATHER_CARD_RIGHT_TOP,
                "24HourCard");

        showCardAd(R.id.page_weather_card_15day_righttop_ad_container,
                R.layout.item_weather_card_ad,
                AdPosId.WEATHER_CARD_RIGHT_TOP,
                "15DayCard");

        showCardAd(R.id.page_weather_card_points_righttop_ad_container,
                R.layout.item_weather_card_ad,
                AdPosId.WEATHER_CARD_RIGHT_TOP,
                "LifePointCard");

        // This overload sets no layout on the config and has no dismiss handling.
        showCardAd(R.id.page_weather_card_ad,
                AdPosId.WEATHER_CARD,
                "WeatherAdCard");

        showCardAd(R.id.page_weather_card_ad2,
                AdPosId.WEATHER_CARD,
                "WeatherAdCard2");

        showCardAd(R.id.page_weather_top_ad_container,
                R.layout.item_weather_top_ad,
                AdPosId.MAIN_BANNER_BELOW,
                "WeatherTopBanner");
    }

    /**
     * Looks up the container once, then asks App.showAd to fill it. On success only the first
     * returned ad view is shown, after the container is cleared, so repeat calls replace earlier
     * ads rather than stack them.
     */
    private void showCardAd(int id, int layoutId, String posId, String cardType) {
        ViewGroup container = view.findViewById(id);

        App.showAd(new MJAdConfig.Builder()
                .posId(posId)
                .layout(layoutId)
                .activity(getContext()), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                // A null or empty list leaves the container with whatever visibility it already
                // had.
                if (list != null && list.size() > 0) {
                    container.setVisibility(VISIBLE);
                    container.removeAllViews();
                    list.get(0).show(cardType, container);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                // A failed load is left to the listener's default handling; the container is not
                // touched.
                super.onAdLoadFail(errorModel);
            }

            // Hides the container when the ad is dismissed, so the card's layout closes the gap.
            @Override
            public void onAdDismiss(MJAdView mjAdView) {
                super.onAdDismiss(mjAdView);
                container.setVisibility(GONE);
            }
        });
    }

    /**
     * Same flow as the layout overload, but it has no onAdDismiss override, so a dismissed ad does
     * not change the container's visibility.
     */
    private void showCardAd(int id, String posId, String cardType) {
        ViewGroup container = view.findViewById(id);

        App.showAd(new MJAdConfig.Builder()
                .posId(posId)
                .activity(getContext()), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                if (list != null && list.size() > 0) {
                    container.setVisibility(VISIBLE);
                    container.removeAllViews();
                    list.get(0).show(cardType, container);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
            }
        });
    }

    /**
     * position selects the day the daily page opens on. It is 0 for the today card, 1 for
     * tomorrow, and the row position for list rows. Nothing happens until daily data and an area
     * exist.
     */
    private void jumpToDailyDetailPage(int position) {
        if (dailyBean == null || getContext() == null || areaInfoBean == null) {
            return;
        }
        Intent intent = new Intent(getContext(), DailyWeatherActivity.class);
        intent.putExtra("daily_bean",
                dailyBean.getResult().getDaily());
        intent.putExtra("head",
                areaInfoBean.getFormatted_address());
        intent.putExtra("ref", "Weather_report_page");
        intent.putExtra("located_icon",
                areaInfoBean.isAutoLocated());
        intent.putExtra("position", position);
        getContext().startActivity(intent);
    }

    /**
     * Only stores the area. The data on screen is not reloaded until the next refresh uses it.
     */
    public void setAreaInfoBean(AreaBean.AreaInfoBean areaInfoBean) {
        this.areaInfoBean = areaInfoBean;
    }

    public AreaBean.AreaInfoBean getAreaInfoBean() {
        return areaInfoBean;
    }

    /**
     * Uses the same 670 threshold as the scroll listener. It reads the stored offset, which stays
     * 0 when no callback was given.
     */
    public boolean getIsScrolledToBottom() {
        return scrollY >= 670;
    }

    public int getCurrentBgResId() {
        return bgResId;
    }

    /**
     * Next feed page to request. It starts at 1 and is advanced by every requestWeatherInfo and
     * every load-more; a refresh clears feedItems but does not touch this counter.
     */
    private int mPageIndex = 1;

    /**
     * Appends a page of feed items, or nothing on an empty or null list, and redraws the whole
     * list. It then cancels the load-more fallback and ends the load-more spinner at once.
     */
    @Override
    public void onLoaded(List<SkyDexCpuResponse> list) {
        if (list != null && list.size() > 0) {
            feedItems.addAll(list);
        }
        if (infoStreamAdapter != null) {
            infoStreamAdapter.notifyDataSetChanged();
        }
        handler.removeCallbacks(finishLoadMoreRunnable);
        smartRefreshLayout.finishLoadMore(0);
    }

    /**
     * Left empty, so a load-more that ends here or in onError is stopped only by the 5-second
     * finishLoadMoreRunnable.
     */
    @Override
    public void onNoData(String msg, int errorCode) {

    }

    @Override
    public void onError(String msg, int errorCode) {
    }

    /**
     * These remaining SkyDexCpu events are ignored here. Item clicks are handled per row in
     * InfoStreamAdapter through handleClick.
     */
    @Override
    public void onClick() {
    }

    @Override
    public void onVideoDownloadSuccess() {
    }

    @Override
    public void onVideoDownloadFailed() {
    }

    @Override
    public void onDlStatusChanged(String packageName) {
    }

    /**
     * Bound to the main looper, so the delayed runnables below touch the refresh layout on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fallback that ends load-more with no delay if onLoaded has not already removed it.
     */
    private final Runnable finishLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishLoadMore(0);
            }
        }
    };

    /**
     * Fallback that ends the refresh spinner. checkAndFinishRefresh and the null-area path remove
     * it before finishing themselves.
     */
    private final Runnable finishRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh(0);
            }
        }
    };

    private SkyDexCpu mCpuManager;

    // Indices: 0 = realtime, 1 = hourly, 2 = daily request
    private final boolean[] refreshCheckLock = new boolean[]{false, false, false};
    /**
     * True for each request that delivered data. After all three have returned, any false marks
     * the refresh as failed.
     */
    private final boolean[] refreshResult = new boolean[]{false, false, false};
    /**
     * Records the isFromServer flag of each delivered result. Any true makes checkAndFinishRefresh
     * show the updated toast, unless a failure is also present.
     */
    private final boolean[] isServer = new boolean[]{false, false, false};
    /**
     * Raised by every refreshWeatherInfoInternal. Only values above 1 let the no-network view
     * appear in the no-saved-location and null-area cases, so the first refresh never shows it
     * there.
     */
    private int refreshCount = 0;
    /**
     * Filled by initTitleData in the constructor; InfoStreamPagerAdapter sizes its page array and
     * count from it.
     */
    private List<BaiDuNewsBean> titleList = new ArrayList<>();

    /**
     * Reads areaInfoBean for all three requests, so the area must be set before this is called.
     * refreshWeatherInfoInternal checks for null before calling it.
     */
    public void requestWeatherInfo() {
        // Resetting all three flags before issuing any request means checkAndFinishRefresh cannot
        // finish until each of the three callbacks below has reported, in whatever order they
        // arrive.
        Arrays.fill(refreshCheckLock, true);
        Arrays.fill(refreshResult, false);
        Arrays.fill(isServer, false);

        // The returned boolean only decides whether the refresh animation is shown below; the data
        // itself arrives through the callback.
        boolean realtimeNetConnected = WeatherRequest.getInstance().requestRealTimeWeather(WeatherRequest.RequestMode.DEFAULT,
                areaInfoBean.getAdcode(),
                areaInfoBean.getLng(),
                areaInfoBean.getLat(),
                new WeatherRequest.GeneralWeatherCallback() {
                    @Override
                    public void onWeatherGet(@NonNull GeneralWeatherBean weatherBean, long timestamp, boolean isFromServer) {
                        // Stores the bean for click handlers and getIfMissingData, fills the
                        // realtime card, and marks slot 0 done before checking completion.
                        realTimeBean = weatherBean;
                        fillDataToRealTime(weatherBean);
                        refreshCheckLock[0] = false;
                        refreshResult[0] = true;
                        isServer[0] = isFromServer;
                        checkAndFinishRefresh();
                    }

                    // A failure also clears the pending flag, or checkAndFinishRefresh would wait
                    // forever. realTimeBean keeps any earlier value, so old data stays on screen.
                    @Override
                    public void onFailure(Exception e) {
                        refreshCheckLock[0] = false;
                        refreshResult[0] = false;
                        checkAndFinishRefresh();
                    }
                });

        boolean hourlyNetConnected = WeatherRequest.getInstance().requestHourlyWeather(WeatherRequest.RequestMode.DEFAULT,
                areaInfoBean.getAdcode(),
                areaInfoBean.getLng(),
                areaInfoBean.getLat(),
                new WeatherRequest.GeneralWeatherCallback() {
                    @Override
                    public void onWeatherGet(@NonNull GeneralWeatherBean weatherBean, long timestamp, boolean isFromServer) {
                        // Same pattern for slot 1: the hourly bean drives both the 24-hour curve
                        // and its list.
                        hourlyBean = weatherBean;
                        fillDataToHourly(weatherBean);
                        refreshCheckLock[1] = false;
                        refreshResult[1] = true;
                        isServer[1] = isFromServer;
                        checkAndFinishRefresh();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Slot 1 failure: hourlyBean keeps its previous value.
                        refreshCheckLock[1] = false;
                        refreshResult[1] = false;
                        checkAndFinishRefresh();
                    }
                });

        boolean dailyNetConnected = WeatherRequest.getInstance().requestDailyWeather(WeatherRequest.RequestMode.DEFAULT,
                areaInfoBean.getAdcode(),
                areaInfoBean.getLng(),
                areaInfoBean.getLat(),
                new WeatherRequest.GeneralWeatherCallback() {
                    @Override
                    public void onWeatherGet(@NonNull GeneralWeatherBean weatherBean, long timestamp, boolean isFromServer) {
                        // Slot 2: the daily bean fills the today and tomorrow card, the 15-day
                        // curve and list, and is what most click handlers need.
                        dailyBean = weatherBean;
                        fillDataTo15Days(weatherBean);
                        refreshCheckLock[2] = false;
                        refreshResult[2] = true;
                        isServer[2] = isFromServer;
                        checkAndFinishRefresh();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Slot 2 failure: dailyBean keeps its previous value, so daily-based taps
                        // still work with old data.
                        refreshCheckLock[2] = false;
                        refreshResult[2] = false;
                        checkAndFinishRefresh();
                    }
                });

        // Every weather request also fetches the next feed page. Items are appended to feedItems,
        // which only refreshWeatherInfoInternal clears beforehand.
        loadAd(mPageIndex++);

        // Shows the refresh animation without firing onRefresh, so no second round of requests
        // starts, and the 3-second fallback ends it if the requests stall. When none of the three
        // calls returns true, no animation is shown.
        if (hourlyNetConnected || realtimeNetConnected || dailyNetConnected) {
            smartRefreshLayout.autoRefreshAnimationOnly();
            handler.postDelayed(finishRefreshRunnable, 3000);
        }
    }

    /**
     * Called after each of the three callbacks and returns early until the last one. For example,
     * realtime from the server, hourly failed and daily from cache give refreshFailed true, so the
     * error toast shows, because failure is checked before update.
     */
    private void checkAndFinishRefresh() {
        // Wait until all three requests have returned
        for (boolean checkLock : refreshCheckLock) {
            if (checkLock) {
                return;
            }
        }

        boolean refreshFailed = false;

        for (boolean result : refreshResult) {
            if (!result) {
                refreshFailed = true;
                break;
            }
        }

        // True when at least one result carried isFromServer, which selects the updated toast.
        boolean refreshComplete = false;

        for (boolean server : isServer) {
            if (server) {
                refreshComplete = true;
                break;
            }
        }

        // Looks at the stored beans, not this round's results. A failed hourly request still
        // counts as present if an earlier one succeeded.
        boolean ifMissingData = getIfMissingData();

        // With no saved user locations, the no-network and content views switch only from the
        // second refresh on. Otherwise they follow ifMissingData right away, and whenever they are
        // set the two views are opposite.
        if (DistrictUtil.getInstance(getContext()).getUserLocationBeans().size() == 0) {
            if (refreshCount > 1) {
                findViewById(R.id.page_weather_no_net).setVisibility(ifMissingData ?
                        VISIBLE : GONE);
                findViewById(R.id.page_weather_nsv).setVisibility(ifMissingData ?
                        GONE : VISIBLE);
            }
        } else {
            findViewById(R.id.page_weather_no_net).setVisibility(ifMissingData ?
                    VISIBLE : GONE);
            findViewById(R.id.page_weather_nsv).setVisibility(ifMissingData ?
                    GONE : VISIBLE);
        }

        // Removes the fallback before finishing, so the delayed runnable cannot end a later
        // refresh early.
        handler.removeCallbacks(finishRefreshRunnable);
        smartRefreshLayout.finishRefresh();

        // At most one toast is shown. Failure takes precedence, and a round where every result has
        // isFromServer false and none failed shows nothing.
        if (refreshFailed) {
            ToastLib.showShortBottomToast(getContext(), "数据加载异常，请重试");
        } else if (refreshComplete) {
            ToastLib.showShortBottomToast(getContext(), "数据已更新");
        }
    }


    /**
     * True while any of the three requests has never succeeded for this view. It drives the
     * no-network view and the other classes that ask whether data is missing.
     */
    public boolean getIfMissingData() {
        return realTimeBean == null || hourlyBean == null || dailyBean == null;
    }

    /**
     * Public entry for refreshing from outside; it takes the same path as a pull-to-refresh but
     * posts no fallback runnable of its own.
     */
    public void refreshWeatherInfo() {
        refreshWeatherInfoInternal();
    }

    private void refreshWeatherInfoInternal() {
        // Counted before anything else, so even a refresh with no area moves toward the
        // refreshCount > 1 threshold.
        refreshCount++;
        // With no saved user locations, a WeatherFragment.RefreshEvent is posted on the default
        // EventBus before this view refreshes its own data.
        if (DistrictUtil.getInstance(getContext()).getUserLocationBeans().size() == 0) {
            EventBus.getDefault().post(new WeatherFragment.RefreshEvent());
        }
        // Empties the info-stream list and its rows; new items arrive through onLoaded.
        feedItems.clear();
        infoStreamAdapter.notifyDataSetChanged();
        if (areaInfoBean != null) {
            // For an auto-located area, the coordinates start from the stored values and are
            // replaced by the current device location only when fine-location permission is
            // granted. locations[0] becomes the longitude and locations[1] the latitude.
            if (areaInfoBean.isAutoLocated()) {
                String lng = areaInfoBean.getLng();
                String lat = areaInfoBean.getLat();
                if (PermissionChecker.checkSelfPermission(App.getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
                    String[] locations = WeatherRequest.getCurrentLocation(App.getContext());
                    lng = locations[0];
                    lat = locations[1];
                }
                // The area lookup runs on an IO thread and delivers on the main thread, so both
                // callbacks can update views and start requests directly.
                CompositeDisposable compositeDisposable = new CompositeDisposable();
                compositeDisposable.add(ApiRetrofit.getInstance().getApiService().getAreaInfo("mrtq_vivo", lng, lat)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseObserver<AreaBean>(null) {
                            @Override
                            public void onSuccess(BaseModel<AreaBean> areaBeanBaseModel) {
                                // On success the new area is flagged as auto-located, replaces the
                                // current one and is saved through DistrictUtil. An
                                // UpdateLocationNameEvent is then posted, and weather is requested
                                // for the new adcode and coordinates.
                                AreaBean.AreaInfoBean tempAreaBean = areaBeanBaseModel.getData().getAreaInfo();
                                tempAreaBean.setAutoLocated(true);
                                areaInfoBean = tempAreaBean;
                                DistrictUtil.getInstance(App.getContext()).saveOrUpdateAutoLocateBean(tempAreaBean);
                                EventBus.getDefault().post(new UpdateLocationNameEvent());
                                requestWeatherInfo();
                            }

                            // A failed lookup still requests weather, using the area this view
                            // already had.
                            @Override
                            public void onError(String e) {
                                requestWeatherInfo();
                            }
                        }));
            } else {
                // A manually chosen area skips the lookup and requests weather for its stored
                // adcode and coordinates.
                requestWeatherInfo();
            }
        } else {
            // With no area there is nothing to request, so the spinner stops now. From the second
            // refresh on, the no-network view also replaces the content.
            if (refreshCount > 1) {
                findViewById(R.id.page_weather_no_net).setVisibility(VISIBLE);
                findViewById(R.id.page_weather_nsv).setVisibility(GONE);
            }
            handler.removeCallbacks(finishRefreshRunnable);
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Latest successful result of each request. Each is null until the first success and is never
     * cleared, so a later failure keeps the previous data visible.
     */
    private GeneralWeatherBean realTimeBean, hourlyBean, dailyBean;

    /**
     * Two separate try blocks mean that a failure in the background step only skips the
     * background, and the text fields still fill, and the other way round.
     */
    private void fillDataToRealTime(GeneralWeatherBean generalWeatherBean) {
        try {
            bgResId = WeatherRes.getWeatherBGResId(generalWeatherBean.getResult().getRealtime().getSkycon());
            ((ImageView) view.findViewById(R.id.page_weather_header_area_bg))
                    .setImageResource(bgResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fields are set in order, so an exception stops the ones after it. Humidity is a fraction
        // scaled to a truncated percent (0.45 gives 45%), and pressure is divided by 1000 and
        // shown with two decimals (100800 gives 100.80 KPa).
        try {
            ((TextView) view.findViewById(R.id.page_weather_card1_temperature)).setText(String.valueOf((int) generalWeatherBean.getResult().getRealtime().getTemperature()));
            ((TextView) view.findViewById(R.id.page_weather_card1_weather)).setText(WeatherRes.getWeatherDescription(generalWeatherBean.getResult().getRealtime().getSkycon()));
            ((TextView) view.findViewById(R.id.page_weather_card1_humidity)).setText("湿度 " + (int) (generalWeatherBean.getResult().getRealtime().getHumidity() * 100) + "%");
            ((TextView) view.findViewById(R.id.page_weather_card1_wind)).setText(WeatherRes.getWindDirection(generalWeatherBean.getResult().getRealtime().getWind().getDirection()) + "风 " + WeatherRes.getWindGrade(String.valueOf(generalWeatherBean.getResult().getRealtime().getWind().getSpeed())));
            ((TextView) view.findViewById(R.id.page_weather_card1_pressure)).setText("气压 " + new DecimalFormat("#.00").format(generalWeatherBean.getResult().getRealtime().getPressure() / 1000.0) + "KPa");
            // The AQI string is parsed as a double and truncated, so "57.8" shows as 57. A
            // non-numeric string throws, is caught, and leaves the marquee's earlier text.
            String aqiString = generalWeatherBean.getResult().getRealtime().getAir_quality().getAqi().getChn();
            AutoMarqueeTextView aqiView = this.view.findViewById(R.id.page_weather_card1_contaminate_value);
            aqiView.setText(WeatherRes.getAQI(aqiString).getDesc() + " " + (int) Double.parseDouble(aqiString));
            // A repeat limit of -1 makes the marquee scroll without end.
            aqiView.setMarqueeRepeatLimit(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The curve is drawn before the list adapter is replaced, in one try block, so if building the
     * curve throws, the list is not updated either.
     */
    private void fillDataToHourly(GeneralWeatherBean generalWeatherBean) {
        try {
            init24HourPointView(generalWeatherBean.getResult().getHourly());
            // A new adapter is set on each successful result instead of updating the old one.
            hourlyRecyclerView.setAdapter(new H24HourWeatherAdapter(generalWeatherBean.getResult().getHourly()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three independent blocks fill today (daily index 0), tomorrow (index 1), and the 15-day
     * curve and list. A daily series with one entry still fills today and the list, and only the
     * tomorrow block throws and is caught.
     */
    private void fillDataTo15Days(GeneralWeatherBean generalWeatherBean) {
        try {
            WeatherRes.AQI aqi = WeatherRes.getAQI(String.valueOf(generalWeatherBean.getResult().getDaily().getAir_quality().getAqi().get(0).getAvg().getChn()));
            this.view.findViewById(R.id.page_weather_card2_aqi1_bg).setBackgroundResource(WeatherRes.getAQIBGResId(aqi));
            ((TextView) this.view.findViewById(R.id.page_weather_card2_aqi1_text)).setTextColor(WeatherRes.getAQITextColor(aqi));
            // Descriptions longer than two characters are cut to their first two, the same rule
            // used in both adapters.
            String text = aqi.getDesc();
            ((TextView) this.view.findViewById(R.id.page_weather_card2_aqi1_text)).setText(text.length() > 2 ? text.substring(0, 2) : text);
            ((ImageView) this.view.findViewById(R.id.page_weather_card2_today_icon)).setImageResource(WeatherRes.getTopWeatherIconResId(String.valueOf(generalWeatherBean.getResult().getDaily().getSkycon().get(0).getValue())));

            TextView today_text = this.view.findViewById(R.id.page_weather_card2_today_text);
            String todayDayWeather = WeatherRes.getWeatherDescription(generalWeatherBean.getResult().getDaily().getSkycon_08h_20h().get(0).getValue());
            String todayNightWeather = WeatherRes.getWeatherDescription(generalWeatherBean.getResult().getDaily().getSkycon_20h_32h().get(0).getValue());
            // The label uses the whole-day sky value. The temperature line below parses max from a
            // string and reads min as a number, truncating both toward zero, so "25.9" and -3.7
            // show as 25°/-3°.
            today_text.setText(WeatherRes.getWeatherDescription(generalWeatherBean.getResult().getDaily().getSkycon().get(0).getValue()));

            ((TextView) this.view.findViewById(R.id.page_weather_card2_today_temperature)).setText((int) Double.parseDouble(generalWeatherBean.getResult().getDaily().getTemperature().get(0).getMax()) + "°/" + (int) generalWeatherBean.getResult().getDaily().getTemperature().get(0).getMin() + "°");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same steps as the today block, with index 1 and the tomorrow views.
        try {
            WeatherRes.AQI aqi = WeatherRes.getAQI(String.valueOf(generalWeatherBean.getResult().getDaily().getAir_quality().getAqi().get(1).getAvg().getChn()));
            this.view.findViewById(R.id.page_weather_card2_api2_bg).setBackgroundResource(WeatherRes.getAQIBGResId(aqi));
            ((TextView) this.view.findViewById(R.id.page_weather_card2_api2_text)).setTextColor(WeatherRes.getAQITextColor(aqi));
            String text2 = aqi.getDesc();
            ((TextView) this.view.findViewById(R.id.page_weather_card2_api2_text)).setText(text2.length() > 2 ? text2.substring(0, 2) : text2);
            ((ImageView) this.view.findViewById(R.id.page_weather_card2_tomorrow_icon)).setImageResource(WeatherRes.getTopWeatherIconResId(String.valueOf(generalWeatherBean.getResult().getDaily().getSkycon().get(1).getValue())));

            TextView tomorrow_text = this.view.findViewById(R.id.page_weather_card2_tomorrow_text);
            String tomorrowDayWeather = WeatherRes.getWeatherDescription(generalWeatherBean.getResult().getDaily().getSkycon_08h_20h().get(1).getValue());
            String tomorrowNightWeather = WeatherRes.getWeatherDescription(generalWeatherBean.getResult().getDaily().getSkycon_20h_32h().get(1).getValue());
            tomorrow_text.setText(WeatherRes.getWeatherDescription(generalWeatherBean.getResult().getDaily().getSkycon().get(1).getValue()));

            ((TextView) this.view.findViewById(R.id.page_weather_card2_tomorrow_temperature)).setText((int) Double.parseDouble(generalWeatherBean.getResult().getDaily().getTemperature().get(1).getMax()) + "°/" + (int) generalWeatherBean.getResult().getDaily().getTemperature().get(1).getMin() + "°");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The curve is drawn first, so a failure building it leaves the previous 15-day list
            // in place.
            init15DayPointView(generalWeatherBean.getResult().getDaily());
            dailyRecyclerView.setAdapter(new D15DayAdapter(generalWeatherBean.getResult().getDaily()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins two descriptions with 转, or returns one when they are equal. For example, ("A", "A")
     * gives "A" and ("A", "B") gives "A转B"; TextUtils.equals also treats two nulls as equal.
     */
    private String getWeatherDayDescription(String weather1, String weather2) {
        if (TextUtils.equals(weather1, weather2)) {
            return weather1;
        }
        return weather1 + "转" + weather2;
    }

    /**
     * Adds one point per hourly temperature, truncated to int, then repeats the last value at the
     * end, so N readings give N+1 points. An empty list throws at get(size - 1), and
     * fillDataToHourly catches it.
     */
    private void init24HourPointView(GeneralWeatherBean.ResultBean.HourlyBean hourlyBean) {
        ArrayList<Integer> standardPoints = new ArrayList<>();
        GeneralWeatherBean.ResultBean.HourlyBean.TemperatureBean temperatureBean;
        for (int i = 0; i < hourlyBean.getTemperature().size(); i++) {
            temperatureBean = hourlyBean.getTemperature().get(i);
            standardPoints.add((int) temperatureBean.getValue());
        }
        standardPoints.add((int) (hourlyBean.getTemperature().get(hourlyBean.getTemperature().size() - 1).getValue()));
        hourlyForecastView.initData(standardPoints, 64, true, Color.parseColor("#29EBFD"), Color.parseColor("#3367E4FF"));
    }

    /**
     * Builds max and min lines the same way, one point per day plus a repeat of the last day. Max
     * values are parsed from strings and min values are cast from numbers, e.g. "30.6" and 18.2
     * give 30 and 18.
     */
    private void init15DayPointView(GeneralWeatherBean.ResultBean.DailyBean dailyBean) {
        ArrayList<Integer> maxPoints = new ArrayList<>();
        ArrayList<Integer> minPoints = new ArrayList<>();
        GeneralWeatherBean.ResultBean.DailyBean.TemperatureBeanX temperatureBean;
        for (int i = 0; i < dailyBean.getTemperature().size(); i++) {
            temperatureBean = dailyBean.getTemperature().get(i);
            maxPoints.add((int) Double.parseDouble(temperatureBean.getMax()));
            minPoints.add((int) temperatureBean.getMin());
        }
        maxPoints.add((int) Double.parseDouble(dailyBean.getTemperature().get(dailyBean.getTemperature().size() - 1).getMax()));
        minPoints.add((int) dailyBean.getTemperature().get(dailyBean.getTemperature().size() - 1).getMin());
        dailyForecastView.initData(maxPoints, 64, false, Color.parseColor("#FA4D00"), 0);
        dailyForecastView.initData2(minPoints, false, Color.parseColor("#29EBFD"), 0);
    }

    /**
     * One row per hourly sky condition. Each row reads the same index from the temperature,
     * skycon, wind and AQI series, so those series are expected to line up.
     */
    private class H24HourWeatherAdapter extends RecyclerView.Adapter<HourViewHolder> {

        private GeneralWeatherBean.ResultBean.HourlyBean hourlyBean;

        public H24HourWeatherAdapter(GeneralWeatherBean.ResultBean.HourlyBean hourlyBean) {
            this.hourlyBean = hourlyBean;
        }

        @NonNull
        @Override
        public HourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HourViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_hour_weather,
                    parent,
                    false));
        }

        @Override
        public void onBindViewHolder(@NonNull HourViewHolder holder, int position) {
            // Rows stay blank when no hourly bean was given.
            if (hourlyBean == null) {
                return;
            }
            // Everything is set inside one try, so when a series is shorter than skycon, the
            // fields after the failing one keep whatever the recycled holder showed.
            try {
                holder.time.setText(getDisplayTimeString(hourlyBean.getTemperature().get(holder.getAdapterPosition()).getDatetime()));
                holder.weatherIcon.setImageResource(WeatherRes.getBottomWeatherIconResId(hourlyBean.getSkycon().get(holder.getAdapterPosition()).getValue()));
                holder.temperature.setText((int) hourlyBean.getTemperature().get(holder.getAdapterPosition()).getValue() + "°");
                holder.wind_level.setText(WeatherRes.getWindGrade(String.valueOf(hourlyBean.getWind().get(holder.getAdapterPosition()).getSpeed())));
                holder.wind_direction.setText(WeatherRes.getWindDirection(String.valueOf(hourlyBean.getWind().get(holder.getAdapterPosition()).getDirection())) + "风");
                WeatherRes.AQI aqi = WeatherRes.getAQI(String.valueOf(hourlyBean.getAir_quality().getAqi().get(holder.getAdapterPosition()).getValue().getChn()));
                String aqiText = aqi.getDesc();
                holder.air_quality.setText(aqiText.length() > 2 ? aqiText.substring(0, 2) : aqiText);
                holder.air_quality.setTextColor(WeatherRes.getAQITextColor(aqi));
                holder.bg_air_quality.setBackgroundResource(WeatherRes.getAQIBGResId(aqi));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from skycon only; a shorter temperature or wind list throws inside
            // bind, where it is caught.
            if (hourlyBean == null || hourlyBean.getSkycon() == null) {
                return 0;
            }
            return hourlyBean.getSkycon().size();
        }

        /**
         * Cuts characters 11 through 15, which is HH:mm in a yyyy-MM-ddTHH:mm timestamp. A null or
         * shorter string throws and shows as empty.
         */
        private String getDisplayTimeString(String time) {
            try {
                return time.substring(11, 16);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

    }

    /**
     * Holds the views of one hourly row, found once per inflated item_hour_weather layout.
     */
    private static class HourViewHolder extends RecyclerView.ViewHolder {
        TextView time, temperature, air_quality, wind_level, wind_direction;
        View bg_air_quality;
        ImageView weatherIcon;

        HourViewHolder(View itemView) {
            super(itemView);
            temperature = itemView.findViewById(R.id.weather_hourly_temperature);
            time = itemView.findViewById(R.id.weather_hourly_time);
            weatherIcon = itemView.findViewById(R.id.weather_hourly_icon);
            air_quality = itemView.findViewById(R.id.weather_hourly_aqi_text);
            bg_air_quality = itemView.findViewById(R.id.weather_hourly_aqi_bg);
            wind_level = itemView.findViewById(R.id.weather_hourly_wind_grade);
            wind_direction = itemView.findViewById(R.id.weather_hourly_wind_direction);
        }
    }

    /**
     * One row per daily temperature entry. Its bind has no try, so every other daily series it
     * reads must have at least as many entries as temperature.
     */
    private class D15DayAdapter extends RecyclerView.Adapter<DayViewHolder> {

        private GeneralWeatherBean.ResultBean.DailyBean dailyBean;

        public D15DayAdapter(GeneralWeatherBean.ResultBean.DailyBean dailyBean) {
            this.dailyBean = dailyBean;
        }

        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DayViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_15day_weather,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            if (dailyBean == null) {
                return;
            }
            // getAdapterPosition gives the row's current index for every series lookup below.
            int current = holder.getAdapterPosition();
            String[] dates = getDateFromBean(dailyBean.getTemperature().get(current).getDate());
            // Shows month and day, e.g. {yyyy, MM, dd} displays as MM/dd.
            holder.date.setText(dates[1] + "/" + dates[2]);
            holder.day.setText(getDay(current, dates[0], dates[1], dates[2]));
            holder.maxTemperature.setText((int) Double.parseDouble(dailyBean.getTemperature().get(current).getMax()) + "°");
            holder.minTemperature.setText((int) dailyBean.getTemperature().get(current).getMin() + "°");
            holder.dayIcon.setImageResource(WeatherRes.getBottomWeatherIconResId(dailyBean.getSkycon_08h_20h().get(current).getValue()));
            holder.nightIcon.setImageResource(WeatherRes.getBottomWeatherIconResId(dailyBean.getSkycon_20h_32h().get(current).getValue()));
            holder.tv_weather.setText(WeatherRes.getWeatherDescription(dailyBean.getSkycon().get(current).getValue()));
            // The wind arrow is turned by the rotation WeatherRes gives for the day's average
            // direction, while the text beside it shows the wind grade.
            holder.wind_direction_icon.setRotation(WeatherRes.getWindIconRotation(String.valueOf(dailyBean.getWind().get(current).getAvg().getDirection())));
            holder.wind_direction_text.setText(WeatherRes.getWindGrade(String.valueOf(dailyBean.getWind().get(current).getAvg().getSpeed())));

            WeatherRes.AQI aqi = WeatherRes.getAQI(String.valueOf(dailyBean.getAir_quality().getAqi().get(current).getAvg().getChn()));
            holder.aqi_text.setTextColor(WeatherRes.getAQITextColor(aqi));
            String aqiText = aqi.getDesc();
            holder.aqi_text.setText(aqiText.length() > 2 ? aqiText.substring(0, 2) : aqiText);
            holder.aqi_bg.setBackgroundResource(WeatherRes.getAQIBGResId(aqi));

            // The tap passes the bound position, so the daily page opens on that row's day.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToDailyDetailPage(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            // No bean or no temperature list means an empty list rather than a crash.
            return dailyBean == null || dailyBean.getTemperature() == null ? 0 : dailyBean.getTemperature().size();
        }

        /**
         * Splits on '-' and keeps the first two characters of the third part, so "yyyy-MM-ddT..."
         * gives {yyyy, MM, dd}. Input without three parts, or a third part shorter than two
         * characters, gives {"0", "0", "0"}.
         */
        private String[] getDateFromBean(String date) {
            try {
                String[] date2 = date.split("-");
                return new String[]{date2[0], date2[1], date2[2].substring(0, 2)};
            } catch (Exception e) {
                e.printStackTrace();
                return new String[]{"0", "0", "0"};
            }
        }

        /**
         * Rows 0 and 1 get fixed labels. Later rows set the year, month and day on a Calendar that
         * starts from the current time and map its weekday to a label.
         */
        private String getDay(int n, String year, String month, String day) {
            if (n == 0) {
                return "今天";
            }
            if (n == 1) {
                return "明天";
            }
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(year));
                // Calendar months are zero-based
                calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the seven cases
                // below.
                switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                    case 1:
                        return "周日";
                    case 2:
                        return "周一";
                    case 3:
                        return "周二";
                    case 4:
                        return "周三";
                    case 5:
                        return "周四";
                    case 6:
                        return "周五";
                    case 7:
                        return "周六";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when parsing the date parts throws.
            return "";
        }
    }

    /**
     * Holds the views of one 15-day row, found once per inflated item_15day_weather layout.
     */
    private static class DayViewHolder extends RecyclerView.ViewHolder {
        TextView day, date, maxTemperature, minTemperature, tv_weather, wind_direction_text, aqi_text;
        ImageView dayIcon, nightIcon, wind_direction_icon;
        View aqi_bg;

        DayViewHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.weather_15day_dayofweek);
            date = itemView.findViewById(R.id.weather_15day_date);
            maxTemperature = itemView.findViewById(R.id.weather_15day_temperature);
            minTemperature = itemView.findViewById(R.id.weather_15day_temperature2);
            dayIcon = itemView.findViewById(R.id.weather_15day_icon1);
            nightIcon = itemView.findViewById(R.id.weather_15day_icon2);
            tv_weather = itemView.findViewById(R.id.weather_15day_text2);
            wind_direction_icon = itemView.findViewById(R.id.weather_15day_wind_direction);
            wind_direction_text = itemView.findViewById(R.id.weather_15day_wind_grade);
            aqi_text = itemView.findViewById(R.id.weather_15day_aqi_text);
            aqi_bg = itemView.findViewById(R.id.weather_15day_aqi_bg);
        }
    }

    private InfoStreamPagerAdapter infoAdapter;

    /**
     * Fills titleList with eight id and label pairs. It runs in the constructor before init, so
     * the list is complete before anything is sized from it.
     */
    private void initTitleData() {
        titleList.add(new BaiDuNewsBean(1022, "推荐"));
        titleList.add(new BaiDuNewsBean(1080, "本地"));
        titleList.add(new BaiDuNewsBean(1081, "热点"));
        titleList.add(new BaiDuNewsBean(1057, "小视频"));
        titleList.add(new BaiDuNewsBean(1025, "搞笑"));
        titleList.add(new BaiDuNewsBean(1034, "女人"));
        titleList.add(new BaiDuNewsBean(1012, "军事"));
        titleList.add(new BaiDuNewsBean(1043, "健康"));
    }

    /**
     * One InfoStreamView page per titleList entry, created on first use and kept in pages for
     * reuse. The array is sized from titleList when the adapter is built, so titleList must
     * already be filled.
     */
    private class InfoStreamPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        InfoStreamView[] pages = new InfoStreamView[titleList.size()];

        private int currentPage = 0;

        public InfoStreamPagerAdapter(ViewPager viewPager) {
            viewPager.addOnPageChangeListener(this);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A page is created only once, but every instantiateItem calls loadAd on it again.
            if (pages[position] == null) {
                pages[position] = new InfoStreamView(getContext());
            }
            View view = pages[position];
            container.addView(view);
            pages[position].loadAd();
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page from the pager but keeps it in pages, so coming back reuses the
            // same view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Tracks the selected page index from the pager's selection callback.
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Each row is an empty RelativeLayout into which a new NativeCPUView for that feed item is
     * placed on every bind.
     */
    private class InfoStreamAdapter extends RecyclerView.Adapter<ViewHolderInfo> {

        /**
         * One AQuery instance serves all rows of this adapter.
         */
        AQuery aq = new AQuery(getContext());

        @NonNull
        @Override
        public ViewHolderInfo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolderInfo(new RelativeLayout(getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderInfo holder, int position) {
            AdBean adBean = new AdBean();
            SkyDexCpuResponse skyDexCpuResponse = feedItems.get(holder.getAdapterPosition());
            NativeCPUView nativeCPUView = new NativeCPUView(getContext());
            if (nativeCPUView.getParent() != null) {
                ((ViewGroup) nativeCPUView.getParent()).removeView(nativeCPUView);
            }
            adBean.setType(1);
            adBean.setBasicCPUData(skyDexCpuResponse);
            // The context is cast to Activity, so this view has to live in an Activity's context.
            nativeCPUView.setItemData(adBean, aq, (Activity) getContext(), holder.getAdapterPosition());

            ((ViewGroup) holder.itemView).removeAllViews();
            ((ViewGroup) holder.itemView).addView(nativeCPUView);
            // 进行曝光上报
            skyDexCpuResponse.onImpression(holder.itemView);
            // The click reads the item at tap time rather than the one captured at bind, so a list
            // changed since binding still maps the tap to the current entry.
            holder.itemView.setOnClickListener((v) -> {
                // A row emptied by a refresh has no position in the list.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION
                        || holder.getAdapterPosition() >= feedItems.size()) {
                    return;
                }
                feedItems.get(holder.getAdapterPosition()).handleClick(v);
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows feedItems directly; onLoaded and refreshWeatherInfoInternal notify
            // the adapter after changing it.
            return feedItems.size();
        }

    }

    /**
     * Plain holder; rows carry no cached child views because bind rebuilds their content each
     * time.
     */
    private static class ViewHolderInfo extends RecyclerView.ViewHolder {

        public ViewHolderInfo(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by onLoaded (append), refreshWeatherInfoInternal (clear) and InfoStreamAdapter
     * (read). Row positions index straight into it.
     */
    private final List<SkyDexCpuResponse> feedItems = new ArrayList<>();

    /**
     * Sets download-confirm policy 1 and a 10-second timeout (10 * 1000 ms), then loads the given
     * page. Results come back through onLoaded, onNoData or onError.
     */
    private void loadAd(int pageIndex) {
        SkyDexCpuRequestParameter.Builder builder = new SkyDexCpuRequestParameter.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        mCpuManager.setRequestParameter(builder.build());
        mCpuManager.setRequestTimeoutMillis(10 * 1000);
        mCpuManager.load(pageIndex, 1022, true);
    }

    /**
     * Implemented by the host to hear whether the page offset has reached 670.
     */
    public interface ScrollStateCallback {
        void onScrollToBottomArea(boolean isScrolledToBottom);
    }

    /**
     * Carries no data. It is posted after an auto-located area is refreshed so that subscribers
     * reread the location name.
     */
    public static class UpdateLocationNameEvent {
    }

}
