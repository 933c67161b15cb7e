/*
 * Shop ad with banner image, detail URL, id and a slot position.
 */
package com.dornevik.mars.business.recommend.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 店铺广告
 */
public class ShopAd {

    // 左侧位置
    public static final String POSITION_LEFT = "left_1";

    // 上方右侧位置
    public static final String POSITION_RIGHT_TOP = "right_1";

    // 下方右侧位置
    public static final String POSITION_RIGHT_BOTTOM = "right_2";

    @SerializedName("banner_url")
    public String bannerUrl;

    public String url;

    public String id;

    /**
     * Expected to hold one of the three POSITION_ constants above.
     */
    public String position;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDetailUrl() {
        return url;
    }

    public String getPosition() {
        return position;
    }
}
