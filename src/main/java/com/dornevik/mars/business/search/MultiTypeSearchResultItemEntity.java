/*
 * One entry of a mixed search result. item_type tells whether it carries a goods record or an
 * article, and the payload sits in the matching field. setBannerId pushes a banner id into
 * whichever payloads are present. toMulti wraps a plain SearchGoodsEntity as a goods entry so both
 * sources can share one list.
 */
package com.dornevik.mars.business.search;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.search.view.SearchResultGoods;
import com.dornevik.mars.medium.base.entity.SearchGoodsEntity;

@Keep
public class MultiTypeSearchResultItemEntity {
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_ARTICLE = 2;

    @SerializedName("item_type")
    public int type;

    @SerializedName("goods")
    public SearchResultGoods searchResultGoods;

    @SerializedName("article")
    public ArticleItemEntity articleItemEntity;

    public void setBannerId(String bannerId) {
        // Each payload is checked on its own, so an entry with neither is left unchanged.
        if (null != searchResultGoods) {
            searchResultGoods.setBannerId(bannerId);
        }
        if (null != articleItemEntity) {
            articleItemEntity.setBannerId(bannerId);
        }
    }

    @Nullable
    public static MultiTypeSearchResultItemEntity toMulti(SearchGoodsEntity goods) {
        if (null != goods) {
            MultiTypeSearchResultItemEntity multiTypeSearchResultItemEntity =
                    new MultiTypeSearchResultItemEntity();
            multiTypeSearchResultItemEntity.type = TYPE_GOODS;
            SearchResultGoods searchResultGoods = new SearchResultGoods();
            searchResultGoods.id = goods.goodsId;
            searchResultGoods.imageUrl = goods.imageUrl;
            searchResultGoods.title = goods.title;
            searchResultGoods.price = goods.price;
            searchResultGoods.url = goods.url;
            searchResultGoods.saleNum = goods.saleNum;
            multiTypeSearchResultItemEntity.searchResultGoods = searchResultGoods;
            return multiTypeSearchResultItemEntity;
        }
        return null;
    }
}
