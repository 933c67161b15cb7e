// The app's stand-in server (not the real service): HTTP calls of IM and push (conversation create, logout, push tokens, chat image upload).
package com.dornevik.mars.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * wsc.app.im.conversation create (one stable id per user and shop), IM logout, push device token
 * set / delete / report. The IM connection itself (TCP frames) is not served here.
 */
final class ImHandlers {

    private final Data data;
    private final State state;
    private final Set<String> uploadTokens = new LinkedHashSet<>();
    private long nextUpload = 1;

    ImHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
    }

    void register(Router r) {
        r.gateway("wsc.app.im.conversation/1.0.0/create", this::createConversation);
        r.gateway("youzan.message.app/1.0.0/logout", this::logout);
        r.gateway("examplecorp.message.app/1.0.0/logout", this::logout);
        r.gateway("kdtpartner.app.active/1.0.0/set", this::pushSet);
        r.gateway("kdtpartner.app.active/1.0.0/delete", this::pushDelete);
        r.gateway("youzan.pns.devicetoken.info/1.0.0/update", req -> pushReport(req, "deviceToken"));
        r.gateway("youzan.pns.record.status/1.0.0/update", req -> pushReport(req, "uid"));
        r.gateway("youzan.message.image.buyer/1.0.0/token", this::uploadToken);
        r.gateway("youzan.message.image.seller/1.0.0/token", this::uploadToken);
        r.on("upload.qbox.me", "/", this::upload);
        r.gateway("youzan.message.selfservice.menu.config/1.0.0/get", this::menuBar);
    }

    /** The chat screen's self-service menu of a shop (imchat.json menu_bars), off for other shops. */
    private Reply menuBar(Req req) {
        JsonObject menu = data.section("imchat", "menu_bars");
        JsonObject shop = menu == null ? null : J.objOf(menu, req.param("specific_kdt_id", ""));
        return Reply.gateway(shop != null ? shop : J.obj("enable", false, "menuItems", new com.google.gson.JsonArray()));
    }

    /** {"response": token} for a chat image or voice upload of a signed-in user. */
    private Reply uploadToken(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        String token = "im-up-" + State.randomHex(12);
        synchronized (this) {
            uploadTokens.add(token);
        }
        return Reply.gateway(token);
    }

    /** Multipart token + file (an image): {"data": attachment} whose meta holds the image's width and height. */
    private Reply upload(Req req) throws IOException {
        String token = req.param("token");
        synchronized (this) {
            if (token == null || !uploadTokens.contains(token)) {
                return Reply.json(401, J.obj("error", "bad token"));
            }
        }
        byte[] file = req.file("file");
        BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) {
            return Reply.json(400, J.obj("error", "not an image"));
        }
        long id;
        synchronized (this) {
            id = nextUpload++;
        }
        String url = "https://img.example/im/" + id + "-" + State.randomHex(6) + ".png";
        JsonObject meta = J.obj("width", image.getWidth(), "height", image.getHeight());
        JsonObject root = new JsonObject();
        root.add("data", J.obj("attachment_id", id, "attachment_url", url, "attachment_full_url", url,
                "attachment_size", file.length, "thumb_url", url, "meta", meta.toString()));
        return Reply.json(root);
    }

    /** {"response":{"conversation_id"}} for a shop that exists. */
    private Reply createConversation(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        String kdtId = req.param("kdt_id");
        if (data.shop(kdtId) == null) {
            return Reply.gatewayError(40400, "店铺不存在");
        }
        return Reply.gateway(J.obj("conversation_id", state.conversation(req.userId, kdtId)));
    }

    private Reply logout(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        return Reply.gateway(true);
    }

    /** device_token "&lt;passway&gt;_&lt;token&gt;[_notification]", type "gpns": kept per user (or per device for guests). */
    private Reply pushSet(Req req) {
        String token = req.param("device_token");
        if (token == null || token.isEmpty()) {
            return Reply.gatewayError(10001, "device_token 不能为空");
        }
        state.setPushToken(key(req), token);
        return Reply.gateway(J.obj("success", true));
    }

    private Reply pushDelete(Req req) {
        state.setPushToken(key(req), null);
        return Reply.gateway(J.obj("success", true));
    }

    private static String key(Req req) {
        return req.userId != null ? "u:" + req.userId : "d:" + req.param("device_id", req.param("model", ""));
    }

    private Reply pushReport(Req req, String required) {
        if (!req.has(required)) {
            return Reply.gatewayError(10001, required + " 不能为空");
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return Reply.gateway(ok);
    }
}
