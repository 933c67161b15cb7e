/*
 * Feed item wrapping one RecommendGoods under data; getGoods returns null without data.
 */
package com.dornevik.mars.business.recommend.entity;

/**
 * 推荐的单个商品
 */
public class RecommendGoodsItem extends RecommendFeedItem {

    public Data data;

    public RecommendGoods getGoods() {
        return data != null ? data.goods : null;
    }

    public class Data {
        public RecommendGoods goods;
    }
}
