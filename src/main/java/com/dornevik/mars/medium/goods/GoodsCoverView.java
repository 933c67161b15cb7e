/*
 * Displays a goods cover image with an optional sold-out overlay of the same size, set up through
 * chainable setters that each return this view. The two child views are not created here: they
 * stay null until a subclass assigns them, as GoodsCoverView_ does after inflating its layout, so
 * the setters may only be called once that has happened.
 */
package com.dornevik.mars.medium.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ViewUtils;

public class GoodsCoverView extends FrameLayout {

    RoundedImageView coverImage;

    ImageView soldOutImage;

    public GoodsCoverView(Context context) {
        super(context);
    }

    public GoodsCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GoodsCoverView setImageSize(int size) {
        ViewUtils.createLayoutBuilder(coverImage).width(size).height(size).apply();
        ViewUtils.createLayoutBuilder(soldOutImage).width(size).height(size).apply();
        return this;
    }

    public GoodsCoverView setCoverUrl(String coverUrl) {
        ImageLoaderUtils.loadImage(coverUrl, coverImage);
        soldOutImage.setVisibility(View.GONE);
        return this;
    }

    /**
     * Status 2 shows the sold-out overlay and any other value hides it, whereas setCoverUrl always
     * hides it.
     */
    public GoodsCoverView setCoverUrlWithStatus(String coverUrl, int status) {
        ImageLoaderUtils.loadImage(coverUrl, coverImage);
        ViewUtils.setViewsVisible(status == 2, new View[]{soldOutImage});
        return this;
    }

    public GoodsCoverView setCornerRadius(int radius) {
        coverImage.setCornerRadius(radius);
        return this;
    }
}
