/*
 * Part of the stand-in server (see StubServer): the ad platform (config, activation, pingback).
 * Requests carry their body AES-encrypted under the MD5 of their time and a Base64 "log" header
 * (the tail of that time), as the MJ ad SDK's CryptoUtils writes them. The config hands each device
 * an mjid and the positions of stubs/data/ad_platform.json, each spread over the networks that serve
 * its format; activation of a known mjid answers the plan id.
 */
package com.dorrito.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AdPlatformApi {
    /** device (id, oaid, package) → the mjid handed out for it */
    private static final Map<String, String> MJIDS = new ConcurrentHashMap<>();

    private AdPlatformApi() {
    }

    static void install(StubServer server) {
        server.route("/api/v1/ab/config", AdPlatformApi::config);
        server.route("/api/v1/ab/active", AdPlatformApi::active);
        server.route("/api/v1/ab/pingback", AdPlatformApi::pingback);
    }

    private static void config(Request request) throws IOException {
        JsonObject data = Data.json("ad_platform.json").getAsJsonObject();
        JsonElement body = open(request, data);
        if (body == null) {
            return;
        }
        JsonObject device = body.getAsJsonObject();
        String key = text(device, "deviceId") + "|" + text(device, "oaid") + "|" + text(device, "pkg");
        String mjid = request.param("mjid");
        if (mjid == null) {
            mjid = MJIDS.computeIfAbsent(key, k -> "mj" + UUID.randomUUID().toString().replace("-", ""));
        } else {
            MJIDS.put(key, mjid);
        }

        List<Object> appList = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("platform", app.get("platform").getAsInt());
            entry.put("clsName", text(app, "clsName"));
            entry.put("appId", text(app, "appId"));
            entry.put("adapterName", text(app, "adapterName"));
            appList.add(entry);
        }
        List<Object> adList = new ArrayList<>();
        for (Map.Entry<String, JsonElement> position : data.getAsJsonObject("positions").entrySet()) {
            int type = position.getValue().getAsJsonArray().get(0).getAsInt();
            int method = position.getValue().getAsJsonArray().get(1).getAsInt();
            List<Object> adData = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("apps")) {
                JsonObject app = element.getAsJsonObject();
                if (!app.getAsJsonArray("types").contains(new JsonPrimitive(type))) {
                    continue;
                }
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("appId", text(app, "appId"));
                entry.put("weight", app.get("weight").getAsInt());
                entry.put("type", type);
                entry.put("method", method);
                // the network's placement: its app id followed by the position's digits (numeric for Kuaishou)
                entry.put(app.get("platform").getAsInt() == 1 ? "id" : "codeId", text(app, "appId") + position.getKey().replaceAll("\\D", ""));
                adData.add(entry);
            }
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("posId", position.getKey());
            ad.put("adData", adData);
            adList.add(ad);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("mjid", mjid);
        answer.put("appList", appList);
        answer.put("adList", adList);
        request.sendJson(answer);
    }

    private static void active(Request request) throws IOException {
        JsonObject data = Data.json("ad_platform.json").getAsJsonObject();
        JsonElement body = open(request, data);
        if (body == null) {
            return;
        }
        String mjid = text(body.getAsJsonObject(), "mjid");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (MJIDS.containsValue(mjid)) {
            answer.put("result", 1);
            answer.put("mjid", mjid);
            answer.put("pid", text(data, "planId"));
        } else {
            answer.put("result", 0);
        }
        request.sendJson(answer);
    }

    private static void pingback(Request request) throws IOException {
        JsonObject data = Data.json("ad_platform.json").getAsJsonObject();
        JsonElement events = open(request, data);
        if (events == null) {
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 1);
        answer.put("count", events.getAsJsonArray().size());
        request.sendJson(answer);
    }

    /** Checks the app id and the log header (when sent), then decrypts params; answers 403 and null when they do not fit. */
    private static JsonElement open(Request request, JsonObject data) throws IOException {
        String time = request.param("time", "");
        String log = request.exchange.getRequestHeaders().getFirst("log");
        boolean ok = text(data, "appId").equals(request.param("appId")) && !time.isEmpty();
        try {
            if (ok && log != null) {
                String tail = time.substring(time.charAt(time.length() - 1) - '0');
                ok = tail.equals(new String(Base64.getDecoder().decode(log), StandardCharsets.UTF_8));
            }
            if (ok) {
                byte[] key = MessageDigest.getInstance("MD5").digest(time.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                byte[] plain = cipher.doFinal(Base64.getDecoder().decode(request.param("params", "")));
                return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // undecodable request: answered below
        }
        request.send(403, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
