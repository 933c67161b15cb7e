/*
 * Base feed entry carrying only its type string. getWidgetClassByType maps that string to the
 * subclass that should parse it: "goods", "collection" and "pool" map to their item classes. Any
 * other value falls back to RecommendFeedItem itself, which the Gson adapter rejects as an error.
 */
package com.dornevik.mars.business.recommend.entity;

import com.dornevik.mars.medium.util.StringUtil;

/**
 * Entity of recommended feed item
 */
public class RecommendFeedItem {

    public String type;

    public static Class<? extends RecommendFeedItem> getWidgetClassByType(String type) {
        if (StringUtil.isEqual(type, Type.GOODS)) {
            return RecommendGoodsItem.class;
        } else if (StringUtil.isEqual(type, Type.COLLECTION)) {
            return RecommendCollectionItem.class;
        } else if (StringUtil.isEqual(type, Type.POOL)) {
            return RecommendPoolItem.class;
        } else {
            return RecommendFeedItem.class;
        }
    }

    public static class Type {
        public static final String GOODS = "goods";
        public static final String COLLECTION = "collection";
        public static final String POOL = "pool";
    }
}
