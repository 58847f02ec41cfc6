package com.dorrito.mrtq.presenter.contract;

import com.dorrito.mrtq.base.mvp.BaseView;
import com.dorrito.mrtq.bean.ControlConfigBean;

/**
 * @description: 获取开关配置
 */
public interface GetConfigInterface extends BaseView {

    void onConfigGet(ControlConfigBean controlConfigBean);
}
