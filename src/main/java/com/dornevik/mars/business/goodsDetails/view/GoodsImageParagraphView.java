/*
 * Renders one article image paragraph on the goods page, choosing the loader from the URL: an
 * animated YzImgView for gifs, Picasso for http(s) URLs, and Base64 decoding for data URIs. The
 * two image views toggle so only the active one is visible. Both setupViews, during inflation, and
 * bind call loadImage, and each path returns early if the other state is not ready yet. A no-op
 * click listener keeps taps on the image from reaching the parent.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.article.ArticleParagraphEntity;
import com.dornevik.mars.medium.util.ImageUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;
import com.youzan.yzimg.ImageConfig;
import com.youzan.yzimg.ImageLoadListener;
import com.youzan.yzimg.YzImgView;

public class GoodsImageParagraphView extends FrameLayout {
    View imageLayout;

    YzImgView gifCover;

    ImageView imageCover;

    /**
     * Set only by bind; loadImage does nothing while it is null.
     */
    ArticleParagraphEntity paragraph;

    public GoodsImageParagraphView(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores and loads the paragraph only when it is non-null and the views have already been
     * looked up; otherwise the call has no effect and nothing is kept.
     */
    public void bind(ArticleParagraphEntity paragraph) {
        if (paragraph != null && gifCover != null) {
            this.paragraph = paragraph;
            loadImage();
        }
    }

    /**
     * Runs from GoodsImageParagraphView_.onViewChanged; in create that happens before any bind, so
     * paragraph is null and the load returns at once.
     */
    void setupViews() {
        ViewUtils.createLayoutBuilder(this).width(FrameLayout.LayoutParams.MATCH_PARENT).setTopMargin(R.dimen.dimen_18).setBottomMargin(R.dimen.dimen_10).apply();
        loadImage();
        // Consumes clicks so they are not passed on to the parent
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void loadImage() {
        // Requires a non-empty URL; any other case leaves the view unchanged.
        if (paragraph != null && StringUtil.isAllNotEmpty(new CharSequence[]{paragraph.url})) {
            try {
                // Content width is the screen minus 15 dp on each side. Example at 3 px per dp on
                // a 1080 px screen: 1080 - 90 = 990, and Picasso asks for a 495 px wide version.
                int imageWidth = ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(15.0) * 2;
                // Checked before the http branch, so a gif served over http still goes to the
                // animated view.
                if (paragraph.url.contains(".gif") || paragraph.url.endsWith("gif")) {
                    gifCover.setVisibility(VISIBLE);
                    imageCover.setVisibility(GONE);
                    ImageConfig imageConfig = gifCover.getImageConfig();
                    // Decodes the gif at a third of the screen width to limit memory use while
                    // playing.
                    imageConfig.resizeWidth = ResourceUtil.getScreenWidth() / 3;
                    imageConfig.playAnimation = true;
                    gifCover.getOrCreateImageController().setAutoPlayAnimations(true);
                    gifCover.load(paragraph.url, new ImageLoadListener() {
                        @Override
                        public void onLoaded() {
                            // Runs only after this view has been laid out. Height is the content
                            // width scaled by the image's height-to-width ratio, using integer
                            // math. Example: width 990 with a 400 x 200 image gives 990 * 200 /
                            // 400 = 495.
                            if (gifCover != null && GoodsImageParagraphView.this.getWidth() > 0) {
                                int height = (ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(15.0) * 2) * getImageHeight() / getImageWidth();
                                gifCover.setMinimumHeight(height);
                                gifCover.setMaxHeight(height);
                                gifCover.invalidate();
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            // 图片解释失败
                        }
                    });
                } else if (paragraph.url.startsWith("https") || paragraph.url.startsWith("http")) {
                    gifCover.setVisibility(GONE);
                    imageCover.setVisibility(VISIBLE);
                    Picasso.get().load(ViewUtils.getResizedImageUrl(paragraph.url, imageWidth / 2, false)).into(imageCover);
                } else if (paragraph.url.startsWith("data")) {
                    gifCover.setVisibility(GONE);
                    imageCover.setVisibility(VISIBLE);
                    // A null decode leaves whatever image was already shown.
                    Bitmap bitmap = ImageUtils.decodeBase64Bitmap(paragraph.url);
                    if (null != bitmap) {
                        imageCover.setImageBitmap(bitmap);
                    }
                }
            } catch (Throwable e) {
                // Any failure is only printed, leaving both image views in their current state.
                e.printStackTrace();
            }
        }
    }
}
