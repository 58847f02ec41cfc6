/*
 * Part of the stand-in server (see StubServer): the news content feed that the content-feed SDK
 * stand-in (com.siyiniao.www.mobilesafe) reads. Items come from stubs/data/news_feed.json, per
 * channel and page; a channel's items repeat once its pages run out, as a feed never ends. Each
 * item has a page, images and a report sink on this server.
 */
package com.dorrito.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class NewsFeedApi {
    private NewsFeedApi() {
    }

    static void install(StubServer server) {
        server.route("/cpu/feed", NewsFeedApi::feed);
        server.route("/cpu/page", NewsFeedApi::page);
        server.route("/cpu/image", NewsFeedApi::image);
        // impression and click reports: taken and dropped
        server.route("/cpu/track", req -> req.send(204, "text/plain", new byte[0]));
    }

    private static JsonObject data() {
        return Data.json("news_feed.json").getAsJsonObject();
    }

    private static void feed(Request req) throws IOException {
        String channel = req.param("channel", "");
        JsonObject data = data();
        JsonArray items = data.getAsJsonObject("channels").getAsJsonArray(channel);
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Object> page = new ArrayList<>();
        if (items == null) {
            answer.put("code", 1001);
            answer.put("msg", "频道 " + channel + " 没有内容");
        } else {
            answer.put("code", 0);
            answer.put("msg", "ok");
            int size = data.get("page_size").getAsInt();
            int first = (Math.max(1, Integer.parseInt(req.param("page", "1"))) - 1) * size;
            String base = "http://" + req.exchange.getRequestHeaders().getFirst("Host") + "/cpu/";
            for (int i = first; i < first + size; i++) {
                int index = i % items.size();
                JsonObject entry = items.get(index).getAsJsonObject();
                String id = channel + "-" + index;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                item.put("title", entry.get("title").getAsString());
                item.put("author", entry.get("author").getAsString());
                item.put("url", base + "page?id=" + id);
                List<String> images = new ArrayList<>();
                for (int n = 0; n < entry.get("images").getAsInt(); n++) {
                    images.add(base + "image?id=" + id + "&n=" + n);
                }
                item.put("images", images);
                page.add(item);
            }
        }
        answer.put("items", page);
        req.sendJson(answer);
    }

    /** The item's own page; an id the data does not have answers 404. */
    private static void page(Request req) throws IOException {
        String[] id = req.param("id", "-").split("-");
        JsonArray items = data().getAsJsonObject("channels").getAsJsonArray(id[0]);
        int index = id.length == 2 && id[1].matches("\\d+") ? Integer.parseInt(id[1]) : -1;
        if (items == null || index < 0 || index >= items.size()) {
            req.send(404, "text/plain", "no such item".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject item = items.get(index).getAsJsonObject();
        String title = escape(item.get("title").getAsString());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2><p>" + escape(item.get("author").getAsString()) + "</p></body></html>";
        req.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain picture whose colour follows the item and the image number. */
    private static void image(Request req) throws IOException {
        int rgb = (req.param("id", "") + "#" + req.param("n", "0")).hashCode() * 0x9E3779B1 & 0xFFFFFF;
        BufferedImage picture = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 120; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        req.send(200, "image/png", png.toByteArray());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
