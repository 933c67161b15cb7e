// The app's stand-in server (not the real service): the calls the program's start makes (splash, home, update).
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Splash ad config (UrlProvider.getConfigUrl), spider cache switch, init config, version check
 * (AppApi.checkUpdate and the apub updater), notice / alert / order counts / cart number
 * (AppApi's NotificationService), user-centre menus, remote config centre, privacy sign state.
 */
final class StartHandlers {

    /** The paths of com.dornevik.mars.business.notification.NotificationService. */
    static final String NOTICE = "mars.notice/1.0.0/get";
    static final String ALERT = "mars.alert/1.0.0/get";
    static final String ORDER_NOTIFICATION = "mars.trade/1.0.0/getordernotification";
    static final String CART_NUM = "weapp.spotlight.platformcart/1.0.0/count";

    private final Data data;
    private final State state;
    private final Catalog catalog;

    StartHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
        this.catalog = new Catalog(data, state);
    }

    void register(Router r) {
        r.gateway("spotlight.app.file.config/1.0.0/get", this::splashConfig);
        r.gateway("mars.prefetch/1.0.0/appcacheconfig", this::spiderConfig);
        r.gateway("mars.util/1.0.0/getinitinfo", req -> Reply.gateway(Json.copy(data.section("configs", "init"))));
        r.gateway("mars.version/1.0.0/getcurrent", this::currentVersion);
        r.gateway("youzan.hotfix.versioninfo/1.0.0/get", this::apubVersion);
        r.gateway("youzan.hotfix.versioninfo/1.0.0/report", this::apubReport);
        r.gateway(NOTICE, this::notice);
        r.gateway(ALERT, this::alert);
        r.gateway(ORDER_NOTIFICATION, this::orderNotification);
        r.gateway(CART_NUM, this::cartNum);
        r.gateway("weapp.spotlight.mars.menu/1.0.1/getmenus", this::menus);
        r.gateway("wsc.appconfigs/1.0.2/get", this::configCenter);
        r.gateway("wsc.app.privacy/1.0.0/auth", this::privacySign);
        r.gateway("wsc.app.privacy.accountifo/1.0.0/get", this::privacyState);
        r.gateway("kdt.utility.url/1.0.0/toShort", this::shortUrl);
        r.on("download.example", "/mars/{file}", this::apk);
        r.on("open.example", "/api/entry/kdt.utility.patch.get", this::patch);
    }

    /**
     * The package of a release, by the file name of its upgrade_url: a zip holding the release's
     * entry of versions.json (there is no real package), with Content-Length.
     */
    private Reply apk(Req req) throws java.io.IOException {
        String file = req.pathVar("file");
        for (JsonObject r : data.list("versions", "releases")) {
            String url = Json.str(r, "upgrade_url", "");
            if (url.endsWith("/" + file)) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
                zip.putNextEntry(new java.util.zip.ZipEntry("release.json"));
                zip.write(Reply.GSON.toJson(r).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.close();
                return Reply.bytes(200, "application/vnd.android.package-archive", bytes.toByteArray());
            }
        }
        return Reply.json(404, Json.obj("code", 404, "msg", "no package " + file));
    }

    /** The signed-jar patcher: {"response":{"url"}} of versions.json patches[version_code], else 404 (no patch). */
    private Reply patch(Req req) {
        JsonObject p = data.find("versions", "patches", "version_code", req.param("version"));
        if (p == null) {
            return Reply.json(404, Json.obj("code", 404, "msg", "no patch for version " + req.param("version")));
        }
        return Reply.gateway(Json.obj("url", Json.str(p, "url")));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** {"response":[{configType, config (JSON text {"url"}), fileUrl}]} (SplashAd.AdConfig): the ads running today. */
    private Reply splashConfig(Req req) {
        String platform = req.param("platform", "app");
        String today = today();
        JsonArray ads = new JsonArray();
        for (JsonObject ad : data.list("configs", "splash_ads")) {
            if (!platform.equals(Json.str(ad, "platform", "app"))
                    || today.compareTo(Json.str(ad, "start", "0000")) < 0 || today.compareTo(Json.str(ad, "end", "9999")) > 0) {
                continue;
            }
            String link = Reply.GSON.toJson(Json.obj("url", Json.str(ad, "url")));
            ads.add(Json.obj("configType", Json.str(ad, "type"), "config", link, "fileUrl", Json.str(ad, "image_url")));
        }
        return Reply.gateway(ads);
    }

    /** {"response":{"enable":bool}}; off for the device models the data blocks (model / device params). */
    private Reply spiderConfig(Req req) {
        JsonObject spider = data.section("configs", "spider");
        boolean enable = Json.bool(spider, "enable", false);
        String model = req.param("model");
        for (JsonElement blocked : Json.arrOf(spider, "blocked_models")) {
            if (model != null && model.contains(blocked.getAsString())) {
                enable = false;
            }
        }
        return Reply.gateway(Json.obj("enable", enable));
    }

    private static JsonObject updateMsg(JsonObject release, boolean needUpdate) {
        JsonObject o = Json.pick(release, "upgrade_title", "upgrade_content", "upgrade_url", "file_size", "version_name",
                "version_code", "upgrade_period", "force_upgrade");
        o.addProperty("is_need_update", needUpdate);
        return o;
    }

    /** UpdateMsg of the newest published release; is_need_update when it is newer than version_name. */
    private Reply currentVersion(Req req) {
        JsonObject latest = catalog.latestRelease();
        if (latest == null) {
            return Reply.gateway((JsonElement) null);
        }
        String current = req.param("version_name");
        JsonObject known = catalog.release(current);
        boolean newer = known != null
                ? Json.integer(latest, "version_code", 0) > Json.integer(known, "version_code", 0)
                : Catalog.compareVersions(Json.str(latest, "version_name"), current) > 0;
        return Reply.gateway(updateMsg(latest, newer));
    }

    /**
     * The apub updater (CarmenResponse&lt;BizResponse&lt;VersionInfo&gt;&gt;): {"response":{"code":0,"msg","data":VersionInfo or
     * null when app_version is the newest}}.
     */
    private Reply apubVersion(Req req) {
        JsonObject latest = catalog.latestRelease();
        String current = req.param("app_version");
        JsonObject info = null;
        if (latest != null && Catalog.compareVersions(Json.str(latest, "version_name"), current) > 0) {
            StringBuilder description = new StringBuilder();
            for (JsonElement line : Json.arrOf(latest, "upgrade_content")) {
                description.append(line.getAsString()).append('\n');
            }
            info = Json.obj("package_id", Json.lng(latest, "package_id", 0), "version", Json.str(latest, "version_name"),
                    "version_code", Json.integer(latest, "version_code", 0), "file_url", Json.str(latest, "upgrade_url"),
                    "description", description.toString(), "title", Json.str(latest, "upgrade_title"),
                    "update_type", Json.integer(latest, "update_type", 1), "control", Json.integer(latest, "control", 0));
            JsonObject params = new JsonObject();
            params.add("upgrade_control", Json.arrOf(latest, "page_control").deepCopy());
            info.add("params", params);
        }
        JsonObject biz = Json.obj("code", 0, "msg", "ok");
        biz.add("data", info);
        return Reply.gateway(biz);
    }

    private Reply apubReport(Req req) {
        if (!req.has("package_id") || !req.has("package_report_status")) {
            return Reply.gatewayError(10002, "package_id 与 package_report_status 必填");
        }
        state.addUpdateReport(Json.obj("package_id", req.param("package_id"), "device_token", req.param("device_token"),
                "status", req.param("package_report_status"), "message", req.param("message")));
        return Reply.gateway(Json.obj("code", 0, "msg", "ok", "data", true));
    }

    private static boolean forAudience(JsonObject item, Long userId) {
        String audience = Json.str(item, "audience", "all");
        return "all".equals(audience) || ("user".equals(audience)) == (userId != null);
    }

    private Reply notice(Req req) {
        for (JsonObject n : data.list("notices", "notices")) {
            if (forAudience(n, req.userId)) {
                JsonObject o = Json.pick(n, "alert_code", "title", "url");
                o.addProperty("is_show", 1);
                return Reply.gateway(o);
            }
        }
        return Reply.gateway(Json.obj("is_show", 0));
    }

    /** The first alert for the caller's audience whose condition holds (coupon_expiring: a coupon ends within 3 days). */
    private Reply alert(Req req) {
        for (JsonObject a : data.list("notices", "alerts")) {
            if (!forAudience(a, req.userId)) {
                continue;
            }
            if ("coupon_expiring".equals(Json.str(a, "when")) && !UserHandlers.hasExpiringCoupon(data, state, req.userId, 3)) {
                continue;
            }
            JsonObject o = Json.pick(a, "alert_code", "title", "url", "image_url", "image_width", "image_height");
            o.addProperty("is_show", 1);
            return Reply.gateway(o);
        }
        return Reply.gateway(Json.obj("is_show", 0));
    }

    /** {"topay","tosend","send","tocomment","sign"}: the user's orders counted by state. */
    private Reply orderNotification(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject counts = Json.obj("topay", 0, "tosend", 0, "send", 0, "tocomment", 0, "sign", 0);
        for (JsonElement e : Json.arrOf(state.user(req.userId), "orders")) {
            String s = Json.str(e.getAsJsonObject(), "state");
            if (s != null && counts.has(s)) {
                counts.addProperty(s, counts.get(s).getAsInt() + 1);
            }
        }
        return Reply.gateway(counts);
    }

    private Reply cartNum(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        return Reply.gateway(state.cartCount(req.userId));
    }

    /**
     * {"response":{"list":[[ToolItem..],..]}}: menus.json groups for the caller (guest groups only for
     * guests); for a user, the coupon item shows the usable count and the new-coupon flag, counted
     * items their number.
     */
    private Reply menus(Req req) {
        Long user = req.userId;
        JsonArray groups = new JsonArray();
        for (JsonObject group : data.list("menus", "groups")) {
            String audience = Json.str(group, "audience", "all");
            if ("guest".equals(audience) && user != null || "user".equals(audience) && user == null) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : Json.arrOf(group, "items")) {
                JsonObject item = Json.copy(e.getAsJsonObject());
                String badge = Json.str(item, "badge");
                String count = Json.str(item, "count");
                item.remove("badge");
                item.remove("count");
                if (user != null && "coupon".equals(badge)) {
                    int usable = UserHandlers.usableCoupons(data, state, user);
                    item.addProperty("tool_sub_title", usable > 0 ? usable + "张可用" : "");
                    item.addProperty("new_sign", state.couponNewFlag(user) ? 1 : 0);
                } else if (user != null && "collected_goods".equals(count)) {
                    item.addProperty("tool_sub_title", String.valueOf(state.collectedGoods(user).size()));
                } else if (user != null && "collected_shops".equals(count)) {
                    item.addProperty("tool_sub_title", String.valueOf(state.collectedShops(user).size()));
                }
                items.add(item);
            }
            groups.add(items);
        }
        JsonObject payload = new JsonObject();
        payload.add("list", groups);
        return Reply.gateway(payload);
    }

    /** {"response":{"configs":{..},"hasNewVersion":bool,"versionId":N}} of configs.json config_center[configKey]. */
    private Reply configCenter(Req req) {
        String key = req.param("configKey");
        JsonObject module = Json.objOf(data.section("configs", "config_center"), key == null ? "" : key);
        if (module == null) {
            return Reply.gatewayError(20404, "unknown configKey " + key);
        }
        int version = Json.integer(module, "versionId", 0);
        boolean newer = version != req.intParam("localVersionId", -1);
        JsonObject payload = new JsonObject();
        payload.add("configs", newer ? Json.copy(Json.objOf(module, "configs")) : null);
        payload.addProperty("hasNewVersion", newer);
        payload.addProperty("versionId", version);
        return Reply.gateway(payload);
    }

    private Reply privacySign(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        state.signPrivacy(req.userId);
        return Reply.gateway(true);
    }

    private Reply privacyState(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        Long signed = state.privacySignedAt(req.userId);
        return Reply.gateway(Json.obj("userId", req.userId, "isNeedSignPrivacyAgreement", signed == null,
                "signPrivacyAgreementState", signed == null ? 0 : 1, "createdTime", signed, "updatedTime", signed));
    }

    /** {"response":{"short_url","long_url"}}: a stable short link per long URL. */
    private Reply shortUrl(Req req) {
        String longUrl = req.param("long_url");
        if (longUrl == null || longUrl.isEmpty()) {
            return Reply.gatewayError(10001, "long_url 不能为空");
        }
        String code = Integer.toString(longUrl.hashCode() & 0x7fffffff, 36);
        return Reply.gateway(Json.obj("short_url", "https://s.example/" + code, "long_url", longUrl));
    }

    static Set<String> strings(JsonArray array) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : array) {
            out.add(e.getAsString());
        }
        return out;
    }
}
