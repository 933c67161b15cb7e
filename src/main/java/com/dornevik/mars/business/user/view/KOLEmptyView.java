/*
 * An empty-state panel with an image, title, subtitle and optional action button, which can also
 * list recommended items fetched from FoundService: KOL entries when type is 1 and articles when
 * type is 2. Setters store their values in fields and also update the views if they are already
 * bound. init runs once the views are bound and reapplies every stored value, so callers may
 * configure the view before or after inflation. refreshRecommendList keeps one request in flight
 * through mRecommendDisposable. Detaching cancels an unfinished request and marks it to restart on
 * the next attach. Filtered ids are removed from results, and a page-name prefix gives each item a
 * position-based banner id.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ViewUtils;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.remote.response.ApiException;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@EViewGroup(R.layout.kol_empty_view)
public class KOLEmptyView extends FrameLayout {
    @ViewById(R.id.sub_title)
    TextView mSubTitle;
    @ViewById(R.id.title)
    TextView mTitle;
    @ViewById(R.id.btn_go_to)
    TextView mBtnGoTo;
    @ViewById(R.id.recommend_container)
    LinearLayout mRecommendContainer;
    @ViewById(R.id.title_recommend)
    TextView mTitleRecommend;
    @ViewById(R.id.title_layout)
    ViewGroup mKolTitleLayout;
    @ViewById(R.id.image_empty)
    ImageView mImageEmpty;

    /**
     * Only 1 and 2 start a request in refreshRecommendList, and any other value, including the
     * default 0, loads nothing.
     */
    private int type = 0;
    private String title;
    private String recommendTitle;
    private String subTitle;
    private String btnGoto;
    /**
     * Ids to leave out of recommendations, or null to keep everything. It is read when a response
     * is mapped, so changes take effect on the next load.
     */
    private HashSet<Long> mFilterSet;
    private View.OnClickListener btnClickListener;
    private String pageNamePrefix;
    /**
     * Assigned once in init and shared by every banner id this view builds, across all reloads.
     */
    private String mRandomNumber;
    private String originBannerId;
    /**
     * Defaults to true, so recommendations are shown and requested unless turned off.
     */
    private boolean toRecommend = true;
    private boolean toShowEmptyView = true;
    /**
     * The Disposable of the current request. doOnSubscribe sets it, onNext and
     * refreshRecommendList clear it, and onError leaves it set.
     */
    private Disposable mRecommendDisposable;
    /**
     * True when a detach cancelled a request, so the next attach starts it again.
     */
    private boolean mReloadOnAttach;
    /**
     * Passed to doOnSubscribe so that refresh and detach can cancel the subscription.
     */
    private final Consumer<Disposable> mKeepDisposable = new Consumer<Disposable>() {
        @Override
        public void accept(Disposable d) {
            mRecommendDisposable = d;
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only reloads when the detach interrupted a request. A finished load keeps its rows.
        if (mReloadOnAttach) {
            mReloadOnAttach = false;
            refreshRecommendList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Non-null only while a request is pending or after it failed, because onError does not
        // clear it.
        if (mRecommendDisposable != null) {
            mRecommendDisposable.dispose();
            mRecommendDisposable = null;
            mReloadOnAttach = true;
        }
    }

    public KOLEmptyView(@NonNull Context context) {
        super(context);
    }

    public KOLEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KOLEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public KOLEmptyView setTitle(String title) {
        this.title = title;
        // The field is null until views are bound, and init then applies the stored title.
        if (mTitle != null) {
            mTitle.setText(title);
        }
        return this;
    }

    public KOLEmptyView setTitleRecommend(String title) {
        this.recommendTitle = title;
        if (mTitleRecommend != null) {
            mTitleRecommend.setText(recommendTitle);
        }
        return this;
    }

    public KOLEmptyView setSubTitle(String subtitle) {
        this.subTitle = subtitle;
        if (mSubTitle != null) {
            mSubTitle.setText(subTitle);
            // Makes the subtitle visible even for empty text. Only init hides an empty subtitle.
            mSubTitle.setVisibility(VISIBLE);
        }
        return this;
    }

    public KOLEmptyView setBtnGo(int id, View.OnClickListener onClickListener) {
        // The string resource is resolved at once, so btnGoto always holds text, not an id.
        this.btnGoto = ResourceUtil.getString(id);
        this.btnClickListener = onClickListener;
        if (mBtnGoTo != null) {
            // Empty text hides the button, but the listener stays stored for later.
            if (StringUtil.isAllNotEmpty(btnGoto)) {
                mBtnGoTo.setText(btnGoto);
                mBtnGoTo.setOnClickListener(onClickListener);
                mBtnGoTo.setVisibility(VISIBLE);
            } else {
                mBtnGoTo.setVisibility(GONE);
            }
        }
        return this;
    }

    public KOLEmptyView setBtnGo(String text, View.OnClickListener onClickListener) {
        this.btnGoto = text;
        this.btnClickListener = onClickListener;
        if (mBtnGoTo != null) {
            if (StringUtil.isAllNotEmpty(btnGoto)) {
                mBtnGoTo.setText(btnGoto);
                mBtnGoTo.setOnClickListener(onClickListener);
                mBtnGoTo.setVisibility(VISIBLE);
            } else {
                mBtnGoTo.setVisibility(GONE);
            }
        }
        return this;
    }

    public KOLEmptyView setOriginPageBannerId(String originPageBannerId) {
        this.originBannerId = originPageBannerId;
        return this;
    }

    public KOLEmptyView setPageName(String prefix) {
        this.pageNamePrefix = prefix;
        return this;
    }

    /**
     * Changes visibility only. It neither starts nor cancels a request.
     */
    public KOLEmptyView toRecommend(boolean recommend) {
        this.toRecommend = recommend;
        if (mRecommendContainer != null) {
            mRecommendContainer.setVisibility(recommend ? VISIBLE : GONE);
            // Assumes mKolTitleLayout is bound whenever mRecommendContainer is, as both are bound
            // together.
            mKolTitleLayout.setVisibility(recommend ? VISIBLE : GONE);
        }
        return this;
    }

    public KOLEmptyView emptyViewShow(boolean show) {
        this.toShowEmptyView = show;
        if (mImageEmpty != null) {
            mImageEmpty.setVisibility(show ? VISIBLE : GONE);
            // The title and subtitle are assumed bound whenever mImageEmpty is.
            mTitle.setVisibility(show ? VISIBLE : GONE);
            mSubTitle.setVisibility(show ? VISIBLE : GONE);
            // The title row follows the recommend flag, not show, so hiding the empty image does not
            // hide the recommendations.
            mKolTitleLayout.setVisibility(toRecommend ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 推荐类型，0就是不推荐
     *
     * @param type 1 kol 2 文章
     */
    public KOLEmptyView setRecommendType(int type) {
        // Once views are bound, a new type reloads at once. Before that, init performs the first
        // load.
        this.type = type;
        if (mRecommendContainer != null) {
            refreshRecommendList();
        }
        return this;
    }

    /**
     * 屏蔽掉的id
     */
    public KOLEmptyView setFilterMap(HashSet<Long> filterSet) {
        // Stores the caller's set itself, so later changes by the caller affect later loads.
        this.mFilterSet = filterSet;
        return this;
    }

    @AfterViews
    void init() {
        // Runs again if init runs again, which would change the suffix of banner ids.
        mRandomNumber = CommonUtils.generateRandomId();
        // A width of -1 is LayoutParams.MATCH_PARENT.
        ViewUtils.createLayoutBuilder(this).width(-1).apply();
        // An empty title leaves the layout's own text in place.
        if (StringUtil.isAllNotEmpty(title)) {
            mTitle.setText(title);
        }
        if (StringUtil.isAllNotEmpty(subTitle)) {
            mSubTitle.setVisibility(VISIBLE);
            mSubTitle.setText(subTitle);
        } else {
            mSubTitle.setVisibility(GONE);
        }

        if (StringUtil.isAllNotEmpty(btnGoto)) {
            mBtnGoTo.setVisibility(VISIBLE);
            mBtnGoTo.setText(btnGoto);
            // A null listener leaves any existing click listener on the button.
            if (btnClickListener != null) {
                mBtnGoTo.setOnClickListener(btnClickListener);
            }
        } else {
            mBtnGoTo.setVisibility(GONE);
        }
        if (StringUtil.isAllNotEmpty(recommendTitle)) {
            mTitleRecommend.setText(recommendTitle);
        }
        // toRecommend runs first, and emptyViewShow then sets the title row from the same flag, so
        // both calls agree on it.
        toRecommend(toRecommend);
        emptyViewShow(toShowEmptyView);
        // Runs even when type is 0. In that case it only clears the container and starts no
        // request.
        refreshRecommendList();
    }

    private void refreshRecommendList() {
        // With recommendations off, nothing is cleared and an earlier request keeps running.
        if (toRecommend) {
            // Cancelling the previous request keeps two responses from filling the container.
            if (mRecommendDisposable != null) {
                mRecommendDisposable.dispose();
                mRecommendDisposable = null;
            }
            // Clears old items while the request runs. onNext clears again before adding
            // items.
            mRecommendContainer.removeAllViews();
            FoundService foundService;
            // Logged-in users get the authorized service. Anonymous users get the plain one.
            if (UserManager.isLoggedIn()) {
                foundService = ServiceFactory.createAuthorized(FoundService.class);
            } else {
                foundService = ServiceFactory.create(FoundService.class);
            }
            //kol
            if (type == 1) {
                foundService.getRecommendKOLList(1, 20)
                        .compose(new ResponseTransformer<>(getContext()))
                        .map(new Function<KOLListResponse, List<KOLEntity>>() {
                            @Override
                            public List<KOLEntity> apply(KOLListResponse response) throws Exception {
                                // The response list is edited in place.
                                List<KOLEntity> kolEntityArrayList = response.response.items;
                                if (kolEntityArrayList != null) {
                                    // Iterating from the end lets remove(i) run without shifting
                                    // items not yet visited. For example, removing index 3 of 5
                                    // leaves indices 0 to 2 where they were.
                                    for (int i = kolEntityArrayList.size() - 1; i >= 0; i--) {
                                        KOLEntity follow = kolEntityArrayList.get(i);
                                        // Null entries fail this check, so they are not removed
                                        // and stay in the list.
                                        if (follow != null) {
                                            // A KOL is dropped if it has no article list, fewer
                                            // than 3 articles, or an id in the filter set.
                                            if (follow.articleList == null || follow.articleList.size() < 3 || filter(follow.id)) {
                                                kolEntityArrayList.remove(i);
                                                continue;
                                            }
                                            //如果登录了设置标识
                                            if (UserManager.isLoggedIn()) {
                                                // Records the follow state under the KOL's id in
                                                // UserFlagStore, but only for logged-in users.
                                                UserFlagStore.getInstance().setFlag(follow.id, follow.hasFollowed());
                                            }
                                        }
                                    }
                                    // Copies the kept items into a new list, which becomes the
                                    // value passed downstream.
                                    List<KOLEntity> result = new ArrayList<>();
                                    result.addAll(kolEntityArrayList);
                                    // Banner ids use the position after filtering. With prefix
                                    // "p", the third kept item gets "p~3~" followed by
                                    // mRandomNumber.
                                    if (StringUtil.isAllNotEmpty(pageNamePrefix)) {
                                        for (int i = 0; i < result.size(); i++) {
                                            KOLEntity kolEntity = result.get(i);
                                            kolEntity.setBannerId(buildItemBanner(i));
                                            kolEntity.setOriginBannerId(originBannerId);
                                        }
                                    }
                                    return result;
                                } else {
                                    // A missing items list maps to an empty list, which onNext
                                    // treats as having no recommendations.
                                    return new ArrayList<>();
                                }
                            }
                        })
                        .doOnSubscribe(mKeepDisposable)
                        .subscribe(new BaseErrorObserver<List<KOLEntity>>(getContext()) {
                            @Override
                            public void onNext(List<KOLEntity> kolEntities) {
                                // The request is done, so clearing the field stops a later detach
                                // from scheduling a reload.
                                mRecommendDisposable = null;
                                if (kolEntities != null && kolEntities.size() > 0) {
                                    mRecommendContainer.removeAllViews();
                                    mRecommendContainer.setVisibility(VISIBLE);
                                    mKolTitleLayout.setVisibility(VISIBLE);
                                    // KOL rows sit on the page background with no padding, while
                                    // article rows use white with 15dp of bottom padding.
                                    mRecommendContainer.setBackground(ResourceUtil.getColorDrawable(R.color.bg_page));
                                    mRecommendContainer.setPadding(0, 0, 0, 0);
                                    for (KOLEntity followKOLEntity : kolEntities) {
                                        // Each entity gets a newly built item view, and setTracker
                                        // is called after bindData.
                                        KOLItemView View = KOLItemView_.build(getContext());
                                        View.bindData(followKOLEntity);
                                        View.setTracker();
                                        mRecommendContainer.addView(View);
                                    }
                                } else {
                                    // An empty result hides both the container and the title row,
                                    // even when toRecommend is true.
                                    mRecommendContainer.setVisibility(GONE);
                                    mKolTitleLayout.setVisibility(GONE);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                // Errors are only printed, and the container stays as
                                // refreshRecommendList cleared it.
                                e.printStackTrace();
                            }
                        });
            }
            // article
            else if (type == 2) {
                // The article branch follows the same flow as the KOL branch but has no
                // article-count rule.
                foundService.getRecommendArticleList(1, 20)
                        .compose(new ResponseTransformer<>(getContext()))
                        .map(new Function<ArticleListResponse, List<ArticleItemEntity>>() {
                            @Override
                            public List<ArticleItemEntity> apply(ArticleListResponse articleListResponse) throws Exception {
                                List<ArticleItemEntity> articleList = articleListResponse.response.items;
                                if (articleList != null) {
                                    // Backward removal for the same reason as in the KOL branch.
                                    // Only filtered ids are dropped.
                                    for (int i = articleList.size() - 1; i >= 0; i--) {
                                        ArticleItemEntity articleItemEntity = articleList.get(i);
                                        if (articleItemEntity != null) {
                                            if (filter(articleItemEntity.id)) {
                                                articleList.remove(i);
                                                continue;
                                            }
                                        }
                                    }
                                }
                                // A null items list yields an empty result.
                                List<ArticleItemEntity> result = new ArrayList<>();
                                if (articleList != null) {
                                    result.addAll(articleList);
                                }
                                // The same position-based banner scheme as in the KOL branch.
                                if (StringUtil.isAllNotEmpty(pageNamePrefix)) {
                                    for (int i = 0; i < result.size(); i++) {
                                        ArticleItemEntity articleItemEntity = result.get(i);
                                        articleItemEntity.setBannerId(buildItemBanner(i));
                                        articleItemEntity.setOriginBannerId(originBannerId);
                                    }
                                }
                                return result;
                            }
                        })
                        .doOnSubscribe(mKeepDisposable)
                        .subscribe(new BaseErrorObserver<List<ArticleItemEntity>>(getContext()) {

                            @Override
                            public void onNext(List<ArticleItemEntity> articleList) {
                                mRecommendDisposable = null;
                                // Unlike the KOL branch, the container is cleared before the size
                                // check.
                                mRecommendContainer.removeAllViews();
                                if (articleList != null && articleList.size() > 0) {
                                    mRecommendContainer.setVisibility(VISIBLE);
                                    mKolTitleLayout.setVisibility(VISIBLE);
                                    mRecommendContainer.setPadding(0, 0, 0, ResourceUtil.dpToPx(15.0));
                                    mRecommendContainer.setBackground(ResourceUtil.getColorDrawable(R.color.white));
                                    for (ArticleItemEntity article : articleList) {
                                        ArticleItemOldView View = ArticleItemOldView_.build(getContext());
                                        View.bindData(article);
                                        mRecommendContainer.addView(View);
                                    }
                                } else {
                                    mRecommendContainer.setVisibility(GONE);
                                    mKolTitleLayout.setVisibility(GONE);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                e.printStackTrace();
                            }
                        });
            }
        }
    }

    private boolean filter(long id) {
        // A null filter set keeps every id.
        return mFilterSet != null && mFilterSet.contains(id);
    }

    private String buildItemBanner(int pos) {
        // Positions are 1-based. pos 0 with prefix "p" gives "p~1~" followed by mRandomNumber.
        return pageNamePrefix + "~" + (pos + 1) + "~" + mRandomNumber;
    }
}
