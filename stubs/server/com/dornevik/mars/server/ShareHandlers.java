// The app's stand-in server (not the real service): share reward rate, goods share info, share banner goods.
package com.dornevik.mars.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * spotlight.fire.* share calls: the reward rate (configs.json share) and whether the user shared
 * before, a goods' share build info (item, prices, links, a mini-program code), the hot goods banner.
 */
final class ShareHandlers {

    private final Data data;
    private final State state;
    private final Catalog catalog;

    ShareHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
        this.catalog = new Catalog(data, state);
    }

    void register(Router r) {
        r.gateway("spotlight.fire.carveup.rate/1.0.0/get", this::rate);
        r.gateway("spotlight.fire.goods.share/1.0.2/get", this::goodsShare);
        r.gateway("ad.youzanke.promotion.item.build.info/1.0.0/fetch", this::goodsShare);
        r.gateway("spotlight.fire.banner/1.0.2/get", this::banner);
    }

    private static long fen(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan) * 100);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** {"shared":bool,"count":rate in 1/100 %}. */
    private Reply rate(Req req) {
        boolean shared = req.userId != null && state.hasShared(req.userId);
        return Reply.gateway(Json.obj("shared", shared, "count", Json.integer(data.section("configs", "share"), "reward_rate", 0)));
    }

    /** ShareBuildInfo of the goods by alias; a call with a rate counts as the user's share. */
    private Reply goodsShare(Req req) throws WriterException, IOException {
        JsonObject g = data.goodsByAlias(req.param("alias"));
        if (!catalog.onSale(g)) {
            return Reply.gatewayError(40402, g == null ? "商品不存在" : "商品已下架");
        }
        if (req.userId != null && req.has("rate")) {
            state.markShared(req.userId);
        }
        JsonObject shop = data.shop(Json.str(g, "kdt_id"));
        JsonObject share = data.section("configs", "share");
        String longUrl = catalog.goodsUrl(g) + (req.userId == null ? "" : "&share_from=" + req.userId);
        String shortUrl = Json.str(share, "short_url_base", "https://s.example/") + Integer.toString(longUrl.hashCode() & 0x7fffffff, 36);
        long price = fen(Json.str(g, "sale_price"));
        JsonObject item = Json.obj("kdtId", Json.lng(g, "kdt_id", 0), "alias", Json.str(g, "alias"), "goodsUrl", catalog.goodsUrl(g),
                "goodsName", Json.str(g, "title"), "imageUrl", Json.str(g, "image_url"), "picUrl", Json.str(g, "image_url"),
                "shopName", Json.str(shop, "shop_name", ""), "totalSoldNum", Json.integer(g, "sold", 0), "price", fen(Json.str(g, "price")),
                "youzanGuarantee", Json.bool(shop, "is_join_deposit", false), "freeShipping", true);
        JsonArray pics = new JsonArray();
        pics.add(Json.obj("url", Json.str(g, "image_url"), "width", 800, "height", 800));
        item.add("picList", pics);
        long commission = price * Json.integer(share, "commission_rate", 0) / 10000;
        JsonObject promotion = Json.obj("estimationCommission", commission, "estimationFansCommission", commission,
                "promotionType", 1, "shopCommissionRate", Json.integer(share, "commission_rate", 0),
                "cmmissionRate", Json.integer(share, "commission_rate", 0), "copyToKsGoodsUrl", shortUrl);
        JsonArray links = new JsonArray();
        links.add(Json.obj("linkShareType", 1, "shortUrl", shortUrl, "longUrl", longUrl));
        promotion.add("promotionLinkBuildInfoList", links);
        // the coupon group of the goods (its shop's, for every goods or listing this one) whose condition the sale price meets, lowest price after it
        JsonObject coupon = null;
        long afterCoupon = price;
        for (JsonObject group : data.list("coupons", "groups")) {
            if (!ShoppingHandlers.couponFor(group, Json.str(g, "kdt_id"), Json.str(g, "goods_id")) || price < Json.lng(group, "condition", 0)) {
                continue;
            }
            long after = Json.integer(group, "preferentialType", 1) == 1 ? price - Json.lng(group, "value", 0) : price * Json.integer(group, "discount", 0) / 100;
            if (after < afterCoupon) {
                coupon = group;
                afterCoupon = after;
            }
        }
        JsonObject marketing = Json.obj("activityPrice", price, "priceAfterCoupon", afterCoupon, "discountPrice", 0, "finalPrice", afterCoupon);
        JsonArray activities = new JsonArray();
        if (coupon != null) {
            activities.add(Json.obj("type", 1, "activityText", Json.str(coupon, "title"), "calculatePrice", true));
        }
        if (Json.str(g, "vip_price") != null) {
            activities.add(Json.obj("type", 3, "activityText", "会员价", "calculatePrice", false));
        }
        marketing.add("activities", activities);
        JsonObject urls = Json.obj("shortUrl", shortUrl, "longUrl", longUrl, "xcxQrCode", qrCodePng(longUrl, 280));
        JsonObject o = new JsonObject();
        o.add("itemBuildInfoResponse", item);
        o.add("promotionDetailBuildInfo", promotion);
        o.add("marketingBuildInfo", marketing);
        o.add("urlInfoResponse", urls);
        return Reply.gateway(o);
    }

    /**
     * xcxQrCode: a QR code of the text as a PNG (8-bit grey, drawn here), Base64 without line breaks, as
     * the poster decodes it (Base64 to bitmap).
     */
    static String qrCodePng(String text, int size) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(matrix.get(x, y) ? 0 : 255);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 0, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /** [{"name":moduleCode,"goods":[ShareGoods..],...}]: best sellers on sale, initPageSize of them. */
    private Reply banner(Req req) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : data.goods()) {
            if (catalog.onSale(g)) {
                goods.add(g);
            }
        }
        Collections.sort(goods, (a, b) -> Integer.compare(Json.integer(b, "sold", 0), Json.integer(a, "sold", 0)));
        int size = Math.max(1, req.intParam("initPageSize", 10));
        int rate = Json.integer(data.section("configs", "share"), "commission_rate", 0);
        JsonArray list = new JsonArray();
        for (JsonObject g : Catalog.page(goods, 0, size)) {
            long price = fen(Json.str(g, "sale_price"));
            list.add(Json.obj("goodsId", Json.lng(g, "goods_id", 0), "title", Json.str(g, "title"), "price", price,
                    "originalPrice", fen(Json.str(g, "price")), "sales", Json.integer(g, "sold", 0), "stock", Json.integer(g, "stock", 0),
                    "imageUrl", Json.str(g, "image_url"), "detailUrl", catalog.goodsUrl(g), "commission", price * rate / 10000,
                    "subsidy", String.format("%.2f", price * rate / 1000000.0), "sku", ""));
        }
        JsonObject module = Json.obj("name", req.param("moduleCode", ""), "hasMore", goods.size() > size, "cursor", "0",
                "nextCursor", String.valueOf(Math.min(size, goods.size())), "total", goods.size(), "status", "ok");
        module.add("goods", list);
        JsonArray out = new JsonArray();
        out.add(module);
        return Reply.gateway(out);
    }
}
