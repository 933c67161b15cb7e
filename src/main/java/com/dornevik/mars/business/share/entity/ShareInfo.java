/*
 * Gson model carrying what the share targets read: texts, links, image URLs, mini-program type and
 * path, prices, extras and image lists. shareInfoClone produces a separate ShareInfo with most of
 * these values.
 */
package com.dornevik.mars.business.share.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class ShareInfo {

    /**
     * Value of type that makes MarsShareToWxItem send a mini-program card.
     */
    public static final String SHARE_MINI_PROGRAM = "share_miniprogram";

    /**
     * 分享标题
     */
    public String title;
    /**
     * 产品链接
     */
    public String link;
    /**
     * 产品描述
     */
    public String desc;
    /**
     * web的分享图片
     */
    @SerializedName(value = "img_url", alternate = {"imgUrl"})
    public String imgUrl;
    /**
     * 小程序的分享类型
     */
    public String type;
    /**
     * 小程序路径
     */
    public String path;

    /**
     * 商品优惠券信息
     */
    public String coupon;
    /**
     * 分享出去的商品销量
     */
    public int totalSoldNum;
    /**
     * 产品原价
     */
    public long price;
    /**
     * 优惠券后的价格
     */
    public long priceAfterCoupon;
    //小程序二维码携带的参数，比如文章id等信息
    //hashmap未初始化容易崩溃
    public HashMap<String, String> extras;
    /**
     * 批量分享
     */
    public boolean isBatch;

    /**
     * Starts as an empty list rather than null.
     */
    public List<String> aliasList = new ArrayList<>();

    /**
     * 分享人名字
     */
    public String name;
    /**
     * 分享人头像
     */
    public String avatar;

    public boolean isSelect;

    public String shareType;

    public String copyToKsGoodsUrl;

    public long estimationCommission;


    public String alias;

    public String appId;

    public boolean hasSet;

    /**
     * 分享出去的商品折扣价
     */
    public long discountPrice;

    /**
     * Defaults to -1 rather than 0; shareInfoClone carries it over.
     */
    public int rate = -1;

    public int goodsCount;
    /**
     * Starts empty; the WeChat image item still fails on an empty list because it reads the first
     * element.
     */
    public ArrayList<String> imgeList = new ArrayList<>();


    /**
     * Field-by-field copy: extras, aliasList and imgeList are assigned by reference, so changes to
     * those collections show in both objects. alias, appId and hasSet are not copied and keep
     * their defaults in the copy.
     */
    public ShareInfo shareInfoClone() {
        ShareInfo info = new ShareInfo();
        info.title = title;
        info.link = link;
        info.imgUrl = imgUrl;
        info.desc = desc;
        info.type = type;
        info.path = path;
        info.coupon = coupon;
        info.totalSoldNum = totalSoldNum;
        info.price = price;
        info.priceAfterCoupon = priceAfterCoupon;
        info.extras = extras;
        info.isBatch = isBatch;
        info.aliasList = aliasList;
        info.name = name;
        info.avatar = avatar;
        info.isSelect = isSelect;
        info.shareType = shareType;
        info.copyToKsGoodsUrl = copyToKsGoodsUrl;
        info.estimationCommission = estimationCommission;
        info.discountPrice = discountPrice;
        info.imgeList = imgeList;
        info.goodsCount = goodsCount;
        info.rate = rate;
        return info;
    }
}
