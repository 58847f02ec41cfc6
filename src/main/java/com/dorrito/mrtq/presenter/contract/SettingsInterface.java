package com.dorrito.mrtq.presenter.contract;

import com.dorrito.mrtq.base.mvp.BaseView;
import com.dorrito.mrtq.bean.CheckAppUpdateBean;

public interface SettingsInterface extends BaseView {

    void getUpdate(CheckAppUpdateBean bean);
}
