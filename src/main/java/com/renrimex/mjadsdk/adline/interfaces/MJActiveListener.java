package com.renrimex.mjadsdk.adline.interfaces;

/**
 * 激活成功（平台返回 result 1）时回调。
 */
public interface MJActiveListener {
    void activeFinish();
}
