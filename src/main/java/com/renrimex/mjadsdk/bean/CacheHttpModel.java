package com.renrimex.mjadsdk.bean;

import java.util.HashMap;

/**
 * 上传失败的请求，以 json 存在 AdCache.cacheDir 里，之后重传。
 */
public class CacheHttpModel {
    public String url;
    public HashMap<String, String> params;
}
