// The app's stand-in server (not the real service): goods checks, cart, goods collection and shop coupons.
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Goods validity checks (goods page / URL screen), add to cart (goods_params JSON) whose count the
 * cart-number call then reports, goods collect / uncollect, a goods' coupons and taking one (which
 * the user-centre coupon list then shows).
 */
final class ShoppingHandlers {

    private final Data data;
    private final State state;
    private final Catalog catalog;

    ShoppingHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
        this.catalog = new Catalog(data, state);
    }

    void register(Router r) {
        r.gateway("weapp.spotlight.goods/1.0.0/check", this::checkGoodsDetail);
        r.gateway("weapp.spotlight.power.goods/1.0.0/check", this::checkGoods);
        r.gateway("weapp.spotlight.platformcart/1.0.0/addgoods", this::addToCart);
        r.gateway("weapp.spotlight.item/1.0.0/collection", req -> collect(req, true));
        r.gateway("weapp.spotlight.item/1.0.0/uncollection", req -> collect(req, false));
        r.gateway("weapp.spotlight.coupon/1.0.0/getbygoodsid", this::goodsCoupons);
        r.gateway("weapp.spotlight.coupon/1.0.0/take", this::takeCoupon);
        r.gateway("weapp.spotlight.item/1.0.0/get", this::goodsDetail);
        r.gateway("weapp.spotlight.goods.detail/1.0.0/comment", this::comments);
        r.gateway("weapp.spotlight.shop.goods.recommend/1.0.0/list", this::recommend);
        r.gateway("weapp.spotlight.shop.goods/1.0.0/popular", this::popular);
        r.gateway("weapp.spotlight.oldleadnew.groupon.goods/1.0.0/list", this::oldLeadNewGoods);
        r.gateway("account.address/1.0.0/get", this::addresses);
        r.gateway("kdt.regions/1.0.0/get", req -> Reply.gateway(Json.obj("regions", Json.copy(data.array("regions", "regions")))));
        r.gateway("weapp.spotlight.platformtrade.cache.order/1.0.0/creation", this::createOrder);
    }

    private static long fen(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan) * 100);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * GoodsDetailsEntity of the goods by alias: prices, stock, pictures, one-level sku tree ("规格", ks s1)
     * with a list entry per sku, the shop, and has_collected / isCollection for the caller; origin (the
     * struck-through price), activity: the group-buy running today from groupon.json, else {} (no goods
     * preference: the title shows the sku price), the goods' leave-message fields, and old_lead_new_activity
     * when groupon.json has one for the goods (in place of the group-buy: a goods carries one activity).
     */
    private Reply goodsDetail(Req req) {
        JsonObject g = data.goodsByAlias(req.param("alias"));
        if (g == null) {
            return Reply.gatewayError(40401, "商品不存在");
        }
        String goodsId = Json.str(g, "goods_id");
        JsonObject shop = data.shop(Json.str(g, "kdt_id"));
        boolean collected = req.userId != null && state.collectedGoods(req.userId).contains(goodsId);
        if (req.userId != null) {
            state.recordGoodsView("u:" + req.userId, goodsId);
            state.recordShopView("u:" + req.userId, Json.str(g, "kdt_id"));
        } else if (req.has("nobody")) {
            state.recordGoodsView("n:" + req.param("nobody"), goodsId);
        }
        JsonArray skus = Json.arrOf(g, "skus");
        JsonArray values = new JsonArray();
        JsonArray list = new JsonArray();
        long min = Long.MAX_VALUE;
        long max = 0;
        int stock = 0;
        for (JsonElement e : skus) {
            JsonObject sku = e.getAsJsonObject();
            long id = Json.lng(sku, "id", 0);
            values.add(Json.obj("id", String.valueOf(id), "name", Json.str(sku, "spec")));
            list.add(Json.obj("id", id, "s1", id, "stock_num", Json.integer(sku, "stock", 0), "price", Json.str(sku, "price"),
                    "discount_price", Json.str(sku, "price"), "sku_img", Json.str(g, "image_url"), "kdtId", Json.integer(g, "kdt_id", 0),
                    "item_id", Json.integer(g, "goods_id", 0)));
            min = Math.min(min, fen(Json.str(sku, "price")));
            max = Math.max(max, fen(Json.str(sku, "price")));
            stock += Json.integer(sku, "stock", 0);
        }
        if (skus.size() == 0) {
            min = max = fen(Json.str(g, "sale_price"));
            stock = Json.integer(g, "stock", 0);
        }
        String price = min == max ? String.format("%.2f", min / 100.0) : String.format("%.2f-%.2f", min / 100.0, max / 100.0);
        JsonArray tree = new JsonArray();
        if (values.size() > 0) {
            JsonObject level = Json.obj("k", "规格", "ks", "s1");
            level.add("v", values);
            tree.add(level);
        }
        JsonObject skusBean = Json.obj("price", price, "none_sku", skus.size() == 0, "stock_num", stock,
                "sold_num", Json.integer(g, "sold", 0), "collection_id", Json.lng(g, "goods_id", 0), "collection_price", price);
        skusBean.add("tree", tree);
        skusBean.add("list", list);
        JsonArray pictures = new JsonArray();
        pictures.add(Json.obj("id", 1, "url", Json.str(g, "image_url"), "width", "800", "height", "800"));
        JsonObject rich = Json.obj("goods_id", Json.lng(g, "goods_id", 0), "alias", Json.str(g, "alias"), "title", Json.str(g, "title"),
                "pic_url", Json.str(g, "image_url"), "description", Json.str(g, "description", ""), "kdt_id", Json.lng(g, "kdt_id", 0));
        JsonObject o = Json.obj("id", Json.integer(g, "goods_id", 0), "alias", Json.str(g, "alias"), "title", Json.str(g, "title"),
                "sub_title", Json.str(g, "sub_title", ""), "price", price, "kdt_id", Json.lng(g, "kdt_id", 0),
                "team_name", Json.str(shop, "team_name", ""), "shop_logo", Json.str(shop, "logo", ""), "shop_alias", Json.str(g, "kdt_id"),
                "can_buy", catalog.onSale(g) && stock > 0 ? 1 : 0, "is_display", Json.integer(g, "is_display", 0),
                "sold_status", Json.integer(g, "sold_status", 0), "is_delete", 0, "presale", false, "start_sold_time", 0,
                "has_collected", collected, "isCollection", collected, "postage", 0, "postage_desc", "免运费",
                "actual_sold_num", Json.integer(g, "sold", 0), "total_stock", stock, "quota", 0, "quota_used", 0,
                "shop_goods_count", String.valueOf(catalog.goodsOfShop(Json.str(g, "kdt_id")).size()),
                "is_secured_transactions", Json.bool(shop, "is_join_deposit", false) ? 1 : 0,
                "team_cert_type", "company".equals(Json.str(Json.objOf(shop, "certification"), "type")) ? 2 : 1,
                "origin", Json.str(g, "price"));
        o.add("picture", pictures);
        o.add("messages", Json.copy(Json.arrOf(g, "messages")));
        if (g.has("hai_tao")) { // cross-border goods: the import tax range in fen (goods.json hai_tao)
            o.addProperty("is_hai_tao", true);
            JsonObject marks = new JsonObject();
            marks.add("hai_tao_info_mark", Json.copy(g.getAsJsonObject("hai_tao")));
            o.add("item_mark_aggregate_model", marks);
        }
        o.add("skus", skusBean);
        o.add("rich_weapp", rich);
        o.add("rich_info", richInfo(g));
        o.add("activity", new JsonObject());
        JsonObject oldLeadNew = data.find("groupon", "old_lead_new", "goods_id", goodsId);
        for (JsonObject a : data.list("groupon", "activities")) {
            if (oldLeadNew == null && goodsId.equals(Json.str(a, "goods_id")) && "today".equals(Json.str(a, "day"))) {
                o.add("activity", groupOn(a, skus));
            }
        }
        if (oldLeadNew != null) {
            o.add("old_lead_new_activity", oldLeadNew(oldLeadNew, g, price, skus));
        }
        return Reply.gateway(o);
    }

    /**
     * ArticleParagraphEntity list of the goods' rich_info (goods.json): text content, image url, and a goods
     * paragraph's alias with imageUrl and the ArticleGoods; empty for a goods that has none.
     */
    private JsonArray richInfo(JsonObject g) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arrOf(g, "rich_info")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if ("goods".equals(Json.str(p, "type"))) {
                JsonObject goods = ContentHandlers.articleGoods(data, catalog, Json.str(p, "alias"));
                if (goods == null) {
                    continue;
                }
                p.addProperty("imageUrl", Json.str(goods, "image_url"));
                p.add("goods", goods);
            }
            out.add(p);
        }
        return out;
    }

    /**
     * ActivityBean of a group-buy running today (groupon.json activities): a goods preference of type groupOn with
     * the group price as show_price, price range and per sku, and the group size as join_num.
     */
    private static JsonObject groupOn(JsonObject a, JsonArray skus) {
        String sale = Json.str(a, "sale_price");
        JsonObject skuPrices = new JsonObject();
        for (JsonElement e : skus) {
            skuPrices.add(Json.str(e.getAsJsonObject(), "id"), Json.obj("price", sale));
        }
        return Json.obj("goods_preference", Json.obj("type", "groupOn", "activity_id", Json.lng(a, "activity_id", 0), "show_price", sale,
                "price_range", Json.obj("min", sale, "max", sale), "skus", skuPrices,
                "activity_extra", Json.obj("join_num", Json.integer(a, "groupon_num", 2))));
    }

    /**
     * OldNewBean of an old-lead-new group-buy (groupon.json old_lead_new): prices as yuan strings (price =
     * the single-buy price), times in seconds from the start of today for its days, the group price per sku.
     */
    private static JsonObject oldLeadNew(JsonObject a, JsonObject g, String price, JsonArray skus) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis() / 1000;
        long end = start + Json.lng(a, "days", 7) * 86400L;
        JsonObject o = Json.obj("activity_id", Json.lng(a, "activity_id", 0), "activity_type", Json.integer(a, "activity_type", 1),
                "price", price, "sale_price", Json.str(a, "sale_price"), "start_time", start, "end_time", end,
                "act_start_time", start, "act_end_time", end, "goods_id", Json.lng(g, "goods_id", 0),
                "goods_title", Json.str(g, "title"), "goods_alias", Json.str(g, "alias"), "goods_pic_url", Json.str(g, "image_url"),
                "validity", Json.integer(a, "validity", 24), "is_group_on", true, "groupon_num", Json.integer(a, "groupon_num", 2),
                "condition_num", Json.integer(a, "condition_num", 1));
        JsonObject skuPrices = new JsonObject();
        for (JsonElement e : skus) {
            skuPrices.add(Json.str(e.getAsJsonObject(), "id"), Json.obj("price", Json.str(a, "sale_price")));
        }
        o.add("skus", skuPrices);
        return o;
    }

    /**
     * {"items":[GoodsItemBean..]}: the other goods of old-lead-new group-buys on sale (prices in fen, sale_price
     * = the group price, groupon_num), by display order (sort_type desc reverses it), a page of size.
     */
    private Reply oldLeadNewGoods(Req req) {
        String goodsId = req.param("goods_id", "");
        java.util.List<JsonObject> acts = new java.util.ArrayList<>();
        for (JsonObject a : data.list("groupon", "old_lead_new")) {
            if (!goodsId.equals(Json.str(a, "goods_id")) && catalog.onSale(data.goodsById(Json.str(a, "goods_id")))) {
                acts.add(a);
            }
        }
        java.util.Comparator<JsonObject> order = (x, y) -> Integer.compare(Json.integer(x, "display_order", 0), Json.integer(y, "display_order", 0));
        java.util.Collections.sort(acts, "desc".equals(req.param("sort_type")) ? order.reversed() : order);
        int size = Math.max(1, req.intParam("size", 10));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray items = new JsonArray();
        for (JsonObject a : Catalog.page(acts, (page - 1) * size, size)) {
            JsonObject it = item(data.goodsById(Json.str(a, "goods_id")));
            it.addProperty("sale_price", fen(Json.str(a, "sale_price")));
            it.addProperty("activity_id", Json.lng(a, "activity_id", 0));
            it.addProperty("groupon_num", Json.integer(a, "groupon_num", 2));
            it.addProperty("condition_num", Json.integer(a, "condition_num", 1));
            items.add(it);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return Reply.gateway(o);
    }

    /** CommentEntity: counts over the goods' comments (good = 4 stars and up), the newest one. */
    private Reply comments(Req req) {
        JsonObject g = data.goodsById(req.param("goods_id"));
        if (g == null) {
            return Reply.gatewayError(40401, "商品不存在");
        }
        JsonArray all = Json.arrOf(g, "comments");
        int good = 0;
        int withPictures = 0;
        JsonObject newest = null;
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            if (Json.integer(c, "starLevel", 0) >= 4) {
                good++;
            }
            if (Json.arrOf(c, "pictureList").size() > 0) {
                withPictures++;
            }
            if (newest == null || Json.str(c, "createdAt", "").compareTo(Json.str(newest, "createdAt", "")) > 0) {
                newest = c;
            }
        }
        JsonObject o = Json.obj("totalNum", all.size(), "goodCommentNum", good, "hasPicNum", withPictures,
                "goodCommentRate", all.size() == 0 ? 0 : good * 100 / all.size());
        if (newest != null) {
            JsonObject c = Json.copy(newest);
            c.addProperty("goodsId", Json.integer(g, "goods_id", 0));
            c.addProperty("kdtId", Json.integer(g, "kdt_id", 0));
            c.addProperty("goodsTitle", Json.str(g, "title"));
            c.addProperty("goodsImage", Json.str(g, "image_url"));
            o.add("comment", c);
        }
        return Reply.gateway(o);
    }

    /** GoodsItemBean (prices in fen). */
    private JsonObject item(JsonObject g) {
        return Json.obj("id", Json.integer(g, "goods_id", 0), "goods_id", Json.integer(g, "goods_id", 0), "alias", Json.str(g, "alias"),
                "title", Json.str(g, "title"), "image_url", Json.str(g, "image_url"), "pic_url", Json.str(g, "image_url"),
                "price", fen(Json.str(g, "sale_price")), "original_price", fen(Json.str(g, "price")), "sale_price", fen(Json.str(g, "sale_price")),
                "sold_num", Json.integer(g, "sold", 0), "stock_num", Json.integer(g, "stock", 0), "kdt_id", Json.lng(g, "kdt_id", 0),
                "is_sold_out", Json.integer(g, "stock", 0) > 0 ? 0 : 1, "url", catalog.goodsUrl(g));
    }

    /** [GoodsItemBean..]: the shop's other goods on sale, best sellers first. */
    private Reply recommend(Req req) {
        String goodsId = req.param("goods_id");
        JsonArray out = new JsonArray();
        for (JsonObject g : bySold(catalog.goodsOfShop(req.param("kdt_id", "")))) {
            if (!Json.str(g, "goods_id").equals(goodsId)) {
                out.add(item(g));
            }
        }
        return Reply.gateway(out);
    }

    /** {"items":[GoodsItemBean..]}: a page of the shop's goods (all shops when kdt_id is empty), best sellers first. */
    private Reply popular(Req req) {
        String kdtId = req.param("kdt_id", "");
        java.util.List<JsonObject> goods = new java.util.ArrayList<>();
        for (JsonObject g : data.goods()) {
            if (catalog.onSale(g) && (kdtId.isEmpty() || kdtId.equals(Json.str(g, "kdt_id")))) {
                goods.add(g);
            }
        }
        int size = Math.max(1, req.intParam("page_size", 10));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray items = new JsonArray();
        for (JsonObject g : Catalog.page(bySold(goods), (page - 1) * size, size)) {
            items.add(item(g));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return Reply.gateway(o);
    }

    private static java.util.List<JsonObject> bySold(java.util.List<JsonObject> goods) {
        java.util.List<JsonObject> sorted = new java.util.ArrayList<>(goods);
        java.util.Collections.sort(sorted, (a, b) -> Integer.compare(Json.integer(b, "sold", 0), Json.integer(a, "sold", 0)));
        return sorted;
    }

    /** [AddressBean..] of the user, default first. */
    private Reply addresses(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arrOf(state.user(req.userId), "addresses")) {
            JsonObject a = Json.copy(e.getAsJsonObject());
            if (Json.integer(a, "is_default", 0) == 1) {
                JsonArray first = new JsonArray();
                first.add(a);
                first.addAll(out);
                out = first;
            } else {
                out.add(a);
            }
        }
        return Reply.gateway(out);
    }

    /**
     * cache_params: OrderCreationInfo JSON; its items (goods_id, num, sku_id) must be goods on sale in stock.
     * {"bookKey","url","buyUrl"}: the order is kept under the book key.
     */
    private Reply createOrder(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject order = req.jsonParam("cache_params");
        if (order == null) {
            return Reply.gatewayError(10001, "cache_params 格式错误");
        }
        JsonArray items = Json.arrOf(order, "items");
        if (items.size() == 0) {
            return Reply.gatewayError(10001, "请选择商品");
        }
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject g = data.goodsById(member(it, "goods_id", "goodsId"));
            if (!catalog.onSale(g)) {
                return Reply.gatewayError(40402, g == null ? "商品不存在" : "商品已下架");
            }
            if (Json.integer(it, "num", 1) > Json.integer(g, "stock", 0)) {
                return Reply.gatewayError(40404, "库存不足");
            }
        }
        String key = state.book(req.userId, order);
        String url = "https://h5.shop.example/wsctrade/order/buy?book_key=" + key;
        return Reply.gateway(Json.obj("bookKey", key, "url", url, "buyUrl", url));
    }

    /**
     * {"response":{"is_right":on sale,"no_other":native page allowed}} (GoodsDetailCheckResponse). type 7 is
     * the goods screen: a signed-in user's view is recorded.
     */
    private Reply checkGoodsDetail(Req req) {
        JsonObject goods = data.goodsByAlias(req.param("alias"));
        boolean valid = catalog.onSale(goods);
        if (valid && "7".equals(req.param("type")) && req.userId != null) {
            state.recordGoodsView("u:" + req.userId, Json.str(goods, "goods_id"));
            state.recordShopView("u:" + req.userId, Json.str(goods, "kdt_id"));
        }
        JsonObject mars = Json.objOf(Json.objOf(data.section("configs", "config_center"), "mars-app"), "configs");
        boolean webOnly = Json.bool(mars, "useGoodsWebView", false);
        return Reply.gateway(Json.obj("is_right", valid, "no_other", valid && !webOnly));
    }

    /** The goods by alias (on sale), else an error_response. */
    private Reply checkGoods(Req req) {
        JsonObject goods = data.goodsByAlias(req.param("alias"));
        if (!catalog.onSale(goods)) {
            return Reply.gatewayError(40401, goods == null ? "商品不存在" : "商品已下架");
        }
        return Reply.gateway(catalog.goods(goods));
    }

    /** A member under its JSON key (the app writes goods_params with underscores) or its Java name. */
    private static String member(JsonObject o, String key, String javaName) {
        String v = Json.str(o, key);
        return v != null ? v : Json.str(o, javaName);
    }

    /** goods_params {"item":{kdt_id,goods_id,sku_id,num,messages},"buyer":{platform}}: checks sale, sku and stock. */
    private Reply addToCart(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject params = req.jsonParam("goods_params");
        JsonObject item = Json.objOf(params, "item");
        if (item == null) {
            return Reply.gatewayError(10001, "goods_params 格式错误");
        }
        JsonObject goods = data.goodsById(member(item, "goods_id", "goodsId"));
        if (goods == null) {
            return Reply.gatewayError(40401, "商品不存在");
        }
        if (!catalog.onSale(goods)) {
            return Reply.gatewayError(40402, "商品已下架");
        }
        int num = Json.integer(item, "num", 0);
        if (num <= 0) {
            return Reply.gatewayError(10001, "购买数量至少为1");
        }
        String skuId = member(item, "sku_id", "skuId");
        int stock = Json.integer(goods, "stock", 0);
        JsonArray skus = Json.arrOf(goods, "skus");
        if (skus.size() > 0) {
            JsonObject sku = null;
            for (JsonElement e : skus) {
                if (String.valueOf(skuId).equals(Json.str(e.getAsJsonObject(), "id"))) {
                    sku = e.getAsJsonObject();
                }
            }
            if (sku == null) {
                return Reply.gatewayError(40403, "请选择商品规格");
            }
            stock = Json.integer(sku, "stock", 0);
        }
        int inCart = 0;
        for (JsonObject line : state.cart(req.userId)) {
            if (Json.str(goods, "goods_id").equals(Json.str(line, "goods_id")) && String.valueOf(skuId).equals(Json.str(line, "sku_id", "null"))) {
                inCart += Json.integer(line, "num", 0);
            }
        }
        if (inCart + num > stock) {
            return Reply.gatewayError(40404, "库存不足");
        }
        state.addToCart(req.userId, Json.str(goods, "kdt_id"), Json.str(goods, "goods_id"), skuId, num);
        return Reply.gateway(true);
    }

    /** LongResponse: the goods id when collected / uncollected. */
    private Reply collect(Req req, boolean collected) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        String goodsId = req.param("goods_id");
        if (data.goodsById(goodsId) == null) {
            return Reply.gatewayError(40401, "商品不存在");
        }
        state.setGoodsCollected(req.userId, goodsId, collected);
        return Reply.gateway(Long.parseLong(goodsId));
    }

    /** Whether the coupon group (coupons.json) is the shop's, for every goods or listing this one. */
    static boolean couponFor(JsonObject group, String kdtId, String goodsId) {
        JsonArray only = Json.arrOf(group, "goods");
        return String.valueOf(kdtId).equals(Json.str(group, "kdtId")) && (only.size() == 0 || StartHandlers.strings(only).contains(goodsId));
    }

    /**
     * [GoodsCouponEntity..]: the shop's coupon groups that apply to the goods, with what the user may still take.
     * No "name": the goods page shows a named coupon as an owned, selectable one without a take button.
     * validStartTime / validEndTime in ms (a coupon taken now), startAt / endAt in seconds.
     */
    private Reply goodsCoupons(Req req) {
        String goodsId = req.param("goodsId");
        String kdtId = req.param("kdtId");
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject group : data.list("coupons", "groups")) {
            if (!couponFor(group, kdtId, goodsId)) {
                continue;
            }
            int unused = unusedOf(req.userId, Json.lng(group, "couponGroupId", 0), now);
            long value = Json.lng(group, "value", 0);
            int type = Json.integer(group, "preferentialType", 1);
            String valueDesc = type == 1 ? String.valueOf(value / 100) : String.valueOf(Json.integer(group, "discount", 0) / 10.0);
            long end = now + Json.lng(group, "valid_days", 30) * 86400000L;
            out.add(Json.obj("couponId", Json.lng(group, "couponGroupId", 0), "kdtId", Json.lng(group, "kdtId", 0),
                    "title", Json.str(group, "title"), "preferentialType", type,
                    "denominations", value, "discount", Json.integer(group, "discount", 0),
                    "condition", String.valueOf(Json.lng(group, "condition", 0)), "valueDesc", valueDesc,
                    "unitDesc", type == 1 ? "元" : "折", "dateType", 2, "fixedTerm", Json.integer(group, "valid_days", 30),
                    "fixedBeginTerm", 0, "isUserCanTake", unused == 0 ? 1 : 0, "isTakedNotUsed", unused,
                    "validStartTime", now, "validEndTime", end, "startAt", now / 1000, "endAt", end / 1000));
        }
        return Reply.gateway(out);
    }

    private int unusedOf(Long userId, long groupId, long now) {
        int n = 0;
        if (userId != null) {
            for (JsonObject c : state.coupons(userId)) {
                if (Json.lng(c, "couponGroupId", 0) == groupId && UserHandlers.status(data, c, now) == 1) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Takes a coupon of the group: one usable coupon per group at a time. */
    private Reply takeCoupon(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        long groupId = req.longParam("groupId", 0);
        JsonObject group = UserHandlers.couponGroup(data, groupId);
        if (group == null || req.longParam("kdtId", 0) != Json.lng(group, "kdtId", -1)) {
            return Reply.gatewayError(40405, "优惠券不存在");
        }
        if (unusedOf(req.userId, groupId, System.currentTimeMillis()) > 0) {
            return Reply.gatewayError(40406, "已领取过该优惠券");
        }
        state.takeCoupon(req.userId, groupId);
        return Reply.gateway(Json.obj("message", "领取成功"));
    }
}
