// The app's stand-in server (not the real service): group-buy lists, buyers, start reminders, mini-program code.
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * groupon.json activities of today / tomorrow (times counted from the current day), by collection
 * (data_type); the goods named in goods_id ("[id,..]") come first. A reminder set for a coming
 * activity shows as is_remind / remind_id until cancelled.
 */
final class GrouponHandlers {

    private final Data data;
    private final State state;
    private final Catalog catalog;

    GrouponHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
        this.catalog = new Catalog(data, state);
    }

    void register(Router r) {
        r.gateway("weapp.spotlight.home.app.groupon.goods/1.0.0/list", this::goods);
        r.gateway("weapp.spotlight.home.app.today.groupon.buyer.info/1.0.0/new", this::buyers);
        r.gateway("weapp.spotlight.home.app.groupon.options/1.0.0/remind", this::remind);
        r.gateway("weapp.spotlight.home.app.groupon.cancel/1.0.0/remind", this::cancel);
        r.gateway("weapp.spotlight.get.weapp.code/1.0.0/long", this::weappCode);
        r.on(ContentHandlers.IMAGE_HOST, "/weapp-code/{file}", this::weappCodeImage);
    }

    private static long startOfDay(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTimeInMillis();
    }

    private static long fen(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan) * 100);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonObject item(JsonObject a, Long userId) {
        JsonObject g = data.goodsById(Json.str(a, "goods_id"));
        long begin = startOfDay("tomorrow".equals(Json.str(a, "day")) ? 1 : 0) + 10 * 3600000L;
        long end = begin + 24 * 3600000L;
        int stock = Json.integer(a, "stock_for_activity", 0);
        int sold = Json.integer(a, "sold_num", 0);
        Long remind = userId == null ? null : state.reminder(userId, Json.lng(a, "activity_id", 0));
        String sale = Json.str(a, "sale_price");
        return Json.obj("id", Json.str(a, "activity_id"), "activity_id", Json.lng(a, "activity_id", 0), "goods_id", Json.lng(g, "goods_id", 0),
                "kdt_id", Json.lng(g, "kdt_id", 0), "title", Json.str(g, "title"), "pic_url", Json.str(g, "image_url"),
                "price", sale, "original_price", fen(Json.str(g, "price")), "original_price_cents", fen(Json.str(g, "price")),
                "sale_price", fen(sale), "sale_price_cents", fen(sale), "groupon_num", Json.integer(a, "groupon_num", 2),
                "condition_num", Json.integer(a, "condition_num", 2), "stock_for_activity", stock, "stock_num", stock - sold,
                "sold_num", sold, "sale_progress", stock == 0 ? 0 : sold * 100 / stock, "is_sold_out", sold >= stock ? 1 : 0,
                "act_begin_time", begin, "act_end_time", end, "act_begin_time_stamp", begin, "act_end_time_stamp", end,
                "display_order", Json.integer(a, "display_order", 0), "collection_name", Json.str(a, "collection_name"),
                "is_remind", remind != null, "remind_id", remind == null ? 0 : remind, "url", catalog.goodsUrl(g),
                "wx_goods_url", catalog.goodsUrl(g));
    }

    /** {"items":[GrouponGoods..]} of the day (data_tag) and collection (data_type), a page of size. */
    private Reply goods(Req req) {
        String day = req.param("data_tag", "today");
        String collection = req.param("data_type", "");
        String pinned = req.param("goods_id", "").replace("[", "").replace("]", "");
        List<JsonObject> first = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject a : data.list("groupon", "activities")) {
            if (!day.equals(Json.str(a, "day")) || !collection.isEmpty() && !collection.equals(Json.str(a, "collection_name"))) {
                continue;
            }
            (java.util.Arrays.asList(pinned.split(",")).contains(Json.str(a, "goods_id")) ? first : rest).add(a);
        }
        Collections.sort(rest, (x, y) -> Integer.compare(Json.integer(x, "display_order", 0), Json.integer(y, "display_order", 0)));
        first.addAll(rest);
        int size = Math.max(1, req.intParam("size", 5));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray items = new JsonArray();
        for (JsonObject a : Catalog.page(first, (page - 1) * size, size)) {
            items.add(item(a, req.userId));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return Reply.gateway(o);
    }

    private Reply buyers(Req req) {
        JsonArray out = new JsonArray();
        int size = Math.max(1, req.intParam("size", 3));
        for (JsonElement b : data.array("groupon", "buyers")) {
            if (out.size() < size) {
                out.add(b.deepCopy());
            }
        }
        return Reply.gateway(out);
    }

    /** status 0: the reminder id for a coming activity of that goods; status 1: cancels it (the cancelled id). */
    private Reply remind(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject a = data.find("groupon", "activities", "activity_id", req.param("act_id"));
        if (a == null || !String.valueOf(req.param("goods_id")).equals(Json.str(a, "goods_id"))) {
            return Reply.gatewayError(40407, "活动不存在");
        }
        if (req.intParam("status", 0) == 1) {
            Long cancelled = state.cancelReminderOf(req.userId, Json.lng(a, "activity_id", 0));
            return cancelled == null ? Reply.gatewayError(40409, "未设置提醒") : Reply.gateway(cancelled);
        }
        if (!"tomorrow".equals(Json.str(a, "day"))) {
            return Reply.gatewayError(40408, "活动已开始");
        }
        return Reply.gateway(state.remind(req.userId, Json.lng(a, "activity_id", 0)));
    }

    /** id = the activity id (the app keeps no remind id of a reminder set in the session). */
    private Reply cancel(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        return Reply.gateway(state.cancelReminderOf(req.userId, req.longParam("id", 0)) != null);
    }

    /** The URL of the mini-program code image for a page (the image then serves a QR code of the page). */
    private Reply weappCode(Req req) {
        String page = req.param("page", "");
        int width = req.intParam("width", 430);
        String file = Integer.toString(page.hashCode() & 0x7fffffff, 36) + "-" + width + ".png";
        codePages.put(file, page);
        return Reply.gateway("https://img.example/weapp-code/" + file);
    }

    /** A code image issued by weappCode: a QR code of its page, width pixels wide; others 404. */
    private Reply weappCodeImage(Req req) throws Exception {
        String file = req.pathVar("file");
        String page = codePages.get(file);
        if (page == null) {
            return Reply.json(404, Json.obj("error", "no such code"));
        }
        int width = Integer.parseInt(file.substring(file.indexOf('-') + 1, file.length() - 4));
        return Reply.bytes(200, "image/png", java.util.Base64.getDecoder().decode(ShareHandlers.qrCodePng(page, width)));
    }

    private final java.util.Map<String, String> codePages = new java.util.concurrent.ConcurrentHashMap<>();
}
