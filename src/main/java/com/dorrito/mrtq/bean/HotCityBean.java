/*
 * Holds one list of AreaBean.AreaInfoBean entries for hot cities, read and written as is through a
 * getter and setter.
 */
package com.dorrito.mrtq.bean;

import java.util.List;

public class HotCityBean {

    private List<AreaBean.AreaInfoBean> hotCity;

    public List<AreaBean.AreaInfoBean> getHotCity() {
        return hotCity;
    }

    public void setHotCity(List<AreaBean.AreaInfoBean> hotCity) {
        this.hotCity = hotCity;
    }
}
