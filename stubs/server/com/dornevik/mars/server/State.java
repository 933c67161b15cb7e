// The app's stand-in server (not the real service): what the app's requests changed, kept in memory.
package com.dornevik.mars.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users (seeded from users.json, then edited and registered by requests), sessions and tokens, SMS
 * codes it issued, captcha tokens, carts, collections, view records, coupons, push tokens, IM
 * conversations, and a log of the requests seen. Thread-safe (one lock). Tests read it through
 * {@link StandInServer#state()}, e.g. {@link #smsCode(String)} for the code "sent" to a phone.
 */
public final class State {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Data data;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private long nextUserId = 1;
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedMobiles = new LinkedHashSet<>();
    private final Deque<Long> serverTimes = new ArrayDeque<>();
    private final Map<String, long[]> captchas = new HashMap<>();
    private final Map<String, String> pendingThird = new HashMap<>();
    private final Map<Long, List<JsonObject>> carts = new HashMap<>();
    private final Map<Long, LinkedHashSet<String>> collectedShops = new HashMap<>();
    private final Map<Long, LinkedHashSet<String>> collectedGoods = new HashMap<>();
    private final Map<String, LinkedList<String>> viewedGoods = new HashMap<>();
    private final Map<String, LinkedList<String>> viewedShops = new HashMap<>();
    private final Map<Long, List<JsonObject>> coupons = new HashMap<>();
    private final Map<Long, Boolean> couponNewFlag = new HashMap<>();
    private final Map<Long, Boolean> recommendSwitch = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<Long, Long> privacySigned = new HashMap<>();
    private final Map<String, String> conversations = new LinkedHashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private final Set<String> publishedReleases = new LinkedHashSet<>();
    private final Set<Long> certified = new LinkedHashSet<>();
    private final List<JsonObject> updateReports = new ArrayList<>();
    private final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    private final Map<Long, Map<Long, Long>> reminders = new HashMap<>();
    private long nextRemindId = 50001;
    private final Set<Long> sharers = new LinkedHashSet<>();
    private long nextCouponId = 900001;
    /** Ends a user's IM sessions (the IM logout): set by the IM stand-in that shares this state. */
    volatile java.util.function.LongConsumer imSignOut = userId -> { };

    State(Data data) {
        this.data = data;
        long now = System.currentTimeMillis();
        for (JsonObject seed : data.list("users", "users")) {
            JsonObject user = Json.copy(seed);
            long id = Json.lng(user, "admin_id", 0);
            users.put(id, user);
            nextUserId = Math.max(nextUserId, id + 1);
            String token = Json.str(user, "token");
            if (token != null) {
                accessTokens.put(token, id);
            }
            String refresh = Json.str(user, "refresh_token");
            if (refresh != null) {
                refreshTokens.put(refresh, id);
            }
            List<JsonObject> cart = new ArrayList<>();
            for (JsonElement e : Json.arrOf(user, "cart")) {
                cart.add(Json.copy(e.getAsJsonObject()));
            }
            carts.put(id, cart);
            collectedShops.put(id, strings(user, "collected_shops"));
            collectedGoods.put(id, strings(user, "collected_goods"));
            viewedGoods.put("u:" + id, new LinkedList<>(strings(user, "viewed_goods")));
            viewedShops.put("u:" + id, new LinkedList<>(strings(user, "viewed_shops")));
            List<JsonObject> taken = new ArrayList<>();
            for (JsonElement e : Json.arrOf(user, "coupons")) {
                JsonObject c = e.getAsJsonObject();
                long takeAt = now - Json.lng(c, "taken_days_ago", 0) * 86400000L;
                taken.add(Json.obj("id", nextCouponId++, "couponGroupId", Json.lng(c, "couponGroupId", 0),
                        "takeAt", takeAt, "isUsed", Json.integer(c, "used", 0)));
            }
            coupons.put(id, taken);
            couponNewFlag.put(id, Json.bool(user, "coupon_new_flag", false));
            recommendSwitch.put(id, Json.bool(user, "recommend_switch", true));
        }
    }

    private static LinkedHashSet<String> strings(JsonObject o, String key) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (JsonElement e : Json.arrOf(o, key)) {
            out.add(e.getAsString());
        }
        return out;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    // ---- request log

    synchronized void logRequest(String line) {
        requestLog.add(line);
        if (requestLog.size() > 2000) {
            requestLog.remove(0);
        }
    }

    /** Request lines seen so far ("GET host/path?query"), oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    // ---- users

    public synchronized JsonObject user(long id) {
        return users.get(id);
    }

    public synchronized JsonObject userByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        String plain = mobile.replace(" ", "");
        for (JsonObject u : users.values()) {
            if (plain.equals(Json.str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    public synchronized JsonObject userByThird(String type, String thirdId) {
        for (JsonObject u : users.values()) {
            JsonObject bindings = Json.objOf(u, "bindings");
            if (bindings != null && thirdId.equals(Json.str(bindings, type))) {
                return u;
            }
        }
        return null;
    }

    /** A new user; mobile may be null (a third-party account not yet bound to a phone). */
    public synchronized JsonObject createUser(String mobile, String countryCode, String password) {
        long id = nextUserId++;
        String tail = mobile != null && mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : String.valueOf(id);
        JsonObject u = Json.obj("admin_id", id, "mobile", mobile, "country_code", countryCode == null ? "+86" : countryCode,
                "password", password, "nick_name", "火星用户" + tail, "avatar", "", "gender", 0,
                "account", mobile == null ? "" : mobile, "weixinId", "", "words", "", "qq", "");
        u.add("bindings", new JsonObject());
        users.put(id, u);
        carts.put(id, new ArrayList<JsonObject>());
        collectedShops.put(id, new LinkedHashSet<String>());
        collectedGoods.put(id, new LinkedHashSet<String>());
        coupons.put(id, new ArrayList<JsonObject>());
        return u;
    }

    public synchronized void updateUser(long id, String field, JsonElement value) {
        JsonObject u = users.get(id);
        if (u != null) {
            u.add(field, value);
        }
    }

    public synchronized void bindThird(long id, String type, String thirdId) {
        JsonObject u = users.get(id);
        if (u == null) {
            return;
        }
        JsonObject bindings = Json.objOf(u, "bindings");
        if (bindings == null) {
            bindings = new JsonObject();
            u.add("bindings", bindings);
        }
        bindings.addProperty(type, thirdId);
    }

    // ---- sessions

    /** A signed-in session of a user: {accessToken, refreshToken, sessionId, expiresIn (seconds)}. */
    public synchronized JsonObject login(long userId) {
        String access = "at" + randomHex(16);
        String refresh = "rt" + randomHex(16);
        String session = "sid" + randomHex(12);
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        sessions.put(session, userId);
        long expires = Json.lng(data.section("configs", "account"), "token_expires_in", 604800);
        return Json.obj("accessToken", access, "refreshToken", refresh, "sessionId", session, "expiresIn", expires);
    }

    public synchronized Long userOfToken(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    public synchronized Long userOfRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }

    public synchronized Long userOfSession(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public synchronized void dropToken(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** Makes a token (again) a valid access token of the user. */
    public synchronized void keepToken(String accessToken, long userId) {
        if (accessToken != null) {
            accessTokens.put(accessToken, userId);
        }
    }

    /** Ends every session of a user (e.g. after a password change). */
    public synchronized void dropTokensOf(long userId) {
        accessTokens.values().removeAll(Collections.singleton(userId));
        refreshTokens.values().removeAll(Collections.singleton(userId));
    }

    // ---- SMS codes, server times, captcha tokens

    /** Issues a 6-digit code for a mobile (replacing an earlier one) and returns it. */
    public synchronized String issueSms(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile.replace(" ", ""), code);
        return code;
    }

    /** The last code issued for a mobile and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return mobile == null ? null : smsCodes.get(mobile.replace(" ", ""));
    }

    /** True when code is the one issued for mobile; a matching code is used up. */
    public synchronized boolean useSms(String mobile, String code) {
        if (mobile == null || code == null) {
            return false;
        }
        String key = mobile.replace(" ", "");
        if (code.equals(smsCodes.get(key))) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }

    public synchronized void markVerified(String mobile) {
        verifiedMobiles.add(mobile);
    }

    public synchronized boolean takeVerified(String mobile) {
        return verifiedMobiles.remove(mobile);
    }

    public synchronized long issueServerTime() {
        long now = System.currentTimeMillis();
        serverTimes.addFirst(now);
        while (serverTimes.size() > 50) {
            serverTimes.removeLast();
        }
        return now;
    }

    public synchronized List<Long> serverTimes() {
        return new ArrayList<>(serverTimes);
    }

    public synchronized String issueCaptcha(int bizType) {
        String token = "cap" + randomHex(12);
        captchas.put(token, new long[]{bizType, System.currentTimeMillis(), 0});
        return token;
    }

    /** {bizType, issuedAtMillis, checked(0/1)} or null for a token the server never issued. */
    public synchronized long[] captcha(String token) {
        return token == null ? null : captchas.get(token);
    }

    public synchronized void markCaptchaChecked(String token) {
        long[] c = captchas.get(token);
        if (c != null) {
            c[2] = 1;
        }
    }

    // ---- third-party sign-in waiting for a phone

    public synchronized String pendThird(String type, String thirdId) {
        String loginToken = "lt" + randomHex(12);
        pendingThird.put(loginToken, type + "\n" + thirdId);
        return loginToken;
    }

    /** {type, thirdId} of a pending third-party sign-in, removed; null when unknown. */
    public synchronized String[] takeThird(String loginToken) {
        String v = loginToken == null ? null : pendingThird.remove(loginToken);
        return v == null ? null : v.split("\n", 2);
    }

    // ---- cart

    public synchronized List<JsonObject> cart(long userId) {
        List<JsonObject> c = carts.get(userId);
        return c == null ? new ArrayList<JsonObject>() : new ArrayList<>(c);
    }

    /** Adds num of a goods/sku to the cart (merging with the same goods and sku). */
    public synchronized void addToCart(long userId, String kdtId, String goodsId, String skuId, int num) {
        List<JsonObject> c = carts.get(userId);
        if (c == null) {
            c = new ArrayList<>();
            carts.put(userId, c);
        }
        for (JsonObject line : c) {
            if (goodsId.equals(Json.str(line, "goods_id")) && String.valueOf(skuId).equals(Json.str(line, "sku_id", "null"))) {
                line.addProperty("num", Json.integer(line, "num", 0) + num);
                return;
            }
        }
        c.add(Json.obj("kdt_id", kdtId, "goods_id", goodsId, "sku_id", skuId, "num", num));
    }

    /** The number of pieces in the cart. */
    public synchronized int cartCount(long userId) {
        int n = 0;
        for (JsonObject line : cart(userId)) {
            n += Json.integer(line, "num", 0);
        }
        return n;
    }

    /** Keeps an order being placed (goods page "buy now") under a new book key, returned. */
    public synchronized String book(long userId, JsonObject order) {
        String key = "bk" + randomHex(10);
        JsonObject o = Json.copy(order);
        o.addProperty("user_id", userId);
        bookings.put(key, o);
        return key;
    }

    public synchronized JsonObject booking(String bookKey) {
        JsonObject o = bookings.get(bookKey);
        return o == null ? null : Json.copy(o);
    }

    /** Sets a groupon start reminder of a user for an activity; returns its id (the same one when already set). */
    public synchronized long remind(long userId, long activityId) {
        Map<Long, Long> mine = reminders.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            reminders.put(userId, mine);
        }
        Long id = mine.get(activityId);
        if (id == null) {
            id = nextRemindId++;
            mine.put(activityId, id);
        }
        return id;
    }

    /** The reminder id of a user for an activity, or null. */
    public synchronized Long reminder(long userId, long activityId) {
        Map<Long, Long> mine = reminders.get(userId);
        return mine == null ? null : mine.get(activityId);
    }

    /** Cancels a user's reminder for an activity; its id, or null when none was set. */
    public synchronized Long cancelReminderOf(long userId, long activityId) {
        Map<Long, Long> mine = reminders.get(userId);
        return mine == null ? null : mine.remove(activityId);
    }

    /** Marks that a user built a share with a reward rate. */
    public synchronized void markShared(long userId) {
        sharers.add(userId);
    }

    public synchronized boolean hasShared(long userId) {
        return sharers.contains(userId);
    }

    // ---- collections and view records

    /** Collects a shop, or uncollects it when already collected; returns true when now collected. */
    public synchronized boolean toggleShop(long userId, String kdtId) {
        LinkedHashSet<String> set = collectedShops.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            collectedShops.put(userId, set);
        }
        if (set.remove(kdtId)) {
            return false;
        }
        set.add(kdtId);
        return true;
    }

    /** Collected shop ids, newest first. */
    public synchronized List<String> collectedShops(long userId) {
        return newestFirst(collectedShops.get(userId));
    }

    public synchronized boolean setGoodsCollected(long userId, String goodsId, boolean collected) {
        LinkedHashSet<String> set = collectedGoods.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            collectedGoods.put(userId, set);
        }
        set.remove(goodsId);
        if (collected) {
            set.add(goodsId);
        }
        return collected;
    }

    public synchronized List<String> collectedGoods(long userId) {
        return newestFirst(collectedGoods.get(userId));
    }

    private static List<String> newestFirst(Set<String> set) {
        List<String> out = set == null ? new ArrayList<String>() : new ArrayList<>(set);
        Collections.reverse(out);
        return out;
    }

    /** viewer: "u:<userId>" or "n:<nobody sign>". Newest first, one entry per goods. */
    public synchronized void recordGoodsView(String viewer, String goodsId) {
        record(viewedGoods, viewer, goodsId);
    }

    public synchronized void recordShopView(String viewer, String kdtId) {
        record(viewedShops, viewer, kdtId);
    }

    private static void record(Map<String, LinkedList<String>> map, String viewer, String id) {
        LinkedList<String> list = map.get(viewer);
        if (list == null) {
            list = new LinkedList<>();
            map.put(viewer, list);
        }
        list.remove(id);
        list.addFirst(id);
    }

    public synchronized List<String> viewedGoods(String viewer) {
        LinkedList<String> l = viewedGoods.get(viewer);
        return l == null ? new ArrayList<String>() : new ArrayList<>(l);
    }

    public synchronized List<String> viewedShops(String viewer) {
        LinkedList<String> l = viewedShops.get(viewer);
        return l == null ? new ArrayList<String>() : new ArrayList<>(l);
    }

    /** Moves a guest's (nobody sign) view records to a user; true when there were any. */
    public synchronized boolean mergeNobody(String nobody, long userId) {
        boolean any = false;
        for (Map<String, LinkedList<String>> map : java.util.Arrays.asList(viewedGoods, viewedShops)) {
            LinkedList<String> guest = map.remove("n:" + nobody);
            if (guest == null) {
                continue;
            }
            any = true;
            List<String> reversed = new ArrayList<>(guest);
            Collections.reverse(reversed);
            for (String id : reversed) {
                record(map, "u:" + userId, id);
            }
        }
        return any;
    }

    // ---- coupons

    /** Taken coupons: {id, couponGroupId, takeAt, isUsed}. */
    public synchronized List<JsonObject> coupons(long userId) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> c = coupons.get(userId);
        if (c != null) {
            for (JsonObject o : c) {
                out.add(Json.copy(o));
            }
        }
        return out;
    }

    public synchronized JsonObject takeCoupon(long userId, long groupId) {
        List<JsonObject> c = coupons.get(userId);
        if (c == null) {
            c = new ArrayList<>();
            coupons.put(userId, c);
        }
        JsonObject taken = Json.obj("id", nextCouponId++, "couponGroupId", groupId, "takeAt", System.currentTimeMillis(), "isUsed", 0);
        c.add(taken);
        couponNewFlag.put(userId, true);
        return Json.copy(taken);
    }

    private final Map<String, List<JsonObject>> sourceCards = new HashMap<>();

    /** A source card (the page a chat was opened from) for the IM server to put into the conversation. */
    public synchronized void addSourceCard(String conversationId, JsonObject card) {
        sourceCards.computeIfAbsent(conversationId, k -> new ArrayList<>()).add(card);
    }

    /** The source cards added for the conversation since the last call. */
    public synchronized List<JsonObject> takeSourceCards(String conversationId) {
        List<JsonObject> cards = sourceCards.remove(conversationId);
        return cards == null ? new ArrayList<JsonObject>() : cards;
    }

    private final Map<Long, JsonObject> evaluationRecords = new LinkedHashMap<>();
    private long nextEvaluationRecord = 7100001;

    /** A new, unanswered evaluation record {recordId, conversationId, type (1 settled?, 2 satisfaction)}. */
    public synchronized JsonObject newEvaluationRecord(String conversationId, int type) {
        JsonObject r = Json.obj("recordId", nextEvaluationRecord++, "conversationId", conversationId, "type", type);
        evaluationRecords.put(Json.lng(r, "recordId", 0), r);
        return r;
    }

    /** The evaluation record (live: answering sets its "replyKindId"), or null. */
    public synchronized JsonObject evaluationRecord(long recordId) {
        return evaluationRecords.get(recordId);
    }

    /** How many coupons of the group all users have taken. */
    public synchronized int couponsTaken(long groupId) {
        int n = 0;
        for (List<JsonObject> c : coupons.values()) {
            for (JsonObject o : c) {
                n += Json.lng(o, "couponGroupId", 0) == groupId ? 1 : 0;
            }
        }
        return n;
    }

    /** Whether coupons came in since the last read; reading clears it. */
    public synchronized boolean readCouponNewFlag(long userId) {
        Boolean f = couponNewFlag.put(userId, false);
        return f != null && f;
    }

    public synchronized boolean couponNewFlag(long userId) {
        Boolean f = couponNewFlag.get(userId);
        return f != null && f;
    }

    public synchronized boolean recommendSwitch(long userId) {
        Boolean b = recommendSwitch.get(userId);
        return b == null || b;
    }

    // ---- releases (versions.json entries with "published": false can be published by a test)

    public synchronized void publishRelease(String versionName) {
        publishedReleases.add(versionName);
    }

    public synchronized boolean isPublished(String versionName) {
        return publishedReleases.contains(versionName);
    }

    public synchronized void addUpdateReport(JsonObject report) {
        updateReports.add(report);
    }

    /** What the updater reported (youzan.hotfix.versioninfo report calls), oldest first. */
    public synchronized List<JsonObject> updateReports() {
        return new ArrayList<>(updateReports);
    }

    // ---- security check by SMS

    public synchronized void certify(long userId) {
        certified.add(userId);
    }

    public synchronized boolean certified(long userId) {
        return certified.contains(userId);
    }

    // ---- push, privacy, IM

    /** key: "u:<userId>" or the device id for guests; null token removes. */
    public synchronized void setPushToken(String key, String token) {
        if (token == null) {
            pushTokens.remove(key);
        } else {
            pushTokens.put(key, token);
        }
    }

    public synchronized String pushToken(String key) {
        return pushTokens.get(key);
    }

    public synchronized void signPrivacy(long userId) {
        privacySigned.put(userId, System.currentTimeMillis());
    }

    public synchronized Long privacySignedAt(long userId) {
        return privacySigned.get(userId);
    }

    /** The conversation of a user with a shop: the same id on every call. */
    public synchronized String conversation(long userId, String kdtId) {
        String key = userId + "/" + kdtId;
        String id = conversations.get(key);
        if (id == null) {
            id = String.valueOf(700000 + conversations.size() + 1);
            conversations.put(key, id);
        }
        return id;
    }

    public synchronized Map<String, String> conversations() {
        return new LinkedHashMap<>(conversations);
    }
}
