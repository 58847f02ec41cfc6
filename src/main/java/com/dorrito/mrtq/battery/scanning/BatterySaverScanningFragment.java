/*
 * Shows the apps that drew battery power since the last unplug, lets the user pick some and passes
 * the pick on. Once the activity is created it records the opening time, starts the view model's
 * delayed load and observes five events. A non-empty result fills a header with level, voltage,
 * temperature and health from the intent that BatteryUtils.getBatteryStatusIntent returns, plus
 * the checkable list and the freeze button; an empty one goes straight to the result through the
 * callback. Item toggles and header taps go to the view model, which answers with events that set
 * the check-all image, show or hide the freeze button and refresh the adapter. Pressing freeze
 * saves the checked apps and tells the host to move on.
 */
package com.dorrito.mrtq.battery.scanning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.library.common.cache.SPUtils;
import com.library.common.convert.SizeUtils;
import com.library.common.convert.TimeUtils;
import com.sdk.clean.battery.BatteryUtils;
import com.sdk.clean.model.BatteryUsage;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.adapter.BatterySaverScanningAdapter;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.battery.BatterySaverActivity;
import com.dorrito.mrtq.battery.BatterySaverCallback;
import com.dorrito.mrtq.databinding.BatterySaverScanningFragmentBinding;
import com.dorrito.mrtq.util.StatusBarUtils;
import com.dorrito.mrtq.util.TemperatureUtils;
import com.dorrito.mrtq.util.Utils;

import java.util.List;

public class BatterySaverScanningFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = BatterySaverScanningFragment.class.getSimpleName();
    private BatterySaverScanningFragmentBinding mBinding;

    private BatterySaverCallback mCallback;

    private BatterySaverScanningViewModel mViewModel;

    private BatterySaverScanningAdapter mAdapter;


    public static BatterySaverScanningFragment newInstance(String parentRef) {
        Bundle bundle = new Bundle();
        bundle.putString("ref", parentRef);
        BatterySaverScanningFragment fragment = new BatterySaverScanningFragment();

        fragment.setArguments(bundle);
        AnalyticsUtils.form2Ref("Weather_tools_power_scan_page", parentRef);
        return fragment;
    }

    @Override
    protected String getFragmentName() {
        return "BatterySaverScanningFragment";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement BatterySaverCallback.
        mCallback = (BatterySaverCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = BatterySaverScanningFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A detached fragment stops here, before any load or observer is set up.
        if (!isAdded()) return;
        // Records under this key the time this screen was opened.
        GuideSpUtil.getInstance(getContext()).setLong("home_battery_saver_btn_time", System.currentTimeMillis());



        mViewModel = ViewModelProviders.of(this).get(BatterySaverScanningViewModel.class);

        // The load waits at least 2.5 s and delivers on the main thread, so the observers below
        // are registered before any result arrives.
        mViewModel.loadBatteryStatus();

        subscribeBatteryStatusLoaded();
        subscribeShowFreezeBtn();
        subscribeHideFreezeBtn();
        subscribeUpdateCheckAll();
        subscribeUpdateAdapter();
        AnalyticsUtils.log3("Weather_tools_power_scan");
    }

    private void subscribeUpdateAdapter() {
        mViewModel.getUpdateAdapterEvent().observe(this, aVoid -> {
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void subscribeUpdateCheckAll() {
        mViewModel.getUpdateCheckAllEvent().observe(this, checkAllState -> {
            if (checkAllState == null) return;
            // 0 means none checked, 1 some and 2 all; any other value leaves the image as it is.
            if (checkAllState == 0) {
                mBinding.chbAll.setImageResource(R.drawable.battery_saver_checkbox_unchecked);
            } else if (checkAllState == 1) {
                mBinding.chbAll.setImageResource(R.drawable.battery_saver_checkbox_partial_checked);
            } else if (checkAllState == 2) {
                mBinding.chbAll.setImageResource(R.drawable.battery_saver_checkbox_checked);
            }

        });
    }

    private void subscribeHideFreezeBtn() {
        mViewModel.getHideFreezeBtnEvent().observe(this, aVoid -> {
            hideFreezeBtn();
        });
    }


    private void subscribeShowFreezeBtn() {
        mViewModel.getShowFreezeBtnEvent().observe(this, checkedCount -> {
            if (checkedCount != null) {
                showFreezeBtn(checkedCount);
            }
        });
    }

    private void showFreezeBtn(int count) {
        mBinding.btnFreeze.setVisibility(View.VISIBLE);
        mBinding.btnFreeze.setText(getString(R.string.battery_saver_freeze_count, count));
    }

    private void hideFreezeBtn() {
        mBinding.btnFreeze.setVisibility(View.GONE);
    }

    private void subscribeBatteryStatusLoaded() {

        // The loaded list fills the content; the user moves on with the freeze button. With no
        // app using power, the result is shown at once.
        mViewModel.getBatteryStatusLoadedEvent().observe(this, consumptionList -> {
            // The view model publishes a non-null list on both its success and failure paths, so
            // size() is safe here.
            if (consumptionList.size() > 0) {
                setupContent(consumptionList);
            } else {
                showResult();
            }
        });
    }

    private void setupContent(List<BatteryUsage> consumptionList) {
        mBinding.llContent.setVisibility(View.VISIBLE);
        // Resets the activity's shared status field to an empty string.
        BatterySaverActivity.status = "";
        setupContentHeader();
        setupAdapter(consumptionList);
        // The button starts labelled with the full list size, matching the check-all state 2 the
        // view model sets just before it publishes the list.
        setupFreezeBtn(consumptionList.size());
        setupListener();
    }

    private void setupListener() {
        // A tap anywhere on the list header toggles every item through the view model.
        mBinding.llListHeader.setOnClickListener(v -> mViewModel.clickCheckAll());

    }

    private void setupFreezeBtn(int size) {
        if (size > 0) {
            String hint = getString(R.string.battery_saver_battery_consume_hint, size);
            long lastChargingOffTime = SPUtils.getInstance().getLong("last_charging_off_time");
            // Falls back from the last unplug time to the last plug-in time, then to six hours ago
            // (21,600,000 ms, which fits in an int); the view model uses the same chain for its
            // query, so the "since" text matches the listed data.
            if (lastChargingOffTime <= 0) {
                lastChargingOffTime = SPUtils.getInstance().getLong("last_charging_on_time");
            }


            if (lastChargingOffTime <= 0) {
                lastChargingOffTime = System.currentTimeMillis() - 6 * 60 * 60 * 1000;
            }

            String since = getString(R.string.battery_saver_since,
                    TimeUtils.allTimeTransDate(lastChargingOffTime));
            mBinding.tvUsageDesc1.setText(hint);
            mBinding.tvUsageDesc2.setText(since);
            // The fragment itself is the listener; onClick acts only on the freeze button id.
            mBinding.btnFreeze.setOnClickListener(this);
            showFreezeBtn(size);
        } else {
            hideFreezeBtn();
        }
    }

    private void setupAdapter(List<BatteryUsage> consumptionList) {
        // This list is the one the view model holds and changes in place when checks toggle.
        mAdapter = new BatterySaverScanningAdapter(getActivity(), consumptionList);

        // The adapter reports the row position, which indexes the same list in the view model.
        mAdapter.setCheckedListener((position, isChecked) -> mViewModel.itemCheckChanged(position, isChecked));


        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(Utils.getApp().getResources().getDrawable(R.drawable.battery_saver_scanning_recycle_item_divider));
        mBinding.rvBattery.addItemDecoration(divider);
        mBinding.rvBattery.setLayoutManager(new LinearLayoutManager(getActivity()));

        mBinding.rvBattery.setAdapter(mAdapter);
    }


    private void setupContentHeader() {
        Intent intent = BatteryUtils.getBatteryStatusIntent();
        Bundle bundle = intent.getExtras();

        // Without extras the header keeps its layout defaults.
        if (bundle == null) return;

        setupHeadItems(bundle);
        setupHeathState(bundle);
    }

    private void setupHeadItems(Bundle bundle) {
        if (getActivity() == null) return;
        int level = bundle.getInt("level", 0);
        int scale = bundle.getInt("scale", 100);

        int voltage = bundle.getInt("voltage", 0);
        int temperature = bundle.getInt("temperature", 0);

        // Level over scale as a percent: level 45 with scale 50 gives 90.0; a missing scale counts
        // as 100.
        float value = (level * 100.0f) / scale;
        value = SizeUtils.getRoundOff(value, 2);
        // 电量值
        String levelValue = value + "%";
        String levelText = levelValue + "\n" + getString(R.string.battery_saver_current);
        mBinding.tvBatteryLevel.setText(getSpan(levelText, levelValue));
        // 电压值
        String voltageValue = voltage * 1.0 / 1000 + "V";
        String voltageText = voltageValue + "\n" + getString(R.string.battery_saver_voltage);
        mBinding.tvVoltage.setText(getSpan(voltageText, voltageValue));
        // 温度值
        String tempText;
        String tempValue;


        // The temperature extra is in tenths of a degree Celsius, so 312 means 31.2 °C; Celsius is
        // used when the preference was never set.
        if (SPUtils.getInstance().getBoolean("key_is_celsius_unit", true)) {
            tempValue = getActivity().getResources().getString(
                    R.string.cpu_cooler_unit_celsius, String.valueOf(temperature *0.1f));
            tempText = tempValue + "\n" + getString(R.string.battery_saver_temperature);
            mBinding.tvTemp.setText(getSpan(tempText, tempValue));
        } else {

            String fahrenheit = TemperatureUtils.celsius2Fahrenheit(temperature *0.1f);
            tempValue = getActivity().getResources().getString(
                    R.string.cpu_cooler_unit_fahrenheit, fahrenheit);
            tempText = tempValue + "\n" + getString(R.string.battery_saver_temperature);
            mBinding.tvTemp.setText(getSpan(tempText, tempValue));
        }


    }

    private void setHeaderColor(int resId) {
        if (getActivity() == null) return;
        int color = getActivity().getResources().getColor(resId);
        getActivity().findViewById(R.id.toolbar).setBackgroundColor(color);

        // The toolbar, header and status bar all get the same color, green for good health and
        // orange otherwise.
        mBinding.llHeader.setBackgroundResource(resId);
        StatusBarUtils.setStatusBarColor(getActivity(), color);
    }

    private void setupHeathState(Bundle bundle) {

        // The default is used when the extra is absent.
        int healthFlag = bundle.getInt("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);

        if (healthFlag == BatteryManager.BATTERY_HEALTH_GOOD) {
            setHeaderColor(R.color.common_light_green_color);
            mBinding.imgBattery.setImageResource(R.drawable.battery_saver_scanning_battery_health_good);
        } else {
            setHeaderColor(R.color.battery_saver_orange);
            mBinding.imgBattery.setImageResource(R.drawable.battery_saver_scanning_battery_health_other);
        }


        String statusLabel = getString(R.string.battery_saver_battery_status);

        String[] healthArray = getResources().getStringArray(R.array.battery_saver_batter_heath_array);

        String healthText = "";
        try {
            // Health constants start at 1, so flag - 1 indexes the array: BATTERY_HEALTH_GOOD (2)
            // takes entry 1. Flags past the array length take the last entry, and a flag of 0 or
            // below gives a negative index that the catch also turns into the last entry.
            healthText = healthArray[healthFlag > healthArray.length ? healthArray.length - 1 : healthFlag - 1];
        } catch (Exception e) {
            healthText = healthArray[healthArray.length - 1];
        }

        String statusText = statusLabel + " " + healthText;
        SpannableString spannableString = new SpannableString(statusText);
        // The span starts one character before the health text, taking in the separating space,
        // and runs to the end.
        spannableString.setSpan(new RelativeSizeSpan(1.6f), spannableString.length() - healthText.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.tvStatus.setText(spannableString);
    }

    /**
     * text must start with value. The first value.length() characters are enlarged. Everything
     * after them, which is the newline and the label, is drawn light gray.
     */
    private SpannableString getSpan(String text, String value) {

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The start works out to value.length(): for "87.0%\nCurrent" with value "87.0%" the gray
        // begins at index 5, at the newline.
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(232, 232, 232)), spannableString.length() - (text.length() - value.length()), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void showResult() {
        mBinding.llAnimationRoot.setVisibility(View.GONE);
        if (mCallback != null) {
            // Reached only when no app drew power, with the fixed no-apps text.
            mCallback.onGeneralTransitionFinished(null, Utils.getApp().getString(R.string.general_result_battery_no_apps_drained_tips), "省电完成", "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFreeze) {
            // The checked apps are stored in the repository before the host is told to switch
            // screens.
            mViewModel.saveList();
            if (mCallback != null) {
                // Passes this page's name as the next page's ref, not the ref this fragment
                // received.
                mCallback.onBatterySaverScanningFinished("Weather_tools_power_scan_page");
            }

        }
    }
}
