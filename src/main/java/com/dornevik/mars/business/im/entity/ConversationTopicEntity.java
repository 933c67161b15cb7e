/*
 * Serializable, Gson-mapped conversation topic holding goods cover, name, link and price plus the
 * shop's kdt_id and team_name. Keys differ from field names, e.g. "img_url" fills goodsCoverUrl
 * and "team_name" fills shopName.
 */
package com.dornevik.mars.business.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 会话话题
 */
public class ConversationTopicEntity implements Serializable {

    @SerializedName("img_url")
    public String goodsCoverUrl;

    @SerializedName("title")
    public String goodsName;
    /**
     * Has no SerializedName, so Gson reads it from the key "price"; getGoodsPrice returns it.
     */
    public String price;

    @SerializedName("link")
    public String goodsUrl;

    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("team_name")
    public String shopName;

    public String getGoodsCoverUrl() {
        return goodsCoverUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return price;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getShopName() {
        return shopName;
    }
}
