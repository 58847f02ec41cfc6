/*
 * Shows current conditions from a RealtimeBean and today's AstroBean, both read from the intent,
 * and closes if either is missing. onCreate fills each field, mostly through WeatherRes lookups.
 * It sets an arc to how far the current time lies between sunrise and sunset, using
 * getPercentOfSunriseAndSunset. That method builds minute-of-day values from getHour, getMin and
 * getCurrentMinuteOfDay. A banner ad is then loaded into the bottom area.
 */
package com.dorrito.mrtq.main.weather;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.bean.GeneralWeatherBean;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.view.ArcProgress;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * activity 即时天气详情页
 */

public class RealTimeWeatherActivity extends AppCompatActivity {

    public static final String EXTRA_REALTIME_BEAN = "realtime_bean";
    public static final String EXTRA_TODAY_BEAN = "today_bean";
    public static final String EXTRA_HEAD = "head";
    public static final String EXTRA_SHOW_ICON = "show_icon";

    private GeneralWeatherBean.ResultBean.RealtimeBean realtimeBean;

    private GeneralWeatherBean.ResultBean.DailyBean.AstroBean astroBean;

    private ArcProgress arcProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.WHITE);
        }
        AnalyticsUtils.form2Ref("Weather_realtime_page","ref");
        setContentView(R.layout.realtime_detail);
        arcProgress = findViewById(R.id.realtime_sunset);
        realtimeBean = (GeneralWeatherBean.ResultBean.RealtimeBean) getIntent().getSerializableExtra(EXTRA_REALTIME_BEAN);
        astroBean = (GeneralWeatherBean.ResultBean.DailyBean.AstroBean) getIntent().getSerializableExtra(EXTRA_TODAY_BEAN);
        // Every field below reads one of the two beans, so neither may be null.
        if (realtimeBean == null || astroBean == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.realtime_detail_location)).setText(getIntent().getStringExtra(EXTRA_HEAD));
        // Temperatures are truncated, so -3.7 shows as -3. Humidity is a fraction scaled to
        // percent, so 0.63 gives 63%. Pressure is divided by 1000 and shown with two decimals, so
        // 100800 gives 100.80KPa.
        findViewById(R.id.realtime_detail_location_icon).setVisibility(
                getIntent().getBooleanExtra(EXTRA_SHOW_ICON, false) ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.realtime_weather_icon)).setImageResource(
                WeatherRes.getTopWeatherIconResId(realtimeBean.getSkycon()));
        ((TextView) findViewById(R.id.realtime_temperature)).setText(
                String.valueOf((int) realtimeBean.getTemperature()));
        ((TextView) findViewById(R.id.realtime_weather_text)).setText(
                WeatherRes.getWeatherDescription(realtimeBean.getSkycon()));
        ((TextView) findViewById(R.id.realtime_feeling_temp)).setText(
                (int) realtimeBean.getApparent_temperature() + "℃");
        ((TextView) findViewById(R.id.realtime_ult)).setText(
                WeatherRes.getUltravioletGrade(realtimeBean.getLife_index().getUltraviolet().getIndex()));
        ((TextView) findViewById(R.id.realtime_humidity)).setText(
                String.valueOf((int) (realtimeBean.getHumidity() * 100)) + "%");
        ((TextView) findViewById(R.id.realtime_pressure)).setText(
                new DecimalFormat("#.00").format(realtimeBean.getPressure() / 1000.0) + "KPa");
        ((TextView) findViewById(R.id.realtime_wind)).setText(
                WeatherRes.getWindDirection(realtimeBean.getWind().getDirection()) + "风 " +
                WeatherRes.getWindGrade(String.valueOf(realtimeBean.getWind().getSpeed())));
        ((TextView) findViewById(R.id.realtime_visibility)).setText(realtimeBean.getVisibility() + "km");
        ((TextView) findViewById(R.id.realtime_sun_on)).setText(astroBean.getSunrise().getTime());
        ((TextView) findViewById(R.id.realtime_sun_off)).setText(astroBean.getSunset().getTime());

        // With a maximum of 100, the percentage computed below fills the arc directly.
        arcProgress.setMax(100);
        arcProgress.setProgress(getPercentOfSunriseAndSunset(
                astroBean.getSunrise().getTime(), astroBean.getSunset().getTime()));
        findViewById(R.id.realtime_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showBottomAd();
    }

    /**
     * 按当前时间，计算从日出到日落的百分比，不在范围以内就返回0或100
     */
    private int getPercentOfSunriseAndSunset(String sunrise, String sunset) {
        // Both times become minutes since midnight: "06:00" is 360 and "18:00" is 1080.
        int sunriseToInt = getHour(sunrise) * 60 + getMin(sunrise);
        int sunsetToInt = getHour(sunset) * 60 + getMin(sunset);
        int current = getCurrentMinuteOfDay();
        if (current < sunriseToInt) {
            return 0;
        }
        if (current > sunsetToInt) {
            return 100;
        }
        // Integer division floors the result. At 12:00 with the times above, (720 - 360) * 100 /
        // 720 gives 50. Exactly at sunrise or sunset the result is 0 or 100.
        return (current - sunriseToInt) * 100 / (sunsetToInt - sunriseToInt);
    }

    /**
     * 获取当前时间当天的分钟数
     */
    private int getCurrentMinuteOfDay() {
        // Uses the device's default time zone, so 14:30 local time gives 870.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        return cal.get(Calendar.HOUR_OF_DAY) * 60 +  cal.get(Calendar.MINUTE);
    }


    /**
     * Expects "HH:mm" and takes the hour from the first two characters. A null, shorter or
     * non-numeric string gives 0.
     */
    private int getHour(String formatTime) {
        try {
            // 解析formatTime，提取出小时
            return Integer.parseInt(formatTime.substring(0, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the minute from characters 3 and 4 of "HH:mm", returning 0 when they are missing or
     * are not digits.
     */
    private int getMin(String formatTime) {
        try {
            // 解析formatTime，提取出分钟
            return Integer.parseInt(formatTime.substring(3, 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * The first returned ad view replaces the contents of the ad area; a null or empty list leaves
     * it as it is.
     */
    private void showBottomAd() {
        ViewGroup   container = this.findViewById(R.id.realtime_ad_area);
        App.showAd(new MJAdConfig.Builder().activity(this).
                posId(AdPosId.WEATHER_DETAIL_PAGE_BANNER), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> mjAdViews) {
                if (mjAdViews != null && mjAdViews.size() > 0) {
                    container.removeAllViews();
                    mjAdViews.get(0).show("RealTimeWeatherActivity", container);
                }
            }
        });
    }
}
