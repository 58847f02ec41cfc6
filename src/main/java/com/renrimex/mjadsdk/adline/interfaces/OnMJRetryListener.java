/*
 * Single-method callback that receives the ErrorModel of a failed platform load.
 */
package com.renrimex.mjadsdk.adline.interfaces;

import com.renrimex.mjadsdk.bean.ErrorModel;

/**
 * 某个平台加载失败时回调，由 AdManager 换下一个配置重试。
 */
public interface OnMJRetryListener {
    void onRetry(ErrorModel error);
}
