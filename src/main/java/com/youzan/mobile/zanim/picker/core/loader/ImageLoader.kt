package com.youzan.mobile.zanim.picker.core.loader

import android.content.Context
import android.widget.ImageView

/**
 * Loads one picker thumbnail into an image view; the host app installs it through
 * DefaultPickerLauncher.setImageLoader.
 */
interface ImageLoader {
    fun loadImage(context: Context, imageView: ImageView, imageUrl: String, placeholderResId: Int)
}
