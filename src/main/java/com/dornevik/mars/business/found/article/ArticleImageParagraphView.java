/*
 * Shows an image paragraph of an article, using the animated YzImgView or the plain ImageView
 * depending on the URL's form. Tapping it opens the image in ImagePagerActivity_. The subclass
 * assigns the view fields and calls init, and setParagraph then binds, keeping the paragraph only
 * once gifCover exists.
 */
package com.dornevik.mars.business.found.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.img.ImagePagerActivity_;
import com.dornevik.mars.medium.util.ImageUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;
import com.youzan.yzimg.ImageConfig;
import com.youzan.yzimg.ImageLoadListener;
import com.youzan.yzimg.YzImgView;

public class ArticleImageParagraphView extends FrameLayout{
    ArticleParagraphEntity paragraph;

    View imageLayout;

    YzImgView gifCover;

    ImageView imageCover;

    public ArticleImageParagraphView(@NonNull Context context) {
        super(context);
    }

    /**
     * A paragraph passed before the views are bound is dropped rather than stored, so nothing
     * binds it later.
     */
    public void setParagraph(ArticleParagraphEntity paragraph) {
        if (paragraph != null && gifCover != null){
            this.paragraph = paragraph;
            bindImage();
        }
    }

    /**
     * When reached through create(), paragraph is still null here, so bindImage does nothing. The
     * click listener therefore relies on setParagraph having run before any tap.
     */
    void init() {
        ViewUtils.createLayoutBuilder(this)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .setTopMargin(R.dimen.dimen_18)
                .setBottomMargin(R.dimen.dimen_10)
                .apply();
        bindImage();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isAllNotEmpty(paragraph.url)) {
                    // The activity starts from the application context, which Android allows only
                    // with FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP also finishes any activities above an
                    // existing instance in that task.
                    ImagePagerActivity_.builder(MarsAppLike.application())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withImageUrl(paragraph.url)
                            .start();

                }
            }
        });
    }

    /**
     * Picks the same paths in the same order as the goods paragraph, except that a URL ending in
     * "gif" without a dot also takes the animated path. The remote request and the animated height
     * both use the screen width minus 15dp per side.
     */
    private void bindImage() {

        if (paragraph != null && StringUtil.isAllNotEmpty(paragraph.url)){
            try {
                int width = ResourceUtil.getScreenWidth() - 2 * ResourceUtil.dpToPx(15.0);
                if (paragraph.url.contains(".gif") || paragraph.url.endsWith("gif")) {
                    gifCover.setVisibility(VISIBLE);
                    imageCover.setVisibility(GONE);
                    ImageConfig imageConfig = gifCover.getImageConfig();
                    imageConfig.resizeWidth = ResourceUtil.getScreenWidth() / 3;
                    imageConfig.playAnimation = true;
                    gifCover.getOrCreateImageController().setAutoPlayAnimations(true);
                    gifCover.load(paragraph.url, new ImageLoadListener() {
                        @Override
                        public void onLoaded() {
                            if (gifCover == null) {
                                return;
                            }
                            if(getWidth()<=0){
                                return;
                            }
                            // keep the image's aspect ratio across the padded screen width
                            int h = (ResourceUtil.getScreenWidth() - 2 * ResourceUtil.dpToPx(15.0)) * getImageHeight() / getImageWidth();
                            // The height follows the image's ratio: padded width 990 with a
                            // 400x800 image gives 990*800/400 = 1980.
                            gifCover.setMinimumHeight(h);
                            gifCover.setMaxHeight(h);
                            gifCover.invalidate();

                        }

                        @Override
                        public void onFailed(Throwable throwable) {

                        }
                    });

                } else if (paragraph.url.startsWith("https") || paragraph.url.startsWith("http")) {
                    gifCover.setVisibility(GONE);
                    imageCover.setVisibility(VISIBLE);
                    String imageUrl = paragraph.url;
                    Picasso.get().load(ViewUtils.getResizedImageUrl(imageUrl, width /2,
                            false)).into(imageCover);
                } else if (paragraph.url.startsWith("data")) {
                    gifCover.setVisibility(GONE);
                    imageCover.setVisibility(VISIBLE);
                    Bitmap bitmap = ImageUtils.decodeBase64Bitmap(paragraph.url);
                    // A failed decode leaves the previous bitmap on screen.
                    if (bitmap != null) {
                        imageCover.setImageBitmap(bitmap);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
