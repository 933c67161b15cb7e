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
    }

    /**
     * {"response":{"is_right":on sale,"no_other":native page allowed}} (GoodsDetailCheckResponse). type 7 is
     * the goods screen: a signed-in user's view is recorded.
     */
    private Reply checkGoodsDetail(Req req) {
        JsonObject goods = data.goodsByAlias(req.param("alias"));
        boolean valid = catalog.onSale(goods);
        if (valid && "7".equals(req.param("type")) && req.userId != null) {
            state.recordGoodsView("u:" + req.userId, J.str(goods, "goods_id"));
            state.recordShopView("u:" + req.userId, J.str(goods, "kdt_id"));
        }
        JsonObject mars = J.objOf(J.objOf(data.section("configs", "config_center"), "mars-app"), "configs");
        boolean webOnly = J.bool(mars, "useGoodsWebView", false);
        return Reply.gateway(J.obj("is_right", valid, "no_other", valid && !webOnly));
    }

    /** The goods by alias (on sale), else an error_response. */
    private Reply checkGoods(Req req) {
        JsonObject goods = data.goodsByAlias(req.param("alias"));
        if (!catalog.onSale(goods)) {
            return Reply.gatewayError(40401, goods == null ? "商品不存在" : "商品已下架");
        }
        return Reply.gateway(catalog.goods(goods));
    }

    /** goods_params {"item":{kdtId,goodsId,skuId,num,messages},"buyer":{platform}}: checks sale, sku and stock. */
    private Reply addToCart(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject params = req.jsonParam("goods_params");
        JsonObject item = J.objOf(params, "item");
        if (item == null) {
            return Reply.gatewayError(10001, "goods_params 格式错误");
        }
        JsonObject goods = data.goodsById(J.str(item, "goodsId"));
        if (goods == null) {
            return Reply.gatewayError(40401, "商品不存在");
        }
        if (!catalog.onSale(goods)) {
            return Reply.gatewayError(40402, "商品已下架");
        }
        int num = J.integer(item, "num", 0);
        if (num <= 0) {
            return Reply.gatewayError(10001, "购买数量至少为1");
        }
        String skuId = J.str(item, "skuId");
        int stock = J.integer(goods, "stock", 0);
        JsonArray skus = J.arrOf(goods, "skus");
        if (skus.size() > 0) {
            JsonObject sku = null;
            for (JsonElement e : skus) {
                if (String.valueOf(skuId).equals(J.str(e.getAsJsonObject(), "id"))) {
                    sku = e.getAsJsonObject();
                }
            }
            if (sku == null) {
                return Reply.gatewayError(40403, "请选择商品规格");
            }
            stock = J.integer(sku, "stock", 0);
        }
        int inCart = 0;
        for (JsonObject line : state.cart(req.userId)) {
            if (J.str(goods, "goods_id").equals(J.str(line, "goods_id")) && String.valueOf(skuId).equals(J.str(line, "sku_id", "null"))) {
                inCart += J.integer(line, "num", 0);
            }
        }
        if (inCart + num > stock) {
            return Reply.gatewayError(40404, "库存不足");
        }
        state.addToCart(req.userId, J.str(goods, "kdt_id"), J.str(goods, "goods_id"), skuId, num);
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

    /** [GoodsCouponEntity..]: the shop's coupon groups that apply to the goods, with what the user may still take. */
    private Reply goodsCoupons(Req req) {
        String goodsId = req.param("goodsId");
        String kdtId = req.param("kdtId");
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject group : data.list("coupons", "groups")) {
            if (!String.valueOf(kdtId).equals(J.str(group, "kdtId"))) {
                continue;
            }
            JsonArray only = J.arrOf(group, "goods");
            if (only.size() > 0 && !StartHandlers.strings(only).contains(goodsId)) {
                continue;
            }
            int unused = unusedOf(req.userId, J.lng(group, "couponGroupId", 0), now);
            long value = J.lng(group, "value", 0);
            int type = J.integer(group, "preferentialType", 1);
            String valueDesc = type == 1 ? String.valueOf(value / 100) : String.valueOf(J.integer(group, "discount", 0) / 10.0);
            out.add(J.obj("couponId", J.lng(group, "couponGroupId", 0), "kdtId", J.lng(group, "kdtId", 0),
                    "title", J.str(group, "title"), "name", J.str(group, "title"), "preferentialType", type,
                    "denominations", value, "discount", J.integer(group, "discount", 0),
                    "condition", String.valueOf(J.lng(group, "condition", 0)), "valueDesc", valueDesc,
                    "unitDesc", type == 1 ? "元" : "折", "dateType", 2, "fixedTerm", J.integer(group, "valid_days", 30),
                    "fixedBeginTerm", 0, "isUserCanTake", unused == 0 ? 1 : 0, "isTakedNotUsed", unused,
                    "startAt", now, "endAt", now + J.lng(group, "valid_days", 30) * 86400000L));
        }
        return Reply.gateway(out);
    }

    private int unusedOf(Long userId, long groupId, long now) {
        int n = 0;
        if (userId != null) {
            for (JsonObject c : state.coupons(userId)) {
                if (J.lng(c, "couponGroupId", 0) == groupId && UserHandlers.status(data, c, now) == 1) {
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
        if (group == null || req.longParam("kdtId", 0) != J.lng(group, "kdtId", -1)) {
            return Reply.gatewayError(40405, "优惠券不存在");
        }
        if (unusedOf(req.userId, groupId, System.currentTimeMillis()) > 0) {
            return Reply.gatewayError(40406, "已领取过该优惠券");
        }
        state.takeCoupon(req.userId, groupId);
        return Reply.gateway(J.obj("message", "领取成功"));
    }
}
