package com.dorrito.mrtq.http;

/**
 * Description: 服务器返回的数据无法按约定解析时抛出，携带原始返回数据供 BaseObserver 取出 Msg
 */
public class ApiException extends RuntimeException {

    private final String responseData;

    public ApiException(String responseData, Throwable cause) {
        super(cause);
        this.responseData = responseData;
    }

    public String getResponseData() {
        return responseData;
    }
}
