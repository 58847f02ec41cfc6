package com.dorrito.mrtq.presenter.impl;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.bean.CheckAppUpdateBean;
import com.dorrito.mrtq.bean.UserHomeEntity;
import com.dorrito.mrtq.presenter.contract.MainActivityInterface;
import com.dorrito.mrtq.util.AppUtils;
import com.dorrito.mrtq.util.SPUtils;
import com.dorrito.mrtq.util.SystemUitls;

public class MainActivityPresenter extends BasePresenter<MainActivityInterface> {
    public MainActivityPresenter(MainActivityInterface mView) {
        super(mView);
    }

    public void setUpdate() {
        String version = AppUtils.getVersion(App.getContext());
        addDisposable(apiServer.checkAppUpdate(version), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                MainActivityPresenter.this.baseView.getUpdate((CheckAppUpdateBean) baseModel.getData());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * 获取访客登录信息
     */
    public void setVisitorLogin(String clickSrc) {
        String android_id = SystemUitls.getAndroidId();
        String phone_os = SystemUitls.getPhoneOs();
        String phone_version = SystemUitls.getVersionName(App.getContext());
        String imei = SystemUitls.getMacAddr();
        String oaid = SPUtils.getString("oaid");
        String vid = SPUtils.getString("login_vid");
        String apiChannel = "mrtq_vivo";
        addDisposable(apiServer.visitorLogin(apiChannel, android_id, phone_os, phone_version, clickSrc, imei,oaid,vid), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel model) {
                MainActivityPresenter.this.baseView.getVisitorLogin((UserHomeEntity) model.getData());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    public void requestAdVipInfo() {

    }

}
