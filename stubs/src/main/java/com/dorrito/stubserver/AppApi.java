/*
 * Part of the stand-in server (see StubServer): the app's own API (control config, update check, visitor login, config file).
 * Paths are ApiSettings' under AppConstants.BaseUrl; answers use the {Code, Msg, Data} envelope,
 * Code 1 with a message when the request lacks what the answer needs.
 */
package com.dorrito.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AppApi {
    static final String PREFIX = "/api/mrtq/";

    private AppApi() {
    }

    static void install(StubServer server) {
        // control config: the switches listed for the requesting channel
        server.route(PREFIX + "getControlconfig.html", req -> {
            String channel = req.param("channal", "");
            JsonObject all = Data.json("app_config.json").getAsJsonObject();
            if (!all.has(channel)) {
                req.sendEnvelope(1, "未知渠道:" + channel, null);
                return;
            }
            req.sendEnvelope(0, "success", all.get(channel));
        });

        // update check: the newest version in the data against the installed one
        server.route(PREFIX + "checkAppUpdate.html", req -> {
            String installed = req.param("version", "");
            if (installed.isEmpty()) {
                req.sendEnvelope(1, "缺少版本号", null);
                return;
            }
            JsonObject data = Data.json("app_versions.json").getAsJsonObject();
            JsonObject newest = null;
            for (JsonElement element : data.getAsJsonArray("versions")) {
                JsonObject version = element.getAsJsonObject();
                if (newest == null || compare(version.get("vname").getAsString(), newest.get("vname").getAsString()) > 0) {
                    newest = version;
                }
            }
            boolean newer = compare(newest.get("vname").getAsString(), installed) > 0;
            boolean forced = compare(installed, data.get("minimum").getAsString()) < 0;
            JsonObject info = newest.deepCopy();
            info.addProperty("strength", !newer ? 0 : forced ? 1 : newest.has("strength") ? newest.get("strength").getAsInt() : 2);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("interval", data.get("interval").getAsInt());
            answer.put("forcedUpdatesStatus", forced ? 1 : 0);
            answer.put("versionInfo", info);
            req.sendEnvelope(0, "success", answer);
        });

        // visitor login: one visitor id per android_id, handed out on the first login
        Map<String, String> visitors = new ConcurrentHashMap<>();
        server.route(PREFIX + "visitorLogin.html", req -> {
            String androidId = req.param("android_id", "");
            if (androidId.isEmpty()) {
                req.sendEnvelope(1, "缺少设备标识", null);
                return;
            }
            String vid = visitors.computeIfAbsent(androidId, id -> UUID.randomUUID().toString().replace("-", ""));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("vid", vid);
            req.sendEnvelope(0, "success", answer);
        });

        // config file: the parameters the app merges into its global config file
        server.route(PREFIX + "getConfigFile.html", req -> req.sendEnvelope(0, "success", Data.json("config_file.json")));
    }

    /** Compares dotted version names part by part as numbers. */
    private static int compare(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int partA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int partB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (partA != partB) {
                return Integer.compare(partA, partB);
            }
        }
        return 0;
    }
}
