package com.dorrito.mrtq.presenter.impl;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.bean.CheckAppUpdateBean;
import com.dorrito.mrtq.presenter.contract.SettingsInterface;
import com.dorrito.mrtq.util.AppUtils;

public class SettingsPresenter extends BasePresenter<SettingsInterface> {
    public SettingsPresenter(SettingsInterface mView) {
        super(mView);
    }

    public void setUpdate() {
        String version = AppUtils.getVersion(App.getContext());
        addDisposable(apiServer.checkAppUpdate(version), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                SettingsPresenter.this.baseView.getUpdate((CheckAppUpdateBean) baseModel.getData());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
