package com.youzan.yzimg;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * An ImageView that loads a URL (still or animated) with the settings of its {@link ImageConfig}
 * and tells an {@link ImageLoadListener} the outcome.
 */
public class YzImgView extends AppCompatImageView {

    private final ImageConfig imageConfig = new ImageConfig();
    private ImageController imageController;

    public YzImgView(Context context) {
        super(context);
    }

    public YzImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YzImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageConfig getImageConfig() {
        return imageConfig;
    }

    public ImageController getOrCreateImageController() {
        if (imageController == null) {
            imageController = new ImageController();
        }
        return imageController;
    }

    public void load(String url) {
        load(url, null);
    }

    public void load(String url, @Nullable final ImageLoadListener listener) {
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(url);
        if (imageConfig.resizeWidth > 0) {
            request = request.override(imageConfig.resizeWidth, Target.SIZE_ORIGINAL);
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFailed(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                boolean play = imageConfig.playAnimation
                        || (imageController != null && imageController.autoPlayAnimations);
                // an animation that is not to play is shown still, without the target starting it
                boolean still = resource instanceof Animatable && !play;
                if (still) {
                    setImageDrawable(resource);
                }
                if (listener != null) {
                    listener.setImageSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    listener.onLoaded();
                }
                return still;
            }
        }).into(this);
    }

    /**
     * Playback settings of the view's image.
     */
    public static class ImageController {

        private boolean autoPlayAnimations;

        public void setAutoPlayAnimations(boolean autoPlayAnimations) {
            this.autoPlayAnimations = autoPlayAnimations;
        }
    }
}
