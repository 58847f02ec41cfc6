/*
 * Shows a day-by-day forecast from a DailyBean passed in the intent, with one pager page and one
 * tab for each entry in its temperature list. onCreate links a ViewPager to a TabLayout, replaces
 * each tab with a custom view built by getTabViewAt, and restyles tabs through setTabSelected as
 * the selection moves. MyPagerAdapter binds each page from the skycon, temperature, wind, air
 * quality, humidity and astro lists at the same index, so those lists must be at least as long as
 * the temperature list. A banner ad is loaded into the bottom container once the pager is set up.
 */
package com.dorrito.mrtq.main.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.bean.GeneralWeatherBean;
import com.dorrito.mrtq.constant.AdPosId;

import java.util.Calendar;
import java.util.List;

/**
 * 详细15天天气
 */
public class DailyWeatherActivity extends AppCompatActivity {

    public static final String EXTRA_DAILY_BEAN = "daily_bean";
    public static final String EXTRA_HEAD = "head";
    public static final String EXTRA_SHOW_LOCATED_ICON = "located_icon";

    private GeneralWeatherBean.ResultBean.DailyBean dailyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_15day);
        // Without the forecast bean there is nothing to bind, so the activity closes before
        // touching any view.
        dailyBean = (GeneralWeatherBean.ResultBean.DailyBean) getIntent().getSerializableExtra(EXTRA_DAILY_BEAN);
        if (dailyBean == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.realtime_detail_location)).setText(getIntent().getStringExtra(EXTRA_HEAD));
        findViewById(R.id.realtime_detail_location_icon).setVisibility(getIntent().getBooleanExtra(
                EXTRA_SHOW_LOCATED_ICON, false) ? View.VISIBLE : View.GONE);
        TabLayout tabLayout = findViewById(R.id.layout_15day_tab);
        ViewPager viewPager = findViewById(R.id.layout_15day_pager);
        // setupWithViewPager builds the tabs from the adapter, so the custom views below must be
        // set after this call or they would be replaced.
        viewPager.setAdapter(new MyPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        AnalyticsUtils.form2Ref("Weather_day_report_page","ref");
        // Each tab gets a custom view for the day at the same index in the temperature list.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabViewAt(i, tab.view));
            }
        }
        // Only the styling of the custom views changes here; setupWithViewPager already keeps the
        // pager and the tabs in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelected(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        findViewById(R.id.realtime_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first tab is already selected before the listener exists, so its selected style is
        // applied by hand.
        setTabSelected(tabLayout.getTabAt(0).getCustomView(), true);
        showBottomAd();
        // Only indexes from 1 to size minus 1 move the pager. With 15 days, 3 opens the fourth
        // page, while 15, 0 or a negative value open the first.
        int position = getIntent().getIntExtra("position", 0);
        if (position > 0 && position < dailyBean.getTemperature().size()) {
            viewPager.setCurrentItem(position);
        } else {
            viewPager.setCurrentItem(0);
        }
        // This listener is added after the initial setCurrentItem, so the jump to the requested
        // day is not logged as a scroll. Each page the user then selects logs one event.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsUtils.log3("Weather_main_daily_page_scroll");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获得tab view
     */
    private View getTabViewAt(int position, ViewGroup rootView) {
        // Inflating against the tab view without attaching it gives the layout its parameters; the
        // tab then adopts it as its custom view.
        View view = LayoutInflater.from(this).inflate(R.layout.item_15day_tab, rootView, false);
        // The date parts come from the temperature entry, and the icon comes from the skycon entry
        // at the same position. The date text is shown as month/day.
        String[] ymd = getDateFromBean(dailyBean.getTemperature().get(position).getDate());
        ((TextView) view.findViewById(R.id.item_15day_tab_day)).setText(getDay(position, ymd[0], ymd[1], ymd[2]));
        ((TextView) view.findViewById(R.id.item_15day_tab_date)).setText(ymd[1] + "/" + ymd[2]);
        ((ImageView) view.findViewById(R.id.item_15day_tab_weather_icon)).setImageResource(
                WeatherRes.getBottomWeatherIconResId(dailyBean.getSkycon().get(position).getValue()));
        return view;
    }

    /**
     * 设置tab view被选中状态
     */
    private void setTabSelected(View tab, boolean selected) {
        // The indicator goes INVISIBLE rather than GONE, so it keeps its space and the tab does
        // not change size when deselected.
        tab.findViewById(R.id.item_15day_indicator).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        ((TextView) tab.findViewById(R.id.item_15day_tab_day)).setTextColor(
                Color.parseColor(selected ? "#333333" : "#999999"));
        ((TextView) tab.findViewById(R.id.item_15day_tab_date)).setTextColor(
                Color.parseColor(selected ? "#999999" : "#C8C8C8"));
    }

    /**
     * Splits a date shaped like "YYYY-MM-DDThh:mm..." on dashes and keeps only the first two
     * characters of the third part, dropping the time. A null, dash-less or too-short string falls
     * back to three "0" strings.
     */
    private String[] getDateFromBean(String date) {
        try {
            String[] arr = date.split("-");
            return new String[]{ arr[0], arr[1], arr[2].substring(0, 2) };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{ "0", "0", "0" };
    }

    /**
     * The first two positions are labelled today and tomorrow without looking at the date. Later
     * positions get a weekday name, or an empty string if a part fails to parse.
     */
    private String getDay(int position, String year, String month, String dayOfMonth) {
        if (position == 0) {
            return "今天";
        }
        if (position == 1) {
            return "明天";
        }
        try {
            // Only year, month and day are set, so the current time of day carried by the instance
            // does not change the weekday.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            // Calendar.MONTH 从0开始
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOfMonth));
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    return "周日";
                case Calendar.MONDAY:
                    return "周一";
                case Calendar.TUESDAY:
                    return "周二";
                case Calendar.WEDNESDAY:
                    return "周三";
                case Calendar.THURSDAY:
                    return "周四";
                case Calendar.FRIDAY:
                    return "周五";
                case Calendar.SATURDAY:
                    return "周六";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The first returned ad view replaces whatever the container holds; a null or empty result
     * leaves the container untouched.
     */
    private void showBottomAd() {
        ViewGroup   container = this.findViewById(R.id.layout_15day_ad_container);
        App.showAd(new MJAdConfig.Builder().activity(this).
                posId(AdPosId.WEATHER_DETAIL_PAGE_BANNER), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> mjAdViews) {
                if (mjAdViews != null && mjAdViews.size() > 0) {
                    container.removeAllViews();
                    mjAdViews.get(0).show("DailyWeatherActivity", container);
                }
            }
        });
    }

    /**
     * Caches one inflated page per day, so a page destroyed while scrolling is re-added instead of
     * re-inflated. Its fields are rebound on every instantiateItem.
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Sized once from the temperature list when onCreate creates the adapter, matching
         * getCount.
         */
        private View[] pages = new View[dailyBean.getTemperature().size()];

        @Override
        public int getCount() {
            return dailyBean.getTemperature().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pages[position] == null) {
                pages[position] = LayoutInflater.from(DailyWeatherActivity.this)
                        .inflate(R.layout.page_15day_detail, container, false);
            }
            // The max temperature arrives as a string and is parsed, while the min is already
            // numeric; both are truncated, so "31.6" and 22.4 show as 31°/22°. Humidity fractions
            // are scaled and truncated, so 0.45 and 0.82 give 45%~82%.
            View itemView = pages[position];
            // 天气图标
            ((ImageView) itemView.findViewById(R.id.page_weather_15day_icon)).setImageResource(
                    WeatherRes.getBottomWeatherIconResId(dailyBean.getSkycon().get(position).getValue()));
            // 天气情况
            ((TextView) itemView.findViewById(R.id.page_weather_15day_weather)).setText(
                    WeatherRes.getWeatherDescription(dailyBean.getSkycon().get(position).getValue()));
            // 气温范围
            ((TextView) itemView.findViewById(R.id.pager_weather_15day_temperature)).setText(
                    (int) Double.parseDouble(dailyBean.getTemperature().get(position).getMax()) + "°/" +
                            (int) dailyBean.getTemperature().get(position).getMin() + "°");
            // 风力
            ((TextView) itemView.findViewById(R.id.page_weather_15day_wind)).setText(
                    WeatherRes.getWindDirection(String.valueOf(dailyBean.getWind().get(position).getAvg().getDirection())) +
                    "风" + WeatherRes.getWindGrade(String.valueOf(dailyBean.getWind().get(position).getAvg().getSpeed())));
            // 空气质量
            WeatherRes.AQI aqi = WeatherRes.getAQI(String.valueOf(dailyBean.getAir_quality().getAqi().get(position).getAvg().getChn()));
            ((TextView) itemView.findViewById(R.id.page_weather_15day_aqi)).setText(aqi.getDesc() +
                    (int) dailyBean.getAir_quality().getAqi().get(position).getAvg().getChn());
            ((TextView) itemView.findViewById(R.id.page_weather_15day_aqi)).setTextColor(
                    WeatherRes.getAQITextColor(aqi));
            // 相对湿度
            ((TextView) itemView.findViewById(R.id.page_weather_15day_humidity)).setText(
                    (int) (dailyBean.getHumidity().get(position).getMin() * 100) + "%~" +
                    (int) (dailyBean.getHumidity().get(position).getMax() * 100) + "%");
            // 日出/日落
            ((TextView) itemView.findViewById(R.id.page_weather_15day_sun)).setText(
                    dailyBean.getAstro().get(position).getSunrise().getTime() + "/" +
                    dailyBean.getAstro().get(position).getSunset().getTime());

            // The view is added on each call, matching destroyItem, which only removes it and
            // leaves the cached view ready for reuse.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab text from this title is hidden behind the custom views set in onCreate.
            return dailyBean.getAstro().get(position).getDate();
        }
    }
}
