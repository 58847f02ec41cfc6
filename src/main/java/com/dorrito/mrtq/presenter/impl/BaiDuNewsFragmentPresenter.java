package com.dorrito.mrtq.presenter.impl;

import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.presenter.contract.BaiDuNewsFragmentInterface;

public class BaiDuNewsFragmentPresenter extends BasePresenter<BaiDuNewsFragmentInterface> {
    public BaiDuNewsFragmentPresenter(BaiDuNewsFragmentInterface baiDuNewsFragmentInterface) {
        super(baiDuNewsFragmentInterface);
    }

}
