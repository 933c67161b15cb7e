/*
 * Builds a banner tile entirely in code: a single-line title above a rounded card holding an image
 * sized from the screen width. init runs from every constructor, so the child views exist before
 * bind. bind fills the title and image and makes the whole tile open the link through
 * ExtendedUrlRouter.openGoodsUrl.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;

public class BannerImageView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTitleView;

    public BannerImageView(@NonNull Context context) {
        super(context);
        init();
    }

    public BannerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Padding is 10dp on the left, right and bottom, with none on top.
        int padding = ResourceUtil.dpToPx(10.0);
        setPadding(padding, 0, padding, padding);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // The image width fills the screen less the side padding, and its height keeps a 2.37:1
        // ratio; a 1080px screen with 30px padding gives width 1020 and height round(1020 / 2.37)
        // = 430.
        int imageWidth = ResourceUtil.getScreenWidth() - padding * 2;
        float scale = 2.37F;
        int imageHeight = Math.round(imageWidth / scale);

        mTitleView = new TextView(getContext());
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setTextColor(ResourceUtil.getColor(R.color.font_content));
        mTitleView.setPadding(0, ResourceUtil.dpToPx(4.0), 0, ResourceUtil.dpToPx(10.0));
        addView(mTitleView);

        CardView cardView = new CardView(getContext());
        cardView.setRadius(ResourceUtil.dpToPx(5.0));
        addView(cardView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mImageView = new ImageView(getContext());
        // CENTER_CROP fills the fixed box and crops whatever part of the image does not match the
        // ratio.
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        cardView.addView(mImageView, layoutParams);
    }

    public void bind(final String imageUrl, final String linkUrl, String title) {
        // With an empty image url nothing changes: the title, image and click listener keep their
        // previous values.
        if (StringUtil.isAllNotEmpty(imageUrl)) {
            mTitleView.setText(title);
            ImageLoaderUtils.loadImage(imageUrl, mImageView);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // linkUrl is captured when bind runs, so the tile opens the link from the
                    // latest bind that had an image.
                    ExtendedUrlRouter.openGoodsUrl(linkUrl, getContext());
                }
            });
        }

    }


}
