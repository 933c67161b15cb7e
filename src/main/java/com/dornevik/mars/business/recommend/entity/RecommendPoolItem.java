/*
 * Feed item wrapping a list of RecommendGoods under data; getItems returns null without data.
 */
package com.dornevik.mars.business.recommend.entity;

import java.util.List;

public class RecommendPoolItem extends RecommendFeedItem {
    public Data data;

    /**
     * Starts false and is never part of the feed JSON; only the setter changes it.
     */
    private boolean mShowTitle = false;

    public List<RecommendGoods> getItems() {
        return data != null ? data.items : null;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public void setShowTitle(boolean value) {
        this.mShowTitle = value;
    }

    public class Data {
        public List<RecommendGoods> items;
    }
}
