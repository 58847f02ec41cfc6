package com.dorrito.mrtq.presenter.contract;

import com.dorrito.mrtq.base.mvp.BaseView;
import com.dorrito.mrtq.bean.CheckAppUpdateBean;
import com.dorrito.mrtq.bean.UserHomeEntity;

public interface MainActivityInterface extends BaseView {

    void getUpdate(CheckAppUpdateBean bean);

    void getVisitorLogin(UserHomeEntity userHomeEntity);
}
