package com.dorrito.mrtq.presenter.impl;

import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.presenter.contract.CalendarFragmentInterface;

public class CalendarFragmentPresenter extends BasePresenter<CalendarFragmentInterface> {
    public CalendarFragmentPresenter(CalendarFragmentInterface calendarFragmentInterface) {
        super(calendarFragmentInterface);
    }
}
