/*
 * Picasso extension that loads an avatar resized to the given width and height into an ImageView.
 */
package com.youzan.mobile.zanim.util

import android.text.TextUtils
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.R

fun Picasso.safeLoadImage(imageWidth: Int, imageHeight: Int, avatarUrl: String?, view: ImageView) {
    // A null or empty URL loads the default avatar drawable directly; otherwise the same drawable
    // is shown as a placeholder while the URL loads.
    if (TextUtils.isEmpty(avatarUrl)) {
        load(R.drawable.zanim_avatar_default).resize(imageWidth, imageHeight).into(view)
    } else {
        load(avatarUrl).resize(imageWidth, imageHeight).placeholder(R.drawable.zanim_avatar_default).into(view)
    }
}
