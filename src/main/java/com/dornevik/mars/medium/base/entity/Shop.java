/*
 * Shop record filled by Gson, with a nested certification status and a goods list. Its getters
 * resolve fallbacks between alternative fields and turn numeric or string flags into booleans.
 */
package com.dornevik.mars.medium.base.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.List;

public class Shop {

    @SerializedName("shop_name")
    public String shopName;
    @SerializedName("shop_url")
    public String shopUrl;
    @SerializedName("team_name")
    public String teamName;
    @SerializedName("is_join_deposit")
    public boolean isJoinDeposit;

    public String id;

    @SerializedName("kdt_id")
    public String kdtId;

    public String url;

    public String logo;

    @SerializedName("is_collected")
    public int isCollected;

    /**
     * This JSON key is camelCase goodsTotal, unlike the snake_case keys elsewhere in this class.
     */
    @SerializedName("goodsTotal")
    public int goodsCount;

    @SerializedName("certification")
    public CertifyStatus certifyStatus;

    @SerializedName("goods")
    public List<Goods> goodsList;

    public Shop() {}

    public String getCover() {
        return logo;
    }

    //shop_name为空时使用team_name
    public String getShopName() {
        return StringUtil.isEmpty(shopName) ? teamName : shopName;
    }

    public boolean isCollected() {
        // Any positive value counts as collected; 0 and negative values do not.
        return isCollected > 0;
    }

    public boolean isCertifySucceed() {
        // True only when a certification object is present with type "2" and status "0"; a missing
        // certification object gives false.
        return certifyStatus != null &&
                StringUtil.isEqual("2", certifyStatus.type) &&
                StringUtil.isEqual("0", certifyStatus.status);
    }

    public String getShopUrl() {
        // Prefers shopUrl, then url, and returns an empty string rather than null when both are
        // empty.
        return StringUtil.isAllNotEmpty(shopUrl) ? shopUrl : (StringUtil.isAllNotEmpty(url) ? url : "");
    }

    public static final class CertifyStatus {
        public String type;
        public String status;
    }
}
