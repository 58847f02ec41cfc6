package com.dorrito.mrtq.presenter.contract;

import com.dorrito.mrtq.base.mvp.BaseView;

public interface CalendarFragmentInterface extends BaseView {

}
