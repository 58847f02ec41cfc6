package com.dorrito.mrtq.http.api;

import com.dorrito.mrtq.base.ApiSettings;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.bean.AreaBean;
import com.dorrito.mrtq.bean.CheckAppUpdateBean;
import com.dorrito.mrtq.bean.ControlConfigBean;
import com.dorrito.mrtq.bean.GeneralWeatherBean;
import com.dorrito.mrtq.bean.HotCityBean;
import com.dorrito.mrtq.bean.UserHomeEntity;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description: 接口列表，均为表单 POST，渠道参数名为 channal（与服务端一致）
 */
public interface ApiService {

    /**
     * 开关配置
     */
    @FormUrlEncoded
    @POST(ApiSettings.getControlconfig)
    Observable<BaseModel<ControlConfigBean>> getControlConfig(@Field("channal") String channel);

    /**
     * 检查更新，version 为当前安装的版本号
     */
    @FormUrlEncoded
    @POST(ApiSettings.checkAppUpdate)
    Observable<BaseModel<CheckAppUpdateBean>> checkAppUpdate(@Field("version") String version);

    /**
     * 访客登录
     */
    @FormUrlEncoded
    @POST(ApiSettings.visitorLogin)
    Observable<BaseModel<UserHomeEntity>> visitorLogin(@Field("channal") String channel,
                                                       @Field("android_id") String androidId,
                                                       @Field("phone_os") String phoneOs,
                                                       @Field("phone_version") String phoneVersion,
                                                       @Field("click_src") String clickSrc,
                                                       @Field("imei") String imei,
                                                       @Field("oaid") String oaid,
                                                       @Field("vid") String vid);

    /**
     * 全局配置文件，Data 为参数表
     */
    @FormUrlEncoded
    @POST(ApiSettings.getConfigFile)
    Observable<BaseModel<JsonObject>> getConfigFile(@Field("channal") String channel);

    /**
     * 根据经纬度查询所在区县
     */
    @FormUrlEncoded
    @POST(ApiSettings.getAreaCode)
    Observable<BaseModel<AreaBean>> getAreaInfo(@Field("channal") String channel,
                                                @Field("lng") String lng,
                                                @Field("lat") String lat);

    /**
     * 热门城市
     */
    @FormUrlEncoded
    @POST(ApiSettings.getHotCity)
    Observable<BaseModel<HotCityBean>> getHotCity(@Field("channal") String channel);

    /**
     * 实况天气
     */
    @FormUrlEncoded
    @POST(ApiSettings.apilist + "getRealtimeWeather.html")
    Observable<BaseModel<GeneralWeatherBean>> getRealTimeWeather(@Field("channal") String channel,
                                                                 @Field("adcode") String adcode,
                                                                 @Field("lng") String lng,
                                                                 @Field("lat") String lat);

    /**
     * 逐小时天气
     */
    @FormUrlEncoded
    @POST(ApiSettings.getHourlyWeather)
    Observable<BaseModel<GeneralWeatherBean>> getHourlyWeather(@Field("channal") String channel,
                                                               @Field("adcode") String adcode,
                                                               @Field("lng") String lng,
                                                               @Field("lat") String lat);

    /**
     * 逐日天气
     */
    @FormUrlEncoded
    @POST(ApiSettings.getDailyWeather)
    Observable<BaseModel<GeneralWeatherBean>> getDailyWeather(@Field("channal") String channel,
                                                              @Field("adcode") String adcode,
                                                              @Field("lng") String lng,
                                                              @Field("lat") String lat);
}
