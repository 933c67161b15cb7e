package com.youzan.mobile.zanim.picker.core.api;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the thumbnails the picker shows; the host app sets one through DefaultPickerLauncher.
 */
public interface ImageLoader {

    void loadImage(Context context, ImageView imageView, String imageUrl, int placeholderResId);

    /**
     * The grid adapters' name for loadImage.
     */
    default void load(Context context, ImageView imageView, String imageUrl, int placeholderResId) {
        loadImage(context, imageView, imageUrl, placeholderResId);
    }
}
