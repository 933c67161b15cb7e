/*
 * Shows an author header in two styles. Binding an ArticleItemEntity gives the list form, where
 * only the avatar opens the author's detail screen. Binding an ArticleDetailEntity gives a 34dp
 * avatar with white text, where the whole view opens it. Both binds hide the back and setting
 * icons, store their entity and replace the OutlineFollowButton on the follow text view. Attach
 * and detach release and rebuild that presenter from the stored entity. The view fields come from
 * the KOLHeaderView_ subclass, so binding must wait until it has inflated.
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
import com.dornevik.mars.business.found.follow.OutlineFollowButton;
import com.dornevik.mars.business.found.ui.KOLDetailFragment_;
import com.dornevik.mars.business.user.UserFlagStore;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;

public class KOLHeaderView extends FrameLayout {
    public ImageView mKolAvatar;

    public TextView mTitle;

    public TextView mDesc;

    public TextView mBtnFollow;

    public View mShadowView;

    public ImageView ivBack, ivSetting;

    public LinearLayout llHeader;

    /**
     * Each bind stores its own entity and clears the other, so at most one is set after a bind;
     * getKolId and hasFollowed check the item entity first.
     */
    private ArticleItemEntity mArticleItemEntity;
    private ArticleDetailEntity mArticleDetialEntity;

    /**
     * Null while detached, and replaced on each bind and attach after the old one is released.
     */
    private OutlineFollowButton mFollowPresenter;

    /**
     * Optional; back and setting do nothing while it is null. Every bind here hides both icons, so
     * these callbacks fire only if something else shows them.
     */
    public FoundDetailClickListener listener;

    public interface FoundDetailClickListener {
        void back();

        void setting();
    }

    public KOLHeaderView(Context context) {
        super(context);

        init();
    }

    public KOLHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public KOLHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        ViewUtils.createLayoutBuilder(this).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).apply();
    }

    /**
     * With a null entity only the icon and description visibility change; the earlier data,
     * presenter and click listener are kept. The avatar is requested at a 40dp target size.
     */
    public void bind(final ArticleItemEntity articleItemEntity) {
        ivBack.setVisibility(GONE);
        ivSetting.setVisibility(GONE);
        mDesc.setVisibility(VISIBLE);
        if (articleItemEntity != null) {
            mTitle.setText(articleItemEntity.kolName);
            mDesc.setText(articleItemEntity.kolDesc);
            Picasso.get().load(ViewUtils.getResizedImageUrl(articleItemEntity.kolLogo, ResourceUtil.dpToPx(40.0), false)).into(mKolAvatar);
            this.mArticleItemEntity = articleItemEntity;
            this.mArticleDetialEntity = null;

            // Release the previous presenter before a new one is created below for the same
            // button.
            if (null != mFollowPresenter) {
                mFollowPresenter.release();
            }
            // In this form only the avatar opens the author's detail screen, using the kolId
            // captured from this entity.
            mKolAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    KOLDetailFragment_.builder().kolId(articleItemEntity.kolId).build().showAsActivity();
                }
            });
            // The new presenter gets the entity's kolId and its hasFollowed flag.
            mFollowPresenter = new OutlineFollowButton(mBtnFollow, articleItemEntity.kolId, articleItemEntity.hasFollowed());
        }
    }

    /**
     * Runs from the follow area's click handler. It is a no-op after detach, when the presenter is
     * null.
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
     * isFromThird picks the follow button palette. For example, a followed author with isFromThird
     * true gets the followed text in dark grey on the disabled background. An unfollowed author
     * with isFromThird false gets white text on the small red button. Unlike the item bind, this
     * sets the title and description colours and styles the button from the entity.
     */
    public void bind(final ArticleDetailEntity articleDetailEntity, boolean isFromThird) {
        ViewGroup.LayoutParams layoutParams = mKolAvatar.getLayoutParams();
        ivBack.setVisibility(GONE);
        ivSetting.setVisibility(GONE);
        mDesc.setVisibility(VISIBLE);
        mTitle.setTextColor(ResourceUtil.getColor(R.color.white));
        mDesc.setTextColor(ResourceUtil.getColor(R.color.color_white_80));
        // The existing LayoutParams are changed in place and only applied by setLayoutParams
        // further down, after the button styling.
        layoutParams.width = ResourceUtil.dpToPx(34.0);
        layoutParams.height = ResourceUtil.dpToPx(34.0);
        if (articleDetailEntity != null) {
            if (articleDetailEntity.hasFollowKol()) {
                mBtnFollow.setText(R.string.followed);
                if (isFromThird) {
                    mBtnFollow.setTextColor(ResourceUtil.getColor(R.color.dark_grey));
                    mBtnFollow.setBackground(ResourceUtil.getDrawable(R.drawable.bg_btn_to_collection_disable));
                } else {
                    mBtnFollow.setTextColor(ResourceUtil.getColor(R.color.white));
                    mBtnFollow.setBackground(ResourceUtil.getDrawable(R.drawable.bg_border_white));
                }
            } else {
                mBtnFollow.setText(R.string.follow);
                if (isFromThird) {
                    mBtnFollow.setBackground(ResourceUtil.getDrawable(R.drawable.round_btn_red));
                    mBtnFollow.setTextColor(ResourceUtil.getColor(R.color.red_new));
                } else {
                    mBtnFollow.setBackground(ResourceUtil.getDrawable(R.drawable.round_btn_red_small));
                    mBtnFollow.setTextColor(ResourceUtil.getColor(R.color.white));
                }
            }
        }
        // Applied even when the entity is null, so the 34dp size and white text take effect on
        // every call.
        mKolAvatar.setLayoutParams(layoutParams);

        // For a null entity, this check and the one above skip both the button styling and the
        // data and presenter below, leaving the earlier binding in place.
        if (articleDetailEntity != null) {
            mTitle.setText(articleDetailEntity.kolNickName);
            mDesc.setText(articleDetailEntity.kolDesc);
            Picasso.get().load(ViewUtils.getResizedImageUrl(articleDetailEntity.kolAvatarUrl, ResourceUtil.dpToPx(40.0), false)).into(mKolAvatar);
            this.mArticleDetialEntity = articleDetailEntity;
            this.mArticleItemEntity = null;

            if (null != mFollowPresenter) {
                mFollowPresenter.release();
            }
            mFollowPresenter = new OutlineFollowButton(mBtnFollow, articleDetailEntity.kolId, articleDetailEntity.hasFollowKol());
            // Here the whole header, not just the avatar, opens the author's detail screen.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    KOLDetailFragment_.builder().kolId(articleDetailEntity.kolId).build().showAsActivity();
                }
            });
        }
    }

    public void setShadow(boolean enabled) {
        if (null != mShadowView) {
            mShadowView.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    /**
     * Restyles only when UserFlagStore has a flag for the kolId, using the same palette as bind
     * with isFromThird false; without a flag the button is left as it is. Neither bind calls this,
     * and the entity must be non-null.
     */
    public void setBtnFollow(ArticleDetailEntity articleDetailEntity) {
        if (UserFlagStore.getInstance().hasFlag(articleDetailEntity.kolId)) {
            if (UserFlagStore.getInstance().getFlag(articleDetailEntity.kolId)) {
                mBtnFollow.setText(R.string.followed);
                mBtnFollow.setTextColor(ResourceUtil.getColor(R.color.white));
                mBtnFollow.setBackground(ResourceUtil.getDrawable(R.drawable.bg_border_white));
            } else {
                mBtnFollow.setText(R.string.follow);
                mBtnFollow.setBackground(ResourceUtil.getDrawable(R.drawable.round_btn_red_small));
                mBtnFollow.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuild the presenter released on detach, but only once a bind has stored an entity.
        if (null != mBtnFollow && (null != mArticleDetialEntity || null != mArticleItemEntity)) {
            if (null != mFollowPresenter) {
                mFollowPresenter.release();
            }
            mFollowPresenter = new OutlineFollowButton(mBtnFollow, getKolId(), hasFollowed());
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
     * The item entity wins when set. Because each bind clears the other entity, after a detail
     * bind with kolId 12 this returns 12. With neither set it returns 0, a case onAttachedToWindow
     * avoids.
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
     * Same order as getKolId: the item's hasFollowed, then the detail's hasFollowKol, else false.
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
