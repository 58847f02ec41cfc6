/*
 * Holds relative endpoint paths for the server API as string constants. Each path starts with the
 * api/mrtq/ prefix that apilist holds, so a caller must join it to a base address before making a
 * request.
 */
package com.dorrito.mrtq.base;

public class ApiSettings {
    public static final String apilist = "api/mrtq/";
    public static final String checkAppUpdate = "api/mrtq/checkAppUpdate.html";
    public static final String getAreaCode = "api/mrtq/getAreaCode.html";
    public static final String getConfigFile = "api/mrtq/getConfigFile.html";
    public static final String getControlconfig = "api/mrtq/getControlconfig.html";
    public static final String getCustomDesc = "api/mrtq/getCustomDesc.html";
    public static final String getDailyWeather = "api/mrtq/getDailyWeather.html";
    public static final String getHotCity = "api/mrtq/getHotCity.html";
    public static final String getHourlyWeather = "api/mrtq/getHourlyWeather.html";
    public static final String  orderQuery = "api/mrtq/orderQuery.html";
    public static final String visitorLogin = "api/mrtq/visitorLogin.html";

}
