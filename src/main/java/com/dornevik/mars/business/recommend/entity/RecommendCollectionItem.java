/*
 * Feed item whose payload wraps a Collection under data; getCollection returns null when data is
 * absent.
 */
package com.dornevik.mars.business.recommend.entity;

/**
 * A feed item holding a recommended collection
 */
public class RecommendCollectionItem extends RecommendFeedItem {
    public RecommendCollectionItem.Data data;

    public Collection getCollection() {
        return data != null ? data.collection : null;
    }

    public class Data {
        public Collection collection;
    }
}
