/*
 * Maps one article entry of a list from JSON; fields without SerializedName map by their own
 * names, and bannerId and originBannerId are filled through setters.
 */
package com.dornevik.mars.business.found.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ArticleItemEntity {
    public static final int TYPE_KOL = 1;
    public static final int TYPE_ARTICLE = 2;
    public String title;
    public long id; //文章ID
    @SerializedName("publish_at")
    public long publishAt;//时间戳
    /**
     * The field name differs from its key: readNum is filled from exposure_num.
     */
    @SerializedName("exposure_num")
    public long readNum; //阅读量

    /**
     * Here bg_image is a list of strings, while ArticleDetailEntity reads the same key as one
     * string.
     */
    @SerializedName("bg_image")
    public List<String> bgImage; //文章封面图

    @SerializedName("article_images")
    public List<String> articleImages; //详情页展示图片
    @SerializedName("material_desc")
    public String desc; //文章简介

    @SerializedName("want_buy")
    public int wantBuy;//想要购买
    @SerializedName("collect_num")
    public int collectNum;//收藏数

    @SerializedName("collect_status")
    public int collectStatus;//0 则未收藏 1 已收藏


    @SerializedName("kol_name")
    public String kolName;
    @SerializedName("kol_id")
    public long kolId;
    @SerializedName("kol_logo")
    public String kolLogo;
    @SerializedName("kol_desc")
    public String kolDesc;

    public String bannerId;
    public String originBannerId;
    public int headlineType;
    public int attentionStatus;

    public boolean isBury;
    public String alg;
    public String queryWords;


    /**
     * True only for attentionStatus 1; any other value, including the default 0, means not
     * followed.
     */
    public boolean hasFollowed() {
        return attentionStatus == 1;
    }

    public void setOriginBannerId(String originBannerId) {
        this.originBannerId = originBannerId;
    }

    /**
     * Called by ArticleTimelineEntity.setBannerId to pass down the timeline entry's banner id.
     */
    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }
}
