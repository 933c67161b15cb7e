/*
 * Shows a compact author header for an article detail: a 24dp avatar, the nickname, back and
 * setting icons and a follow button. The KOLHeaderTopView_ subclass fills the public view fields
 * after inflation, so bind must wait until then. bind stores the entity and swaps in a fresh
 * LargeFollowButton for the follow text view. It then restyles the button from UserFlagStore.
 * Attach and detach release and rebuild that presenter from the stored entity, and back and
 * setting clicks go to an optional FoundDetailClickListener.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.ArticleDetailEntity;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.follow.LargeFollowButton;
import com.dornevik.mars.business.found.ui.KOLDetailFragment_;
import com.dornevik.mars.business.user.UserFlagStore;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;

public class KOLHeaderTopView extends FrameLayout {
    public ImageView mKolAvatar;

    public TextView mTitle;

    public TextView mDesc;

    public TextView mBtnFollow;

    public View mShadowView;

    public ImageView ivBack, ivSetting;

    public LinearLayout llHeader;

    /**
     * bind sets the detail entity and clears the item entity; getKolId and hasFollowed read the
     * item entity first.
     */
    private ArticleItemEntity mArticleItemEntity;
    private ArticleDetailEntity mArticleDetialEntity;

    /**
     * Null while detached. It is recreated on each bind and on attach, and any previous instance
     * is released before the new one takes mBtnFollow.
     */
    private LargeFollowButton mFollowPresenter;

    /**
     * Optional; back and setting do nothing while it is null.
     */
    public FoundDetailClickListener listener;

    public interface FoundDetailClickListener {
        void back();

        void setting();
    }

    public KOLHeaderTopView(Context context) {
        super(context);

        init();
    }

    public KOLHeaderTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public KOLHeaderTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        ViewUtils.createLayoutBuilder(this).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).apply();
    }

    /**
     * Runs from the follow area's click handler. It is a no-op while detached, because
     * onDetachedFromWindow nulls the presenter.
     */
    void onClickFollowed() {
        if (mBtnFollow != null && mFollowPresenter != null) {
            mFollowPresenter.toggleFollow();
        }
    }

    void back() {
        if (listener != null) {
            listener.back();
        }
    }

    void setting() {
        if (listener != null) {
            listener.setting();
        }
    }

    /**
     * mKolAvatar, ivBack, ivSetting, mDesc, mTitle and mBtnFollow are used without checks, so this
     * throws NullPointerException if called before the views are injected. With a null entity only
     * the styling below is applied, and the earlier entity, presenter and click listener stay in
     * place.
     */
    public void bind(final ArticleDetailEntity articleDetailEntity) {
        ViewGroup.LayoutParams layoutParams = mKolAvatar.getLayoutParams();
        ivBack.setVisibility(VISIBLE);
        ivSetting.setVisibility(VISIBLE);
        mDesc.setVisibility(GONE);
        mTitle.setTextColor(ResourceUtil.getColor(R.color.font_content));
        mBtnFollow.setPadding(ResourceUtil.dpToPx(10.0), ResourceUtil.dpToPx(3.0), ResourceUtil.dpToPx(10.0), ResourceUtil.dpToPx(3.0));
        // The avatar's existing LayoutParams are changed in place; setLayoutParams afterwards is
        // what makes the view relayout at 24dp.
        layoutParams.width = ResourceUtil.dpToPx(24.0);
        layoutParams.height = ResourceUtil.dpToPx(24.0);
        mKolAvatar.setLayoutParams(layoutParams);

        if (articleDetailEntity != null) {
            mTitle.setText(articleDetailEntity.kolNickName);
            mDesc.setText(articleDetailEntity.kolDesc);
            // The avatar is requested at a 40dp target size through getResizedImageUrl, and
            // Picasso loads it asynchronously into the view.
            Picasso.get().load(ViewUtils.getResizedImageUrl(articleDetailEntity.kolAvatarUrl, ResourceUtil.dpToPx(40.0), false)).into(mKolAvatar);
            this.mArticleDetialEntity = articleDetailEntity;
            this.mArticleItemEntity = null;

            // Release the presenter from a previous bind or attach before a new one is built on
            // the same button.
            if (null != mFollowPresenter) {
                mFollowPresenter.release();
            }
            mFollowPresenter = new LargeFollowButton(mBtnFollow, articleDetailEntity.kolId, articleDetailEntity.hasFollowKol());
            // Tapping anywhere on the header opens the author's detail screen. The listener
            // captures this entity, so a later bind replaces it with one for the new kolId.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    KOLDetailFragment_.builder().kolId(articleDetailEntity.kolId).build().showAsActivity();
                }
            });
            // Runs after the presenter is created, so a follow state saved in UserFlagStore is the
            // last styling this method writes to the button.
            setBtnFollow(articleDetailEntity);
        }

    }

    public void setShadow(boolean enabled) {
        if (null != mShadowView) {
            mShadowView.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    /**
     * Restyles only when UserFlagStore holds a flag for the kolId; without one the button keeps
     * its current look. A true flag shows the followed text in grey on the disabled background,
     * and false shows the follow text in red. The entity must be non-null.
     */
    public void setBtnFollow(ArticleDetailEntity articleDetailEntity) {
        if (UserFlagStore.getInstance().hasFlag(articleDetailEntity.kolId)) {
            if (UserFlagStore.getInstance().getFlag(articleDetailEntity.kolId)) {
                mBtnFollow.setText(R.string.followed);
                mBtnFollow.setTextColor(ResourceUtil.getColor(R.color.color_88));
                mBtnFollow.setBackground(ResourceUtil.getDrawable(R.drawable.bg_btn_to_collection_disable));
            } else {
                mBtnFollow.setText(R.string.follow);
                mBtnFollow.setBackground(ResourceUtil.getDrawable(R.drawable.round_btn_red));
                mBtnFollow.setTextColor(ResourceUtil.getColor(R.color.red_new));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuild the presenter that was released on detach, but only once bind has stored an
        // entity; otherwise getKolId and hasFollowed would fall back to 0 and false.
        if (null != mBtnFollow && (null != mArticleDetialEntity || null != mArticleItemEntity)) {
            if (null != mFollowPresenter) {
                mFollowPresenter.release();
            }
            mFollowPresenter = new LargeFollowButton(mBtnFollow, getKolId(), hasFollowed());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mFollowPresenter) {
            mFollowPresenter.release();
        }
        // Nulling it makes onClickFollowed a no-op until the next attach or bind.
        mFollowPresenter = null;
    }

    /**
     * Checks the item entity first. In this class only bind(detail) stores an entity and it nulls
     * the item one, so after binding a detail with kolId 7 this returns 7.
     */
    private long getKolId() {
        if (null != mArticleItemEntity) {
            return mArticleItemEntity.kolId;
        } else if (null != mArticleDetialEntity) {
            return mArticleDetialEntity.kolId;
        }
        return 0L;
    }

    /**
     * Same order as getKolId: the item entity's hasFollowed, then the detail entity's
     * hasFollowKol, else false.
     */
    private boolean hasFollowed() {
        if (null != mArticleItemEntity) {
            return mArticleItemEntity.hasFollowed();
        } else if (null != mArticleDetialEntity) {
            return mArticleDetialEntity.hasFollowKol();
        }

        return false;
    }

    public void setFoundDetailClickListener(FoundDetailClickListener listener) {
        this.listener = listener;
    }


}
