/*
 * Shows one KOLEntity as a row: avatar, nickname, description, up to three article covers and an
 * optional follow button. bindData fills the child views that KOLItemView_ looks up after
 * inflation. It hides the row when the entity has fewer than three articles, sends cover clicks to
 * the article screen and sends the row click to the detail screen. The follow button is driven by
 * a SmallFollowButton that bindData creates, onAttachedToWindow rebuilds and onDetachedFromWindow
 * releases, and only while the flag from setFollowBtnVisBle is true. setTracker reports one view
 * event per entity, guarded by the entity's isBury flag.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.KOLEntity;
import com.dornevik.mars.business.found.follow.SmallFollowButton;
import com.dornevik.mars.business.found.ui.ArticleDetailActivity_;
import com.dornevik.mars.business.found.ui.KOLDetailFragment_;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KOLItemView extends FrameLayout implements BindableView<KOLEntity> {
    /**
     * These fields are package-private and left null here; KOLItemView_ assigns them after
     * inflating item_kol_view, so bindData must not run before that.
     */
    ImageView mKolAvatar;
    TextView nickIntroduction;
    TextView mNickName;
    TextView mBtnFollow;
    LinearLayout mArticleLayout;

    /**
     * Set only by a bindData call that passes the three-article check; onAttachedToWindow and
     * setTracker read it.
     */
    private KOLEntity mKOLEntity;
    private boolean mBtnFollowVisible=true;
    private SmallFollowButton mSingleFollowPresenter;

    public KOLItemView(Context context) {
        super(context);
    }

    public KOLItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KOLItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On each reattach the old presenter is released and a new one is built from the entity's
        // current followed state; before the first full bind mKOLEntity is null and nothing
        // happens.
        if (mBtnFollow!=null && mKOLEntity!=null && mBtnFollowVisible) {
            if (mSingleFollowPresenter!=null)
                mSingleFollowPresenter.release();
            mSingleFollowPresenter = new SmallFollowButton(mBtnFollow,mKOLEntity.id,mKOLEntity.hasFollowed());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSingleFollowPresenter!=null)
            mSingleFollowPresenter.release();
    }

    void init(){
        ViewUtils.createLayoutBuilder(this).setWidth(LayoutParams.MATCH_PARENT).apply();
    }

    @Override
    public void bindData(final KOLEntity kolEntity) {
        if (kolEntity==null)
            return;
        // Fewer than three articles hides the whole row, e.g. two articles give GONE; mKOLEntity
        // and the child views keep their previous contents.
        if (kolEntity.articleList==null||kolEntity.articleList.size()<3){
            setVisibility(GONE);
            return;
        }
        // Set back explicitly since an earlier bind may have hidden this view.
        setVisibility(VISIBLE);

        mKOLEntity = kolEntity;

        mNickName.setText(kolEntity.nickName);
        nickIntroduction.setText(kolEntity.description);
        // Cleared first so a previous avatar does not stay visible while the new one loads.
        mKolAvatar.setImageDrawable(null);
        Picasso.get()
                .load(ViewUtils.getResizedImageUrl(kolEntity.avatarUrl, ResourceUtil.dpToPx(40.0), false))
                .placeholder(R.drawable.ic_seller_avatar)
                .into(mKolAvatar);
        if (kolEntity.articleList!=null&&kolEntity.articleList.size()>0){
            // Covers from an earlier bind are removed so they don't pile up.
            mArticleLayout.removeAllViews();
            // 三张封面平分屏幕宽度（扣除两侧边距和封面间距）
            int coverWidth= (ResourceUtil.getScreenWidth()-ResourceUtil.dpToPx(16.0)*2-ResourceUtil.dpToPx(8.0)*2)/3;
            // Only the first three articles get covers, even when there are more.
            for (int idx=0;idx<3&&idx<kolEntity.articleList.size();idx++){
                ArticleCoverView articleCoverView= ArticleCoverView_.build(getContext());
                final KOLEntity.ArticleSample articleSample=kolEntity.articleList.get(idx);
                // An article without images, or with an empty first one, gets no URL (null), which
                // Picasso takes as no picture.
                String imgUrl=null;
                if (articleSample.articleImages!=null&&articleSample.articleImages.size()>0&&!StringUtil.isEmpty(articleSample.articleImages.get(0)))
                    imgUrl=kolEntity.articleList.get(idx).articleImages.get(0);
                articleCoverView.bind(imgUrl,kolEntity.articleList.get(idx).title);
                ViewUtils.createLayoutBuilder(articleCoverView).setWidth(coverWidth).apply();
                articleCoverView.setCoverWidth(coverWidth);
                mArticleLayout.addView(articleCoverView);
                // Opens the article screen for this cover's article, passing the entity's bannerId
                // as its origin.
                articleCoverView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArticleDetailActivity_.builder(getContext())
                                .articleId(articleSample.id)
                                .originBannerId(kolEntity.bannerId)
                                .start();
                    }
                });
            }
            mArticleLayout.setDividerDrawable(ResourceUtil.getDrawable(R.drawable.drawable_blank));
            // Dividers go only between children, so three covers get two blank gaps.
            mArticleLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        mBtnFollow.setVisibility(mBtnFollowVisible ? VISIBLE : GONE);
        // 只有在显示关注按钮的地方进行关注操作
        if (mBtnFollowVisible)
            mSingleFollowPresenter = new SmallFollowButton(mBtnFollow, mKOLEntity.id, mKOLEntity.hasFollowed());

        // Tapping the row outside the covers opens the detail screen for this entity as an
        // activity.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                KOLDetailFragment_.builder().kolId(kolEntity.id)
                        .preBannerId(kolEntity.bannerId)
                        .build().showAsActivity();
            }
        });
    }

    /**
     * 设置关注按钮是否可见
     */
    public void setFollowBtnVisBle(boolean visBle) {
        mBtnFollowVisible = visBle;
        // The button may not be looked up yet if this runs before inflation; the flag alone then
        // takes effect at the next bind.
        if (mBtnFollow != null) {
            mBtnFollow.setVisibility(visBle ? VISIBLE : GONE);
        }
        mSingleFollowPresenter = null;
    }

    public void setTracker(){
        // Same three-article rule as bindData, so hidden rows send nothing.
        if (mKOLEntity==null || mKOLEntity.articleList==null ||mKOLEntity.articleList.size()<3)
            return;
        // A non-empty bannerId is required, and isBury on the entity keeps the event from being
        // sent twice for the same entity object.
        if (StringUtil.isAllNotEmpty(mKOLEntity.bannerId) && !mKOLEntity.isBury){
            HashMap<String,String> viewProps=new HashMap<>();
            List<Map<String,String>> viewObjs = new ArrayList<>();
            // Every article is reported, not just the three shown as covers.
            for (KOLEntity.ArticleSample articleSample:mKOLEntity.articleList){
                Map<String,String> viewObj=new HashMap<>();
                viewObj.put("item_id",String.valueOf(articleSample.id));
                viewObj.put("item_type","kol");
                viewObj.put("banner_id",mKOLEntity.bannerId);
                if (StringUtil.isAllNotEmpty(mKOLEntity.originBannerId))
                    viewObj.put("origin_banner_id",mKOLEntity.originBannerId);
                viewObjs.add(viewObj);
            }
            if (viewObjs.size()>0){
                // The list becomes one JSON string, e.g.
                // [{"item_id":"42","item_type":"kol","banner_id":...},...].
                viewProps.put("view_objs", JsonUtils.toJson(viewObjs));
                Tracker.trackEventAsync(getContext(), "view", "view", viewProps, "found",500);
                mKOLEntity.isBury=true;
            }
        }
    }
}
