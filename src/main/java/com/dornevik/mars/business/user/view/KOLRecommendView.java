/*
 * Loads a recommendation list from FoundService and fills mRecommendContainer with one row per
 * item. Type 1 fetches KOL entries and shows KOLItemView rows, type 2 fetches articles and shows
 * ArticleItemOldView rows, and any other type loads nothing. Callers configure the view through
 * the chained setters, and setType starts the load once KOLRecommendView_ has bound
 * mRecommendContainer. All loads share one Disposable handle: a new load disposes the previous
 * one, detaching cancels a pending load and marks it for restart on the next attach, and a
 * delivered result clears the handle. An empty or fully filtered result hides the whole view.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.entity.KOLEntity;
import com.dornevik.mars.business.found.remote.ArticleListResponse;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.business.found.remote.KOLListResponse;
import com.dornevik.mars.business.found.view.ArticleItemOldView;
import com.dornevik.mars.business.found.view.ArticleItemOldView_;
import com.dornevik.mars.business.found.view.KOLItemView;
import com.dornevik.mars.business.found.view.KOLItemView_;
import com.dornevik.mars.business.user.UserFlagStore;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class KOLRecommendView extends FrameLayout {

    /**
     * Null until KOLRecommendView_ binds it after inflation; refreshRecommendList dereferences it
     * without a check, so loading must wait until inflation is done.
     */
    LinearLayout mRecommendContainer;

    /**
     * 1 selects the KOL list and 2 the article list; any other value makes refreshRecommendList
     * clear the container and request nothing.
     */
    private int mType;
    /**
     * Ids to leave out, matched against KOL ids for type 1 and article ids for type 2; null
     * excludes nothing.
     */
    private HashSet<Long> mFilterSet;
    private String originBannerId;
    private String pageNamePrefix;
    /**
     * Holds the value passed to setPageSign, which buildItemBanner uses as the last segment of
     * every banner id.
     */
    private String mRandomNumber;
    /**
     * Non-null while a request is in flight; onNext clears it, so a non-null value on detach means
     * the result never arrived.
     */
    private Disposable mRecommendDisposable;
    /**
     * Set by onDetachedFromWindow when it cancelled a load, so the next attach can run the load
     * again.
     */
    private boolean mReloadOnAttach;

    public KOLRecommendView(Context context) {
        super(context);
        init();
    }

    public KOLRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KOLRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewUtils.createLayoutBuilder(this).width(LayoutParams.MATCH_PARENT).apply();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before reloading so that later attaches without an interrupted load
        // do not fetch again.
        if (mReloadOnAttach) {
            mReloadOnAttach = false;
            refreshRecommendList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here keeps a late response from adding rows to a detached view; the reload
        // flag makes up for the cancelled request.
        if (mRecommendDisposable != null) {
            mRecommendDisposable.dispose();
            mRecommendDisposable = null;
            mReloadOnAttach = true;
        }
    }

    /**
     * Before inflation this only stores the type and nothing is loaded. Filter, page name, banner
     * id and page sign are read when the response is mapped, so setting them before setType makes
     * sure the first load uses them.
     */
    public KOLRecommendView setType(int type) {
        mType = type;
        if (mRecommendContainer != null) {
            refreshRecommendList();
        }
        return this;
    }

    /**
     * The set is kept as passed and is only read when a response is mapped, so changes made to it
     * before then still affect the result.
     */
    public KOLRecommendView setFilterMap(HashSet<Long> filterSet) {
        mFilterSet = filterSet;
        return this;
    }

    public KOLRecommendView setOriginPageBannerId(String originBannerId) {
        this.originBannerId = originBannerId;
        return this;
    }

    public KOLRecommendView setPageName(String prefix) {
        this.pageNamePrefix = prefix;
        return this;
    }

    public KOLRecommendView setPageSign(String pageSign) {
        this.mRandomNumber = pageSign;
        return this;
    }

    /**
     * Disposing first stops an older request from calling onNext and adding rows after this clear,
     * so only the newest load fills the container.
     */
    public void refreshRecommendList() {
        if (mRecommendDisposable != null) {
            mRecommendDisposable.dispose();
        }
        mRecommendContainer.removeAllViews();
        FoundService service;
        // Logged-in users get the authorized service, so the KOL response can carry follow state,
        // which is stored below.
        if (UserManager.isLoggedIn()) {
            service = ServiceFactory.createAuthorized(FoundService.class);
        } else {
            service = ServiceFactory.create(FoundService.class);
        }
        if (mType == 1) {
            mRecommendDisposable = service.getRecommendKOLList(1, 20).compose(new ResponseTransformer<>(getContext()))
                    .map(new Function<KOLListResponse, List<KOLEntity>>() {
                        @Override
                        public List<KOLEntity> apply(KOLListResponse kolListResponse) throws Exception {
                            // The list from the response is edited in place and then copied.
                            List<KOLEntity> suggestList = kolListResponse.response.items;
                            if (suggestList != null) {
                                // Walking from the end means remove(i) only shifts entries that
                                // were already visited. With 5 items, removing index 3 moves only
                                // index 4, and indices 0 to 2 are visited next unchanged.
                                for (int i = suggestList.size() - 1; i >= 0; i--) {
                                    KOLEntity kolEntity = suggestList.get(i);
                                    if (kolEntity != null) {
                                        // keep only KOLs with at least three articles that are not filtered out
                                        if (kolEntity.articleList != null && kolEntity.articleList.size() >= 3 && !filter(kolEntity.id)) {
                                            // Follow state is written to UserFlagStore under the
                                            // KOL id only for logged-in users, because anonymous
                                            // requests use the plain service.
                                            if (UserManager.isLoggedIn()) {
                                                UserFlagStore.getInstance().setFlag(kolEntity.id, kolEntity.hasFollowed());
                                            }
                                        } else {
                                            suggestList.remove(i);
                                        }
                                    }
                                }
                            } else {
                                // A missing list becomes empty, so onNext takes the hide branch
                                // and never touches null.
                                suggestList = new ArrayList<>();
                            }

                            List<KOLEntity> suggestListItem = new ArrayList<>();
                            suggestListItem.addAll(suggestList);
                            // Banner ids are assigned only when a page name prefix was set. They
                            // use positions in the filtered list, so with prefix "p" and sign "s"
                            // the first kept item gets "p~1~s" even if earlier entries were
                            // removed.
                            if (StringUtil.isAllNotEmpty(pageNamePrefix)) {
                                for (int i = 0; i < suggestListItem.size(); i++) {
                                    KOLEntity kolEntity = suggestListItem.get(i);
                                    kolEntity.setBannerId(buildItemBanner(i));
                                    kolEntity.setOriginBannerId(originBannerId);
                                }
                            }
                            return suggestListItem;
                        }
                    }).subscribeWith(new BaseErrorObserver<List<KOLEntity>>(getContext()) {
                @Override
                public void onNext(List<KOLEntity> suggestList) {
                    // Clearing the handle on delivery keeps a later detach from scheduling a
                    // reload of data that is already shown.
                    mRecommendDisposable = null;
                    if (suggestList != null && suggestList.size() > 0) {
                        mRecommendContainer.removeAllViews();
                        mRecommendContainer.setVisibility(VISIBLE);
                        // KOL rows get the page background colour and no padding. The article
                        // branch switches the same container to white with 15dp of bottom padding,
                        // so each branch has to set both.
                        mRecommendContainer.setBackground(ResourceUtil.getColorDrawable(R.color.bg_page));
                        mRecommendContainer.setPadding(0, 0, 0, 0);
                        for (KOLEntity kolEntity : suggestList) {
                            KOLItemView kolItemView = KOLItemView_.build(getContext());
                            kolItemView.bindData(kolEntity);
                            kolItemView.setTracker();
                            mRecommendContainer.addView(kolItemView);
                        }
                    } else {
                        // This hides the outer view rather than the container.
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Errors are only printed. The container stays as cleared at the start of the
                    // refresh, and the handle stays non-null, so a later detach will still mark
                    // the view for reload.
                    e.printStackTrace();
                }
            });
        } else if (mType == 2) {
            // Same flow as the KOL branch, but articles are dropped only by the filter set, with
            // no minimum article count and no follow flags.
            mRecommendDisposable = service.getRecommendArticleList(1, 20).compose(new ResponseTransformer<>(getContext()))
                    .map(new Function<ArticleListResponse, List<ArticleItemEntity>>() {
                        @Override
                        public List<ArticleItemEntity> apply(ArticleListResponse articleListResponse) throws Exception {
                            List<ArticleItemEntity> suggestList = articleListResponse.response.items;
                            if (suggestList != null) {
                                for (int i = suggestList.size() - 1; i >= 0; i--) {
                                    ArticleItemEntity articleItemEntity = suggestList.get(i);
                                    // Entries are removed only when their id is in the filter set.
                                    if (articleItemEntity != null && filter(articleItemEntity.id)) {
                                        suggestList.remove(i);
                                    }
                                }
                            } else {
                                suggestList = new ArrayList<>();
                            }

                            List<ArticleItemEntity> suggestListItem = new ArrayList<>();
                            suggestListItem.addAll(suggestList);
                            if (StringUtil.isAllNotEmpty(pageNamePrefix)) {
                                for (int i = 0; i < suggestListItem.size(); i++) {
                                    ArticleItemEntity articleItemEntity = suggestListItem.get(i);
                                    articleItemEntity.setBannerId(buildItemBanner(i));
                                    articleItemEntity.setOriginBannerId(originBannerId);
                                }
                            }
                            return suggestListItem;
                        }
                    }).subscribeWith(new BaseErrorObserver<List<ArticleItemEntity>>(getContext()) {
                @Override
                public void onNext(List<ArticleItemEntity> suggestList) {
                    mRecommendDisposable = null;
                    // The container is cleared before the empty check, so an empty result also
                    // removes any rows that were added since the refresh began.
                    mRecommendContainer.removeAllViews();
                    if (suggestList != null && suggestList.size() > 0) {
                        mRecommendContainer.setVisibility(VISIBLE);

                        mRecommendContainer.setPadding(0, 0, 0, ResourceUtil.dpToPx(15.0));
                        mRecommendContainer.setBackground(ResourceUtil.getColorDrawable(R.color.white));

                        for (ArticleItemEntity articleItemEntity : suggestList) {
                            ArticleItemOldView articleItemView = ArticleItemOldView_.build(getContext());
                            articleItemView.bindData(articleItemEntity);
                            mRecommendContainer.addView(articleItemView);
                        }
                    } else {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns true only for ids in a non-null filter set; the long is boxed to match the Long
     * entries.
     */
    private boolean filter(long id) {
        return mFilterSet != null && mFilterSet.contains(id);
    }

    /**
     * Joins the prefix, 1-based position and page sign with "~"; position 2, prefix "p" and sign
     * "s" give "p~3~s".
     */
    private String buildItemBanner(int position) {
        return pageNamePrefix + "~" + (position + 1) + "~" + mRandomNumber;
    }
}
