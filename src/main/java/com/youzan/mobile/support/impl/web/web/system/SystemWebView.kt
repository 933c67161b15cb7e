/*
 * A YZBaseWebView that reports every scroll change to one optional WebScrollListener after the
 * base class handles it. Setting a new listener replaces the old one, and null stops the reports.
 */
package com.youzan.mobile.support.impl.web.web.system

import android.content.Context
import com.youzan.mobile.ebizcore.support.web.client.WebScrollListener
import com.youzan.systemweb.YZBaseWebView

class SystemWebView : YZBaseWebView {
    private var scrollListener: WebScrollListener? = null

    constructor(context: Context?) : super(context)

    fun setWebOnScrollChangedListener(listener: WebScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(l, t, oldl, oldt)
    }


}
