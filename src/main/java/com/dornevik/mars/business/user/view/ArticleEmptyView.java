/*
 * Empty-state view that fetches recommended articles and lists up to three of them under a
 * recommendation title. The subclass binds mRecommendContainer and mRecommendTitle and then calls
 * init(), which stamps a random id, stretches the view to full height and starts the request. The
 * map step reads pageNamePrefix and originBannerId when the response arrives, not when init is
 * called. When a prefix is set, each shown item gets a banner id built from the prefix, its
 * 1-based position and the random id. Each result replaces the container's children, and an empty
 * result hides the container.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.remote.ArticleListResponse;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.business.found.view.ArticleSimpleItemView;
import com.dornevik.mars.business.found.view.ArticleSimpleItemView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ViewUtils;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.remote.response.ApiException;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ArticleEmptyView extends FrameLayout {

    /**
     * Assigned by ArticleEmptyView_ from recommend_container; holds one row view per recommended
     * article.
     */
    LinearLayout mRecommendContainer;

    /**
     * Made visible when articles arrive and never hidden here, so its starting visibility comes
     * from the layout.
     */
    TextView mRecommendTitle;

    /**
     * When empty or null, items get no banner ids; otherwise it forms the first part of each id.
     */
    private String pageNamePrefix;
    private View.OnClickListener btnClickListener;

    /**
     * Copied onto every shown item, but only when a page name prefix is set.
     */
    private String originBannerId;
    /**
     * Set once per init call and shared by every banner id from that load.
     */
    private String mRandomNumber;

    public ArticleEmptyView(@NonNull Context context) {
        super(context);
    }

    public ArticleEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this for chaining. The value is read in the map step, so it takes effect only if set
     * before the response arrives.
     */
    public ArticleEmptyView setOriginPageBannerId(String originBannerId) {
        this.originBannerId = originBannerId;
        return this;
    }

    /**
     * Returns this for chaining; read in the map step in the same way as the origin banner id.
     */
    public ArticleEmptyView setPageName(String pageNamePrefix){
        this.pageNamePrefix = pageNamePrefix;
        return this;
    }

    /**
     * Package-private so the subclass can call it after binding; mRecommendContainer must already
     * be set because refreshRecommendList uses it at once.
     */
    void init() {
        mRandomNumber = CommonUtils.generateRandomId();
        ViewUtils.createLayoutBuilder(this)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .apply();
        refreshRecommendList();
    }

    private void refreshRecommendList() {
        // Clears old rows at once, so stale articles are not shown while the request runs.
        mRecommendContainer.removeAllViews();
        FoundService foundService;
        // Signed-in users get an authorized service and everyone else an anonymous one, so
        // recommendations load in both states.
        if (UserManager.isLoggedIn()) {
            foundService = (FoundService) ServiceFactory.createAuthorized(FoundService.class);
        } else {
            foundService = (FoundService) ServiceFactory.createAnonymous(FoundService.class);
        }

        // The response passes through ResponseTransformer, is trimmed and tagged in map, and is
        // then rendered by the observer.
        foundService.getRecommendArticleList(1, 20)
                .compose(new ResponseTransformer<>(getContext()))
                .map(new Function<ArticleListResponse, List<ArticleItemEntity>>() {
                    @Override
                    public List<ArticleItemEntity> apply(ArticleListResponse response) throws Exception {
                        List<ArticleItemEntity> fullList = response.response.items;
                        List<ArticleItemEntity> shortList = new ArrayList<>();
                        // Keeps at most the first three items: 20 returned gives 3, and 2 returned
                        // gives both. Copying into a new list avoids holding a subList view of the
                        // response list.
                        if (fullList.size() > 3) {
                            shortList.addAll(fullList.subList(0, 3));
                        } else {
                            shortList.addAll(fullList);
                        }
                        // Tags items only when the prefix passes StringUtil.isAllNotEmpty;
                        // otherwise the banner and origin ids are left unchanged.
                        if (StringUtil.isAllNotEmpty(new CharSequence[]{pageNamePrefix})) {
                            for (int i = 0; i < shortList.size(); i++) {
                                ArticleItemEntity item = shortList.get(i);
                                // Uses the position in the trimmed list. For example, prefix
                                // "found" at i = 0 gives "found~1~" followed by the random id.
                                item.setBannerId(buildItemBanner(i));
                                item.setOriginBannerId(originBannerId);
                            }
                        }
                        return shortList;
                    }
                })
                .subscribe(new BaseErrorObserver<List<ArticleItemEntity>>(getContext()) {
                    @Override
                    public void onNext(List<ArticleItemEntity> articleItemEntities) {
                        // Clears again so a repeated response does not append duplicate rows.
                        mRecommendContainer.removeAllViews();

                        // A null or empty list hides the container but leaves the title as it was.
                        if (articleItemEntities != null && articleItemEntities.size() > 0) {
                            mRecommendTitle.setVisibility(VISIBLE);
                            mRecommendContainer.setVisibility(VISIBLE);
                            // The 15 dp bottom padding and white background are applied only when
                            // there are rows.
                            mRecommendContainer.setPadding(0, 0, 0, ResourceUtil.dpToPx(15.0d));
                            mRecommendContainer.setBackground(ResourceUtil.getColorDrawable(R.color.white));
                            for (ArticleItemEntity item : articleItemEntities) {
                                // A new row view is built for each article; none are reused across
                                // loads.
                                ArticleSimpleItemView mItemView = ArticleSimpleItemView_.build(getContext());
                                mItemView.bindData(item);
                                mRecommendContainer.addView(mItemView);
                            }
                        } else {
                            mRecommendContainer.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors are only printed, and the container stays empty from the clear at
                        // the start of refreshRecommendList.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Formats prefix~position~randomId with a 1-based position: index 2 with prefix p and id r
     * gives "p~3~r".
     */
    private String buildItemBanner(int index) {
        return pageNamePrefix + "~" + (index + 1) + "~" + mRandomNumber;
    }

}
