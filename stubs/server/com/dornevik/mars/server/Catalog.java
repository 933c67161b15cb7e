// The app's stand-in server (not the real service): goods and shops from the data, in the app's JSON forms.
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the app's Goods / Shop objects (medium.base.entity.Goods, Shop) from goods.json and
 * shops.json, with the shop's collected flag for a user.
 */
final class Catalog {

    private final Data data;
    private final State state;

    Catalog(Data data, State state) {
        this.data = data;
        this.state = state;
    }

    String goodsUrl(JsonObject g) {
        return Json.str(data.section("shops", "url_base"), "goods", "https://h5.shop.example/v2/goods?alias=") + Json.str(g, "alias");
    }

    String shopUrl(String kdtId) {
        return Json.str(data.section("shops", "url_base"), "shop", "https://wap.shop.example/v2/showcase/homepage?kdt_id=") + kdtId;
    }

    boolean onSale(JsonObject g) {
        return g != null && "1".equals(Json.str(g, "is_display")) && Json.integer(g, "sold_status", 0) == 1;
    }

    /** The app's Goods object. */
    JsonObject goods(JsonObject g) {
        String url = goodsUrl(g);
        return Json.obj("id", Json.str(g, "goods_id"), "goods_id", Json.str(g, "goods_id"), "alias", Json.str(g, "alias"),
                "title", Json.str(g, "title"), "price", Json.str(g, "price"), "sale_price", Json.str(g, "sale_price"),
                "image_url", Json.str(g, "image_url"), "pic_url", Json.str(g, "image_url"), "detail_url", url, "url", url,
                "sold_status", Json.integer(g, "sold_status", 0), "is_display", Json.str(g, "is_display"),
                "kdt_id", Json.str(g, "kdt_id"));
    }

    JsonArray goodsList(List<String> goodsIds) {
        JsonArray out = new JsonArray();
        for (String id : goodsIds) {
            JsonObject g = data.goodsById(id);
            if (g != null) {
                out.add(goods(g));
            }
        }
        return out;
    }

    List<JsonObject> goodsOfShop(String kdtId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : data.goods()) {
            if (kdtId.equals(Json.str(g, "kdt_id")) && onSale(g)) {
                out.add(g);
            }
        }
        return out;
    }

    /** The app's Shop object; is_collected for the user (0 for guests), its first three goods on sale. */
    JsonObject shop(JsonObject s, Long userId) {
        String kdtId = Json.str(s, "kdt_id");
        List<JsonObject> goods = goodsOfShop(kdtId);
        JsonArray firstGoods = new JsonArray();
        for (int i = 0; i < goods.size() && i < 3; i++) {
            firstGoods.add(goods(goods.get(i)));
        }
        boolean collected = userId != null && state.collectedShops(userId).contains(kdtId);
        JsonObject o = Json.obj("id", kdtId, "kdt_id", kdtId, "shop_name", Json.str(s, "shop_name"), "team_name", Json.str(s, "team_name"),
                "logo", Json.str(s, "logo"), "url", shopUrl(kdtId), "shop_url", shopUrl(kdtId),
                "is_join_deposit", Json.bool(s, "is_join_deposit", false), "is_collected", collected ? 1 : 0,
                "goodsTotal", goods.size());
        JsonElement cert = s.get("certification");
        o.add("certification", cert == null ? null : cert.deepCopy());
        o.add("goods", firstGoods);
        return o;
    }

    JsonArray shopList(List<String> kdtIds, Long userId) {
        JsonArray out = new JsonArray();
        for (String id : kdtIds) {
            JsonObject s = data.shop(id);
            if (s != null) {
                out.add(shop(s, userId));
            }
        }
        return out;
    }

    /** A release of versions.json by name, or null. */
    JsonObject release(String versionName) {
        return data.find("versions", "releases", "version_name", versionName);
    }

    /** The published release with the highest version_code, or null. */
    JsonObject latestRelease() {
        JsonObject best = null;
        for (JsonObject r : data.list("versions", "releases")) {
            if ((Json.bool(r, "published", false) || state.isPublished(Json.str(r, "version_name")))
                    && (best == null || Json.integer(r, "version_code", 0) > Json.integer(best, "version_code", 0))) {
                best = r;
            }
        }
        return best;
    }

    /** Compares dotted version names numerically: "1.10.0" > "1.9.2". */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("[^0-9]+");
        String[] y = b == null ? new String[0] : b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** A page of items by an offset cursor: {items, next cursor}. */
    static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        return new ArrayList<>(all.subList(from, to));
    }
}
