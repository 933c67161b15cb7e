package com.youzan.retail.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the image at a url as a Drawable and hands it to the callback on the main thread; an empty
 * url or a failed load hands over nothing.
 */
object DrawableLoader {

    fun load(context: Context, url: String?, callback: (Drawable?) -> Unit) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                callback(resource)
            }
        })
    }
}
