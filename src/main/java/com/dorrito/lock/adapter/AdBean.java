package com.dorrito.lock.adapter;

import com.renrimex.mjadsdk.view.MJAdView;
import com.siyiniao.www.mobilesafe.SkyDexCpuResponse;

/**
 * One row of a feed list: type 1 is a content item (basicCPUData), type 3 an MJ ad (mjAdView).
 */
public class AdBean {
    private int type;
    private SkyDexCpuResponse basicCPUData;
    private MJAdView mjAdView;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SkyDexCpuResponse getBasicCPUData() {
        return basicCPUData;
    }

    public void setBasicCPUData(SkyDexCpuResponse basicCPUData) {
        this.basicCPUData = basicCPUData;
    }

    public MJAdView getMjAdView() {
        return mjAdView;
    }

    public void setMjAdView(MJAdView mjAdView) {
        this.mjAdView = mjAdView;
    }
}
