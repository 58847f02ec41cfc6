package com.renrimex.mjadsdk.bean;

/**
 * 一次广告请求的上报信息。act：102 加载成功，104 失败（errCode 为错误码），16 展示，1 曝光，2 点击，9 渲染失败。
 */
public class PingBackModel {
    public String posId;
    public String codeId;
    public int platform;
    public int act;
    public int errCode;
}
