/*
 * Queues report events as JSON strings in the shared AdCache.cache list, each stamped with ts.
 * When the list reaches a batch or a page closes, it uploads them as one encrypted JSON array.
 * flush builds a CacheHttpModel from the stored app id and mjid and passes it to send. If a new
 * request fails, send writes it to a file in AdCache.cacheDir, and uploadRequest later resends
 * that file and deletes it once the upload succeeds. The list is guarded by synchronizing on the
 * list itself, and the network work runs on AdHttpClient's pool.
 */
package com.renrimex.mjadsdk.report;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.common.AdCache;
import com.renrimex.mjadsdk.util.CryptoUtils;
import com.renrimex.mjadsdk.util.FileUtils;
import com.renrimex.mjadsdk.util.PrefsManager;

import java.io.File;
import java.util.HashMap;

/**
 * 上报广告位和广告事件。事件先攒在 AdCache.cache 里，满一批或有页面关闭时一起上传；
 * 上传失败的请求存到 AdCache.cacheDir，之后由 AdManager 和 RetryFailWorker 重传，成功后删掉文件。
 */
public class PingBackUploader {
    private static final String URL = "https://config.adplatform.example/api/v1/ab/pingback?appId=";
    /**
     * Queue size that triggers an upload from add. For example, the twentieth queued event flushes
     * all twenty at once.
     */
    private static final int BATCH_SIZE = 20;

    /**
     * 广告位事件：load、fail、success、load_pre、fail_pre、success_pre
     */
    public static void reportAdPosInfo(String posId, String action) {
        JSONObject event = new JSONObject();
        event.put("type", "pos");
        event.put("posId", posId);
        event.put("action", action);
        add(event);
    }

    /**
     * 广告事件，按调用时 model 的值记下（同一个 model 之后还会改 act）
     */
    public static void handlePingBack(PingBackModel model) {
        JSONObject event = (JSONObject) JSON.toJSON(model);
        event.put("type", "ad");
        add(event);
    }

    public static void reportSdkError(String msg) {
        JSONObject event = new JSONObject();
        event.put("type", "error");
        event.put("msg", msg);
        add(event);
    }

    /**
     * 页面关闭时把攒下的事件传掉
     */
    public static void onActivityFinish(Activity activity) {
        flush();
    }

    /**
     * 重传一个缓存的失败请求，成功后删掉它的文件
     */
    public static void uploadRequest(CacheHttpModel model, String filePath) {
        send(model, filePath);
    }

    private static void add(JSONObject event) {
        // The timestamp is taken at add time, before the lock, so ts records when the event
        // happened rather than when it was uploaded.
        event.put("ts", System.currentTimeMillis());
        boolean full;
        // Only the append and the size check hold the lock. flush is called after the lock is
        // released, so the lock is not held while the batch is encrypted and handed to the pool.
        synchronized (AdCache.cache) {
            AdCache.cache.add(event.toJSONString());
            full = AdCache.cache.size() >= BATCH_SIZE;
        }
        // If two threads both see a full list, the later flush finds the list already emptied and
        // returns, or uploads whatever arrived in between.
        if (full) {
            flush();
        }
    }

    private static void flush() {
        String events;
        // The list is joined and cleared under one lock, so an event added meanwhile goes into the
        // next batch and is neither lost nor sent twice. For example, {"a":1} and {"b":2} become
        // [{"a":1},{"b":2}].
        synchronized (AdCache.cache) {
            if (AdCache.cache.isEmpty()) {
                return;
            }
            events = "[" + TextUtils.join(",", AdCache.cache) + "]";
            AdCache.cache.clear();
        }
        // One timestamp is both sent as the time field and used as the key input to encrypt, so
        // the two always match.
        String time = String.valueOf(System.currentTimeMillis());
        CacheHttpModel model = new CacheHttpModel();
        // A missing app id or mjid reads as an empty string through PrefsManager. The URL then
        // ends in appId= and mjid is sent empty.
        model.url = URL + PrefsManager.getInstance().getString("key_app_id");
        model.params = new HashMap<>();
        model.params.put("mjid", PrefsManager.getInstance().getString("key_ad_mjid"));
        model.params.put("time", time);
        model.params.put("params", CryptoUtils.getInstance().encrypt(events, time));
        // A null filePath marks a new request, which send stores to disk if it fails.
        send(model, null);
    }

    private static void send(final CacheHttpModel model, final String filePath) {
        AdHttpClient.getInstance().request(model.url, 1, model.params, new HttpCallback() {
            @Override
            public void onFail(String msg) {
                // 新的请求失败了才存盘，重传失败的文件留着等下次
                if (filePath == null) {
                    try {
                        // The file name is System.nanoTime() plus .json, and the file holds the
                        // whole model (url and params) as JSON, which RetryFailWorker parses back.
                        // A write error is only logged, and that batch then goes nowhere.
                        FileUtils.write(new File(AdCache.cacheDir, System.nanoTime() + ".json"), JSON.toJSONString(model));
                    } catch (Exception e) {
                        LogUtils.w("cache request fail " + e.getMessage());
                    }
                }
            }

            @Override
            public void onLoad(String data) {
                // Only a resent file is deleted; a new request that succeeds leaves nothing on
                // disk.
                if (filePath != null) {
                    FileUtils.delete(new File(filePath));
                }
            }
        });
    }
}
