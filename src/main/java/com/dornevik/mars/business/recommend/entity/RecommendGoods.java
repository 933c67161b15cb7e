/*
 * Recommended goods parsed from snake_case JSON keys. The getters prefer the
 * recommendation-specific value over the plain one whenever it is non-empty.
 */
package com.dornevik.mars.business.recommend.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.util.StringUtil;

/**
 * 推荐的商品的实体类
 */
public class RecommendGoods {

    @SerializedName("pic_url")
    public String picUrl;

    @SerializedName("recommend_pic")
    public String recommendPic;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("recommend_description")
    public String recommendDescription;

    public long uv;

    public String title;

    public String alias;

    @SerializedName("price_description")
    public String priceDescription;

    public double price;

    @SerializedName("like_count")
    public int likeCount;

    @SerializedName("has_like")
    public boolean hasLike = false;


    public String getAlias() {
        return alias;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * Uses recommendPic when it is non-empty, otherwise picUrl.
     */
    public String getPicUrl() {
        return StringUtil.isNotEmpty(recommendPic) ? recommendPic : picUrl;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Falls back to formatting price only when priceDescription is empty; the cast to long drops
     * any fraction, e.g. 1999.7 is passed as 1999.
     */
    public String getPriceStr() {
        return StringUtil.isNotEmpty(priceDescription) ? priceDescription : PriceFormatter
                .formatFenPrice((long) price);
    }

    public String getTitle() {
        // Returns recommendDescription when it is non-empty, otherwise the plain title.
        return StringUtil.isNotEmpty(recommendDescription) ? recommendDescription : title;
    }

    public boolean hasLiked() {
        return hasLike;
    }

}
