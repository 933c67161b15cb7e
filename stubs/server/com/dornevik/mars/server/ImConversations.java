// The stand-in IM server (not the real service): what it answers to each IM frame, and the conversations it keeps.
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The IM protocol as the app's client speaks it (zanim ZanImClient / connect layer): frames
 * {"version","reqType","reqId","requestChannel","body" (JSON text)} in, the same plus "status" out
 * (0 = ok, else body {"msg"}). Who a connection is comes from its auth (reqType 7): a buyer by the
 * access token the HTTP stand-in issued (State), a shop agent by the token of im.json. A
 * conversation is one buyer with one shop (the id State gives the pair, the same the HTTP
 * conversation/create answers); its messages, both sides' read cursors and the agent receiving it
 * are kept here. Messages and notices go to the other side's connections as reqType 11, event
 * pushes as reqType 100, a kick as reqType 9. All methods run under this object's lock; what is
 * to be written is returned as {@link Out}s, written by {@link ImServer} after the lock.
 */
public final class ImConversations {

    static final int VERSION = 9;
    static final int OK = 0;
    static final int FAILED = 1;
    static final int BAD_PARAM = 2;
    static final int NOT_AUTHED = 4;

    /** A client connection (TCP line or WebSocket); who it is once it has authenticated. */
    abstract static class Peer {
        Who who;
        final Set<String> channels = new LinkedHashSet<>();
        final Set<String> bizTypes = new LinkedHashSet<>();

        abstract void send(String frame);

        abstract void close();
    }

    /** A frame to write to a peer. */
    static final class Out {
        final Peer to;
        final String frame;
        final boolean closeAfter;

        Out(Peer to, String frame, boolean closeAfter) {
            this.to = to;
            this.frame = frame;
            this.closeAfter = closeAfter;
        }
    }

    /** A buyer (agent == false, userId) or a shop agent (adminId, kdtId). */
    static final class Who {
        final boolean agent;
        final long userId;
        final String adminId;
        final String kdtId;

        Who(boolean agent, long userId, String adminId, String kdtId) {
            this.agent = agent;
            this.userId = userId;
            this.adminId = adminId;
            this.kdtId = kdtId;
        }

        String side() {
            return agent ? "shop" : "user";
        }
    }

    private static final class Conv {
        final String id;
        final long userId;
        final String kdtId;
        String userType = "";
        final long created = System.currentTimeMillis();
        final List<JsonObject> messages = new ArrayList<>();
        long userRead;
        long shopRead;
        /** The last message when a reception of it ended: only later buyer messages make it wait again. */
        long closedUpTo;
        String reception;

        Conv(String id, long userId, String kdtId) {
            this.id = id;
            this.userId = userId;
            this.kdtId = kdtId;
        }

        long last() {
            return messages.isEmpty() ? 0 : Json.lng(messages.get(messages.size() - 1), "msg_id", 0);
        }
    }

    private static final class Agent {
        final JsonObject data;
        int max;
        boolean webOnline;
        boolean busy;
        boolean hold;
        int transferIn;

        Agent(JsonObject data, int max) {
            this.data = data;
            this.max = max;
        }

        String id() {
            return Json.str(data, "admin_id");
        }

        String kdtId() {
            return Json.str(data, "kdt_id");
        }
    }

    private final Data data;
    private final State state;
    private final Map<String, Conv> convs = new LinkedHashMap<>();
    private final Map<String, Agent> agents = new LinkedHashMap<>();
    private final List<Peer> peers = new ArrayList<>();
    private long nextMsgId = 1000001;
    /** The reason the next message send is refused with (status 1), or null. */
    private String refuseNext;

    ImConversations(Data data, State state) {
        this.data = data;
        this.state = state;
        int defaultMax = Json.integer(data.file("im"), "default_max_reception", 10);
        for (JsonObject a : data.list("im", "agents")) {
            agents.put(Json.str(a, "admin_id"), new Agent(a, Json.integer(a, "max_reception", defaultMax)));
        }
        for (JsonObject seed : data.list("im", "conversations")) {
            long userId = Json.lng(seed, "user_id", 0);
            String kdtId = Json.str(seed, "kdt_id");
            Conv c = conv(state.conversation(userId, kdtId));
            c.userType = Json.str(seed, "user_type", "");
            for (JsonElement e : Json.arrOf(seed, "messages")) {
                JsonObject m = e.getAsJsonObject();
                String from = Json.str(m, "from", "user");
                Who who = "user".equals(from) ? new Who(false, userId, String.valueOf(userId), "0")
                        : new Who(true, 0, from, kdtId);
                long time = time(Json.str(m, "time"));
                JsonObject stored = store(c, who, Json.str(m, "msg_type", "text"), Json.str(m, "content", ""), "", time);
                if (Json.bool(m, "read", false)) {
                    long id = Json.lng(stored, "msg_id", 0);
                    if (who.agent) {
                        c.userRead = Math.max(c.userRead, id);
                    } else {
                        c.shopRead = Math.max(c.shopRead, id);
                    }
                }
            }
        }
    }

    private static long time(String text) {
        if (text == null) {
            return System.currentTimeMillis();
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    // ---- peers

    synchronized void add(Peer peer) {
        peers.add(peer);
    }

    synchronized void remove(Peer peer) {
        peers.remove(peer);
    }

    private List<Peer> peersOf(Conv c, String side) {
        List<Peer> out = new ArrayList<>();
        for (Peer p : peers) {
            if (p.who == null) {
                continue;
            }
            if ("user".equals(side) && !p.who.agent && p.who.userId == c.userId) {
                out.add(p);
            } else if ("shop".equals(side) && p.who.agent && c.kdtId.equals(p.who.kdtId)) {
                out.add(p);
            }
        }
        return out;
    }

    private List<Peer> peersOfAgent(String adminId) {
        List<Peer> out = new ArrayList<>();
        for (Peer p : peers) {
            if (p.who != null && p.who.agent && p.who.adminId.equals(adminId)) {
                out.add(p);
            }
        }
        return out;
    }

    private boolean connected(Agent a) {
        return !peersOfAgent(a.id()).isEmpty();
    }

    // ---- frames

    private static String frame(int reqType, String reqId, String channel, String body, int status) {
        JsonObject o = Json.obj("version", VERSION, "reqType", reqType, "reqId", reqId, "requestChannel", channel == null ? "" : channel,
                "body", body, "status", status);
        return Reply.GSON.toJson(o);
    }

    private static Out reply(Peer to, JsonObject req, int status, JsonElement body) {
        return new Out(to, frame(Json.integer(req, "reqType", 0), Json.str(req, "reqId", ""), Json.str(req, "requestChannel", ""),
                Reply.GSON.toJson(body), status), false);
    }

    private static Out error(Peer to, JsonObject req, int status, String msg) {
        return reply(to, req, status, Json.obj("msg", msg));
    }

    private static void push(List<Out> outs, List<Peer> to, Peer except, int reqType, String body) {
        for (Peer p : to) {
            if (p != except) {
                outs.add(new Out(p, frame(reqType, UUID.randomUUID().toString(), "", body, OK), false));
            }
        }
    }

    // ---- conversations and messages

    private Conv conv(String id) {
        if (id == null) {
            return null;
        }
        Conv c = convs.get(id);
        if (c == null) {
            for (Map.Entry<String, String> e : state.conversations().entrySet()) {
                if (id.equals(e.getValue())) {
                    String[] key = e.getKey().split("/", 2);
                    c = new Conv(id, Long.parseLong(key[0]), key[1]);
                    convs.put(id, c);
                }
            }
        }
        if (c != null) {
            // source cards of a chat opened from a goods, order or page (HTTP conversation create)
            for (JsonObject card : state.takeSourceCards(id)) {
                store(c, new Who(false, c.userId, String.valueOf(c.userId), "0"), "sourcecard", Reply.GSON.toJson(card), "",
                        System.currentTimeMillis());
            }
        }
        return c;
    }

    private boolean mayUse(Who who, Conv c) {
        return who.agent ? c.kdtId.equals(who.kdtId) : c.userId == who.userId;
    }

    private JsonObject senderInfo(Who who) {
        if (who.agent) {
            Agent a = agents.get(who.adminId);
            return Json.obj("nickname", a == null ? null : Json.str(a.data, "nick_name"), "avatar", a == null ? null : Json.str(a.data, "avatar"));
        }
        JsonObject u = state.user(who.userId);
        return Json.obj("nickname", Json.str(u, "nick_name"), "avatar", Json.str(u, "avatar"));
    }

    private JsonObject store(Conv c, Who who, String msgType, String content, String reqId, long time) {
        JsonObject sender = senderInfo(who);
        JsonObject m = Json.obj("msg_id", nextMsgId++, "msg_type", msgType, "content", content, "create_time", time,
                "operate_time", time, "send_time", time, "conversation_id", c.id, "user_type", c.userType,
                "msg_req_id", reqId, "sender_id", who.agent ? who.adminId : String.valueOf(who.userId),
                "sender_nickname", Json.str(sender, "nickname"), "sender_avatar", Json.str(sender, "avatar"),
                "fans_uid", String.valueOf(c.userId), "kdt_id", c.kdtId, "is_system", false, "is_revoked", false,
                "source", "app", "_side", who.side());
        c.messages.add(m);
        return m;
    }

    /** Message as the viewer sees it: is_self and is_read from its side. */
    private static JsonObject render(Conv c, JsonObject m, String viewerSide) {
        JsonObject o = Json.copy(m);
        o.remove("_side");
        boolean own = viewerSide.equals(Json.str(m, "_side"));
        long id = Json.lng(m, "msg_id", 0);
        long cursor = "user".equals(Json.str(m, "_side")) ? c.shopRead : c.userRead;
        o.addProperty("is_self", own);
        o.addProperty("is_read", id <= cursor);
        if (Json.bool(m, "is_revoked", false)) {
            // a recalled message comes as a rich notice in its place; its sender may edit a text again
            JsonObject text = own ? Json.obj("normal_text", "你撤回了一条消息 ", "hight_text", "text".equals(Json.str(m, "msg_type")) ? "重新编辑" : "",
                    "attachments", Json.obj("sourceMsg", Json.copy(o))) : Json.obj("normal_text", "对方撤回了一条消息");
            JsonArray texts = new JsonArray();
            texts.add(text);
            o.addProperty("msg_type", "hight_persistnotice");
            o.addProperty("content", Reply.GSON.toJson(Json.obj("biz", own ? "recall_msg" : "", "texts", texts)));
        }
        return o;
    }

    private int unread(Conv c, String viewerSide) {
        long cursor = "user".equals(viewerSide) ? c.userRead : c.shopRead;
        int n = 0;
        for (JsonObject m : c.messages) {
            if (!viewerSide.equals(Json.str(m, "_side")) && Json.lng(m, "msg_id", 0) > cursor && !Json.bool(m, "is_revoked", false)) {
                n++;
            }
        }
        return n;
    }

    /** A Conversation row as the viewer sees it. */
    private JsonObject row(Conv c, Who viewer) {
        JsonObject shop = data.shop(c.kdtId);
        JsonObject user = state.user(c.userId);
        JsonObject last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        return Json.obj("conversation_id", c.id,
                "nickname", viewer.agent ? Json.str(user, "nick_name") : Json.str(shop, "shop_name"),
                "avatar", viewer.agent ? Json.str(user, "avatar") : Json.str(shop, "logo"),
                "msg_type", Json.str(last, "msg_type"), "message", Json.str(last, "content"),
                "fans_uid", String.valueOf(c.userId), "user_id", String.valueOf(c.userId), "user_type", c.userType,
                "kdt_id", c.kdtId, "unread", unread(c, viewer.side()), "is_expired", false,
                "is_active", !viewer.agent || viewer.adminId.equals(c.reception),
                "timestamp", last == null ? c.created : Json.lng(last, "create_time", 0), "created_time", c.created,
                "reception_admin_id", c.reception);
    }

    private List<Conv> convsOf(Who who) {
        List<Conv> out = new ArrayList<>();
        for (Map.Entry<String, String> e : state.conversations().entrySet()) {
            Conv c = conv(e.getValue());
            if (c != null && mayUse(who, c) && (!who.agent || who.adminId.equals(c.reception))) {
                out.add(c);
            }
        }
        Collections.sort(out, (x, y) -> Long.compare(lastTime(y), lastTime(x)));
        return out;
    }

    private static long lastTime(Conv c) {
        return c.messages.isEmpty() ? c.created : Json.lng(c.messages.get(c.messages.size() - 1), "create_time", 0);
    }

    /**
     * Conversations of a shop nobody receives, with buyer messages the shop has not read and that
     * came after the last reception ended; oldest first.
     */
    private List<Conv> waiting(String kdtId) {
        List<Conv> out = new ArrayList<>();
        for (Map.Entry<String, String> e : state.conversations().entrySet()) {
            Conv c = conv(e.getValue());
            if (c != null && c.kdtId.equals(kdtId) && c.reception == null && waits(c)) {
                out.add(c);
            }
        }
        Collections.sort(out, (x, y) -> Long.compare(lastTime(x), lastTime(y)));
        return out;
    }

    private static boolean waits(Conv c) {
        for (JsonObject m : c.messages) {
            long id = Json.lng(m, "msg_id", 0);
            if ("user".equals(Json.str(m, "_side")) && id > c.shopRead && id > c.closedUpTo && !Json.bool(m, "is_revoked", false)) {
                return true;
            }
        }
        return false;
    }

    private int receptionCount(String adminId) {
        int n = 0;
        for (Conv c : convs.values()) {
            n += adminId.equals(c.reception) ? 1 : 0;
        }
        return n;
    }

    private JsonObject notice(Conv c, String type, Object... fields) {
        JsonObject n = Json.obj(fields);
        n.addProperty("notice_type", type);
        long now = System.currentTimeMillis();
        return Json.obj("msg_id", 0, "msg_type", "notice", "content", Reply.GSON.toJson(n), "create_time", now, "operate_time", now,
                "conversation_id", c == null ? "" : c.id, "is_system", true, "is_self", false);
    }

    private void pushNotice(List<Out> outs, List<Peer> to, Peer except, JsonObject notice) {
        push(outs, to, except, 11, Reply.GSON.toJson(notice));
    }

    /** Gives waiting conversations of a shop to its online, not busy agents with room; tells them. */
    private void assignWaiting(String kdtId, List<Out> outs) {
        List<Conv> waiting = waiting(kdtId);
        int assigned = 0;
        for (Conv c : waiting) {
            Agent best = null;
            for (Agent a : agents.values()) {
                if (a.kdtId().equals(kdtId) && connected(a) && !a.hold && !a.busy && receptionCount(a.id()) < a.max
                        && (best == null || receptionCount(a.id()) < receptionCount(best.id()))) {
                    best = a;
                }
            }
            if (best == null) {
                break;
            }
            c.reception = best.id();
            assigned++;
            pushNotice(outs, peersOfAgent(best.id()), null, notice(c, "enterReception", "conversation_id", c.id));
        }
        if (assigned > 0) {
            pushNotice(outs, shopPeers(kdtId), null, notice(null, "waitingReduced", "count", waiting.size() - assigned));
        }
    }

    private List<Peer> shopPeers(String kdtId) {
        List<Peer> out = new ArrayList<>();
        for (Peer p : peers) {
            if (p.who != null && p.who.agent && kdtId.equals(p.who.kdtId)) {
                out.add(p);
            }
        }
        return out;
    }

    private void pushOnlineState(Agent a, List<Out> outs) {
        pushNotice(outs, peersOfAgent(a.id()), null, notice(null, "onlineStatusChanged", "web_online", a.webOnline,
                "busy", a.busy, "mobile_online", connected(a) && !a.hold));
    }

    // ---- entry points (ImServer)

    /** Answers one frame of a peer. */
    synchronized List<Out> handle(Peer from, String line) {
        List<Out> outs = new ArrayList<>();
        JsonObject req;
        try {
            JsonElement e = new JsonParser().parse(line);
            req = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            req = null;
        }
        if (req == null || !req.has("reqType")) {
            System.err.println("[stand-in IM server] not a frame: " + line);
            return outs;
        }
        int type = Json.integer(req, "reqType", -1);
        if (type == 1) {
            outs.add(reply(from, req, OK, new JsonObject()));
            return outs;
        }
        JsonObject body;
        String text = Json.str(req, "body", "");
        try {
            JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            outs.add(error(from, req, BAD_PARAM, "body 不是 JSON"));
            return outs;
        }
        if (type == 7) {
            auth(from, req, body, outs);
            return outs;
        }
        if (from.who == null) {
            outs.add(error(from, req, NOT_AUTHED, "请先鉴权"));
            return outs;
        }
        try {
            answer(from, type, req, body, outs);
        } catch (RuntimeException ex) {
            System.err.println("[stand-in IM server] failed on " + line + ": " + ex);
            outs.add(error(from, req, FAILED, "stand-in IM server error: " + ex));
        }
        return outs;
    }

    private void auth(Peer from, JsonObject req, JsonObject body, List<Out> outs) {
        String token = Json.str(body, "token");
        Who who = null;
        Agent agent = null;
        for (Agent a : agents.values()) {
            if (token != null && token.equals(Json.str(a.data, "token"))) {
                agent = a;
                who = new Who(true, 0, a.id(), a.kdtId());
            }
        }
        if (who == null) {
            Long user = state.userOfToken(token);
            if (user != null) {
                who = new Who(false, user, String.valueOf(user), "0");
            }
        }
        if (who == null) {
            outs.add(error(from, req, FAILED, token == null || token.isEmpty() ? "token 缺失" : "token 无效或已过期"));
            return;
        }
        from.who = who;
        from.channels.clear();
        for (String ch : Json.str(req, "requestChannel", "").split(",")) {
            if (!ch.trim().isEmpty()) {
                from.channels.add(ch.trim());
            }
        }
        outs.add(reply(from, req, OK, Json.obj("admin_id", who.adminId, "kdt_id", who.kdtId)));
        if (agent != null) {
            assignWaiting(agent.kdtId(), outs);
        }
    }

    private void answer(Peer from, int type, JsonObject req, JsonObject body, List<Out> outs) {
        Who who = from.who;
        Agent agent = who.agent ? agents.get(who.adminId) : null;
        Conv c = null;
        if (body.has("conversation_id")) {
            c = conv(Json.str(body, "conversation_id"));
            if (c == null) {
                outs.add(error(from, req, BAD_PARAM, "会话不存在"));
                return;
            }
            if (!mayUse(who, c)) {
                outs.add(error(from, req, FAILED, "无权访问该会话"));
                return;
            }
        }
        boolean agentOnly = type == 12 || type == 21 || type == 22 || type == 25 || type == 28 || type == 48
                || type == 59 || type == 71 || (type == 35 && !body.has("msg_ids"));
        if (agentOnly && agent == null) {
            outs.add(error(from, req, FAILED, "仅客服可以操作"));
            return;
        }
        boolean needsConv = type == 2 || type == 4 || type == 14 || type == 20 || type == 21 || type == 22 || type == 34
                || type == 49 || type == 70 || type == 72 || type == 75 || type == 103 || type == 104 || (type == 35 && body.has("msg_ids"));
        if (needsConv && c == null) {
            outs.add(error(from, req, BAD_PARAM, "conversation_id 不能为空"));
            return;
        }
        switch (type) {
            case 101:
                bind(from, req, body, outs);
                break;
            case 2:
                history(from, req, body, c, outs);
                break;
            case 3:
                list(from, req, body, convsOf(who), outs);
                break;
            case 12:
                list(from, req, body, waiting(who.kdtId), outs);
                break;
            case 23: {
                JsonArray rows = new JsonArray();
                for (Conv w : who.agent ? waiting(who.kdtId) : Collections.<Conv>emptyList()) {
                    rows.add(row(w, who));
                }
                JsonObject o = new JsonObject();
                o.add("conversations", rows);
                outs.add(reply(from, req, OK, o));
                break;
            }
            case 4:
                send(from, req, c, Json.str(body, "msg_type", ""), Json.str(body, "content", ""), Json.str(body, "msg_req_id", ""),
                        Json.str(body, "user_type"), true, outs);
                break;
            case 72: {
                // a system tip into the conversation (fans_persistnotice, shown as a notice line)
                String content = Json.str(body, "content", "");
                if (content.isEmpty()) {
                    outs.add(error(from, req, BAD_PARAM, "content 不能为空"));
                    break;
                }
                outs.add(reply(from, req, OK, new JsonObject()));
                systemMessage(c, "fans_persistnotice", content, outs);
                break;
            }
            case 70: {
                // a coupon taken from a coupon card: the buyer's card of that one coupon
                JsonObject attachments = Json.objOf(body, "attachments");
                JsonObject group = attachments == null ? null : UserHandlers.couponGroup(data, Json.lng(attachments, "coupon_id", 0));
                if (group == null) {
                    outs.add(error(from, req, BAD_PARAM, "attachments.coupon_id 无效"));
                    break;
                }
                send(from, req, c, "coupon", Reply.GSON.toJson(Json.arr(java.util.Collections.singletonList(
                        ImHandlers.couponItem(data, state, group)))), "", null, false, outs);
                break;
            }
            case 103: {
                String menuType = Json.str(body, "menu_type");
                if (menuType == null || menuType.isEmpty()) {
                    outs.add(error(from, req, BAD_PARAM, "menu_type 不能为空"));
                    break;
                }
                send(from, req, c, "menu", Reply.GSON.toJson(Json.obj("menu_type", menuType, "content", Json.str(body, "content"))),
                        "", null, false, outs);
                if ("coupon".equals(menuType) && body.has("content")) {
                    // the shop answers the coupon menu with the card of the coupons the app looked up
                    systemMessage(c, "coupon", Json.str(body, "content"), outs);
                }
                break;
            }
            case 104:
                faq(from, req, body, c, outs);
                break;
            case 13:
                register(from, req, body, outs);
                break;
            case 14:
                outs.add(reply(from, req, OK, row(c, who)));
                break;
            case 20:
                outs.add(reply(from, req, OK, Json.obj("conversation_id", c.id, "summary", summary(c))));
                break;
            case 75: {
                JsonObject title = who.agent ? state.user(c.userId) : data.shop(c.kdtId);
                outs.add(reply(from, req, OK, Json.obj("title", Json.str(title, who.agent ? "nick_name" : "shop_name"))));
                break;
            }
            case 34: {
                JsonArray admins = new JsonArray();
                Agent receiving = c.reception == null ? null : agents.get(c.reception);
                if (receiving != null) {
                    admins.add(admin(receiving));
                }
                outs.add(reply(from, req, OK, admins));
                break;
            }
            case 47: {
                int reception = who.agent ? receptionCount(who.adminId) : 0;
                int max = agent == null ? 0 : agent.max;
                int waiting = who.agent ? waiting(who.kdtId).size() : 0;
                boolean full = agent != null && reception >= max;
                outs.add(reply(from, req, OK, Json.obj("reception_count", reception, "waiting_count", full ? 0 : waiting,
                        "queuing_count", full ? waiting : 0, "max_count", max)));
                break;
            }
            case 49:
                markRead(from, req, c, outs);
                break;
            case 35:
                if (body.has("msg_ids")) {
                    recall(from, req, body, c, outs);
                } else {
                    agent.webOnline = false;
                    outs.add(reply(from, req, OK, new JsonObject()));
                    pushOnlineState(agent, outs);
                }
                break;
            case 21:
                transfer(from, req, body, c, agent, outs);
                break;
            case 22:
                if (!who.adminId.equals(c.reception)) {
                    outs.add(error(from, req, FAILED, "你当前没有接待该客户"));
                    break;
                }
                outs.add(reply(from, req, OK, new JsonObject()));
                endReception(c, outs);
                assignWaiting(who.kdtId, outs);
                break;
            case 71:
                closeAll(from, req, body, outs);
                break;
            case 25: {
                int max = Json.integer(body, "max", -1);
                if (max < 1 || max > 200) {
                    outs.add(error(from, req, BAD_PARAM, "最大接待数应在 1 到 200 之间"));
                    break;
                }
                agent.max = max;
                outs.add(reply(from, req, OK, new JsonObject()));
                pushNotice(outs, peersOfAgent(agent.id()), null, notice(null, "maxReceiveChanged", "max", max));
                assignWaiting(who.kdtId, outs);
                break;
            }
            case 28:
            case 48:
            case 59:
                onlineStatus(from, req, type, body, agent, outs);
                break;
            default:
                outs.add(error(from, req, FAILED, "不支持的 reqType " + type));
        }
    }

    private void bind(Peer from, JsonObject req, JsonObject body, List<Out> outs) {
        String bizType = Json.str(body, "biz_type");
        if (bizType == null || bizType.isEmpty()) {
            outs.add(error(from, req, BAD_PARAM, "biz_type 不能为空"));
            return;
        }
        from.bizTypes.add(bizType);
        outs.add(reply(from, req, OK, new JsonObject()));
    }

    /** The newest `limit` messages before msg_id (all when msg_id is absent or 0), oldest first. */
    private void history(Peer from, JsonObject req, JsonObject body, Conv c, List<Out> outs) {
        long before = Json.lng(body, "msg_id", 0);
        int limit = Math.min(100, Math.max(1, Json.integer(body, "limit", 20)));
        List<JsonObject> picked = new ArrayList<>();
        for (int i = c.messages.size() - 1; i >= 0 && picked.size() < limit; i--) {
            JsonObject m = c.messages.get(i);
            if (before <= 0 || Json.lng(m, "msg_id", 0) < before) {
                picked.add(render(c, m, from.who.side()));
            }
        }
        Collections.reverse(picked);
        outs.add(reply(from, req, OK, Json.arr(picked)));
    }

    private void list(Peer from, JsonObject req, JsonObject body, List<Conv> all, List<Out> outs) {
        int limit = Json.integer(body, "limit", 20);
        int offset = Json.integer(body, "offset", 0);
        JsonArray rows = new JsonArray();
        for (Conv c : Catalog.page(all, offset, limit)) {
            rows.add(row(c, from.who));
        }
        JsonObject o = new JsonObject();
        o.add("conversations", rows);
        outs.add(reply(from, req, OK, o));
    }

    /**
     * Stores a message of the peer (one per msg_req_id: a resend gets the stored one), answers it
     * (withMessage: the stored Message, else {}) and hands it to the other side's connections and
     * the sender's other ones. A buyer's message may start a wait for an agent; an agent's message
     * takes the conversation into its reception.
     */
    private void send(Peer from, JsonObject req, Conv c, String msgType, String content, String reqId, String userType,
                      boolean withMessage, List<Out> outs) {
        if (msgType.isEmpty() || content.isEmpty()) {
            outs.add(error(from, req, BAD_PARAM, "msg_type 和 content 不能为空"));
            return;
        }
        if (refuseNext != null) {
            outs.add(error(from, req, FAILED, refuseNext));
            refuseNext = null;
            return;
        }
        Who who = from.who;
        if (!reqId.isEmpty()) {
            for (JsonObject m : c.messages) {
                if (reqId.equals(Json.str(m, "msg_req_id")) && who.side().equals(Json.str(m, "_side"))) {
                    outs.add(reply(from, req, OK, withMessage ? render(c, m, who.side()) : new JsonObject()));
                    return;
                }
            }
        }
        if (!who.agent && userType != null && !userType.isEmpty()) {
            c.userType = userType;
        }
        JsonObject m = store(c, who, msgType, content, reqId, System.currentTimeMillis());
        if (who.agent) {
            c.shopRead = Json.lng(m, "msg_id", 0);
            if (c.reception == null) {
                c.reception = who.adminId;
            }
        } else {
            c.userRead = Json.lng(m, "msg_id", 0);
        }
        outs.add(reply(from, req, OK, withMessage ? render(c, m, who.side()) : new JsonObject()));
        deliver(c, m, from, outs);
        if (!who.agent && c.reception == null) {
            assignWaiting(c.kdtId, outs);
            if (c.reception == null) {
                pushNotice(outs, shopPeers(c.kdtId), null, notice(c, "waitingAdded", "count", waiting(c.kdtId).size()));
            }
        }
    }

    private void deliver(Conv c, JsonObject m, Peer except, List<Out> outs) {
        for (String side : new String[]{"user", "shop"}) {
            push(outs, peersOf(c, side), except, 11, Reply.GSON.toJson(render(c, m, side)));
        }
    }

    /** The shop's FAQ: the question as the buyer's message, the answer from the shop. */
    private void faq(Peer from, JsonObject req, JsonObject body, Conv c, List<Out> outs) {
        JsonObject faq = null;
        for (JsonObject f : data.list("im", "faqs")) {
            if (c.kdtId.equals(Json.str(f, "kdt_id")) && Json.str(f, "id", "").equals(Json.str(body, "faq_id"))) {
                faq = f;
            }
        }
        if (faq == null) {
            outs.add(error(from, req, BAD_PARAM, "问题不存在"));
            return;
        }
        int stored = c.messages.size();
        send(from, req, c, "text", Json.str(body, "title", Json.str(faq, "title")), "", null, false, outs);
        if (c.messages.size() == stored) {
            return;
        }
        // the app's request is answered {}: its own connection gets the question pushed, as the others do
        push(outs, Collections.singletonList(from), null, 11, Reply.GSON.toJson(render(c, c.messages.get(stored), from.who.side())));
        Who shop = new Who(true, 0, "0", c.kdtId);
        JsonObject answer = store(c, shop, "text", Json.str(faq, "answer"), "", System.currentTimeMillis());
        answer.addProperty("is_system", true);
        answer.addProperty("sender_nickname", Json.str(data.shop(c.kdtId), "shop_name"));
        deliver(c, answer, null, outs);
    }

    /** A message of the shop's system (no agent) into the conversation, handed to both sides. */
    private void systemMessage(Conv c, String msgType, String content, List<Out> outs) {
        JsonObject m = store(c, new Who(true, 0, "0", c.kdtId), msgType, content, "", System.currentTimeMillis());
        m.addProperty("is_system", true);
        m.addProperty("message_type", msgType);
        m.addProperty("sender_nickname", Json.str(data.shop(c.kdtId), "shop_name"));
        deliver(c, m, null, outs);
    }

    /** Buyer: the conversation with the shop kdt_id. Agent: the conversation with the fan fans_id. */
    private void register(Peer from, JsonObject req, JsonObject body, List<Out> outs) {
        Who who = from.who;
        if (!who.agent) {
            String kdtId = Json.str(body, "kdt_id");
            JsonObject shop = data.shop(kdtId);
            if (shop == null) {
                outs.add(error(from, req, BAD_PARAM, "店铺不存在"));
                return;
            }
            Conv c = conv(state.conversation(who.userId, kdtId));
            outs.add(reply(from, req, OK, Json.obj("conversation_id", c.id, "kdt_id", kdtId, "shop_name", Json.str(shop, "shop_name"))));
            return;
        }
        long fan = Json.lng(body, "fans_id", 0);
        JsonObject user = state.user(fan);
        if (user == null) {
            outs.add(error(from, req, BAD_PARAM, "客户不存在"));
            return;
        }
        Conv c = conv(state.conversation(fan, who.kdtId));
        if (Json.str(body, "user_type") != null && c.userType.isEmpty()) {
            c.userType = Json.str(body, "user_type");
        }
        JsonObject o = Json.obj("conversation_id", c.id, "fans_id", String.valueOf(fan), "user_type", c.userType);
        if (Json.bool(body, "need_detail", false)) {
            o.addProperty("nickname", Json.str(user, "nick_name"));
            o.addProperty("avatar", Json.str(user, "avatar"));
        }
        outs.add(reply(from, req, OK, o));
    }

    private String summary(Conv c) {
        int fromUser = 0;
        String lastQuestion = "";
        for (JsonObject m : c.messages) {
            if ("user".equals(Json.str(m, "_side")) && !Json.bool(m, "is_revoked", false)) {
                fromUser++;
                lastQuestion = Json.str(m, "content", "");
            }
        }
        return "共" + c.messages.size() + "条消息，客户" + fromUser + "条" + (lastQuestion.isEmpty() ? "" : "；最近：" + lastQuestion);
    }

    private JsonObject admin(Agent a) {
        return Json.obj("kdtId", Json.lng(a.data, "kdt_id", 0), "roleId", Json.integer(a.data, "role_id", 0), "admin_id", a.id(),
                "web_online", a.webOnline, "role_name", Json.str(a.data, "role_name"), "transfer_in_num", a.transferIn,
                "avatar", Json.str(a.data, "avatar"), "mobile", Json.str(a.data, "mobile"), "busy", a.busy,
                "mobile_online", connected(a) && !a.hold, "nick_name", Json.str(a.data, "nick_name"));
    }

    /** The viewer's cursor moves to the last message; the other side learns which of its messages were read. */
    private void markRead(Peer from, JsonObject req, Conv c, List<Out> outs) {
        String side = from.who.side();
        long old = "user".equals(side) ? c.userRead : c.shopRead;
        long now = c.last();
        JsonArray ids = new JsonArray();
        for (JsonObject m : c.messages) {
            long id = Json.lng(m, "msg_id", 0);
            if (!side.equals(Json.str(m, "_side")) && id > old && id <= now) {
                ids.add(id);
            }
        }
        if ("user".equals(side)) {
            c.userRead = Math.max(old, now);
        } else {
            c.shopRead = Math.max(old, now);
        }
        outs.add(reply(from, req, OK, new JsonObject()));
        if (ids.size() > 0) {
            pushNotice(outs, peersOf(c, "user".equals(side) ? "shop" : "user"), null,
                    notice(c, "markReadCursor", "conversation_id", c.id, "msg_ids", ids));
        }
        pushNotice(outs, peersOf(c, side), from, notice(c, "cleanUnread", "conversation_id", c.id));
    }

    /** The sender's own messages, within recall_seconds: revoked; both sides get the revoked copy. */
    private void recall(Peer from, JsonObject req, JsonObject body, Conv c, List<Out> outs) {
        long limit = Json.lng(data.file("im"), "recall_seconds", 120) * 1000L;
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement e : Json.arrOf(body, "msg_ids")) {
            JsonObject found = null;
            for (JsonObject m : c.messages) {
                if (Json.lng(m, "msg_id", 0) == e.getAsLong()) {
                    found = m;
                }
            }
            if (found == null) {
                outs.add(error(from, req, BAD_PARAM, "消息不存在: " + e));
                return;
            }
            if (!from.who.side().equals(Json.str(found, "_side"))) {
                outs.add(error(from, req, FAILED, "只能撤回自己的消息"));
                return;
            }
            if (Json.lng(found, "create_time", 0) + limit < System.currentTimeMillis()) {
                outs.add(error(from, req, FAILED, "超过" + (limit / 1000) + "秒的消息不能撤回"));
                return;
            }
            picked.add(found);
        }
        if (picked.isEmpty()) {
            outs.add(error(from, req, BAD_PARAM, "msg_ids 不能为空"));
            return;
        }
        outs.add(reply(from, req, OK, new JsonObject()));
        for (JsonObject m : picked) {
            m.addProperty("is_revoked", true);
            m.addProperty("operate_time", System.currentTimeMillis());
            for (String side : new String[]{"user", "shop"}) {
                pushNotice(outs, peersOf(c, side), from, notice(c, "recallMsg", "content", Reply.GSON.toJson(render(c, m, side))));
            }
        }
    }

    private void endReception(Conv c, List<Out> outs) {
        String admin = c.reception;
        c.reception = null;
        c.closedUpTo = c.last();
        pushNotice(outs, peersOfAgent(admin), null, notice(c, "quitReception", "conversation_id", c.id));
    }

    private void transfer(Peer from, JsonObject req, JsonObject body, Conv c, Agent agent, List<Out> outs) {
        Agent target = agents.get(Json.str(body, "admin_id"));
        if (!agent.id().equals(c.reception)) {
            outs.add(error(from, req, FAILED, "你当前没有接待该客户，无法转接"));
            return;
        }
        if (target == null || !target.kdtId().equals(c.kdtId)) {
            outs.add(error(from, req, BAD_PARAM, "转接对象不存在"));
            return;
        }
        if (target == agent) {
            outs.add(error(from, req, FAILED, "不能转接给自己"));
            return;
        }
        if (!connected(target) || target.hold) {
            outs.add(error(from, req, FAILED, "无法转接给离线客服"));
            return;
        }
        c.reception = target.id();
        target.transferIn++;
        outs.add(reply(from, req, OK, new JsonObject()));
        JsonObject n = notice(c, "transfer", "conversation_id", c.id, "admin_id", target.id());
        pushNotice(outs, peersOfAgent(agent.id()), null, n);
        pushNotice(outs, peersOfAgent(target.id()), null, n);
        assignWaiting(agent.kdtId(), outs);
    }

    private void closeAll(Peer from, JsonObject req, JsonObject body, List<Out> outs) {
        List<Conv> picked = new ArrayList<>();
        for (JsonElement e : Json.arrOf(body, "conversations")) {
            Conv c = conv(e.getAsString());
            if (c == null || !from.who.adminId.equals(c.reception)) {
                outs.add(error(from, req, FAILED, "会话不在你的接待中: " + e.getAsString()));
                return;
            }
            picked.add(c);
        }
        if (picked.isEmpty()) {
            outs.add(error(from, req, BAD_PARAM, "conversations 不能为空"));
            return;
        }
        outs.add(reply(from, req, OK, new JsonObject()));
        for (Conv c : picked) {
            endReception(c, outs);
        }
        assignWaiting(from.who.kdtId, outs);
    }

    /** 48 {status}: 1 online, 2 busy, else hold; 48 with no status: pause (busy); 59: resume; 28 {status}: as 48. */
    private void onlineStatus(Peer from, JsonObject req, int type, JsonObject body, Agent agent, List<Out> outs) {
        if (type == 59) {
            agent.busy = false;
            agent.hold = false;
        } else if (!body.has("status")) {
            if (type == 28) {
                outs.add(error(from, req, BAD_PARAM, "status 不能为空"));
                return;
            }
            agent.busy = true;
        } else {
            int status = Json.integer(body, "status", 0);
            agent.hold = status != 1 && status != 2;
            agent.busy = status == 2;
        }
        outs.add(reply(from, req, OK, new JsonObject()));
        pushOnlineState(agent, outs);
        assignWaiting(agent.kdtId(), outs);
    }

    // ---- server side actions (tests, start command)

    /** reqType 100 to every connection bound to bizType; the number of connections reached. */
    synchronized List<Out> eventPush(String bizType, String eventType, String content) {
        List<Out> outs = new ArrayList<>();
        JsonObject event = Json.obj("event_id", UUID.randomUUID().toString(), "biz_type", bizType, "event_type", eventType,
                "content", content, "timestamp", System.currentTimeMillis());
        List<Peer> to = new ArrayList<>();
        for (Peer p : peers) {
            if (p.bizTypes.contains(bizType)) {
                to.add(p);
            }
        }
        push(outs, to, null, 100, Reply.GSON.toJson(event));
        return outs;
    }

    /** The next message send of either side is refused (status 1) with this reason, as a server that cannot take it. */
    synchronized void refuseNextSend(String reason) {
        refuseNext = reason;
    }

    /** The shop invites the buyer of a conversation to rate it (an "evaluation" message of new records). */
    synchronized List<Out> inviteEvaluation(String conversationId) {
        List<Out> outs = new ArrayList<>();
        Conv c = conv(conversationId);
        if (c != null) {
            systemMessage(c, "evaluation", Reply.GSON.toJson(ImHandlers.evaluationInvite(data, state, c.id)), outs);
        }
        return outs;
    }

    /** reqType 9 (kicked offline) to every connection of a buyer (user id) or agent (admin id); they are closed. */
    synchronized List<Out> kick(String adminId, String reason) {
        List<Out> outs = new ArrayList<>();
        for (Peer p : peers) {
            if (p.who != null && p.who.adminId.equals(adminId)) {
                outs.add(new Out(p, frame(9, UUID.randomUUID().toString(), "", Reply.GSON.toJson(Json.obj("msg", reason)), 9), true));
            }
        }
        return outs;
    }

    /** A buyer's connections, no longer signed in (frames other than auth are refused); the caller closes them. */
    synchronized List<Peer> signOut(long userId) {
        List<Peer> out = new ArrayList<>();
        for (Peer p : peers) {
            if (p.who != null && !p.who.agent && p.who.userId == userId) {
                p.who = null;
                out.add(p);
            }
        }
        return out;
    }

    /** The messages of a conversation as its buyer sees them, oldest first (for tests). */
    public synchronized List<JsonObject> messages(String conversationId) {
        Conv c = conv(conversationId);
        List<JsonObject> out = new ArrayList<>();
        if (c != null) {
            for (JsonObject m : c.messages) {
                out.add(render(c, m, "user"));
            }
        }
        return out;
    }

    /** Unread messages of a conversation for its buyer ("user") or shop ("shop"). */
    public synchronized int unread(String conversationId, String side) {
        Conv c = conv(conversationId);
        return c == null ? 0 : unread(c, side);
    }

    /** The admin id of the agent receiving a conversation, or null. */
    public synchronized String reception(String conversationId) {
        Conv c = conv(conversationId);
        return c == null ? null : c.reception;
    }

    /** Authenticated connections: admin ids (buyers: their user id). */
    public synchronized List<String> online() {
        List<String> out = new ArrayList<>();
        for (Peer p : peers) {
            if (p.who != null) {
                out.add(p.who.adminId);
            }
        }
        return out;
    }
}
