/*
 * Stand-in for com.siyiniao.www.mobilesafe.SkyDexCpu, the content-feed SDK's loader (not served):
 * load(page, channel, ...) asks the feed server for that channel's page, through the mrtq.server
 * setting (ServerSetting), on a background thread, and answers on the main thread: onLoaded with
 * the items, onNoData when the page is empty, onError when the request fails.
 */
package com.siyiniao.www.mobilesafe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dorrito.mrtq.http.ServerSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SkyDexCpu {

    public interface SkyDexCpuEventListener {
        void onLoaded(List<SkyDexCpuResponse> list);

        void onError(String msg, int errorCode);

        void onNoData(String msg, int errorCode);

        void onClick();

        void onDlStatusChanged(String packageName);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    static final String FEED_HOST = "https://cpu.feed.example";
    static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String appId;
    private final SkyDexCpuEventListener listener;
    private int timeoutMillis = 10000;

    public SkyDexCpu(Context context, String appId, SkyDexCpuEventListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.listener = listener;
    }

    /** The stand-in feed serves no app downloads, so the download-confirm policy has nothing to act on. */
    public void setRequestParameter(SkyDexCpuRequestParameter parameter) {
    }

    public void setRequestTimeoutMillis(int millis) {
        timeoutMillis = millis;
    }

    /** waterfall (feed layout) does not change what the server answers. */
    public void load(int pageIndex, int channelId, boolean waterfall) {
        String url = FEED_HOST + "/cpu/feed?appid=" + encode(appId) + "&channel=" + channelId + "&page=" + pageIndex;
        if (SkyPermissionSettings.readDeviceId) {
            url += "&cuid=" + encode(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        String request = ServerSetting.rewrite(url);
        NETWORK.execute(() -> {
            try {
                JSONObject answer = new JSONObject(get(request, timeoutMillis));
                JSONArray items = answer.getJSONArray("items");
                List<SkyDexCpuResponse> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    list.add(new SkyDexCpuResponse(items.getJSONObject(i), listener));
                }
                MAIN.post(() -> {
                    if (list.isEmpty()) {
                        listener.onNoData(answer.optString("msg"), answer.optInt("code"));
                    } else {
                        listener.onLoaded(list);
                    }
                });
            } catch (Exception e) {
                MAIN.post(() -> listener.onError(String.valueOf(e), -1));
            }
        });
    }

    /** GETs url and gives the body; any answer other than 2xx is an IOException. */
    static String get(String url, int timeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
