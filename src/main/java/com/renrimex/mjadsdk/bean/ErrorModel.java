/*
 * Plain holder for a failed load's platform, code and message, with a readable toString.
 */
package com.renrimex.mjadsdk.bean;

/**
 * 错误信息：platform 为出错的平台（SDK 自身的错误为 -1），code 与 message 为错误码和说明。
 */
public class ErrorModel {
    public int platform;
    public int code;
    public String message;

    public ErrorModel() {
    }

    public ErrorModel(int platform, int code, String message) {
        this.platform = platform;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Example: platform 1 and code 85 give ErrorModel{platform=1, code=85, message='context is
        // not activity'}.
        return "ErrorModel{platform=" + platform + ", code=" + code + ", message='" + message + "'}";
    }
}
