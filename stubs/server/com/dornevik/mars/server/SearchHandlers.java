// The app's stand-in server (not the real service): search (hot words, categories, suggestions, goods by key) and stickers.
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Search over goods.json: key matched in title / sub title, sorted by sold_num or price; hot words
 * and categories from search.json; the IM sticker list.
 */
final class SearchHandlers {

    private final Data data;
    private final State state;
    private final Catalog catalog;

    SearchHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
        this.catalog = new Catalog(data, state);
    }

    void register(Router r) {
        r.gateway("weapp.spotlight.app.search/1.0.0/list", this::appSearch);
        r.gateway("weapp.spotlight.searchword/1.0.0/get", this::indexWord);
        r.gateway("weapp.spotlight.hotword/1.0.0/search", this::hotWords);
        r.gateway("weapp.spotlight.app.category/1.0.0/list", req -> Reply.gateway(Json.copy(data.array("search", "categories"))));
        r.gateway("weapp.spotlight.category.item/1.0.0/list", this::categoryGoods);
        r.gateway("weapp.spotlight.search.rec.goodsarticle/1.0.0/list", req -> keySearch(req, false));
        r.gateway("spotlight.vip.shop.goods/1.0.0/search", req -> keySearch(req, true));
        r.gateway("youzan.message.emoticon/1.0.0/list", req -> Reply.gateway(Json.copy(data.array("search", "stickers"))));
    }

    private static long fen(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan) * 100);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private List<JsonObject> onSale() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : data.goods()) {
            if (catalog.onSale(g)) {
                out.add(g);
            }
        }
        return out;
    }

    private static boolean matches(JsonObject g, String key) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        return !k.isEmpty() && (Json.str(g, "title", "").toLowerCase(Locale.ROOT).contains(k)
                || Json.str(g, "sub_title", "").toLowerCase(Locale.ROOT).contains(k));
    }

    private static List<JsonObject> bySold(List<JsonObject> goods) {
        List<JsonObject> sorted = new ArrayList<>(goods);
        Collections.sort(sorted, (a, b) -> Integer.compare(Json.integer(b, "sold", 0), Json.integer(a, "sold", 0)));
        return sorted;
    }

    private static <T> JsonObject items(List<T> all, Req req, java.util.function.Function<T, JsonElement> view) {
        int size = Math.max(1, req.intParam("size", 10));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray items = new JsonArray();
        for (T t : Catalog.page(all, (page - 1) * size, size)) {
            items.add(view.apply(t));
        }
        JsonObject o = Json.obj("total", all.size());
        o.add("items", items);
        return o;
    }

    /** SearchGoodsEntity (prices in fen). */
    private JsonObject searchGoods(JsonObject g) {
        return Json.obj("goods_id", Json.lng(g, "goods_id", 0), "goods_name", Json.str(g, "title"), "goods_icon_url", Json.str(g, "image_url"),
                "goods_url", catalog.goodsUrl(g), "sale_num", Json.integer(g, "sold", 0), "origin_price", fen(Json.str(g, "price")),
                "sale_price", fen(Json.str(g, "sale_price")));
    }

    /** index jxmars_goods_suggest: {"items":[{id,key}]} words containing key; other indexes: best sellers as SearchGoodsEntity. */
    private Reply appSearch(Req req) {
        String index = req.param("index", "");
        if (index.contains("suggest")) {
            String key = req.param("key", "");
            Set<String> words = new LinkedHashSet<>();
            for (JsonObject w : data.list("search", "hotwords")) {
                if (!key.isEmpty() && Json.str(w, "name", "").contains(key)) {
                    words.add(Json.str(w, "name"));
                }
            }
            for (JsonObject g : bySold(onSale())) {
                if (matches(g, key)) {
                    words.add(Json.str(g, "title"));
                }
            }
            List<String> list = new ArrayList<>(words);
            return Reply.gateway(items(list, req, w -> Json.obj("id", String.valueOf(list.indexOf(w) + 1), "key", w)));
        }
        return Reply.gateway(items(bySold(onSale()), req, this::searchGoods));
    }

    private List<JsonObject> hotWordsOf(int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : data.list("search", "hotwords")) {
            if (Json.integer(w, "type", 1) == type) {
                out.add(w);
            }
        }
        return out;
    }

    /** HotKey: config.color 2 = red, 1 = black. */
    private static JsonObject hotKey(JsonObject w) {
        JsonObject o = Json.obj("id", Json.integer(w, "id", 0), "name", Json.str(w, "name"));
        o.add("config", Json.obj("color", Json.bool(w, "red", false) ? 2 : 1));
        return o;
    }

    private Reply indexWord(Req req) {
        List<JsonObject> words = hotWordsOf(req.intParam("type", 1));
        return Reply.gateway(words.isEmpty() ? new JsonObject() : hotKey(words.get(0)));
    }

    private Reply hotWords(Req req) {
        return Reply.gateway(items(hotWordsOf(req.intParam("type", 1)), req, SearchHandlers::hotKey));
    }

    private Reply categoryGoods(Req req) {
        int code = req.intParam("category_code", -1);
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : bySold(onSale())) {
            if (Json.integer(g, "category_code", -2) == code) {
                goods.add(g);
            }
        }
        return Reply.gateway(items(goods, req, this::searchGoods));
    }

    /** The name of a goods' category (search.json categories by code), or "". */
    private String categoryName(JsonObject g) {
        JsonObject c = data.find("search", "categories", "code", Json.str(g, "category_code"));
        return Json.str(c, "name", "");
    }

    /**
     * {"items":[{"item_type":1,"goods":SearchResultGoods}]}: goods whose title or sub title holds the key,
     * or whose category is named by it (the category grid searches the category's name); vip: only goods
     * with a member price, all of them for an empty key (the member tag). Sorted by sort_by (sold_num /
     * price) and sort_type.
     */
    private Reply keySearch(Req req, boolean vipOnly) {
        String key = req.param("key", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : bySold(onSale())) {
            boolean hit = matches(g, key) || !key.trim().isEmpty() && key.trim().equalsIgnoreCase(categoryName(g))
                    || vipOnly && key.trim().isEmpty();
            if (hit && (!vipOnly || Json.str(g, "vip_price") != null)) {
                found.add(g);
            }
        }
        String sortBy = req.param("sort_by");
        Comparator<JsonObject> order = null;
        if ("price".equals(sortBy)) {
            order = (a, b) -> Long.compare(fen(Json.str(a, "sale_price")), fen(Json.str(b, "sale_price")));
        } else if ("sold_num".equals(sortBy)) {
            order = (a, b) -> Integer.compare(Json.integer(a, "sold", 0), Json.integer(b, "sold", 0));
        }
        if (order != null) {
            Collections.sort(found, "desc".equals(req.param("sort_type")) ? order.reversed() : order);
        }
        Set<String> viewed = req.userId == null ? Collections.<String>emptySet()
                : new LinkedHashSet<>(state.viewedGoods("u:" + req.userId));
        Set<String> bought = new LinkedHashSet<>();
        if (req.userId != null) {
            for (JsonElement o : Json.arrOf(state.user(req.userId), "orders")) {
                for (JsonElement it : Json.arrOf(o.getAsJsonObject(), "items")) {
                    bought.add(Json.str(it.getAsJsonObject(), "goods_id"));
                }
            }
        }
        return Reply.gateway(items(found, req, g -> {
            String id = Json.str(g, "goods_id");
            JsonObject goods = Json.obj("id", Json.lng(g, "goods_id", 0), "alias", Json.str(g, "alias"), "title", Json.str(g, "title"),
                    "image_url", Json.str(g, "image_url"), "price", fen(Json.str(g, "price")), "sale_price", fen(Json.str(g, "sale_price")),
                    "sale_num", Json.integer(g, "sold", 0), "url", catalog.goodsUrl(g),
                    "vip_price", Json.str(g, "vip_price") == null ? 0 : fen(Json.str(g, "vip_price")),
                    "is_browse", viewed.contains(id), "is_purchase", bought.contains(id));
            JsonObject item = Json.obj("item_type", 1);
            item.add("goods", goods);
            return item;
        }));
    }
}
