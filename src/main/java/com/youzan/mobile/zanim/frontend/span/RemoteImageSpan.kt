/*
 * Image span that shows a loading placeholder until Glide fetches a remote image. The fetch starts
 * when the span first asks for its drawable. When the image arrives, the subclass hook runs and
 * the span's fields are swapped through reflection. The text view's text is then reassigned so it
 * redraws.
 */
package com.youzan.mobile.zanim.frontend.span

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.youzan.mobile.zanim.R

abstract class RemoteImageSpan(private val context: Context,
                               private val url: String,
                               private val textView: TextView) : ImageSpan(context, R.drawable.phoenix_loading) {

    private var loaded = false

    override fun getDrawable(): Drawable {
        if (!loaded) {
            // Until the image arrives, every call to getDrawable takes this branch and issues a
            // load request.
            Glide.with(context as Activity)
                    .asDrawable()
                    .load(url)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            onDrawableLoaded(resource)
                            // Replace the placeholder drawable and drop the cached reference so the span redraws
                            val mDrawable = ImageSpan::class.java.getDeclaredField("mDrawable")
                            mDrawable.isAccessible = true
                            mDrawable.set(this@RemoteImageSpan, resource)

                            // Clearing the cached reference makes DynamicDrawableSpan call
                            // getDrawable again instead of reusing the placeholder.
                            val mDrawableRef = DynamicDrawableSpan::class.java.getDeclaredField("mDrawableRef")
                            mDrawableRef.isAccessible = true
                            mDrawableRef.set(this@RemoteImageSpan, null)

                            // This is set after the swap, so later calls skip the request and
                            // return the stored image.
                            loaded = true

                            // Reassigning the same text makes the TextView lay out and draw its
                            // spans again.
                            textView.text = textView.text
                        }
                    })
        }
        // Returns the placeholder before the load and the remote drawable stored in mDrawable
        // after it.
        return super.getDrawable()
    }

    /**
     * Called with the remote drawable before it replaces the placeholder, so a subclass can adjust
     * it first.
     */
    abstract fun onDrawableLoaded(drawable: Drawable)

}
