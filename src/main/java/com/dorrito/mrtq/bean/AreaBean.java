/*
 * Holders for the coordinates-to-district response. areaInfo carries codes, coordinates and
 * address names, plus a local auto-located flag. It can be written back out as a JSONObject for
 * storage.
 */
package com.dorrito.mrtq.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纬度查询区县接口的返回数据
 */
public class AreaBean {

    private AreaInfoBean areaInfo;

    public AreaInfoBean getAreaInfo() {
        return areaInfo;
    }

    /**
     * 一个区县（或城市），也是用户保存的城市列表中的一项
     */
    public static class AreaInfoBean {
        private String adcode;
        /**
         * Coordinates stay strings, so toJSONObject writes them as JSON strings, not numbers.
         */
        private String lng;
        private String lat;
        private String province;
        private String city;
        private String district;
        private String formatted_address;
        /**
         * 是否为自动定位得到的城市，服务端不返回，由本地设置
         */
        private boolean autoLocated;

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getFormatted_address() {
            return formatted_address;
        }

        public void setFormatted_address(String formatted_address) {
            this.formatted_address = formatted_address;
        }

        public boolean isAutoLocated() {
            return autoLocated;
        }

        public void setAutoLocated(boolean autoLocated) {
            this.autoLocated = autoLocated;
        }

        /**
         * 转成 DistrictUtil 保存到 userLoc.json 的格式
         */
        public JSONObject toJSONObject() throws JSONException {
            // JSONObject.put with a null value removes the key, so any null field is left out of
            // the output rather than written as null.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adcode", adcode);
            jsonObject.put("city", city);
            jsonObject.put("district", district);
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("province", province);
            jsonObject.put("formatted_address", formatted_address);
            // Written under the key isAutoLocated rather than the field name, so a reader of this
            // JSON must use that key. It is always present because a boolean is never null.
            jsonObject.put("isAutoLocated", autoLocated);
            return jsonObject;
        }
    }
}
