// The app's stand-in server (not the real service): HTTP calls of IM and push (conversation create, logout, the unread white list, push tokens, chat image, voice and video upload, the chat menu bar, its coupons and the evaluation invite).
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
 * wsc.app.im.conversation create (one stable id per user and shop), IM logout (ends the user's IM
 * sessions), the unread white list (conversations of im.json), push device token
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
        r.gateway("youzan.message.get.msg.state/1.0.0/config", this::unreadWhiteList);
        r.gateway("kdtpartner.app.active/1.0.0/set", this::pushSet);
        r.gateway("kdtpartner.app.active/1.0.0/delete", this::pushDelete);
        r.gateway("youzan.pns.devicetoken.info/1.0.0/update", req -> pushReport(req, "deviceToken"));
        r.gateway("youzan.pns.record.status/1.0.0/update", req -> pushReport(req, "uid"));
        r.gateway("youzan.message.image.buyer/1.0.0/token", this::uploadToken);
        r.gateway("youzan.message.image.seller/1.0.0/token", this::uploadToken);
        r.gateway("com.youzan.message.video.token/1.0.0/get", this::videoToken);
        r.on("upload.qbox.me", "/", this::upload);
        r.gateway("youzan.message.selfservice.menu.config/1.0.0/get", this::menuBar);
        r.gateway("youzan.message.receptionist.question.config/1.0.0/get",
                req -> withUser(req, () -> Reply.gateway(evaluationInvite(data, state, req.param("conversationId", "")))));
        r.gateway("youzan.message.receptionist.answer/1.0.0/save", req -> withUser(req, () -> saveEvaluation(req)));
        r.gateway("youzan.message.receptionist.history/1.0.0/list", req -> withUser(req, () -> evaluationRecords(req)));
        r.gateway("youzan.ump.voucher.activity.batch/3.0.0/query", this::couponBatch);
        r.gateway("youzan.ump.voucher.unsafe/1.0.0/send", this::sendCoupon);
        r.gateway("youzan.quickreply.group/1.0.0/get", req -> withUser(req, () -> Reply.gateway(Json.arr(groups(owner(req, req.intParam("type", 1)))))));
        r.gateway("youzan.quickreply.message/1.0.0/get", req -> withUser(req, () -> Reply.gateway(Json.arr(replies(owner(req, req.intParam("type", 1)))))));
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
                if (o.startsWith(Json.integer(g, "type", 1) + ":")) {
                    seeded.add(Json.obj("id", Json.lng(g, "id", 0), "name", Json.str(g, "name"), "weight", Json.integer(g, "weight", 1)));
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
            if (Json.lng(o, "id", -1) == id) {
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
        JsonObject g = Json.obj("id", nextId++, "name", name.trim(), "weight", groups(owner(req, type)).size() + 1);
        groups(owner(req, type)).add(g);
        return Reply.gateway(g);
    }

    private Reply updateGroup(Req req, int type) {
        JsonObject g = find(groups(owner(req, type)), req.longParam("id", -1));
        if (g == null) {
            return Reply.gatewayError(40400, "分组不存在");
        }
        g.addProperty("name", req.param("name", Json.str(g, "name")));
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
            if (Json.lng(r, "group_id", 0) == Json.lng(g, "id", 0)) {
                if (req.intParam("type", 1) == 1 || other == null) {
                    replies(owner(req, kind)).remove(r);
                } else {
                    r.addProperty("group_id", Json.lng(other, "id", 0));
                    r.addProperty("group_name", Json.str(other, "name"));
                    r.addProperty("version", version++);
                }
            }
        }
        return Reply.gateway(Json.obj("success", true));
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
            r = Json.obj("id", nextId++, "admin_id", type == 2 ? "0" : String.valueOf(req.userId), "kdt_id", "0", "count", 0);
            replies(owner(req, type)).add(r);
        } else {
            r = find(replies(owner(req, type)), req.longParam("id", -1));
            if (r == null) {
                return Reply.gatewayError(40400, "快捷短语不存在");
            }
        }
        r.addProperty("message", message);
        r.addProperty("keyword", req.param("keyword", ""));
        r.addProperty("group_id", Json.lng(group, "id", 0));
        r.addProperty("group_name", Json.str(group, "name"));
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
                    if (Json.lng(r, "version", 0) > since) {
                        out.add(r);
                    }
                }
            }
            return Reply.gateway(Json.arr(out));
        });
    }

    /** The chat screen's self-service menu of a shop (imchat.json menu_bars), off for other shops. */
    private Reply menuBar(Req req) {
        JsonObject menu = data.section("imchat", "menu_bars");
        JsonObject shop = menu == null ? null : Json.objOf(menu, req.param("specific_kdt_id", ""));
        return Reply.gateway(shop != null ? shop : Json.obj("enable", false, "menuItems", new com.google.gson.JsonArray()));
    }

    /** An evaluation invitation of a conversation (EvaluationConfig of im.json "evaluation"): new records for its two questions. */
    static JsonObject evaluationInvite(Data data, State state, String conversationId) {
        JsonObject template = Json.objOf(data.file("im"), "evaluation");
        JsonArray types = new JsonArray();
        for (int type = 1; type <= 2; type++) {
            JsonObject record = state.newEvaluationRecord(conversationId, type);
            JsonObject t = Json.obj("type", type, "isClose", false, "id", String.valueOf(type),
                    "recordId", String.valueOf(Json.lng(record, "recordId", 0)));
            t.add("answerList", Json.arrOf(template, type == 1 ? "settle" : "satisfaction"));
            types.add(t);
        }
        JsonObject config = Json.obj("id", Json.str(template, "id"), "question", Json.str(template, "question"), "isAuto", false);
        config.add("inviteTypeList", types);
        return config;
    }

    /** requestList [{recordId, replyKindId}]: each an unanswered record, answered with one of its question's answers. */
    private Reply saveEvaluation(Req req) {
        JsonArray list;
        try {
            list = new com.google.gson.JsonParser().parse(req.param("requestList", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.gatewayError(10001, "requestList 格式错误");
        }
        JsonObject template = Json.objOf(data.file("im"), "evaluation");
        for (JsonElement e : list) {
            JsonObject record = state.evaluationRecord(Json.lng(e.getAsJsonObject(), "recordId", 0));
            if (record == null || record.has("replyKindId")) {
                return Reply.gatewayError(10002, record == null ? "评价记录不存在" : "已评价过");
            }
            if (answer(template, Json.integer(record, "type", 0), Json.str(e.getAsJsonObject(), "replyKindId")) < 0) {
                return Reply.gatewayError(10001, "评价选项无效");
            }
        }
        for (JsonElement e : list) {
            state.evaluationRecord(Json.lng(e.getAsJsonObject(), "recordId", 0))
                    .addProperty("replyKindId", Json.str(e.getAsJsonObject(), "replyKindId"));
        }
        return Reply.gateway(true);
    }

    /** The index of the answer among the question type's answers (satisfaction: 0 = five stars), or -1. */
    private static int answer(JsonObject template, int type, String replyKindId) {
        JsonArray answers = Json.arrOf(template, type == 1 ? "settle" : "satisfaction");
        for (int i = 0; i < answers.size(); i++) {
            if (Json.str(answers.get(i).getAsJsonObject(), "replyKindId", "").equals(replyKindId)) {
                return i;
            }
        }
        return -1;
    }

    /** recordList [ids]: {answer: the type, question: "解决"/"未解决" or "&lt;n&gt;星", isReply}. */
    private Reply evaluationRecords(Req req) {
        JsonObject template = Json.objOf(data.file("im"), "evaluation");
        JsonArray out = new JsonArray();
        for (String part : req.param("recordList", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
            JsonObject record = part.isEmpty() ? null : state.evaluationRecord(Long.parseLong(part));
            if (record == null) {
                continue;
            }
            int type = Json.integer(record, "type", 0);
            int i = answer(template, type, Json.str(record, "replyKindId"));
            String question = i < 0 ? "" : type == 1 ? Json.str(Json.arrOf(template, "settle").get(i).getAsJsonObject(), "answerDesc") : (5 - i) + "星";
            out.add(Json.obj("answer", String.valueOf(type), "question", question, "type", String.valueOf(type),
                    "rankString", "", "isReply", i >= 0, "userId", String.valueOf(req.userId)));
        }
        return Reply.gateway(out);
    }

    /** The chat's coupon card items (zanim CouponItem) of coupons.json groups; stockQty left of total_qty after every user's take. */
    static JsonObject couponItem(Data data, State state, JsonObject group) {
        long id = Json.lng(group, "couponGroupId", 0);
        int total = Json.integer(group, "total_qty", 9999);
        long now = System.currentTimeMillis();
        long condition = Json.lng(group, "condition", 0);
        return Json.obj("id", id, "kdtId", Json.lng(group, "kdtId", 0), "title", Json.str(group, "title"),
                "preferentialType", Json.integer(group, "preferentialType", 1), "denominations", Json.lng(group, "value", 0),
                "discount", Json.integer(group, "discount", 0), "condition", condition, "description", Json.str(group, "descprittion"),
                "formativeContext", condition > 0 ? "满" + condition / 100 + "元可用" : "无门槛", "totalQty", total,
                "stockQty", Math.max(0, total - state.couponsTaken(id)), "validStartTime", now,
                "validEndTime", now + Json.lng(group, "valid_days", 30) * 86400000L,
                "attachments", Json.obj("source", "im_menu", "id", String.valueOf(id)));
    }

    /** activityIds "[8001,8004]": those coupon groups (of kdtId, unless 0) as coupon card items. */
    private Reply couponBatch(Req req) {
        JsonArray out = new JsonArray();
        long kdtId = req.longParam("kdtId", 0);
        for (String part : req.param("activityIds", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
            JsonObject group = part.isEmpty() ? null : UserHandlers.couponGroup(data, Long.parseLong(part));
            if (group != null && (kdtId == 0 || kdtId == Json.lng(group, "kdtId", -1))) {
                out.add(couponItem(data, state, group));
            }
        }
        return Reply.gateway(out);
    }

    /** A user takes a coupon of the activity: refused when none is left, or while the user holds an unused one. */
    private Reply sendCoupon(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        long userId = req.longParam("userId", 0);
        JsonObject group = UserHandlers.couponGroup(data, req.longParam("activityId", 0));
        long kdtId = req.longParam("kdtId", 0);
        if (group == null || userId != req.userId || kdtId != 0 && kdtId != Json.lng(group, "kdtId", -1)) {
            return Reply.gatewayError(161201051, "优惠券不存在");
        }
        synchronized (state) {
            if (Json.integer(couponItem(data, state, group), "stockQty", 0) <= 0) {
                return Reply.gatewayError(161201035, "优惠券已经被抢光了");
            }
            long now = System.currentTimeMillis();
            for (JsonObject c : state.coupons(userId)) {
                if (Json.lng(c, "couponGroupId", 0) == Json.lng(group, "couponGroupId", 0) && UserHandlers.status(data, c, now) == 1) {
                    return Reply.gatewayError(161201033, "每人限领1张，你已领取过");
                }
            }
            return Reply.gateway(state.takeCoupon(userId, Json.lng(group, "couponGroupId", 0)));
        }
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

    /** {"response": {"imageToken", "videoToken"}}: the cover and the video of a chat video upload. */
    private Reply videoToken(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        String image = "im-up-" + State.randomHex(12);
        String video = "im-up-" + State.randomHex(12);
        synchronized (this) {
            uploadTokens.add(image);
            uploadTokens.add(video);
        }
        return Reply.gateway(Json.obj("imageToken", image, "videoToken", video));
    }

    /**
     * Multipart token + file: {"data": attachment} whose meta holds an image's width and height, or
     * an AMR voice's {"audio": {"duration": seconds}} or an MP4 video's {"video": {...}} (Qiniu's
     * avinfo form, a string).
     */
    private Reply upload(Req req) throws IOException {
        String token = req.param("token");
        synchronized (this) {
            if (token == null || !uploadTokens.contains(token)) {
                return Reply.json(401, Json.obj("error", "bad token"));
            }
        }
        byte[] file = req.file("file");
        double voiceSeconds = file == null ? -1 : amrSeconds(file);
        double videoSeconds = file == null ? -1 : mp4Seconds(file);
        if (voiceSeconds >= 0 || videoSeconds >= 0) {
            long id;
            synchronized (this) {
                id = nextUpload++;
            }
            String kind = voiceSeconds >= 0 ? "audio" : "video";
            String url = "https://media.example/im/" + id + "-" + State.randomHex(6) + (voiceSeconds >= 0 ? ".amr" : ".mp4");
            JsonObject meta = Json.obj(kind, Json.obj("duration", String.format(java.util.Locale.ROOT, "%.3f", Math.max(voiceSeconds, videoSeconds))));
            JsonObject root = new JsonObject();
            root.add("data", Json.obj("attachment_id", id, "attachment_url", url, "attachment_full_url", url,
                    "attachment_size", file.length, "meta", meta.toString()));
            return Reply.json(root);
        }
        BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) {
            return Reply.json(400, Json.obj("error", "not an image"));
        }
        long id;
        synchronized (this) {
            id = nextUpload++;
        }
        String url = "https://img.example/im/" + id + "-" + State.randomHex(6) + ".png";
        JsonObject meta = Json.obj("width", image.getWidth(), "height", image.getHeight());
        JsonObject root = new JsonObject();
        root.add("data", Json.obj("attachment_id", id, "attachment_url", url, "attachment_full_url", url,
                "attachment_size", file.length, "thumb_url", url, "meta", meta.toString(),
                "width", image.getWidth(), "height", image.getHeight()));
        return Reply.json(root);
    }

    /** AMR-NB length (20 ms a frame, frame size from each header byte), or -1 if the bytes are no AMR file. */
    static double amrSeconds(byte[] file) {
        byte[] magic = "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        if (file.length < magic.length || !java.util.Arrays.equals(java.util.Arrays.copyOf(file, magic.length), magic)) {
            return -1;
        }
        int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        int frames = 0;
        for (int i = magic.length; i < file.length; i += 1 + sizes[(file[i] >> 3) & 0x0F]) {
            frames++;
        }
        return frames * 0.02;
    }

    /** MP4 length from the movie header (mvhd version 0: timescale, duration), or -1 if the bytes are no MP4 file. */
    static double mp4Seconds(byte[] file) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(file);
        if (file.length < 8 || b.getInt(4) != 0x66747970) { // "ftyp"
            return -1;
        }
        for (int i = 4; i + 24 <= file.length; i++) {
            if (b.getInt(i) == 0x6d766864 && file[i + 4] == 0) { // "mvhd"
                return b.getInt(i + 16) == 0 ? -1 : (b.getInt(i + 20) & 0xffffffffL) / (double) b.getInt(i + 16);
            }
        }
        return -1;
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
        String id = state.conversation(req.userId, kdtId);
        String source = req.param("source", "");
        String detail = req.param("detail");
        if (("goods".equals(source) || "order".equals(source) || "page".equals(source)) && detail != null && !detail.isEmpty()) {
            // the page the chat was opened from becomes the buyer's source card in it
            state.addSourceCard(id, Json.obj("source", source, "endpoint", req.param("end_point", ""), "site_id",
                    req.param("site_id", ""), "site_name", req.param("site_name", ""), "detail", detail));
        }
        return Reply.gateway(Json.obj("conversation_id", id));
    }

    private Reply logout(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        state.imSignOut.accept(req.userId);
        return Reply.gateway(true);
    }

    /** The unread white list: the ids of im.json's conversations marked "unread_white_list". */
    private Reply unreadWhiteList(Req req) {
        JsonArray ids = new JsonArray();
        for (JsonObject c : data.list("im", "conversations")) {
            if (Json.bool(c, "unread_white_list", false)) {
                ids.add(Long.parseLong(state.conversation(Json.lng(c, "user_id", 0), Json.str(c, "kdt_id"))));
            }
        }
        return Reply.gateway(ids);
    }

    /** device_token "&lt;passway&gt;_&lt;token&gt;[_notification]", type "gpns": kept per user (or per device for guests). */
    private Reply pushSet(Req req) {
        String token = req.param("device_token");
        if (token == null || token.isEmpty()) {
            return Reply.gatewayError(10001, "device_token 不能为空");
        }
        state.setPushToken(key(req), token);
        return Reply.gateway(Json.obj("success", true));
    }

    private Reply pushDelete(Req req) {
        state.setPushToken(key(req), null);
        return Reply.gateway(Json.obj("success", true));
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
