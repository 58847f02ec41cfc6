/*
 * Fetches three kinds of weather data through one shared request path that caches results by type
 * and area code. request names the cache file, answers from it at once when offline, and otherwise
 * fetches on an io thread, checks the response, writes the cache and delivers the result on the
 * main thread. Any failure in that chain, including a bad server code or a failed cache write,
 * goes to answerFromCache. answerFromCache reports the cached copy with its file time, or passes
 * the original cause to onFailure. Location lookups sit beside this as static helpers.
 */
package com.dorrito.mrtq.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.base.mvp.BaseModel;
import com.dorrito.mrtq.base.mvp.BaseObserver;
import com.dorrito.mrtq.bean.AreaBean;
import com.dorrito.mrtq.bean.GeneralWeatherBean;
import com.dorrito.mrtq.http.api.ApiRetrofit;
import com.google.gson.Gson;
import com.library.common.app.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 天气数据请求：实况、逐小时、逐日三种，每个区县的最后一次成功结果按类型缓存在本地，
 * 没有网络或请求失败时用缓存回答，所以离线也能显示上次的数据。
 * 回调都在主线程，每次请求只回调一次（onWeatherGet 或 onFailure）。
 */
public class WeatherRequest {

    private static final String CHANNEL = "mrtq_vivo";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WeatherRequest instance;

    private final Gson gson = new Gson();

    public enum RequestMode {
        /**
         * 有网络时请求服务端，失败时用缓存
         */
        DEFAULT
    }

    public interface GeneralWeatherCallback {
        /**
         * @param timestamp    数据取得的时间（毫秒）
         * @param isFromServer false 表示来自本地缓存
         */
        void onWeatherGet(@NonNull GeneralWeatherBean bean, long timestamp, boolean isFromServer);

        void onFailure(Exception e);
    }

    public static WeatherRequest getInstance() {
        if (instance == null) {
            synchronized (WeatherRequest.class) {
                if (instance == null) {
                    instance = new WeatherRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 当前位置，[0] 经度 [1] 纬度；取各定位来源中最新的一次，没有时为空字符串。调用前需有定位权限。
     */
    @SuppressLint("MissingPermission")
    public static String[] getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers; among their last known fixes the newest
        // by getTime wins. A network fix at time 100 beats a GPS fix at time 90.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return new String[]{"", ""};
        }
        return new String[]{String.valueOf(best.getLongitude()), String.valueOf(best.getLatitude())};
    }

    /**
     * 根据经纬度查询所在区县，结果在主线程回调
     */
    public static void getCurrentLocationName(String lng, String lat, BaseObserver<AreaBean> observer) {
        // Errors from the lookup go to the observer on the main thread; nothing here falls back to
        // a cache.
        ApiRetrofit.getInstance().getApiService().getAreaInfo(CHANNEL, lng, lat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * @return 是否有网络（会向服务端请求）
     */
    public boolean requestRealTimeWeather(RequestMode mode, String adcode, String lng, String lat, GeneralWeatherCallback callback) {
        return request("realtime", adcode,
                ApiRetrofit.getInstance().getApiService().getRealTimeWeather(CHANNEL, adcode, lng, lat), callback);
    }

    public boolean requestHourlyWeather(RequestMode mode, String adcode, String lng, String lat, GeneralWeatherCallback callback) {
        return request("hourly", adcode,
                ApiRetrofit.getInstance().getApiService().getHourlyWeather(CHANNEL, adcode, lng, lat), callback);
    }

    public boolean requestDailyWeather(RequestMode mode, String adcode, String lng, String lat, GeneralWeatherCallback callback) {
        return request("daily", adcode,
                ApiRetrofit.getInstance().getApiService().getDailyWeather(CHANNEL, adcode, lng, lat), callback);
    }

    private boolean request(String type, String adcode, Observable<BaseModel<GeneralWeatherBean>> observable,
                            GeneralWeatherCallback callback) {
        // Example: type hourly and adcode A1 give files/weather/hourly_A1.json. A null adcode
        // becomes the literal text null in the name, so all such calls share one file.
        File cacheFile = new File(App.getContext().getFilesDir(), "weather/" + type + "_" + adcode + ".json");
        // When offline, the callback runs synchronously on the caller's thread before false is
        // returned.
        if (!NetworkUtils.isConnected()) {
            answerFromCache(cacheFile, callback, new IOException("网络未连接"));
            return false;
        }
        // subscribeOn applies upstream, so this map, including the cache write, runs on the io
        // thread.
        observable.map(model -> {
            // A non-zero errcode, missing data or missing result becomes an IOException, so it
            // reaches the error branch and the existing cache is not overwritten.
            if (model.getErrcode() != 0 || model.getData() == null || model.getData().getResult() == null) {
                throw new IOException("天气数据错误：" + model.getErrmsg());
            }
            // A write failure also throws out of map, so a good response whose cache cannot be
            // written still ends in answerFromCache rather than onWeatherGet.
            saveCache(cacheFile, model.getData());
            return model.getData();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> callback.onWeatherGet(bean, System.currentTimeMillis(), true),
                        throwable -> answerFromCache(cacheFile, callback,
                                throwable instanceof Exception ? (Exception) throwable : new Exception(throwable)));
        // true means only that the request was started; the outcome arrives through the callback.
        return true;
    }

    private void saveCache(File cacheFile, GeneralWeatherBean bean) throws IOException {
        // Creates the weather directory on first use; an existing directory is left as is.
        cacheFile.getParentFile().mkdirs();
        // FileOutputStream truncates, so the file holds exactly the bean's JSON after a successful
        // write.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(cacheFile), StandardCharsets.UTF_8)) {
            gson.toJson(bean, writer);
        }
    }

    private void answerFromCache(File cacheFile, GeneralWeatherCallback callback, Exception cause) {
        GeneralWeatherBean cached = null;
        // Runs on the calling thread: the main thread on the error path, the caller's thread when
        // offline.
        if (cacheFile.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(cacheFile), StandardCharsets.UTF_8)) {
                cached = gson.fromJson(reader, GeneralWeatherBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cache is used only if it also holds a result, the same check applied to server data
        // before saving.
        if (cached != null && cached.getResult() != null) {
            // The file's modification time is reported as the data time, that is, when it was last
            // saved.
            callback.onWeatherGet(cached, cacheFile.lastModified(), false);
        } else {
            // The original network or server cause is reported, not any error from reading the
            // cache.
            callback.onFailure(cause);
        }
    }
}
