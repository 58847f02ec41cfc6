/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent; the served SDK reports to
 * Umeng's own hosts, which no run here may call). Every event it is given is kept, in order, in
 * EVENTS as "name" or "name {attributes}" (the real SDK uploads them).
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MobclickAgent {

    public enum PageMode {AUTO, MANUAL}

    /** The events given so far in this process. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private MobclickAgent() {
    }

    /** With true, a crash is kept as an error event before the previous handler runs. */
    public static void setCatchUncaughtExceptions(boolean enable) {
        if (!enable) {
            return;
        }
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            keep("error", Collections.singletonMap("crash", String.valueOf(e)));
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        });
    }

    public static void setPageCollectionMode(PageMode mode) {
        UMConfigure.log("pageMode=" + mode);
    }

    public static void onEvent(Context context, String eventId) {
        keep(eventId, null);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        keep(eventId, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        keep(eventId + "#" + value, map);
    }

    public static void reportError(Context context, String error) {
        keep("error", Collections.singletonMap("error", error));
    }

    private static void keep(String name, Map<String, ?> map) {
        String event = map == null ? name : name + " " + map;
        EVENTS.add(event);
        UMConfigure.log("event " + event);
    }
}
