/*
 * Goods entry for the today's-pick section, with fields mapped from snake_case JSON keys. Unlike
 * RecommendGoods, its getters return the raw values with no fallback between the recommend and
 * plain variants.
 */
package com.dornevik.mars.business.recommend.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐板块 - 今日之选的商品
 */
public class TodayBestGoods {

    @SerializedName("pic_url")
    public String picUlr;

    @SerializedName("recommend_pic")
    public String recommendPic;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("recommend_description")
    public String recommendDescription;

    @SerializedName("price_description")
    public String priceDescription;

    @SerializedName("share_url")
    public String shareUrl;

    public String title;

    public String alias;

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public String getRecommendDescription() {
        return recommendDescription;
    }

    public String getRecommendPic() {
        return recommendPic;
    }

    public String getTitle() {
        return title;
    }
}
