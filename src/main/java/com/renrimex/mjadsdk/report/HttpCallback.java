/*
 * Receives the outcome of an AdHttpClient request on the pool thread: onLoad gets the response
 * body and onFail gets the error message.
 */
package com.renrimex.mjadsdk.report;

/**
 * AdHttpClient 的结果，在请求线程回调。
 */
public interface HttpCallback {
    void onFail(String msg);

    void onLoad(String data);
}
