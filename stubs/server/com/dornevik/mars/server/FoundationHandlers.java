// The app's stand-in server (not the real service): image files the data names, and the hot patch server.
package com.dornevik.mars.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Images on img.example that a data file names (a small PNG of a colour taken from the path), and
 * the Tinker patch server (youzan.hotfix.patch get / report, patch files on patch.example) from
 * hotfix.json.
 */
final class FoundationHandlers {

    static final String PATCH_HOST = "patch.example";

    private final Data data;
    private final State state;

    FoundationHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
    }

    void register(Router r) {
        r.on(ContentHandlers.IMAGE_HOST, "/{dir}/{file}", this::image);
        r.gateway("youzan.hotfix.patch/1.0.0/get", this::patchInfo);
        r.gateway("youzan.hotfix.patch/1.0.0/report", req -> Reply.gateway(Json.obj("code", 0, "msg", "ok", "data", true)));
        r.on(PATCH_HOST, "/tinker/{id}", this::patchFile);
    }

    private boolean named(String url) {
        File[] files = data.dir().listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            if (name.endsWith(".json") && data.file(name.substring(0, name.length() - 5)).toString().contains(url)) {
                return true;
            }
        }
        return false;
    }

    private Reply image(Req req) throws Exception {
        String url = "https://" + req.host + req.path;
        if (!named(url)) {
            return Reply.json(404, Json.obj("error", "no such image"));
        }
        CRC32 crc = new CRC32();
        crc.update(req.path.getBytes(StandardCharsets.UTF_8));
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, (int) crc.getValue());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return Reply.bytes(200, "image/png", png.toByteArray());
    }

    /** The patch for app_version (and device_model, if the entry names devices), else error 400 (no patch). */
    private JsonObject patchFor(String appVersion, String deviceModel) {
        JsonObject general = null;
        for (JsonObject p : data.list("hotfix", "patches")) {
            if (!Json.str(p, "app_version", "").equals(appVersion)) {
                continue;
            }
            if (!p.has("device_models")) {
                general = general == null ? p : general;
            } else {
                for (JsonElement model : Json.arrOf(p, "device_models")) {
                    if (model.getAsString().equals(deviceModel)) {
                        return p;
                    }
                }
            }
        }
        return general;
    }

    private Reply patchInfo(Req req) {
        JsonObject p = patchFor(req.param("app_version"), req.param("device_model"));
        if (p == null) {
            return Reply.gatewayError(400, "no patch for " + req.param("app_version"));
        }
        JsonObject info = Json.obj("patch_id", Json.integer(p, "patch_id", 0), "patch_version", Json.integer(p, "patch_version", 0));
        if (p.has("content")) {
            info.addProperty("patch_md5", AccountHandlers.md5(Json.str(p, "content")));
            info.addProperty("patch_url", "https://" + PATCH_HOST + "/tinker/" + Json.integer(p, "patch_id", 0));
        }
        return Reply.gateway(Json.obj("code", 0, "msg", "ok", "data", info));
    }

    private Reply patchFile(Req req) {
        JsonObject p = data.find("hotfix", "patches", "patch_id", req.pathVar("id"));
        if (p == null || !p.has("content")) {
            return Reply.json(404, Json.obj("error", "no such patch"));
        }
        return Reply.bytes(200, "application/octet-stream", Json.str(p, "content").getBytes(StandardCharsets.UTF_8));
    }
}
