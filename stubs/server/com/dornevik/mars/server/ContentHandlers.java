// The app's stand-in server (not the real service): the content part's calls (discover, articles, comments, KOLs, guide, reviews).
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Discover tabs, ad units (banners), the headline timeline, article detail / lists / recommendations,
 * KOL detail and follow, article collect, "not interested" (trample), comments with praise, the guide
 * page's app list, the like page's activity shops, goods reviews (tags, order items, create / update /
 * get) and the image upload used by reviews. Data: articles.json, guide.json, reviews.json, the
 * activity_rounds of shops.json, goods.json, users.json (orders); what users did is kept here.
 */
final class ContentHandlers {

    static final String UPLOAD_HOST = "upload.qiniup.com";
    static final String IMAGE_HOST = "img.example";

    private final Data data;
    private final State state;
    private final Catalog catalog;

    // what the app's requests changed (guarded by this)
    private final Map<Long, LinkedHashSet<Long>> collectedArticles = new HashMap<>();
    private final Map<Long, LinkedHashSet<Long>> followedKols = new HashMap<>();
    private final Map<Long, Set<String>> trampled = new HashMap<>();
    private final Map<Long, Long> reads = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<Long, Set<Long>> praises = new HashMap<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final Set<String> uploadTokens = new LinkedHashSet<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private long nextCommentId = 880001;
    private long nextReviewId = 100001;
    private long nextAttachmentId = 1;

    ContentHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
        this.catalog = new Catalog(data, state);
        for (JsonObject c : data.list("articles", "comments")) {
            JsonObject copy = Json.copy(c);
            copy.addProperty("created_at", time(Json.str(c, "created_at")));
            for (JsonElement s : Json.arrOf(copy, "sub_comments")) {
                JsonObject sub = s.getAsJsonObject();
                sub.addProperty("created_at", time(Json.str(sub, "created_at")));
            }
            comments.add(copy);
        }
        for (JsonObject r : data.list("reviews", "reviews")) {
            JsonObject copy = Json.copy(r);
            copy.addProperty("created_at", time(Json.str(r, "created_at")));
            copy.addProperty("reply_time", time(Json.str(r, "reply_time")));
            reviews.add(copy);
        }
    }

    void register(Router r) {
        r.gateway("spotlight.app.config/1.0.0/get", this::tabs);
        r.gateway("weapp.spotlight.ad.unit.ad/1.0.0/list", this::adUnit);
        r.gateway("weapp.spotlight.headline/1.0.0/list", this::headline);
        r.gateway("weapp.spotlight.article/1.0.0/get", this::article);
        r.gateway("weapp.spotlight.article/1.0.0/pager", this::articlesOfKol);
        r.gateway("weapp.spotlight.searchrecarticle/1.0.0/pager", this::relatedArticles);
        r.gateway("weapp.spotlight.recarticle/1.0.0/pager", this::recommendedArticles);
        r.gateway("weapp.spotlight.reckol/1.0.0/pager", this::recommendedKols);
        r.gateway("weapp.spotlight.kol/1.0.0/get", this::kol);
        r.gateway("weapp.spotlight.headline.collect/1.0.0/pager", this::collections);
        r.gateway("weapp.spotlight.collect/1.0.0/update", this::collect);
        r.gateway("weapp.spotlight.behaviorstatus/1.0.0/update", this::behavior);
        r.gateway("weapp.spotlight.comment/1.0.0/pager", this::commentPage);
        r.gateway("weapp.spotlight.subcomment/1.0.0/pager", this::subCommentPage);
        r.gateway("weapp.spotlight.comment/1.0.0/add", this::addComment);
        r.gateway("weapp.spotlight.comment.praise/1.0.0/update", this::praise);
        r.gateway("mars.app/1.0.0/indexpage", this::guideApps);
        r.gateway("mars.activityshop/1.0.0/getaggressiveteamlist", this::activityShops);
        r.gateway("weapp.spotlight.goods.comment.tag/1.0.0/list", this::reviewTags);
        r.gateway("weapp.spotlight.comment.order/1.0.0/list", this::orderItems);
        r.gateway("weapp.spotlight.goods.comment/1.0.0/create", req -> saveReview(req, false));
        r.gateway("weapp.spotlight.goods.comment/1.0.0/update", req -> saveReview(req, true));
        r.gateway("weapp.spotlight.goods.comment/1.0.0/get", this::review);
        r.gateway("app.img.qiniu.token/1.0.0/get", this::uploadToken);
        r.on(UPLOAD_HOST, "/", this::upload);
        r.on(IMAGE_HOST, "/upload/{file}", this::uploaded);
    }

    // ---- helpers

    private static long time(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        SimpleDateFormat f = new SimpleDateFormat(text.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long fen(String yuan) {
        if (yuan == null || yuan.isEmpty()) {
            return 0;
        }
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** {items, paginator{page, page_size, total_count}} of page (from 1) and size. */
    private static JsonObject paged(List<JsonObject> all, int page, int size) {
        int p = Math.max(1, page);
        int s = Math.max(1, size);
        List<JsonObject> slice = Catalog.page(all, (p - 1) * s, s);
        JsonObject o = new JsonObject();
        o.add("items", Json.arr(slice));
        o.add("paginator", Json.obj("page", p, "page_size", s, "total_count", all.size()));
        return o;
    }

    private JsonObject articleData(long id) {
        return data.find("articles", "articles", "id", String.valueOf(id));
    }

    private JsonObject kolData(long id) {
        return data.find("articles", "kols", "id", String.valueOf(id));
    }

    private static boolean valid(JsonObject article) {
        return article != null && Json.integer(article, "article_status", 0) == 0;
    }

    private boolean kolValid(JsonObject kol) {
        return kol != null && Json.integer(kol, "kol_status", 0) == 0;
    }

    private static <T> Set<T> of(Map<Long, ? extends Set<T>> map, Long userId) {
        if (userId == null) {
            return Collections.emptySet();
        }
        Set<T> s = map.get(userId);
        return s == null ? Collections.<T>emptySet() : s;
    }

    private synchronized boolean collected(Long userId, long articleId) {
        return of(collectedArticles, userId).contains(articleId);
    }

    private synchronized boolean following(Long userId, long kolId) {
        return of(followedKols, userId).contains(kolId);
    }

    private synchronized boolean isTrampled(Long userId, int type, long id) {
        return of(trampled, userId).contains(type + ":" + id);
    }

    private synchronized int collectors(long articleId) {
        int n = 0;
        for (Set<Long> s : collectedArticles.values()) {
            n += s.contains(articleId) ? 1 : 0;
        }
        return n;
    }

    private synchronized int followers(long kolId) {
        int n = 0;
        for (Set<Long> s : followedKols.values()) {
            n += s.contains(kolId) ? 1 : 0;
        }
        return n;
    }

    private synchronized long readsOf(long articleId) {
        Long n = reads.get(articleId);
        return n == null ? 0 : n;
    }

    /** Valid articles of a KOL, newest first. */
    private List<JsonObject> articlesOf(long kolId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : data.list("articles", "articles")) {
            if (Json.lng(a, "kol_id", 0) == kolId && valid(a)) {
                out.add(a);
            }
        }
        Collections.sort(out, (x, y) -> Long.compare(time(Json.str(y, "publish_at")), time(Json.str(x, "publish_at"))));
        return out;
    }

    private static JsonArray strings(JsonObject o, String key) {
        return Json.arrOf(o, key).deepCopy();
    }

    /** ArticleItemEntity. */
    private JsonObject articleItem(JsonObject a, Long userId) {
        long id = Json.lng(a, "id", 0);
        JsonObject kol = kolData(Json.lng(a, "kol_id", 0));
        JsonObject o = Json.obj("id", id, "title", Json.str(a, "title"), "publish_at", time(Json.str(a, "publish_at")),
                "exposure_num", Json.lng(a, "exposure_num", 0) + readsOf(id), "material_desc", Json.str(a, "material_desc"),
                "want_buy", Json.integer(a, "want_buy", 0), "collect_num", Json.integer(a, "collect_num", 0) + collectors(id),
                "collect_status", collected(userId, id) ? 1 : 0, "kol_id", Json.lng(a, "kol_id", 0),
                "kol_name", Json.str(kol, "nickname"), "kol_logo", Json.str(kol, "avatar_url"), "kol_desc", Json.str(kol, "description"),
                "headlineType", 2, "attentionStatus", kol != null && following(userId, Json.lng(kol, "id", 0)) ? 1 : 0);
        o.add("bg_image", strings(a, "bg_image"));
        o.add("article_images", strings(a, "article_images"));
        return o;
    }

    /** KOLEntity with up to samples articles (all when samples <= 0). */
    private JsonObject kolEntity(JsonObject k, Long userId, int samples) {
        long id = Json.lng(k, "id", 0);
        List<JsonObject> articles = articlesOf(id);
        JsonArray list = new JsonArray();
        for (int i = 0; i < articles.size() && (samples <= 0 || i < samples); i++) {
            JsonObject a = articles.get(i);
            JsonObject s = Json.obj("id", Json.lng(a, "id", 0), "title", Json.str(a, "title"), "description", Json.str(a, "material_desc"));
            s.add("article_images", strings(a, "article_images"));
            list.add(s);
        }
        JsonObject o = Json.obj("id", id, "avatar_url", Json.str(k, "avatar_url"), "nickname", Json.str(k, "nickname"),
                "title", Json.str(k, "title"), "description", Json.str(k, "description"), "articleNum", articles.size(),
                "attentionNum", Json.lng(k, "attention_num", 0) + followers(id),
                "articleId", articles.isEmpty() ? 0 : Json.lng(articles.get(0), "id", 0),
                "bg_image", Json.str(k, "bg_image"), "attention_status", following(userId, id) ? 1 : 0,
                "kol_status", Json.integer(k, "kol_status", 0));
        o.add("article_list", list);
        o.add("kol_tags", strings(k, "kol_tags"));
        return o;
    }

    /** ArticleGoods of a goods alias (prices in fen), null for an unknown alias. */
    static JsonObject articleGoods(Data data, Catalog catalog, String alias) {
        JsonObject g = data.goodsByAlias(alias);
        if (g == null) {
            return null;
        }
        return Json.obj("title", Json.str(g, "title"), "price", fen(Json.str(g, "price")), "sale_price", fen(Json.str(g, "sale_price")),
                "url", catalog.goodsUrl(g), "image_url", Json.str(g, "image_url"), "alias", alias);
    }

    // ---- discover

    /** {"discoverTabs":[{id, name, tag}]} of the platform. */
    private Reply tabs(Req req) {
        String platform = req.param("platform", "app");
        JsonArray tabs = new JsonArray();
        for (JsonObject t : data.list("articles", "discover_tabs")) {
            if (platform.equals(Json.str(t, "platform", "app"))) {
                tabs.add(Json.pick(t, "id", "name", "tag"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("discoverTabs", tabs);
        return Reply.gateway(o);
    }

    /** [BannerEntity] of an ad unit and category running today. */
    private Reply adUnit(Req req) {
        String unit = req.param("unit");
        String category = req.param("category");
        if (unit == null || unit.isEmpty()) {
            return Reply.gatewayError(10002, "unit 不能为空");
        }
        String today = today();
        JsonArray out = new JsonArray();
        for (JsonObject b : data.list("articles", "ad_units")) {
            if (unit.equals(Json.str(b, "unit")) && (category == null || category.equals(Json.str(b, "category")))
                    && today.compareTo(Json.str(b, "start", "0000")) >= 0 && today.compareTo(Json.str(b, "end", "9999")) <= 0) {
                out.add(Json.pick(b, "id", "hd_img", "name", "description", "tag", "app_url"));
            }
        }
        return Reply.gateway(out);
    }

    /**
     * {"items":[ArticleTimelineEntity]}: the headline order of the data, of one tab (tab_id &gt; 0) or all,
     * without invalid or "not interested" entries; pages of headline_page_size (configs) from page 1;
     * article_size caps the sample articles of a KOL card.
     */
    private Reply headline(Req req) {
        long tab = req.longParam("tab_id", 0);
        int samples = req.intParam("article_size", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject h : data.list("articles", "headline")) {
            int type = Json.integer(h, "headline_type", 0);
            JsonObject entry = Json.obj("headline_type", type);
            if (type == 1) {
                JsonObject k = kolData(Json.lng(h, "kol_id", 0));
                if (!kolValid(k) || isTrampled(req.userId, 1, Json.lng(k, "id", 0)) || !inTab(k, tab)) {
                    continue;
                }
                entry.add("kol", kolEntity(k, req.userId, samples));
            } else {
                JsonObject a = articleData(Json.lng(h, "article_id", 0));
                if (!valid(a) || isTrampled(req.userId, 2, Json.lng(a, "id", 0)) || !inTab(a, tab)) {
                    continue;
                }
                entry.add("article", articleItem(a, req.userId));
            }
            items.add(entry);
        }
        int size = Json.integer(data.file("articles"), "headline_page_size", 6);
        JsonObject o = new JsonObject();
        o.add("items", Json.arr(Catalog.page(items, (Math.max(1, req.intParam("page", 1)) - 1) * size, size)));
        return Reply.gateway(o);
    }

    private static boolean inTab(JsonObject o, long tab) {
        if (tab <= 0) {
            return true;
        }
        for (JsonElement e : Json.arrOf(o, "tab_ids")) {
            if (e.getAsLong() == tab) {
                return true;
            }
        }
        return false;
    }

    /** ArticleDetailEntity; each read counts (read_num, exposure_num). */
    private Reply article(Req req) {
        long id = req.longParam("article_id", 0);
        JsonObject a = articleData(id);
        if (a == null) {
            return Reply.gatewayError(40401, "文章不存在");
        }
        synchronized (this) {
            reads.put(id, readsOf(id) + 1);
        }
        JsonObject kol = kolData(Json.lng(a, "kol_id", 0));
        JsonArray paragraphs = new JsonArray();
        JsonArray goods = new JsonArray();
        Set<String> aliases = new LinkedHashSet<>();
        for (JsonElement e : Json.arrOf(a, "paragraphs")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if ("goods".equals(Json.str(p, "type"))) {
                JsonObject g = articleGoods(data, catalog, Json.str(p, "alias"));
                if (g == null) {
                    continue;
                }
                p.addProperty("imageUrl", Json.str(g, "image_url"));
                p.addProperty("url", Json.str(g, "url"));
                if (aliases.add(Json.str(p, "alias"))) {
                    goods.add(g);
                }
            }
            paragraphs.add(p);
        }
        JsonObject content = new JsonObject();
        content.add("content", paragraphs);
        JsonArray bg = Json.arrOf(a, "bg_image");
        long kolId = Json.lng(a, "kol_id", 0);
        JsonObject o = Json.obj("id", id, "title", Json.str(a, "title"), "publish_at", time(Json.str(a, "publish_at")),
                "material_desc", Json.str(a, "material_desc"), "material_bg_image", Reply.GSON.toJson(Json.arrOf(a, "material_bg_image")),
                "bg_image", bg.size() > 0 ? bg.get(0).getAsString() : null, "content", Reply.GSON.toJson(content),
                "collect_status", collected(req.userId, id) ? 1 : 0,
                "exposure_num", Json.lng(a, "exposure_num", 0) + readsOf(id), "read_num", Json.lng(a, "read_num", 0) + readsOf(id),
                "kol_id", kolId, "nickname", Json.str(kol, "nickname"), "description", Json.str(kol, "description"),
                "avatar_url", Json.str(kol, "avatar_url"), "attention_num", kol == null ? 0 : Json.lng(kol, "attention_num", 0) + followers(kolId),
                "kol_status", kol == null ? 1 : Json.integer(kol, "kol_status", 0), "article_status", Json.integer(a, "article_status", 0),
                "attention_status", following(req.userId, kolId) ? 1 : 0);
        o.add("goods_list", goods);
        o.add("article_images", strings(a, "article_images"));
        return Reply.gateway(o);
    }

    /** A KOL's articles, newest first, paged. */
    private Reply articlesOfKol(Req req) {
        JsonObject k = kolData(req.longParam("kol_id", 0));
        if (k == null) {
            return Reply.gatewayError(40401, "达人不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : articlesOf(Json.lng(k, "id", 0))) {
            items.add(articleItem(a, req.userId));
        }
        return Reply.gateway(paged(items, req.intParam("page", 1), req.intParam("size", 10)));
    }

    /** Articles sharing a tab with article_id first, then the same KOL's, newest first; not itself. */
    private Reply relatedArticles(Req req) {
        JsonObject base = articleData(req.longParam("article_id", 0));
        if (base == null) {
            return Reply.gatewayError(40401, "文章不存在");
        }
        List<JsonObject> sameTab = new ArrayList<>();
        List<JsonObject> sameKol = new ArrayList<>();
        for (JsonObject a : newestFirst()) {
            long id = Json.lng(a, "id", 0);
            if (id == Json.lng(base, "id", 0) || isTrampled(req.userId, 2, id)) {
                continue;
            }
            if (sharesTab(a, base)) {
                sameTab.add(articleItem(a, req.userId));
            } else if (Json.lng(a, "kol_id", 0) == Json.lng(base, "kol_id", -1)) {
                sameKol.add(articleItem(a, req.userId));
            }
        }
        sameTab.addAll(sameKol);
        return Reply.gateway(paged(sameTab, req.intParam("page", 1), req.intParam("size", 8)));
    }

    private static boolean sharesTab(JsonObject a, JsonObject b) {
        for (JsonElement x : Json.arrOf(a, "tab_ids")) {
            if (inTab(b, x.getAsLong())) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : data.list("articles", "articles")) {
            if (valid(a)) {
                out.add(a);
            }
        }
        Collections.sort(out, (x, y) -> Long.compare(time(Json.str(y, "publish_at")), time(Json.str(x, "publish_at"))));
        return out;
    }

    /** Articles the user has not collected nor marked, most collected first. */
    private Reply recommendedArticles(Req req) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : newestFirst()) {
            long id = Json.lng(a, "id", 0);
            if (!collected(req.userId, id) && !isTrampled(req.userId, 2, id)) {
                items.add(articleItem(a, req.userId));
            }
        }
        Collections.sort(items, (x, y) -> Integer.compare(Json.integer(y, "collect_num", 0), Json.integer(x, "collect_num", 0)));
        return Reply.gateway(paged(items, req.intParam("page", 1), req.intParam("size", 10)));
    }

    /** Valid KOLs the user does not follow nor marked, most followed first. */
    private Reply recommendedKols(Req req) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject k : data.list("articles", "kols")) {
            long id = Json.lng(k, "id", 0);
            if (kolValid(k) && !following(req.userId, id) && !isTrampled(req.userId, 1, id)) {
                items.add(kolEntity(k, req.userId, 3));
            }
        }
        Collections.sort(items, (x, y) -> Long.compare(Json.lng(y, "attentionNum", 0), Json.lng(x, "attentionNum", 0)));
        return Reply.gateway(paged(items, req.intParam("page", 1), req.intParam("size", 10)));
    }

    private Reply kol(Req req) {
        JsonObject k = kolData(req.longParam("kol_id", 0));
        if (k == null) {
            return Reply.gatewayError(40401, "达人不存在");
        }
        return Reply.gateway(kolEntity(k, req.userId, 0));
    }

    /** The user's collected articles (type 2) or followed KOLs (type 1), in collect order (sortType asc / desc); none for a guest. */
    private Reply collections(Req req) {
        int type = req.intParam("type", 2);
        List<Long> ids;
        synchronized (this) {
            ids = new ArrayList<>(type == 1 ? of(followedKols, req.userId) : of(collectedArticles, req.userId));
        }
        if ("desc".equalsIgnoreCase(req.param("sortType"))) {
            Collections.reverse(ids);
        }
        List<JsonObject> items = new ArrayList<>();
        for (long id : ids) {
            JsonObject o = type == 1 ? kolData(id) : articleData(id);
            if (o != null) {
                items.add(type == 1 ? kolEntity(o, req.userId, 3) : articleItem(o, req.userId));
            }
        }
        return Reply.gateway(paged(items, req.intParam("page", 1), req.intParam("size", 10)));
    }

    /** type 2: collect (1) / uncollect (0) an article; type 1: follow / unfollow a KOL. */
    private Reply collect(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        int type = req.intParam("type", 0);
        long id = req.longParam("id", 0);
        String status = req.param("collect_status");
        if (!"1".equals(status) && !"0".equals(status)) {
            return Reply.gatewayError(10002, "collect_status 只能是 0 或 1");
        }
        Map<Long, LinkedHashSet<Long>> map;
        if (type == 2) {
            if (!valid(articleData(id))) {
                return Reply.gatewayError(40401, "文章不存在或已下线");
            }
            map = collectedArticles;
        } else if (type == 1) {
            if (!kolValid(kolData(id))) {
                return Reply.gatewayError(40401, "达人不存在或已停用");
            }
            map = followedKols;
        } else {
            return Reply.gatewayError(10002, "type 不支持: " + type);
        }
        synchronized (this) {
            LinkedHashSet<Long> set = map.get(req.userId);
            if (set == null) {
                set = new LinkedHashSet<>();
                map.put(req.userId, set);
            }
            set.remove(id);
            if ("1".equals(status)) {
                set.add(id);
            }
        }
        return Reply.gateway(true);
    }

    /** behavior_key "trample" (not interested) on an article (type 2) or KOL (type 1): hidden from the user's lists. */
    private Reply behavior(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        int type = req.intParam("type", 0);
        long id = req.longParam("id", 0);
        if (!"trample".equals(req.param("behavior_key"))) {
            return Reply.gatewayError(10002, "behavior_key 不支持: " + req.param("behavior_key"));
        }
        if ((type == 2 && articleData(id) == null) || (type == 1 && kolData(id) == null) || (type != 1 && type != 2)) {
            return Reply.gatewayError(40401, "内容不存在");
        }
        synchronized (this) {
            Set<String> set = trampled.get(req.userId);
            if (set == null) {
                set = new LinkedHashSet<>();
                trampled.put(req.userId, set);
            }
            set.add(type + ":" + id);
        }
        return Reply.gateway(true);
    }

    // ---- comments

    /** Comment: praise count and status for the user, the first level_two_size sub comments. */
    private synchronized JsonObject comment(JsonObject c, Long userId, int subSize) {
        long id = Json.lng(c, "id", 0);
        Set<Long> praisers = praises.get(id);
        JsonArray subs = Json.arrOf(c, "sub_comments");
        JsonArray first = new JsonArray();
        for (int i = 0; i < subs.size() && i < subSize; i++) {
            first.add(subs.get(i).deepCopy());
        }
        JsonObject o = Json.obj("id", id, "content", Json.str(c, "content"), "created_at", Json.lng(c, "created_at", 0),
                "nickname", Json.str(c, "nickname"), "avatar_url", Json.str(c, "avatar_url"),
                "praise_status", userId != null && praisers != null && praisers.contains(userId) ? 1 : 0,
                "praise_count", Json.integer(c, "praise_count", 0) + (praisers == null ? 0 : praisers.size()),
                "sub_comments_size", subs.size());
        o.add("sub_comments", first);
        return o;
    }

    private synchronized JsonObject findComment(long id) {
        for (JsonObject c : comments) {
            if (Json.lng(c, "id", 0) == id) {
                return c;
            }
        }
        return null;
    }

    /** The comments of an article (material_id), newest first. */
    private Reply commentPage(Req req) {
        long article = req.longParam("material_id", 0);
        if (articleData(article) == null) {
            return Reply.gatewayError(40401, "文章不存在");
        }
        int subSize = req.intParam("level_two_size", 3);
        List<JsonObject> items = new ArrayList<>();
        synchronized (this) {
            for (JsonObject c : comments) {
                if (Json.lng(c, "article_id", 0) == article) {
                    items.add(comment(c, req.userId, subSize));
                }
            }
        }
        Collections.sort(items, (x, y) -> Long.compare(Json.lng(y, "created_at", 0), Json.lng(x, "created_at", 0)));
        return Reply.gateway(paged(items, req.intParam("page", 1), req.intParam("level_one_size", 10)));
    }

    /** The sub comments of a comment, oldest first. */
    private Reply subCommentPage(Req req) {
        JsonObject c = findComment(req.longParam("comment_id", 0));
        if (c == null) {
            return Reply.gatewayError(40401, "评论不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        synchronized (this) {
            for (JsonElement e : Json.arrOf(c, "sub_comments")) {
                items.add(e.getAsJsonObject().deepCopy());
            }
        }
        return Reply.gateway(paged(items, req.intParam("page", 1), req.intParam("size", 8)));
    }

    /** A new comment of the user on an article: its id; it is listed first afterwards. */
    private Reply addComment(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        long article = req.longParam("article_id", 0);
        JsonObject a = articleData(article);
        if (!valid(a)) {
            return Reply.gatewayError(40401, "文章不存在或已下线");
        }
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Reply.gatewayError(10002, "评论内容不能为空");
        }
        if (content.length() > 500) {
            return Reply.gatewayError(10002, "评论不能超过500字");
        }
        JsonObject user = state.user(req.userId);
        synchronized (this) {
            long id = nextCommentId++;
            JsonObject c = Json.obj("id", id, "article_id", article, "kol_id", Json.lng(a, "kol_id", 0), "user_id", req.userId,
                    "nickname", Json.str(user, "nick_name"), "avatar_url", Json.str(user, "avatar"), "content", content,
                    "created_at", System.currentTimeMillis(), "praise_count", 0);
            c.add("sub_comments", new JsonArray());
            comments.add(c);
            return Reply.gateway(id);
        }
    }

    /** status 1 praises, 3 withdraws the user's praise. */
    private Reply praise(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        long id = req.longParam("comment_id", 0);
        int status = req.intParam("status", 0);
        if (findComment(id) == null) {
            return Reply.gatewayError(40401, "评论不存在");
        }
        if (status != 1 && status != 3) {
            return Reply.gatewayError(10002, "status 只能是 1 或 3");
        }
        synchronized (this) {
            Set<Long> set = praises.get(id);
            if (set == null) {
                set = new LinkedHashSet<>();
                praises.put(id, set);
            }
            if (status == 1) {
                set.add(req.userId);
            } else {
                set.remove(req.userId);
            }
        }
        return Reply.gateway(true);
    }

    // ---- guide, like page

    /** [GuideApp] of the page named by name/version; the call must carry the signature fields (app_id may be empty: no client key here). */
    private Reply guideApps(Req req) {
        for (String field : new String[]{"app_id", "method", "timestamp", "sign_method", "v", "sign"}) {
            if (req.param(field) == null) {
                return Reply.gatewayError(40001, "缺少签名参数 " + field);
            }
        }
        if (!req.param("sign").matches("[0-9a-fA-F]{32}") || !"md5".equals(req.param("sign_method"))) {
            return Reply.gatewayError(40002, "签名格式错误");
        }
        for (JsonObject page : data.list("guide", "pages")) {
            if (Json.str(page, "name", "").equals(req.param("name")) && Json.str(page, "version", "").equals(req.param("version"))) {
                return Reply.gateway(Json.arrOf(page, "apps").deepCopy());
            }
        }
        return Reply.gatewayError(40401, "页面不存在: " + req.param("name"));
    }

    /** {"list":[Shop]} of an activity round (shops.json activity_rounds), paged. */
    private Reply activityShops(Req req) {
        JsonObject round = data.find("shops", "activity_rounds", "round_id", req.param("round_id"));
        if (round == null) {
            return Reply.gatewayError(40401, "活动不存在");
        }
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : Json.arrOf(round, "kdt_ids")) {
            JsonObject s = data.shop(e.getAsString());
            if (s != null) {
                shops.add(catalog.shop(s, req.userId));
            }
        }
        int size = Math.max(1, req.intParam("page_size", 10));
        JsonObject o = new JsonObject();
        o.add("list", Json.arr(Catalog.page(shops, (Math.max(1, req.intParam("page", 1)) - 1) * size, size)));
        o.addProperty("total", shops.size());
        return Reply.gateway(o);
    }

    // ---- reviews

    /** {"1":[{tag_content, order_num, id}], ..., "5":[...]} */
    private Reply reviewTags(Req req) {
        JsonObject o = new JsonObject();
        for (int star = 1; star <= 5; star++) {
            JsonArray tags = new JsonArray();
            for (JsonObject t : data.list("reviews", "tags")) {
                if (Json.integer(t, "star_level", 0) == star) {
                    tags.add(Json.pick(t, "tag_content", "order_num", "id"));
                }
            }
            o.add(String.valueOf(star), tags);
        }
        return Reply.gateway(o);
    }

    private JsonObject order(long userId, String orderNo) {
        for (JsonElement e : Json.arrOf(state.user(userId), "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (orderNo != null && orderNo.equals(Json.str(o, "order_no"))) {
                return o;
            }
        }
        return null;
    }

    /** The sku of an order item: its own sku_id, else the goods' first sku (0 without skus). */
    private static JsonObject sku(JsonObject goods, JsonObject item) {
        String wanted = Json.str(item, "sku_id");
        JsonArray skus = Json.arrOf(goods, "skus");
        for (JsonElement e : skus) {
            if (wanted == null || wanted.equals(Json.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return Json.obj("id", 0, "spec", "");
    }

    private synchronized JsonObject findReview(long userId, String orderNo, String goodsId) {
        for (JsonObject r : reviews) {
            if (Json.lng(r, "user_id", 0) == userId && Json.str(r, "order_no", "").equals(orderNo) && Json.str(r, "goods_id", "").equals(goodsId)) {
                return r;
            }
        }
        return null;
    }

    private String tagText(long id) {
        JsonObject t = data.find("reviews", "tags", "id", String.valueOf(id));
        return t == null ? null : Json.str(t, "tag_content");
    }

    /** OrderItemBean: the goods of an order line with the user's review of it, if any. */
    private JsonObject orderItem(long userId, JsonObject order, JsonObject item) {
        JsonObject g = data.goodsById(Json.str(item, "goods_id"));
        JsonObject sku = sku(g, item);
        JsonObject user = state.user(userId);
        JsonObject o = Json.obj("user_id", userId, "kdt_id", Json.lng(g, "kdt_id", 0), "nickname", Json.str(user, "nick_name"),
                "avatar", Json.str(user, "avatar"), "goods_id", Json.lng(g, "goods_id", 0), "sku_id", Json.lng(sku, "id", 0),
                "goods_title", Json.str(g, "title"), "goods_image", Json.str(g, "image_url"), "sku_text", Json.str(sku, "spec"),
                "sku_conent", Json.str(sku, "spec"), "has_thumbs_up", false, "thumbs_up_num", 0,
                "order_no", Json.str(order, "order_no"), "has_comment", false, "id", 0);
        JsonObject r = findReview(userId, Json.str(order, "order_no"), Json.str(g, "goods_id"));
        if (r != null) {
            synchronized (this) {
                o.addProperty("id", Json.lng(r, "id", 0));
                o.addProperty("has_comment", true);
                o.addProperty("star_level", Json.integer(r, "star_level", 0));
                o.addProperty("content", Json.str(r, "content"));
                o.addProperty("comment_reply", Json.str(r, "comment_reply"));
                o.addProperty("created_at", Json.lng(r, "created_at", 0));
                o.addProperty("reply_time", Json.lng(r, "reply_time", 0));
                o.add("picture_list", Json.arrOf(r, "picture_list").deepCopy());
                JsonArray tags = new JsonArray();
                for (JsonElement t : Json.arrOf(r, "tag_ids")) {
                    String text = tagText(t.getAsLong());
                    if (text != null) {
                        tags.add(text);
                    }
                }
                o.add("tag_list", tags);
            }
        }
        return o;
    }

    /** [OrderItemBean] of one of the user's orders. */
    private Reply orderItems(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject order = order(req.userId, req.param("order_no"));
        if (order == null) {
            return Reply.gatewayError(40401, "订单不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arrOf(order, "items")) {
            if (data.goodsById(Json.str(e.getAsJsonObject(), "goods_id")) != null) {
                out.add(orderItem(req.userId, order, e.getAsJsonObject()));
            }
        }
        return Reply.gateway(out);
    }

    /** A list parameter sent as JSON text ("[1,2]") or joined with commas. */
    private static List<String> listParam(String value) {
        List<String> out = new ArrayList<>();
        if (value == null || value.trim().isEmpty() || "null".equals(value.trim())) {
            return out;
        }
        String v = value.trim();
        if (v.startsWith("[")) {
            try {
                for (JsonElement e : new JsonParser().parse(v).getAsJsonArray()) {
                    out.add(e.getAsString());
                }
                return out;
            } catch (RuntimeException ignored) {
                // fall through to the joined form
            }
        }
        for (String part : v.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /**
     * Create (one review per order line; the order must be received) or update (the user's review,
     * within edit_days of its creation). Answers the review id. A tocomment order whose lines are all
     * reviewed becomes sign.
     */
    private Reply saveReview(Req req, boolean update) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject order = order(req.userId, req.param("order_no"));
        if (order == null) {
            return Reply.gatewayError(40401, "订单不存在");
        }
        String goodsId = req.param("goods_id");
        JsonObject line = null;
        for (JsonElement e : Json.arrOf(order, "items")) {
            if (Json.str(e.getAsJsonObject(), "goods_id", "").equals(goodsId)) {
                line = e.getAsJsonObject();
            }
        }
        if (line == null) {
            return Reply.gatewayError(40401, "订单中没有该商品");
        }
        boolean reviewable = false;
        for (JsonElement s : data.array("reviews", "reviewable_states")) {
            reviewable |= s.getAsString().equals(Json.str(order, "state"));
        }
        if (!reviewable) {
            return Reply.gatewayError(40301, "订单未签收，暂不能评价");
        }
        int star = req.intParam("star_level", 0);
        if (star < 1 || star > 5) {
            return Reply.gatewayError(10002, "请选择1到5星");
        }
        String content = req.param("content", "");
        if (content.length() > 500) {
            return Reply.gatewayError(10002, "评价不能超过500字");
        }
        JsonArray tagIds = new JsonArray();
        for (String t : listParam(req.param("tag_id_list"))) {
            JsonObject tag = data.find("reviews", "tags", "id", t);
            if (tag == null) {
                return Reply.gatewayError(10002, "标签不存在: " + t);
            }
            tagIds.add(Json.lng(tag, "id", 0));
        }
        JsonArray pictures = new JsonArray();
        for (String p : listParam(req.param("picture_list"))) {
            pictures.add(p);
        }
        JsonObject existing = findReview(req.userId, Json.str(order, "order_no"), goodsId);
        long id;
        synchronized (this) {
            if (update) {
                if (existing == null || Json.lng(existing, "id", 0) != req.longParam("id", -1)) {
                    return Reply.gatewayError(40401, "评价不存在");
                }
                long editDays = Json.lng(data.file("reviews"), "edit_days", 15);
                if (Json.lng(existing, "created_at", 0) + editDays * 86400000L < System.currentTimeMillis()) {
                    return Reply.gatewayError(40302, "评价超过" + editDays + "天，不能修改");
                }
                id = Json.lng(existing, "id", 0);
            } else {
                if (existing != null) {
                    return Reply.gatewayError(40303, "该商品已评价");
                }
                id = nextReviewId++;
                existing = Json.obj("id", id, "user_id", req.userId, "order_no", Json.str(order, "order_no"), "goods_id", goodsId,
                        "created_at", System.currentTimeMillis());
                reviews.add(existing);
            }
            existing.addProperty("star_level", star);
            existing.addProperty("content", content);
            existing.addProperty("sku_id", req.longParam("sku_id", 0));
            existing.add("tag_ids", tagIds);
            existing.add("picture_list", pictures);
        }
        if (!update) {
            markReviewed(req.userId, order);
        }
        return Reply.gateway(id);
    }

    private void markReviewed(long userId, JsonObject order) {
        for (JsonElement e : Json.arrOf(order, "items")) {
            if (findReview(userId, Json.str(order, "order_no"), Json.str(e.getAsJsonObject(), "goods_id")) == null) {
                return;
            }
        }
        synchronized (state) {
            if ("tocomment".equals(Json.str(order, "state"))) {
                order.addProperty("state", "sign");
            }
        }
    }

    /** {"response": OrderItemBean} of the user's review of an order line. */
    private Reply review(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject order = order(req.userId, req.param("order_no"));
        if (order == null) {
            return Reply.gatewayError(40401, "订单不存在");
        }
        for (JsonElement e : Json.arrOf(order, "items")) {
            JsonObject line = e.getAsJsonObject();
            if (Json.str(line, "goods_id", "").equals(req.param("goods_id"))) {
                JsonObject item = orderItem(req.userId, order, line);
                if (!Json.bool(item, "has_comment", false)) {
                    break;
                }
                return Reply.gateway(item);
            }
        }
        return Reply.gatewayError(40401, "评价不存在");
    }

    // ---- image upload (reviews)

    /** {"token"} for an upload configuration. */
    private Reply uploadToken(Req req) {
        String config = req.param("configName");
        if (config == null || config.isEmpty()) {
            return Reply.gatewayError(10002, "configName 不能为空");
        }
        String token = "qn" + State.randomHex(16);
        synchronized (this) {
            uploadTokens.add(token);
        }
        return Reply.gateway(Json.obj("token", token));
    }

    /** Multipart token + file: {"data": attachment} with the URL the file is then served at. */
    private Reply upload(Req req) {
        if (!"POST".equals(req.method)) {
            return Reply.json(405, Json.obj("error", "POST only"));
        }
        String token = req.param("token");
        synchronized (this) {
            if (token == null || !uploadTokens.contains(token)) {
                return Reply.json(401, Json.obj("error", "bad token"));
            }
        }
        byte[] file = req.file("file");
        if (file == null || file.length == 0) {
            return Reply.json(400, Json.obj("error", "file is empty"));
        }
        String ext = file.length > 3 && (file[0] & 0xff) == 0x89 && file[1] == 'P' ? "png" : "jpg";
        long id;
        String name;
        synchronized (this) {
            id = nextAttachmentId++;
            name = id + "-" + State.randomHex(6) + "." + ext;
            uploads.put(name, file);
        }
        String url = "https://" + IMAGE_HOST + "/upload/" + name;
        JsonObject attachment = Json.obj("attachment_id", id, "attachment_file", "upload/" + name, "attachment_full_url", url,
                "attachment_url", url, "attachment_size", file.length, "attachment_title", name, "file_ext", ext,
                "thumb_url", url + "?imageView2/2/w/200", "thumb_file", "upload/" + name,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()), "meta", "{}");
        JsonObject root = new JsonObject();
        root.add("data", attachment);
        return Reply.json(root);
    }

    private Reply uploaded(Req req) {
        byte[] file;
        synchronized (this) {
            file = uploads.get(req.pathVar("file"));
        }
        if (file == null) {
            return Reply.json(404, Json.obj("error", "no such file"));
        }
        return Reply.bytes(200, req.pathVar("file").endsWith(".png") ? "image/png" : "image/jpeg", file);
    }
}
