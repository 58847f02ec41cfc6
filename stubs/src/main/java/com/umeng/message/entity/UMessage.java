/*
 * Stand-in for Umeng push (com.umeng.message, not served): one pushed message.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Missing JSON keys become empty strings, and builder_id becomes 0.
 */
public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String url;
    public String activity;
    public int builder_id;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        title = raw.optString("title");
        text = raw.optString("text");
        ticker = raw.optString("ticker");
        custom = raw.optString("custom");
        url = raw.optString("url");
        activity = raw.optString("activity");
        builder_id = raw.optInt("builder_id");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
