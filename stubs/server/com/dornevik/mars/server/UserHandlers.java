// The app's stand-in server (not the real service): the user centre (coupons, collections, view and buy records).
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Coupons (list by status, new flag), shop collection (toggle, list), goods collection list, goods
 * and shops viewed (by user or nobody sign), goods and shops bought (from the user's orders),
 * recommendation switch. A guest (no token) has no collections or purchases: those lists come back
 * empty, as on the open gateway. Lists page by max_id (an offset cursor; -1 = no more) or by page (from 1).
 */
final class UserHandlers {

    private final Data data;
    private final State state;
    private final Catalog catalog;

    UserHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
        this.catalog = new Catalog(data, state);
    }

    void register(Router r) {
        r.gateway("youzan.spotlight.user.coupon/1.0.0/list", this::coupons);
        r.gateway("youzan.spotlight.ump.coupon.newflag/1.0.0/update", this::couponNewFlag);
        r.gateway("weapp.spotlight.shop/1.0.0/collect", this::collectShop);
        r.gateway("mars.collect/1.0.0/getcollectshoplist", this::collectedShops);
        r.gateway("mars.collect/1.0.0/getcollectitemlist", this::collectedGoods);
        r.gateway("mars.trade/1.0.0/getgoodsviewrecords", this::viewedGoods);
        r.gateway("mars.trade/1.0.0/getshopviewrecords", this::viewedShops);
        r.gateway("mars.trade/1.0.0/getgoodsbuyrecords", this::boughtGoods);
        r.gateway("mars.trade/1.0.0/getshopbuyrecords", this::boughtShops);
        r.gateway("ai.recommend.config/1.0.0/get", this::recommendConfig);
    }

    /** The error a call that needs a signed-in user gets without one. */
    static Reply needUser() {
        return Reply.gatewayError(Router.TOKEN_INVALID, "请先登录");
    }

    // ---- coupons

    static JsonObject couponGroup(Data data, long groupId) {
        return data.find("coupons", "groups", "couponGroupId", String.valueOf(groupId));
    }

    /** 1 available, 2 used, 3 invalid (expired unused) for a taken coupon. */
    static int status(Data data, JsonObject taken, long now) {
        if (Json.integer(taken, "isUsed", 0) == 1) {
            return 2;
        }
        return now > validEnd(data, taken) ? 3 : 1;
    }

    static long validEnd(Data data, JsonObject taken) {
        JsonObject group = couponGroup(data, Json.lng(taken, "couponGroupId", 0));
        return Json.lng(taken, "takeAt", 0) + Json.lng(group, "valid_days", 30) * 86400000L;
    }

    static int usableCoupons(Data data, State state, long userId) {
        int n = 0;
        long now = System.currentTimeMillis();
        for (JsonObject c : state.coupons(userId)) {
            if (status(data, c, now) == 1) {
                n++;
            }
        }
        return n;
    }

    static boolean hasExpiringCoupon(Data data, State state, Long userId, int days) {
        if (userId == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (JsonObject c : state.coupons(userId)) {
            if (status(data, c, now) == 1 && validEnd(data, c) - now < days * 86400000L) {
                return true;
            }
        }
        return false;
    }

    private JsonObject ticket(JsonObject taken, int status) {
        JsonObject group = couponGroup(data, Json.lng(taken, "couponGroupId", 0));
        if (group == null) {
            return null;
        }
        JsonObject shop = data.shop(Json.str(group, "kdtId"));
        return Json.obj("id", Json.lng(taken, "id", 0), "couponGroupId", Json.lng(group, "couponGroupId", 0),
                "title", Json.str(group, "title"), "shopName", Json.str(shop, "shop_name", ""), "kdtId", Json.lng(group, "kdtId", 0),
                "descprittion", Json.str(group, "descprittion"), "preferentialType", Json.integer(group, "preferentialType", 1),
                "value", Json.lng(group, "value", 0), "discount", Json.integer(group, "discount", 0),
                "condition", Json.lng(group, "condition", 0), "isUsed", Json.integer(taken, "isUsed", 0), "canUse", status == 1,
                "validStartAt", Json.lng(taken, "takeAt", 0), "validEndAt", validEnd(data, taken), "takeAt", Json.lng(taken, "takeAt", 0));
    }

    /** {"response":{"items":[DiscountTicket..],"total":N}}: the user's coupons of one status, newest first. */
    private Reply coupons(Req req) {
        if (req.userId == null) {
            return needUser();
        }
        int wanted = req.intParam("status", 1);
        long now = System.currentTimeMillis();
        List<JsonObject> matching = new ArrayList<>();
        List<JsonObject> all = state.coupons(req.userId);
        for (int i = all.size() - 1; i >= 0; i--) {
            int status = status(data, all.get(i), now);
            JsonObject t = status == wanted ? ticket(all.get(i), status) : null;
            if (t != null) {
                matching.add(t);
            }
        }
        int size = Math.max(1, req.intParam("page_size", 20));
        int pageNo = Math.max(1, req.intParam("page_no", 1));
        JsonObject payload = new JsonObject();
        payload.add("items", Json.arr(Catalog.page(matching, (pageNo - 1) * size, size)));
        payload.addProperty("total", matching.size());
        return Reply.gateway(payload);
    }

    private Reply couponNewFlag(Req req) {
        if (req.userId == null) {
            return needUser();
        }
        return Reply.gateway(state.readCouponNewFlag(req.userId));
    }

    // ---- collections

    /** Collects the shop, or uncollects a collected one: 1 when now collected, 0 when not. */
    private Reply collectShop(Req req) {
        if (req.userId == null) {
            return needUser();
        }
        String kdtId = req.param("kdt_id");
        if (data.shop(kdtId) == null) {
            return Reply.gatewayError(40400, "店铺不存在");
        }
        return Reply.gateway(state.toggleShop(req.userId, kdtId) ? 1 : 0);
    }

    /** {"max_id":next,"response":{"max_id":next,"list":[..]}}: next = offset after this page, -1 at the end. */
    private static Reply maxIdPage(JsonArray all, Req req, boolean underData) {
        long offset = Math.max(0, req.longParam("max_id", 0));
        int limit = Math.max(1, req.intParam("limit", 10));
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : all) {
            items.add(e);
        }
        List<JsonElement> page = Catalog.page(items, (int) offset, limit);
        long next = offset + page.size() < items.size() ? offset + page.size() : -1;
        JsonObject payload = Json.obj("max_id", next, "total", items.size());
        payload.add("list", Json.arr(page));
        JsonObject root = Json.obj("max_id", next);
        root.add(underData ? "data" : "response", payload);
        return Reply.json(root);
    }

    private Reply collectedShops(Req req) {
        if (req.userId == null) {
            return maxIdPage(new JsonArray(), req, false);
        }
        return maxIdPage(catalog.shopList(state.collectedShops(req.userId), req.userId), req, false);
    }

    private Reply collectedGoods(Req req) {
        if (req.userId == null) {
            return maxIdPage(new JsonArray(), req, false);
        }
        return maxIdPage(catalog.goodsList(state.collectedGoods(req.userId)), req, false);
    }

    // ---- view records

    private static String viewer(Req req) {
        if (req.userId != null) {
            return "u:" + req.userId;
        }
        String nobody = req.param("nobody");
        return nobody == null || nobody.isEmpty() ? null : "n:" + nobody;
    }

    /** {"response":{"list":[..],"total":N}} for page (from 1) and page_size. */
    private static Reply page(JsonArray all, Req req) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : all) {
            items.add(e);
        }
        int size = Math.max(1, req.intParam("page_size", 10));
        int page = Math.max(1, req.intParam("page", 1));
        JsonObject payload = Json.obj("total", items.size());
        payload.add("list", Json.arr(Catalog.page(items, (page - 1) * size, size)));
        return Reply.gateway(payload);
    }

    private Reply viewedGoods(Req req) {
        String viewer = viewer(req);
        return page(viewer == null ? new JsonArray() : catalog.goodsList(state.viewedGoods(viewer)), req);
    }

    private Reply viewedShops(Req req) {
        String viewer = viewer(req);
        return page(viewer == null ? new JsonArray() : catalog.shopList(state.viewedShops(viewer), req.userId), req);
    }

    // ---- buy records (from the user's orders, newest first)

    private List<JsonObject> orders(long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arrOf(state.user(userId), "orders")) {
            out.add(0, e.getAsJsonObject());
        }
        return out;
    }

    /** {"max_id":next,"data":{"max_id":next,"list":[{"date","list":[Goods..]}..]}}: goods bought, by day. */
    private Reply boughtGoods(Req req) {
        if (req.userId == null) {
            return maxIdPage(new JsonArray(), req, true);
        }
        Map<String, LinkedHashSet<String>> byDate = new LinkedHashMap<>();
        for (JsonObject order : orders(req.userId)) {
            String date = Json.str(order, "date");
            LinkedHashSet<String> ids = byDate.get(date);
            if (ids == null) {
                ids = new LinkedHashSet<>();
                byDate.put(date, ids);
            }
            for (JsonElement item : Json.arrOf(order, "items")) {
                ids.add(Json.str(item.getAsJsonObject(), "goods_id"));
            }
        }
        JsonArray days = new JsonArray();
        for (Map.Entry<String, LinkedHashSet<String>> e : byDate.entrySet()) {
            JsonObject day = Json.obj("date", e.getKey());
            day.add("list", catalog.goodsList(new ArrayList<>(e.getValue())));
            days.add(day);
        }
        return maxIdPage(days, req, true);
    }

    private Reply boughtShops(Req req) {
        if (req.userId == null) {
            return maxIdPage(new JsonArray(), req, false);
        }
        LinkedHashSet<String> kdtIds = new LinkedHashSet<>();
        for (JsonObject order : orders(req.userId)) {
            for (JsonElement item : Json.arrOf(order, "items")) {
                JsonObject goods = data.goodsById(Json.str(item.getAsJsonObject(), "goods_id"));
                if (goods != null) {
                    kdtIds.add(Json.str(goods, "kdt_id"));
                }
            }
        }
        return maxIdPage(catalog.shopList(new ArrayList<>(kdtIds), req.userId), req, false);
    }

    private Reply recommendConfig(Req req) {
        boolean on = req.userId == null || state.recommendSwitch(req.userId);
        return Reply.gateway(Json.obj("recommendSwitch", on));
    }
}
