/*
 * Stand-in for com.siyiniao.www.mobilesafe.SkyDexCpuResponse of the content-feed SDK (not served):
 * one feed item as the feed server sent it (its URLs sent through the mrtq.server setting).
 * onImpression reports the item shown once; handleClick reports the click, tells the listener and
 * opens the item's page in CustomLpActivity.
 */
package com.siyiniao.www.mobilesafe;

import android.view.View;

import com.dorrito.mrtq.http.ServerSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SkyDexCpuResponse {
    private final String id;
    private final String title;
    private final String author;
    private final String url;
    private final String appPackageName;
    private final List<String> imageUrls = new ArrayList<>();
    private final SkyDexCpu.SkyDexCpuEventListener listener;
    private boolean impressed;

    SkyDexCpuResponse(JSONObject item, SkyDexCpu.SkyDexCpuEventListener listener) throws JSONException {
        this.listener = listener;
        id = item.getString("id");
        title = item.getString("title");
        author = item.optString("author");
        url = ServerSetting.rewrite(item.getString("url"));
        appPackageName = item.optString("app_package", null);
        JSONArray images = item.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            imageUrls.add(ServerSetting.rewrite(images.getString(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public boolean isDownloadApp() {
        return appPackageName != null;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    /** Only the first call for an item is reported. */
    public void onImpression(View view) {
        if (impressed) {
            return;
        }
        impressed = true;
        track("impression");
    }

    public void handleClick(View view) {
        track("click");
        listener.onClick();
        CustomLpActivity.open(view.getContext(), url, title);
    }

    /** Fire-and-forget report to the feed server; a lost report is not retried. */
    private void track(String action) {
        String report = ServerSetting.rewrite(SkyDexCpu.FEED_HOST + "/cpu/track?id=" + id + "&act=" + action);
        SkyDexCpu.NETWORK.execute(() -> {
            try {
                SkyDexCpu.get(report, 10000);
            } catch (Exception ignored) {
            }
        });
    }
}
