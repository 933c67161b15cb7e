/*
 * URL span that passes its URL to a listener on click instead of opening it; with no listener,
 * clicks do nothing.
 */
package com.youzan.mobile.zanim.frontend.span

import android.text.style.URLSpan
import android.view.View

class IMURLSpan(url: String) : URLSpan(url) {

    private var clickListener: ((String) -> Unit)? = null

    override fun onClick(widget: View) {
        clickListener?.invoke(url)
    }

    fun setClickListener(listener: (String) -> Unit) {
        clickListener = listener
    }

}
