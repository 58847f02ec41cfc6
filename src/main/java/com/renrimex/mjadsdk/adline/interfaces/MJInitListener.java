/*
 * Single-method callback interface for the end of config parsing.
 */
package com.renrimex.mjadsdk.adline.interfaces;

/**
 * 每次解析配置后回调，不论配置是否可用。
 */
public interface MJInitListener {
    void initFinish();
}
