/*
 * Loads Weex image URLs into EnYzImageView views and reports the outcome to the image listener of
 * the strategy. On success it records the loaded size on the view before notifying, then starts
 * any animation the view's controller holds.
 */
package com.youzan.weex.extend.adapter;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.youzan.weex.extend.component.EnYzImageView;
import com.youzan.yzimg.ImageLoadListener;

public class ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        // Any other ImageView, or an empty URL, returns without loading and without notifying the
        // strategy's listener.
        if (!(view instanceof EnYzImageView)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final EnYzImageView imageView = (EnYzImageView) view;
        imageView.load(url, new ImageLoadListener() {
            @Override
            public void onFailed(Throwable throwable) {
                WXImageStrategy.ImageListener imageListener = strategy.getImageListener();
                if (imageListener != null) {
                    imageListener.onImageFinish(url, imageView, false, null);
                }
            }

            @Override
            public void onLoaded() {
                WXImageStrategy.ImageListener imageListener = strategy.getImageListener();
                if (imageListener != null) {
                    // The size is stored on the view before onImageFinish runs, so the listener
                    // sees the loaded dimensions.
                    int width = getImageWidth();
                    int height = getImageHeight();
                    imageView.setImageSize(width, height);
                    imageListener.onImageFinish(url, imageView, true, null);
                    // The animation starts only when an image listener is present, because this
                    // block sits inside that null check.
                    if (imageView.getController() != null) {
                        Animatable animatable = imageView.getController().getAnimatable();
                        if (animatable != null) {
                            animatable.start();
                        }
                    }
                }
            }
        });
    }
}
