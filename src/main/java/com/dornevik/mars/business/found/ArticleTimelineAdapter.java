/*
 * Builds the rows of an article timeline, where each entity's headlineType selects both the view
 * and the binding. Type 1 gets a KOL item view bound to the entity's KOL data. Every other type
 * gets an article item view, and only type 2 binds the article data into it. Header and footer
 * rows come from the base adapter.
 */
package com.dornevik.mars.business.found;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.found.entity.ArticleTimelineEntity;
import com.dornevik.mars.business.found.view.ArticleItemView;
import com.dornevik.mars.business.found.view.ArticleItemView_;
import com.dornevik.mars.business.found.view.KOLItemView;
import com.dornevik.mars.business.found.view.KOLItemView_;
import com.dornevik.mars.medium.base.adapter.HeaderFooterRecyclerAdapter;

public class ArticleTimelineAdapter extends HeaderFooterRecyclerAdapter<ArticleTimelineEntity> {

    public ArticleTimelineAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDataViewType(int position) {
        // Returning headlineType as the view type makes RecyclerView recycle views only between
        // rows of the same type, which keeps the casts in onBindItemViewHolder matching their
        // views.
        ArticleTimelineEntity entity = getItem(position);
        return entity.headlineType;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1, including unknown values, falls through to the article item view.
        if (viewType == 1) {
            return new ArticleViewHolder(KOLItemView_.build(getContext()));
        }
        return new ArticleViewHolder(ArticleItemView_.build(getContext()));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleTimelineEntity entity = getItem(position);
        // A row whose type is neither 1 nor 2 gets no bindData call, so a recycled view keeps
        // whatever it last showed.
        if (entity.headlineType == 1) {
            ((KOLItemView) holder.itemView).bindData(entity.kolEntity);
            ((KOLItemView) holder.itemView).setTracker();
        } else if (entity.headlineType == 2) {
            ((ArticleItemView) holder.itemView).bindData(entity.articleItemEntity);
            ((ArticleItemView) holder.itemView).setTracker();
        }
    }

    /**
     * Plain holder. Type-specific binding is done on itemView in onBindItemViewHolder.
     */
    protected class ArticleViewHolder extends RecyclerView.ViewHolder {

        public ArticleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
