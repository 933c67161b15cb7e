/*
 * Header card for one KOL: avatar, name, description, background image, article count and a follow
 * button driven by a FollowButton presenter. The view fields are assigned by a subclass after
 * inflation, and init then stretches the card to full width. bind fills the views and creates the
 * presenter. onDetachedFromWindow releases the presenter and onAttachedToWindow rebuilds it from
 * the last bound entity, so the view holds at most one presenter at a time.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.KOLEntity;
import com.dornevik.mars.business.found.follow.FollowButton;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class KOLCoverView extends FrameLayout {
    View mMainLayout;
    ImageView mAvatar;
    TextView mKolName;
    TextView mSlogan;
    TextView mBtnFollow;
    TextView mArticleNum;
    ImageView mCoverView;

    /**
     * Remembered so that the follow presenter can be recreated when the view is attached to a
     * window again.
     */
    private KOLEntity mKolEntity;
    private FollowButton mFollowPresenter;

    public KOLCoverView(@NonNull Context context) {
        super(context);
    }

    public KOLCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KOLCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void init() {
        ViewUtils.createLayoutBuilder(this)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .apply();
    }

    public void setArticleNum(int size) {
        // May be called before the views are bound; it then does nothing and the count is not
        // stored.
        if (mArticleNum != null) {
            mArticleNum.setText(ResourceUtil.formatString(R.string.article_num, size));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // There is nothing to rebuild until bind has stored an entity and the button is bound; any
        // old presenter is released first so that only one drives the button.
        if (mKolEntity != null && mBtnFollow != null) {
            if (mFollowPresenter != null) {
                mFollowPresenter.release();
            }
            mFollowPresenter = new FollowButton(mBtnFollow, mKolEntity.id, mKolEntity.hasFollowed());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFollowPresenter != null) {
            mFollowPresenter.release();
        }
        mFollowPresenter = null;
    }

    public void bind(KOLEntity kolEntity) {
        if (kolEntity != null) {
            setVisibility(VISIBLE);
            // The avatar url is requested at 70dp converted to pixels, and
            // R.drawable.ic_seller_avatar is passed to the loader along with it.
            int size = ResourceUtil.dpToPx(70.0);
            String url = ViewUtils.getResizedImageUrl(kolEntity.avatarUrl, size, false);
            ImageLoaderUtils.loadImage(url, mAvatar, R.drawable.ic_seller_avatar);
            mKolName.setText(kolEntity.nickName);
            mSlogan.setText(kolEntity.description);
            mKolEntity = kolEntity;
            // The previous presenter is released before a new one is created for the same
            // mBtnFollow.
            if (mFollowPresenter != null) {
                mFollowPresenter.release();
            }
            mFollowPresenter = new FollowButton(mBtnFollow, kolEntity.id, kolEntity.hasFollowed());
            ImageLoaderUtils.loadImage(kolEntity.bgImage, mCoverView);
        } else {
            // A null entity hides the card but keeps the previous entity and presenter.
            setVisibility(GONE);
        }

    }
}
