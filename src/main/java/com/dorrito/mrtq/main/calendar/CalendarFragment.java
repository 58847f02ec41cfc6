/*
 * Shows a month calendar with a lunar almanac panel for the selected day and an ad at the bottom.
 * A day can be chosen by tapping or swiping in the CalendarView (onCalendarSelect) or by
 * confirming a date in the picker popup (showDateView). Both paths build a Date and pass it to
 * initData, which refills yiList and jiList in place and notifies the two grid adapters. Those
 * lists belong to the adapters created in initView, so initView has to run before initData, and
 * onViewCreated keeps that order. The ad is requested when the view is created and again each time
 * the fragment is shown.
 */
package com.dorrito.mrtq.main.calendar;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.nlf.calendar.Lunar;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.StatusBarUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.adapter.CalendarAlmanacAdapter;
import com.dorrito.mrtq.base.BaseFragment2;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.presenter.contract.CalendarFragmentInterface;
import com.dorrito.mrtq.presenter.impl.CalendarFragmentPresenter;
import com.dorrito.mrtq.util.DateUtil;
import com.dorrito.mrtq.view.wheelview.listener.TimePickerListener;
import com.dorrito.mrtq.view.wheelview.popup.TimePickerPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The presenter comes from createPresenter. The fragment registers itself in initView as the
 * CalendarView's selection and year-change listener.
 */
public class CalendarFragment extends BaseFragment2<CalendarFragmentPresenter>
        implements CalendarFragmentInterface, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {

    public static final String TAG = "CalendarFragment";

    @Override
    protected CalendarFragmentPresenter createPresenter() {
        return new CalendarFragmentPresenter(this);
    }

    public static CalendarFragment newInstance(String param1) {
        return new CalendarFragment();
    }

    /**
     * rl_tool and mRelativeTool are both bound to R.id.rl_tool. rl_tool is the anchor for the date
     * picker popup.
     */
    private RelativeLayout rl_tool;
    private TextView mTextMonthDay;
    private RelativeLayout mRelativeTool;
    private CalendarView mCalendarView;
    private TextView mTextCurrentDay;
    private LinearLayout ll_select_year;
    private ImageView iv_today;
    private TextView tv_almanac_title;
    private TextView tv_almanac_desc;
    private LinearLayout ll_huangli;
    private RecyclerView rv_yi;
    private RecyclerView rv_ji;

    /**
     * These are the backing lists handed to the two adapters. They are cleared and refilled in
     * place and never replaced, so the adapters keep seeing the same list objects. Each holds at
     * most 12 entries.
     */
    private List<String> yiList = new ArrayList<>();
    private List<String> jiList = new ArrayList<>();
    private CalendarAlmanacAdapter yiAdapter;
    private CalendarAlmanacAdapter jiAdapter;
    private ViewGroup adContainer;
    private TimePickerPopup pickerPopup;

    /**
     * initView must come first because initData calls notifyDataSetChanged on yiAdapter and
     * jiAdapter, which are only created there. Passing null makes initData use the current date.
     */
    @Override
    protected void onViewCreated(View view) {
        StatusBarUtil.darkMode(getActivity(), true);
        initView(view);
        initData(null);
    }


    /**
     * 初始化控件
     */
    private void initView(View view) {
        rl_tool = view.findViewById(R.id.rl_tool);
        mTextMonthDay = view.findViewById(R.id.tv_month_day);

        mRelativeTool = view.findViewById(R.id.rl_tool);
        mCalendarView = view.findViewById(R.id.calendarView);
        mTextCurrentDay = view.findViewById(R.id.tv_current_day);
        ll_select_year = view.findViewById(R.id.ll_select_year);
        iv_today = view.findViewById(R.id.iv_today);

        tv_almanac_title = view.findViewById(R.id.tv_almanac_title);
        tv_almanac_desc = view.findViewById(R.id.tv_almanac_desc);
        ll_huangli = view.findViewById(R.id.ll_huangli);
        rv_yi = view.findViewById(R.id.rv_yi);
        rv_ji = view.findViewById(R.id.rv_ji);
        adContainer = view.findViewById(R.id.fragment_calendar_ad_container);

        mTextMonthDay.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));

        // Both grids have six columns, so the 12-entry cap fills at most two rows.
        rv_yi.setLayoutManager(new GridLayoutManager(getContext(), 6));
        yiAdapter = new CalendarAlmanacAdapter(getContext(), yiList, R.color.color_333333);
        rv_yi.setAdapter(yiAdapter);

        rv_ji.setLayoutManager(new GridLayoutManager(getContext(), 6));
        jiAdapter = new CalendarAlmanacAdapter(getContext(), jiList, R.color.color_ce2424);
        rv_ji.setAdapter(jiAdapter);

        ll_select_year.setOnClickListener(v -> {
            AnalyticsUtils.log2("Weather_calendar_date_change_dialog");
            showDateView();
        });

        iv_today.setOnClickListener(v -> {
            AnalyticsUtils.log2("Weather_calendar_today_click");
            mCalendarView.scrollToCurrent();
        });

        ll_huangli.setOnClickListener(v -> {
            AnalyticsUtils.log2("Weather_calendar_almanac");
        });

        // This and iv_today both scroll the calendar back to the current day. iv_today is hidden
        // whenever the selected day is today.
        view.findViewById(R.id.fl_current).setOnClickListener(v->mCalendarView.scrollToCurrent());

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);

        AnalyticsUtils.form2Ref("Weather_calendar_page",
                "Weather_main_page");

        showAd();
    }


    /**
     * A null date means now. The title is the lunar month and day in Chinese, and the description
     * is the ganzhi of year, month and day. Each list keeps only the first 12 items. The loop
     * still runs over the whole source but stops adding once size reaches 12, so a 15-item result
     * keeps items 0 to 11.
     */
    private void initData(Date date) {
        Lunar lunar = Lunar.fromDate(date == null ? new Date() : date);
        tv_almanac_title.setText(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese());
        tv_almanac_desc.setText(lunar.getYearInGanZhi() + "年  " + lunar.getMonthInGanZhi() + "月  " + lunar.getDayInGanZhi() + "日");

        yiList.clear();
        for (String yi : lunar.getTimeYi()) {
            if (yiList.size() < 12) {
                yiList.add(yi);
            }
        }
        jiList.clear();
        for (String ji : lunar.getTimeJi()) {
            if (jiList.size() < 12) {
                jiList.add(ji);
            }
        }
        // The lists were changed in place, so the adapters must be told to rebind.
        yiAdapter.notifyDataSetChanged();
        jiAdapter.notifyDataSetChanged();
    }


    /**
     * 日历选择监听
     * 1、直接点击日期
     * 2、滑动
     *
     * @param calendar
     * @param isClick
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // A swipe selection logs an extra scroll event. The date-click event is logged for both
        // taps and swipes.
        if (!isClick) {
            AnalyticsUtils.log2("Weather_calendar_scroll_vpage");
        }
        AnalyticsUtils.log2("Weather_calendar_date_click");

        mTextMonthDay.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        if (calendar.isCurrentDay()) {
            iv_today.setVisibility(View.GONE);
        } else {
            iv_today.setVisibility(View.VISIBLE);
        }
        // Month and day are zero-padded to match the yyyy-MM-dd pattern. For example, month 3 and
        // day 7 become 03 and 07.
        String month = calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth() + "";
        String day = calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay() + "";

        // The current time of day is appended, so the parsed Date carries the selected day with
        // the time of day at which it was selected rather than midnight. The string layout must
        // match the pattern given to DateUtil.stringToDate below.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String time = formatter.format(new Date());
        String dateStr = calendar.getYear() + "-" + month + "-" + day + " " + time;

        initData(DateUtil.stringToDate(dateStr, "yyyy-MM-dd HH:mm:ss"));
    }


    /**
     * Returns early if rl_tool has not been bound yet. A new popup anchored at rl_tool is built on
     * every click, replacing the previous pickerPopup reference.
     */
    private void showDateView() {
        if (rl_tool == null) {
            return;
        }
        pickerPopup = new TimePickerPopup(getContext(), rl_tool);
        pickerPopup.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onTimeChanged(Date date) {
            }

            @Override
            public void onTimeConfirm(Date date, View view) {
                AnalyticsUtils.log2("Weather_calendar_date_change_dialog_ok");

                // The today button is shown only when the confirmed date is not the current day,
                // as DateUtil.isNow judges it.
                if (DateUtil.isNow(date)) {
                    iv_today.setVisibility(View.GONE);
                } else {
                    iv_today.setVisibility(View.VISIBLE);
                }

                mCalendarView.scrollToCalendar(
                        Integer.valueOf(DateUtil.getYear(date)),
                        Integer.valueOf(DateUtil.getMonth(date)),
                        Integer.valueOf(DateUtil.getDay(date)),
                        false, true);

                // The almanac is refreshed directly from the picked Date, including its time of
                // day.
                initData(date);
            }
        });
        pickerPopup.show();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }


    /**
     * In year view the header shows only the year, replacing the "year年month月" text set on
     * selection.
     */
    @Override
    public void onYearChange(int year) {
        mTextMonthDay.setText(String.valueOf(year));
    }

    /**
     * Runs when a show or hide transaction changes this fragment's visibility. Each time it
     * becomes visible again, it reapplies the dark status bar, logs the page entry again and
     * requests a fresh ad.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.darkMode(getActivity(), true);
            AnalyticsUtils.form2Ref("Weather_calendar_page",
                    "Weather_main_page");
            showAd();
        }
    }


    /**
     * Fetches an ad and shows only the first result in adContainer. Earlier ad views are removed
     * even when the new list is empty.
     */
    private void showAd() {
        App.showAd(new MJAdConfig.Builder().posId(AdPosId.CALENDAR_PAGE_BOTTOM).activity(getActivity()), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                Log.i("MJAD", "onAdLoadSuccess:18066726");
                if (adContainer!=null) {
                    adContainer.removeAllViews();
                    // getView() being non-null means the fragment still has a view when the
                    // asynchronous result arrives; otherwise nothing is shown.
                    if (list != null && list.size() > 0 && getView() != null) {
                        list.get(0).show(TAG, adContainer);
                    }
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel info) {
                // A failure is only logged, so whatever adContainer already holds stays in place.
                super.onAdLoadFail(info);
                Log.i("MJAD", "onAdLoadFailed:18066726,info:" + info);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
