package com.renrimex.mjadsdk.common;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的缓存位置。
 */
public class AdCache {
    /**
     * 改了请求格式就加 1，旧的失败请求缓存随之清掉
     */
    public static final int sdkVersion = 1;
    /**
     * 上传失败的请求存放目录
     */
    public static final String cacheDir = Utils.getApp().getFilesDir().getAbsolutePath() + "/mjad/http";
    /**
     * 还没上传的上报（json），攒够一批或页面关闭时上传
     */
    public static final List<String> cache = new ArrayList<>();
}
