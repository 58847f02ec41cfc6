/*
 * Keeps the global JSON config file in step with the server. getConfigInfo fetches a JSON object
 * and merges its top-level keys into the local file, and getIntParameter reads single values back.
 * The merge-and-write and each read both hold the class lock, so these two never interleave on the
 * file. readConfig falls back to an empty object when the file is missing, unreadable or not a
 * JSON object; a merge then rewrites the file with only the server keys. isTimeOut and
 * getGeneralResultFragment are standalone helpers.
 */
package com.dorrito.mrtq.util;

import android.content.Context;

import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.generalresult.GeneralResultFragment;
import com.dorrito.mrtq.http.api.ApiRetrofit;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.library.common.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * 全局配置：App 启动时把 assets 里的 guide_config.file 拷到 files 目录，这里再用服务端的配置文件更新它，
 * 各功能从中读取参数
 */
public class ConfigApiUtil {

    /**
     * Eagerly built singleton; the class holds no instance state.
     */
    private static final ConfigApiUtil INSTANCE = new ConfigApiUtil();

    public static ConfigApiUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 请求服务端配置文件，把其中的参数并入本地配置文件（同名参数以服务端为准，其余保留）
     */
    public void getConfigInfo(Context context) {
        File file = App.getGlobalConfigFile(context);
        // The request subscribes on Schedulers.io with no observeOn, so onSuccess and onError run
        // on a background thread and the file I/O below stays off the main thread.
        ApiRetrofit.getInstance().getApiService().getConfigFile("mrtq_vivo")
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<JsonObject>(null) {
                    @Override
                    public void onSuccess(BaseModel<JsonObject> model) {
                        synchronized (ConfigApiUtil.class) {
                            JsonObject config = readConfig(file);
                            for (Map.Entry<String, JsonElement> entry : model.getData().entrySet()) {
                                // add replaces a member with the same key, and nested objects are
                                // replaced whole, not merged: local {a:1,b:2} plus server {b:5}
                                // gives {a:1,b:5}.
                                config.add(entry.getKey(), entry.getValue());
                            }
                            // FileOutputStream truncates the file, so the whole merged object is
                            // written out fresh each time.
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                out.write(config.toString().getBytes(StandardCharsets.UTF_8));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        LogUtils.eTag("ConfigApiUtil", "getConfigInfo " + msg);
                    }
                });
    }

    /**
     * 配置文件中的整数参数，没有时为 0
     */
    public static int getIntParameter(String key) {
        synchronized (ConfigApiUtil.class) {
            // Re-reads and parses the whole file on every call; nothing is cached in memory.
            JsonElement value = readConfig(App.getGlobalConfigFile(App.getContext())).get(key);
            return value == null ? 0 : value.getAsInt();
        }
    }

    /**
     * 距上次记录（GuideSpUtil 中 spKey 的时间）是否已超过 interval 分钟；从未记录视为已超过
     */
    public static boolean isTimeOut(Context context, String spKey, int interval) {
        long last = GuideSpUtil.getInstance(context).getLong(spKey, 0);
        // interval * 60 stays an int, then the 1000L makes the last multiply long: interval 30
        // gives 1,800,000 ms.
        return System.currentTimeMillis() - last > interval * 60 * 1000L;
    }

    public static BaseFragment getGeneralResultFragment(String tag, String description, String description2,
                                                        String description1, String from, String ref,
                                                        Integer leftIconRes, Integer headColor) {
        return GeneralResultFragment.newInstance(tag, description, description2, description1, from, ref,
                leftIconRes, headColor);
    }

    private static JsonObject readConfig(File file) {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(in);
            // A file holding a JSON array or primitive also ends up as an empty object.
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (Exception e) {
            LogUtils.eTag("ConfigApiUtil", "readConfig " + e);
        }
        return new JsonObject();
    }
}
