/*
 * Previews an article with an author header, title, date, a count and the article's first
 * paragraph that can be shown. bind(ArticleItemEntity) fills the header fields from the list item,
 * then fetches the full detail. When the detail arrives the header is bound again, the content is
 * shown and the detail is cached. mBoundItem records which item the pending request belongs to, so
 * a late reply for an earlier item is dropped. bind(ArticleDetailEntity) clears mBoundItem and
 * shows no paragraphs.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.business.found.ArticleDetailCache;
import com.dornevik.mars.business.found.article.ArticleParagraphFactory;
import com.dornevik.mars.business.found.article.ArticleParagraphEntity;
import com.dornevik.mars.business.found.entity.ArticleDetailEntity;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ViewUtils;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;

import io.reactivex.functions.Function;

import java.util.List;

public class ArticlePreviewView extends FrameLayout {
    KOLHeaderView mKolHeaderView;

    TextView mTitle;

    TextView mDate;

    TextView mReadNum;

    LinearLayout mArticleContainer;

    /**
     * Item whose detail request is current, compared by reference in onNext. It is set to null
     * after a detail entity is bound, so any pending reply is ignored.
     */
    private ArticleItemEntity mBoundItem;

    public ArticlePreviewView(@NonNull Context context) {
        super(context);
    }

    public ArticlePreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticlePreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void init() {
        ViewUtils.createLayoutBuilder(this)
                .width(LayoutParams.MATCH_PARENT)
                .apply();
    }


    /**
     * Shows exposureNum as the count, where the item overload shows readNum. Empties the
     * container, so this path shows no paragraphs.
     */
    public void bind(ArticleDetailEntity data) {
        if (data != null) {
            // All work is skipped until the views have been looked up.
            if (mKolHeaderView != null) {
                mKolHeaderView.bind(data, false);
                mTitle.setText(data.title);
                mDate.setText(DateUtils.formatTodayOrYesterday(data.publishAt));
                mReadNum.setText(CommonUtils.formatCountWan(data.exposureNum));
                mBoundItem = null;
                mArticleContainer.removeAllViews();
            }
        }
    }

    public void bind(ArticleItemEntity data) {
        if (data != null) {
            if (mKolHeaderView != null) {
                mKolHeaderView.bind(data);
                mTitle.setText(data.title);
                mDate.setText(DateUtils.formatTodayOrYesterday(data.publishAt));
                mReadNum.setText(CommonUtils.formatCountWan(data.readNum));
                mArticleContainer.removeAllViews();
                // Each call captures its own item. Example: bind A then B. When A's reply arrives,
                // mBoundItem is B, which differs from A, so the reply is dropped.
                final ArticleItemEntity boundItem = data;
                mBoundItem = boundItem;
                ServiceFactory.create(FoundService.class).getArticleDetail(data.id)
                        .compose(new ResponseTransformer<>(getContext()))
                        .map(new Function<SingleResponse<ArticleDetailEntity>, ArticleDetailEntity>() {
                            @Override
                            public ArticleDetailEntity apply(SingleResponse<ArticleDetailEntity> articleDetailEntitySingleResponse) throws Exception {
                                // A null response makes initContent throw inside map, and RxJava
                                // then sends that error to the subscriber instead of to onNext.
                                final ArticleDetailEntity entity = articleDetailEntitySingleResponse.response;
                                entity.initContent();

                                return entity;
                            }
                        })
                        .subscribe(new BaseErrorObserver<ArticleDetailEntity>(getContext()) {
                            @Override
                            public void onNext(ArticleDetailEntity entity) {
                                // Checks the item by reference, so a detail request only updates
                                // the view and the cache while its item is still the one bound.
                                if (null != entity && mBoundItem == boundItem) {
                                    mKolHeaderView.bind(entity, false);
                                    showArticleContent(entity);
                                    ArticleDetailCache.getInstance().put(entity.id, entity);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                // Errors are only printed. The view keeps the list-item fields and
                                // an empty container.
                                e.printStackTrace();
                            }
                        });
            }
        }
    }

    /**
     * Adds only the first paragraph for which the factory returns a view, then stops. An empty
     * list, or one where no paragraph gives a view, leaves the container visible but empty. A null
     * list leaves the container untouched. Exceptions from the factory are caught and printed.
     */
    private void showArticleContent(ArticleDetailEntity data) {
        try {
            if (null != data) {
                if (mArticleContainer != null) {
                    final List<ArticleParagraphEntity> paragraphList = data.getContentList();
                    if (null != paragraphList) {
                        mArticleContainer.setVisibility(VISIBLE);
                        mArticleContainer.removeAllViews();
                        for (ArticleParagraphEntity paragraph : paragraphList) {
                            View view = ArticleParagraphFactory.createView(getContext(), paragraph);
                            if (null != view) {
                                mArticleContainer.addView(view);
                                break;
                            }
                        }
                        // Asks for a new layout pass so the view is measured again with the added
                        // content.
                        requestLayout();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
