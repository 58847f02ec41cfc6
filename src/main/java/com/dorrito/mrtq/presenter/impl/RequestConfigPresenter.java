package com.dorrito.mrtq.presenter.impl;

import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.bean.ControlConfigBean;
import com.dorrito.mrtq.presenter.contract.GetConfigInterface;

/**
 * @description: 请求开关配置
 */
public class RequestConfigPresenter extends BasePresenter<GetConfigInterface> {

    public RequestConfigPresenter(GetConfigInterface getConfigInterface) {
        super(getConfigInterface);
    }

    public void requestControlConfig() {
        addDisposable(apiServer.getControlConfig("mrtq_vivo"), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel model) {
                RequestConfigPresenter.this.baseView.onConfigGet((ControlConfigBean) model.getData());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
