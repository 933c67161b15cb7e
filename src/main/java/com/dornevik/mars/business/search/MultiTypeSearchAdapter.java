/*
 * Shows a mixed list of goods and article search results, on top of the header and footer handling
 * of HeaderFooterRecyclerAdapter. getDataViewType returns each item's type field as the view type.
 * onCreateItemViewHolder builds an ArticleRecommendView for TYPE_ARTICLE and a SearchGoodsItemView
 * otherwise. onBindItemViewHolder then casts the view by the same type and hands it the matching
 * payload.
 */
package com.dornevik.mars.business.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.search.view.ArticleRecommendView;
import com.dornevik.mars.business.search.view.ArticleRecommendView_;
import com.dornevik.mars.medium.base.adapter.HeaderFooterRecyclerAdapter;
import com.dornevik.mars.medium.view.goods.SearchGoodsItemView;
import com.dornevik.mars.medium.view.goods.SearchGoodsItemView_;

public class MultiTypeSearchAdapter extends HeaderFooterRecyclerAdapter<MultiTypeSearchResultItemEntity> {

    public MultiTypeSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataViewType(int position) {
        return getItem(position).type;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MultiTypeSearchResultItemEntity.TYPE_ARTICLE) {
            return new ItemViewHolder(ArticleRecommendView_.build(getContext()));
        } else {
            return new ItemViewHolder(SearchGoodsItemView_.build(getContext()));
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MultiTypeSearchResultItemEntity multiTypeSearchResultItemEntity = getItem(position);
        if (multiTypeSearchResultItemEntity.type == MultiTypeSearchResultItemEntity.TYPE_GOODS) {
            ((SearchGoodsItemView) holder.itemView).bindData(multiTypeSearchResultItemEntity.searchResultGoods);
        } else if (multiTypeSearchResultItemEntity.type == MultiTypeSearchResultItemEntity.TYPE_ARTICLE) {
            ((ArticleRecommendView) holder.itemView).bind(multiTypeSearchResultItemEntity.articleItemEntity);
        }

    }


    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

    }
}
