// The app's stand-in server (not the real service): the in-house libraries' hosts (tracking, ad images).
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/**
 * growinganalytics' event batches (POST tj.shop.example/v3/track, gzip JSON {app_id, distinct_id,
 * user_key, session, events:[...]}), kept in order and listed on the loopback route /_stand-in/track; the
 * splash ad images that configs.json splash_ads names (a plain picture of the ad's size); the Weex
 * config platform's page list of an app key and the page bundles (weex.json).
 */
final class LibraryHandlers {

    static final String TRACK_HOST = "tj.shop.example";

    private final Data data;
    private final List<JsonObject> tracked = new ArrayList<>();

    LibraryHandlers(Data data, State state) {
        this.data = data;
    }

    void register(Router r) {
        r.on(TRACK_HOST, "/v3/track", this::track);
        r.on(ContentHandlers.IMAGE_HOST, "/splash/{file}", this::splashImage);
        r.on("zcp.shop.example", "/api/config/list", this::weexConfigs);
        r.on("weex.mall.example", "/mobile/mars-weex/{file}", this::weexBundle);
        for (String self : new String[]{"127.0.0.1", "localhost"}) {
            r.on(self, "/_stand-in/track", req -> {
                JsonArray events = new JsonArray();
                synchronized (tracked) {
                    for (JsonObject e : tracked) {
                        events.add(e);
                    }
                }
                return Reply.json(Json.obj("events", events));
            });
        }
    }

    /** 200 {"code":0} when the batch names its app and carries events, else 400. */
    private Reply track(Req req) throws IOException {
        byte[] body = req.body;
        if ("gzip".equalsIgnoreCase(req.header("Content-Encoding"))) {
            body = gunzip(body);
        }
        JsonElement root;
        try {
            root = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            root = null;
        }
        if (root == null || !root.isJsonObject() || Json.str(root.getAsJsonObject(), "app_id", "").isEmpty()
                || Json.arrOf(root.getAsJsonObject(), "events").size() == 0) {
            return Reply.json(400, Json.obj("code", 400, "msg", "app_id and events are required"));
        }
        JsonObject batch = root.getAsJsonObject();
        synchronized (tracked) {
            for (JsonElement e : Json.arrOf(batch, "events")) {
                JsonObject event = e.isJsonObject() ? Json.copy(e.getAsJsonObject()) : Json.obj("data", e);
                event.addProperty("app_id", Json.str(batch, "app_id"));
                event.addProperty("distinct_id", Json.str(batch, "distinct_id", ""));
                event.addProperty("user_key", Json.str(batch, "user_key", ""));
                tracked.add(event);
            }
        }
        return Reply.json(Json.obj("code", 0, "msg", "ok"));
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** The picture of a splash ad in the data (by its image_url), else 404. */
    private Reply splashImage(Req req) throws IOException {
        String url = "https://" + ContentHandlers.IMAGE_HOST + "/splash/" + req.pathVar("file");
        for (JsonObject ad : data.list("configs", "splash_ads")) {
            if (url.equals(Json.str(ad, "image_url"))) {
                BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = image.createGraphics();
                g.setColor(new Color(url.hashCode() | 0xff000000));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return Reply.bytes(200, "image/png", png.toByteArray());
            }
        }
        return Reply.json(404, Json.obj("code", 404, "msg", "no image " + url));
    }

    /** {"code":0,"data":[{id, pageId, js, md5}]}: the pages of the app key (param app). */
    private Reply weexConfigs(Req req) {
        JsonArray pages = new JsonArray();
        for (JsonObject page : data.list("weex", "pages")) {
            if (Json.str(page, "app", "").equals(req.param("app"))) {
                JsonObject config = Json.pick(page, "id", "pageId", "js");
                config.addProperty("md5", md5(Json.str(page, "content", "")));
                pages.add(config);
            }
        }
        JsonObject root = Json.obj("code", 0, "msg", "ok");
        root.add("data", pages);
        return Reply.json(root);
    }

    /** The bundle of the page whose js address this is, else 404. */
    private Reply weexBundle(Req req) {
        String url = "https://weex.mall.example/mobile/mars-weex/" + req.pathVar("file");
        for (JsonObject page : data.list("weex", "pages")) {
            if (url.equals(Json.str(page, "js"))) {
                return Reply.bytes(200, "application/javascript",
                        Json.str(page, "content", "").getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.json(404, Json.obj("code", 404, "msg", "no bundle " + url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
