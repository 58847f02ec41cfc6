/*
 * Shows one swipeable weather page per saved city, with a circle indicator, a header title and a
 * header background that follow the selected page. refillAllWeatherItems rebuilds the pages from
 * the locations saved in DistrictUtil, and setItemToSelected then restores the remembered
 * position. onPageSelected stores that position under "index" in the activity preferences. When
 * fine location permission is granted, a RefreshEvent from EventBus or a permission result for
 * request code 0 looks up the current area, saves it as auto-located and rebuilds all pages.
 * Returning from city management with RESULT_OK rebuilds the pages and selects the returned city.
 */
package com.dorrito.mrtq.main.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.bean.AreaBean;
import com.dorrito.mrtq.util.DistrictUtil;
import com.dorrito.mrtq.util.WeatherRequest;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 天气主页
 * 可以管理多个城市的天气
 */
public class WeatherFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Index of the selected page, used by every refresh method. The list can be rebuilt shorter,
     * so each method checks this index against weatherItemViews before using it, and
     * setItemToSelected clamps it.
     */
    private int currentPagePosition = 0;

    private WeatherViewPagerAdapter adapter;
    /**
     * The adapter reads this list directly. It is final and cleared in place, so the adapter's
     * reference stays valid, but the pager only sees new contents after setAdapter is called
     * again.
     */
    private final ArrayList<WeatherItemView> weatherItemViews = new ArrayList<>();

    private TextView tv_location;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CircleNavigator circleNavigator;
    private ImageView locatedIcon;
    private View headerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Events that arrive while the view is gone end
        // in refreshAllPages, which returns early.
        EventBus.getDefault().register(this);
        // Created once per fragment so it outlives view recreation; each new pager gets it in
        // onViewCreated.
        adapter = new WeatherViewPagerAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = view.findViewById(R.id.fragment_weather_header);
        tv_location = view.findViewById(R.id.fragment_weather_location);
        viewPager = view.findViewById(R.id.fragment_weather_pager);

        magicIndicator = view.findViewById(R.id.fragment_weather_indicator);
        locatedIcon = view.findViewById(R.id.fragment_weather_located_icon);

        // The title and the add button both open city management with request code 0, which
        // onActivityResult matches to rebuild the pages.
        View.OnClickListener clickListener = v -> {
            Intent intent = new Intent(getActivity(), CityManageActivity.class);
            intent.putExtra("ref", "Weather_report_page");
            startActivityForResult(intent, 0);
            AnalyticsUtils.log3("Weather_main_city");
        };


        view.findViewById(R.id.fragment_weather_location).setOnClickListener(clickListener);
        view.findViewById(R.id.fragment_weather_add).setOnClickListener(clickListener);

        viewPager.setAdapter(adapter);
        setNavigator();
        // Links the indicator to the pager so the dots follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        if (getActivity() != null) {
            // Read before refreshAllPages so setItemToSelected reopens the last viewed page;
            // defaults to 0.
            currentPagePosition = getActivity().getPreferences(Context.MODE_PRIVATE).getInt("index", 0);
        }
        refreshAllPages();
        AnalyticsUtils.form2Ref("Weather_report_page", "Weather_main_page");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing unless fine location permission is already granted; no permission is requested
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestPermissionAndRefresh(RefreshEvent event) {
        if (PermissionChecker.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PermissionChecker.PERMISSION_GRANTED) {
            autoLocateAndRefresh();
        }
    }

    private void autoLocateAndRefresh() {
        // Element 0 is passed as the longitude and element 1 as the latitude.
        String[] lngAndLat = WeatherRequest.getCurrentLocation(App.getContext());
        // On success the returned area is flagged as auto-located and saved through DistrictUtil,
        // then every page is rebuilt. Errors are ignored, so the existing pages stay as they are.
        WeatherRequest.getCurrentLocationName(lngAndLat[0], lngAndLat[1], new BaseObserver<AreaBean>(null) {
            @Override
            public void onSuccess(BaseModel<AreaBean> model) {
                AreaBean.AreaInfoBean bean = model.getData().getAreaInfo();
                bean.setAutoLocated(true);
                DistrictUtil.getInstance(App.getContext()).saveOrUpdateAutoLocateBean(bean);
                refreshAllPages();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permission itself instead of reading grantResults.
        if (requestCode == 0) {
            if (PermissionChecker.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PermissionChecker.PERMISSION_GRANTED) {
                autoLocateAndRefresh();
            }
        }
    }

    public void refreshAllPages() {
        // Pages are built only while the view exists; onViewCreated builds them again.
        if (getView() == null) {
            return;
        }
        refillAllWeatherItems();
        setItemToSelected();
    }

    private void setItemToSelected() {
        if (weatherItemViews.size() > 0) {
            // A position past the rebuilt list, as after cities were removed, selects the last page.
            currentPagePosition = Math.min(currentPagePosition, weatherItemViews.size() - 1);
            if (currentPagePosition < weatherItemViews.size()) {
                // The listener is detached while the item is set, so the pager does not report the
                // selection itself. onPageSelected is then called directly, so header, ads,
                // weather info and title refresh exactly once, even when the position is
                // unchanged.
                viewPager.removeOnPageChangeListener(this);
                viewPager.setCurrentItem(currentPagePosition);
                onPageSelected(currentPagePosition);
                viewPager.addOnPageChangeListener(this);
            }
        }
    }

    private void refillAllWeatherItems() {
        List<AreaBean.AreaInfoBean> locationList = DistrictUtil.getInstance(App.getContext()).getUserLocationBeans();
        // Every rebuild creates fresh WeatherItemView objects, so no state from the previous pages
        // carries over.
        weatherItemViews.clear();
        if (locationList.size() == 0) {
            //如果城市数量为0，那么显示一个空的城市页
            WeatherItemView weatherItem = new WeatherItemView(getContext(), null,
                    this::onScrollToBottomArea);
            // This page has a null area, which refreshHeadTitle shows as the add-city title.
            weatherItemViews.add(weatherItem);
        } else {
            for (int i = 0; i < locationList.size(); i++) {
                WeatherItemView weatherItem = new WeatherItemView(getContext(),
                        locationList.get(i),
                        this::onScrollToBottomArea);
                weatherItemViews.add(weatherItem);
            }
        }
        // Setting the adapter again makes the pager drop its old pages and read the new count.
        // Callers restore the selection afterwards with setItemToSelected.
        viewPager.setAdapter(adapter);
        // A new navigator is built because the circle count is fixed when the navigator is
        // created.
        setNavigator();
        if (circleNavigator != null) {
            // A count of 1, for a single city or the empty placeholder, hides the dots.
            circleNavigator.setVisibility(adapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AnalyticsUtils.form2Ref("Weather_report_page", "Weather_main_page");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLocationNameEvent(WeatherItemView.UpdateLocationNameEvent event) {
        refreshHeadTitle();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores positions past the rebuilt list.
        if (position > weatherItemViews.size() - 1) {
            return;
        }
        currentPagePosition = position;
        refreshHeader();
        refreshCurrentWeatherAd();
        refreshCurrentWeatherInfo();
        refreshHeadTitle();
        if (getActivity() != null) {
            // Saved so onViewCreated can reopen the same page next time.
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt("index", currentPagePosition).apply();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void refreshCurrentWeatherAd() {
        if (currentPagePosition < weatherItemViews.size()) {
            WeatherItemView weatherItem = weatherItemViews.get(currentPagePosition);
            weatherItem.refreshAllAds();
        }
    }

    private void refreshCurrentWeatherInfo() {
        if (currentPagePosition >= weatherItemViews.size()) {
            return;
        }
        WeatherItemView weatherItem = weatherItemViews.get(currentPagePosition);
        if (weatherItem == null) {
            return;
        }
        // Weather is requested only when the item reports missing data.
        if (weatherItem.getIfMissingData()) {
            weatherItem.refreshWeatherInfo();
        }
    }

    private void refreshHeadTitle() {
        if (currentPagePosition >= weatherItemViews.size()) {
            return;
        }
        WeatherItemView weatherItem = weatherItemViews.get(currentPagePosition);

        String locationName;
        // Picks the title in a fixed order. With no area the title is the add-city text. Otherwise
        // the district is used, then the city if the district is empty, then the province; an area
        // with an empty district and a non-empty city shows the city.
        if (weatherItem.getAreaInfoBean() == null) {
            locationName = "添加城市";
        } else if (!TextUtils.isEmpty(weatherItem.getAreaInfoBean().getDistrict())) {
            locationName = weatherItem.getAreaInfoBean().getDistrict();
        } else if (!TextUtils.isEmpty(weatherItem.getAreaInfoBean().getCity())) {
            locationName = weatherItem.getAreaInfoBean().getCity();
        } else {
            locationName = weatherItem.getAreaInfoBean().getProvince();
        }
        tv_location.setText(locationName);
        // The location icon appears only on an auto-located area.
        locatedIcon.setVisibility(weatherItem.getAreaInfoBean() != null && weatherItem.getAreaInfoBean().isAutoLocated()
                ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                refillAllWeatherItems();
                // A returned adcode takes priority. If no page's area has that adcode, the
                // previous position is kept and clamped later. Without an adcode, the "index"
                // extra is used, defaulting to 0.
                String adcode = "";
                if (data != null) {
                    adcode = data.getStringExtra("adcode");
                }
                if (!TextUtils.isEmpty(adcode)) {
                    for (int i = 0; i < weatherItemViews.size(); i++) {
                        WeatherItemView weatherItem = weatherItemViews.get(i);
                        if (weatherItem.getAreaInfoBean() != null && TextUtils.equals(adcode, weatherItem.getAreaInfoBean().getAdcode())) {
                            currentPagePosition = i;
                            break;
                        }
                    }
                } else {
                    currentPagePosition = data != null ? data.getIntExtra("index", 0) : 0;
                }
                setItemToSelected();
            }
        }
    }

    private void refreshHeader() {
        if (currentPagePosition > weatherItemViews.size() - 1) {
            return;
        }
        WeatherItemView weatherItem = this.weatherItemViews.get(currentPagePosition);
        if (weatherItem == null) {
            return;
        }
        // The header background comes from the current item's background, mapped through
        // WeatherRes. It is shown only once the item reports being scrolled to the bottom and is
        // transparent otherwise.
        int bgResId = WeatherRes.getWeatherHeaderResId(weatherItem.getCurrentBgResId());
        if (weatherItem.getIsScrolledToBottom()) {
            headerView.setBackgroundResource(bgResId);
        } else {
            headerView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Passed to every page as its scroll callback. The flag is not used; the header always
     * re-reads the selected page's state.
     */
    public void onScrollToBottomArea(boolean isScrolledToBottom) {
        refreshHeader();
    }

    /**
     * Clicking a circle moves the pager to that page, and the pager then reports the selection
     * through the bound indicator and onPageSelected.
     */
    private void setNavigator() {
        circleNavigator = new CircleNavigator(getContext());
        circleNavigator.setFollowTouch(false);
        circleNavigator.setCircleCount(adapter.getCount());
        circleNavigator.setCircleColor(Color.WHITE);
        circleNavigator.setCircleClickListener(index -> viewPager.setCurrentItem(index));
        magicIndicator.setNavigator(circleNavigator);
    }

    /**
     * Each page object is the WeatherItemView itself, so isViewFromObject compares identity and
     * destroyItem removes that view from the container.
     */
    private class WeatherViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = weatherItemViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return weatherItemViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returns the fragment's own list, not a copy.
         */
        public ArrayList<WeatherItemView> getWeatherItemViews() {
            return weatherItemViews;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return object == view;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Carries no data. Posting one asks the fragment to locate the device and rebuild its pages
     * when permission is granted.
     */
    public static class RefreshEvent {

    }

}
