/*
 * Shows four life indices (dressing, UV, cold and car washing) taken from two weather beans passed
 * as Serializable extras. onCreate reads both beans and finishes if either is missing. It then
 * binds the layout and fills the titles and the cold and car-wash texts straight from the beans.
 * After that it asks WeatherRes for custom descriptions and requests a banner ad. When the
 * descriptions arrive, the UV and dressing texts are chosen by finding the configured range that
 * holds the realtime index value.
 */
package com.dorrito.mrtq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.StatusBarUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseActivity;
import com.dorrito.mrtq.bean.CustomDescLifeIndexBean;
import com.dorrito.mrtq.bean.GeneralWeatherBean;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.databinding.ActivityTripIndexBinding;
import com.dorrito.mrtq.main.weather.WeatherRes;

import java.util.List;

/**
 * 出行指数 独立页面
 */
public class TripIndexActivity extends BaseActivity {

    /**
     * Both extras must hold Serializable beans, or onCreate finishes at once. start() puts both
     * along with "ref".
     */
    public static final String EXTRA_REAL_TIME = "serialized_data_realtime";
    public static final String EXTRA_DAILY_TIME = "serialized_data_daily";

    private static final String TAG = TripIndexActivity.class.getSimpleName();
    private ActivityTripIndexBinding mBinding;
    private GeneralWeatherBean.ResultBean.RealtimeBean realtimeBean;
    private GeneralWeatherBean.ResultBean.DailyBean dailyBean;
    private CustomDescLifeIndexBean lifeIndexBean;

    /**
     * Puts the caller's "ref" string and both beans into the intent. A null bean makes the new
     * page finish at once.
     */
    public static  void start(Context context,String ref,GeneralWeatherBean.ResultBean.RealtimeBean realtime,GeneralWeatherBean.ResultBean.DailyBean daily){
        Intent starter=new Intent(context,TripIndexActivity.class);
        starter.putExtra("ref",ref);
        starter.putExtra(EXTRA_REAL_TIME,realtime);
        starter.putExtra(EXTRA_DAILY_TIME,daily);
        context.startActivity(starter);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSerializableExtra returns null when the key is absent, and that null is what the
        // check below looks for.
        realtimeBean = (GeneralWeatherBean.ResultBean.RealtimeBean) getIntent().getSerializableExtra(EXTRA_REAL_TIME);
        dailyBean = (GeneralWeatherBean.ResultBean.DailyBean) getIntent().getSerializableExtra(EXTRA_DAILY_TIME);

        // The check comes before setContentView, so a page with missing data never inflates, and
        // mBinding stays null.
        if (realtimeBean == null || dailyBean == null) {
            finish();
            return;
        }
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_trip_index);

        AnalyticsUtils.form2Ref("Weather_travel_page","ref");

        setupToolBar();
        initView();
        requestLifeIndexBean();
        showAd();
    }

    private void initView() {
        mBinding.ivDress.setImageDrawable(getResources().getDrawable(R.drawable.dressing));
        mBinding.ivUv.setImageDrawable(getResources().getDrawable(R.drawable.uv_index));
        mBinding.ivCold.setImageDrawable(getResources().getDrawable(R.drawable.cold_index));
        mBinding.ivCar.setImageDrawable(getResources().getDrawable(R.drawable.car_washing_index));

        // The UV and dressing titles come from realtime values. The cold and car-wash lines below
        // come from daily values.
        mBinding.tvDressTitle.setText("穿衣指数" + ":" + realtimeBean.getLife_index().getComfort().getDesc());
        mBinding.tvUvTitle.setText("紫外线指数" + ":" + realtimeBean.getLife_index().getUltraviolet().getDesc());
        // Only entry 0 of each daily list is read, so coldRisk and carWashing must each hold at
        // least one entry.
        mBinding.tvColdTitle.setText("感冒指数" + ":" + dailyBean.getLife_index().getColdRisk().get(0).getDesc());
        mBinding.tvCarTitle.setText("洗车指数" + ":" + dailyBean.getLife_index().getCarWashing().get(0).getDesc());
        // The car-wash and cold descriptions are set here at once. The UV and dressing
        // descriptions wait for the WeatherRes callback.
        mBinding.tvCarDesc.setText(dailyBean.getLife_index().getCarWashing().get(0).getCustom_desc());
        mBinding.tvColdDesc.setText(dailyBean.getLife_index().getColdRisk().get(0).getCustom_desc());
    }

    private void showAd() {
        final ViewGroup container = findViewById(R.id.trip_bottom_ad_container);
        MJAdConfig.Builder config = new MJAdConfig.Builder()
                .posId(AdPosId.WEATHER_DETAIL_PAGE_BANNER)
                .activity(this);
        App.showAd(config, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                // Only the first ad in the list is used. The container is emptied first, so a
                // second load replaces the first instead of stacking under it.
                if (list != null && list.size() > 0) {
                    container.removeAllViews();
                    list.get(0).show(TAG, container);
                }
            }
        });
    }

    private void requestLifeIndexBean() {
        WeatherRes.getLifeIndexCustomDesc(new WeatherRes.LifeIndexCallback() {
            @Override
            public void onLifeIndexGet(CustomDescLifeIndexBean customDescBean) {
                // Stored in the field that both setters read. They run in this order, UV first and
                // then dressing.
                lifeIndexBean = customDescBean;
                setURayContent();
                setWearingContent();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 设置紫外线指数
     */
    private void setURayContent() {
        try {
            // The index string is parsed as a double, and the first range with min <= index <= max
            // wins. For example, index 3 with ranges [0,2] and [3,4] picks the second range. A
            // value of 2 with ranges [0,2] and [2,4] picks [0,2].
            double index = Double.parseDouble(realtimeBean.getLife_index().getUltraviolet().getIndex());
            for (CustomDescLifeIndexBean.ConfigListBean.UltravioletBean bean : lifeIndexBean.getConfig_list().getUltraviolet()) {
                if (index >= bean.getMin() && index <= bean.getMax()) {
                    mBinding.tvUvDesc.setText(bean.getCustom_desc());
                    break;
                }
            }
        } catch (Exception e) {
            // A bad number or a missing nested bean lands here and leaves the UV text unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 设置穿衣指数
     */
    private void setWearingContent() {
        try {
            // Same rule as the UV index: first comfort range containing the parsed value, with
            // both bounds inclusive.
            double index = Double.parseDouble(realtimeBean.getLife_index().getComfort().getIndex());
            for (CustomDescLifeIndexBean.ConfigListBean.ComfortBean bean : lifeIndexBean.getConfig_list().getComfort()) {
                if (index >= bean.getMin() && index <= bean.getMax()) {
                    //设置穿衣指数
                    mBinding.tvDressDesc.setText(bean.getCustom_desc());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolBar() {
        mBinding.toolbar.setTitle("出行指数");
        StatusBarUtil.darkMode(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, so older versions keep the toolbar's default
            // shadow.
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        // The action bar can be null, so the up arrow and home icon are set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
}
