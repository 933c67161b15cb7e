// The app's stand-in server (not the real service): HTTP calls of IM and push (conversation create, logout, push tokens, chat image upload).
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * wsc.app.im.conversation create (one stable id per user and shop), IM logout, push device token
 * set / delete / report, quick replies and their groups (personal ones per user, team ones shared;
 * groups seeded from im.json "quick_reply_groups"). The IM connection itself (TCP frames) is not
 * served here.
 */
final class ImHandlers {

    private final Data data;
    private final State state;
    private final Set<String> uploadTokens = new LinkedHashSet<>();
    private long nextUpload = 1;

    /** Quick replies and groups by owner ("1:&lt;userId&gt;" personal, "2:team"). */
    private final Map<String, List<JsonObject>> replies = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
    private long nextId = 7001;
    private long version = 1;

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
        r.gateway("youzan.message.receptionist.answer/1.0.0/save", req -> withUser(req, () -> saveEvaluation(req)));
        r.gateway("youzan.message.receptionist.history/1.0.0/list", req -> withUser(req, () -> evaluationRecords(req)));
        r.gateway("youzan.quickreply.group/1.0.0/get", req -> withUser(req, () -> Reply.gateway(J.arr(groups(owner(req, req.intParam("type", 1)))))));
        r.gateway("youzan.quickreply.message/1.0.0/get", req -> withUser(req, () -> Reply.gateway(J.arr(replies(owner(req, req.intParam("type", 1)))))));
        r.gateway("youzan.quickreply.message.increment/1.0.0/get", this::increment);
        for (int type = 1; type <= 2; type++) {
            final int t = type;
            String kind = type == 1 ? "personal" : "team";
            r.gateway("youzan.quickreply.group." + kind + "/1.0.0/add", req -> withUser(req, () -> addGroup(req, t)));
            r.gateway("youzan.quickreply.group." + kind + "/1.0.0/update", req -> withUser(req, () -> updateGroup(req, t)));
            r.gateway("youzan.quickreply.group." + kind + "/1.0.0/delete", req -> withUser(req, () -> deleteGroup(req, t)));
            r.gateway("youzan.quickreply.message." + kind + "/1.0.0/add", req -> withUser(req, () -> saveReply(req, t, null)));
            r.gateway("youzan.quickreply.message." + kind + "/1.0.0/update", req -> withUser(req, () -> saveReply(req, t, req.param("id"))));
            r.gateway("youzan.quickreply.message." + kind + "/1.0.0/batchdelete", req -> withUser(req, () -> deleteReplies(req, t)));
        }
    }

    private static Reply withUser(Req req, java.util.function.Supplier<Reply> answer) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        synchronized (ImHandlers.class) {
            return answer.get();
        }
    }

    private static String owner(Req req, int type) {
        return type == 2 ? "2:team" : "1:" + req.userId;
    }

    private List<JsonObject> groups(String owner) {
        return groups.computeIfAbsent(owner, o -> {
            List<JsonObject> seeded = new ArrayList<>();
            for (JsonObject g : data.list("im", "quick_reply_groups")) {
                if (o.startsWith(J.integer(g, "type", 1) + ":")) {
                    seeded.add(J.obj("id", J.lng(g, "id", 0), "name", J.str(g, "name"), "weight", J.integer(g, "weight", 1)));
                }
            }
            return seeded;
        });
    }

    private List<JsonObject> replies(String owner) {
        return replies.computeIfAbsent(owner, o -> new ArrayList<>());
    }

    private static JsonObject find(List<JsonObject> list, long id) {
        for (JsonObject o : list) {
            if (J.lng(o, "id", -1) == id) {
                return o;
            }
        }
        return null;
    }

    private Reply addGroup(Req req, int type) {
        String name = req.param("name");
        if (name == null || name.trim().isEmpty()) {
            return Reply.gatewayError(10001, "分组名不能为空");
        }
        JsonObject g = J.obj("id", nextId++, "name", name.trim(), "weight", groups(owner(req, type)).size() + 1);
        groups(owner(req, type)).add(g);
        return Reply.gateway(g);
    }

    private Reply updateGroup(Req req, int type) {
        JsonObject g = find(groups(owner(req, type)), req.longParam("id", -1));
        if (g == null) {
            return Reply.gatewayError(40400, "分组不存在");
        }
        g.addProperty("name", req.param("name", J.str(g, "name")));
        return Reply.gateway(true);
    }

    /** type 1: the group and its replies; 2: the group only, its replies move to the first other group. */
    private Reply deleteGroup(Req req, int kind) {
        List<JsonObject> list = groups(owner(req, kind));
        JsonObject g = find(list, req.longParam("id", -1));
        if (g == null) {
            return Reply.gatewayError(40400, "分组不存在");
        }
        list.remove(g);
        JsonObject other = list.isEmpty() ? null : list.get(0);
        for (JsonObject r : new ArrayList<>(replies(owner(req, kind)))) {
            if (J.lng(r, "group_id", 0) == J.lng(g, "id", 0)) {
                if (req.intParam("type", 1) == 1 || other == null) {
                    replies(owner(req, kind)).remove(r);
                } else {
                    r.addProperty("group_id", J.lng(other, "id", 0));
                    r.addProperty("group_name", J.str(other, "name"));
                    r.addProperty("version", version++);
                }
            }
        }
        return Reply.gateway(J.obj("success", true));
    }

    private Reply saveReply(Req req, int type, String id) {
        String message = req.param("message");
        if (message == null || message.trim().isEmpty()) {
            return Reply.gatewayError(10001, "快捷短语内容不能为空");
        }
        JsonObject group = find(groups(owner(req, type)), req.longParam("groupId", -1));
        if (group == null) {
            return Reply.gatewayError(40400, "分组不存在");
        }
        JsonObject r;
        if (id == null) {
            r = J.obj("id", nextId++, "admin_id", type == 2 ? "0" : String.valueOf(req.userId), "kdt_id", "0", "count", 0);
            replies(owner(req, type)).add(r);
        } else {
            r = find(replies(owner(req, type)), req.longParam("id", -1));
            if (r == null) {
                return Reply.gatewayError(40400, "快捷短语不存在");
            }
        }
        r.addProperty("message", message);
        r.addProperty("keyword", req.param("keyword", ""));
        r.addProperty("group_id", J.lng(group, "id", 0));
        r.addProperty("group_name", J.str(group, "name"));
        r.addProperty("updated_at", System.currentTimeMillis());
        r.addProperty("version", version++);
        r.addProperty("is_deleted", 0);
        return Reply.gateway(r);
    }

    /** idList as the app sends it: "[1, 2]". Answers the deleted replies. */
    private Reply deleteReplies(Req req, int type) {
        JsonArray deleted = new JsonArray();
        for (String part : req.param("idList", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
            JsonObject r = part.isEmpty() ? null : find(replies(owner(req, type)), Long.parseLong(part));
            if (r != null) {
                replies(owner(req, type)).remove(r);
                r.addProperty("is_deleted", 1);
                deleted.add(r);
            }
        }
        return Reply.gateway(deleted);
    }

    /** Replies changed after the versions the app has (deleted ones are gone from the list). */
    private Reply increment(Req req) {
        return withUser(req, () -> {
            List<JsonObject> out = new ArrayList<>();
            for (int type = 1; type <= 2; type++) {
                long since = req.longParam(type == 1 ? "personalVersion" : "teamVersion", 0);
                for (JsonObject r : replies(owner(req, type))) {
                    if (J.lng(r, "version", 0) > since) {
                        out.add(r);
                    }
                }
            }
            return Reply.gateway(J.arr(out));
        });
    }

    /** The chat screen's self-service menu of a shop (imchat.json menu_bars), off for other shops. */
    private Reply menuBar(Req req) {
        JsonObject menu = data.section("imchat", "menu_bars");
        JsonObject shop = menu == null ? null : J.objOf(menu, req.param("specific_kdt_id", ""));
        return Reply.gateway(shop != null ? shop : J.obj("enable", false, "menuItems", new com.google.gson.JsonArray()));
    }

    /** A buyer's evaluation answers by record id: the invite type and reply kind (imchat.json "evaluation_reply_kinds"). */
    private final Map<Long, JsonObject> evaluations = new LinkedHashMap<>();

    /** requestList [{recordId, replyKindId}]: each answer is kept; false when a reply kind is unknown. */
    private Reply saveEvaluation(Req req) {
        Map<Long, JsonObject> answers = new LinkedHashMap<>();
        for (JsonElement e : new JsonParser().parse(req.param("requestList", "[]")).getAsJsonArray()) {
            JsonObject kind = null;
            for (JsonObject k : data.list("imchat", "evaluation_reply_kinds")) {
                if (J.lng(k, "replyKindId", -1) == J.lng(e.getAsJsonObject(), "replyKindId", 0)) {
                    kind = k;
                }
            }
            if (kind == null) {
                return Reply.gateway(false);
            }
            answers.put(J.lng(e.getAsJsonObject(), "recordId", 0), J.obj("answer", J.str(kind, "type"),
                    "question", J.str(kind, "replyKind"), "isReply", true, "userId", String.valueOf(req.userId)));
        }
        evaluations.putAll(answers);
        return Reply.gateway(true);
    }

    /** recordList [ids]: the saved answer of each record, else {"isReply": false}. */
    private Reply evaluationRecords(Req req) {
        JsonArray rows = new JsonArray();
        for (JsonElement id : new JsonParser().parse(req.param("recordList", "[]")).getAsJsonArray()) {
            JsonObject saved = evaluations.get(id.getAsLong());
            rows.add(saved != null ? saved : J.obj("isReply", false));
        }
        return Reply.gateway(rows);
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
