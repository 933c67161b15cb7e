/*
 * Shows a cover image and a title. Both view fields stay null until a subclass looks them up, and
 * each method checks mCover first, so calls made before that lookup do nothing. bind loads the
 * image URL through Picasso into mCover and then sets the title text.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;

public class ArticleCoverView extends FrameLayout {

    TextView mTitleView;

    ImageView mCover;

    private long mWidth;

    public ArticleCoverView(@NonNull Context context) {
        super(context);
    }

    public ArticleCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives the same value to layout width and height, so the cover stays square. Example: 300
     * gives a 300 by 300 cover.
     */
    public void setCoverWidth(int width) {
        if (mCover != null) {
            ViewUtils.createLayoutBuilder(mCover)
                    .width(width).height(width)
                    .apply();
        }
    }

    public void bind(String url, String title) {
        if (mCover != null) {
            // Passes half of 130dp to resize() on both axes. Where 130dp is 390px, that is 195 by 195.
            Picasso.get().load(url)
                    .resize(ResourceUtil.dpToPx(130.0) / 2, ResourceUtil.dpToPx(130.0) / 2)
                    .into(mCover);
            // The title is only set inside the mCover check, so before view lookup neither the
            // image nor the title is written.
            mTitleView.setText(title);
        }
    }
}
