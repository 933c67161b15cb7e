/*
 * Page event hooks: one carries a title, the other a url and a bitmap.
 */
package com.youzan.mobile.ebizcore.support.web.client

import android.graphics.Bitmap

interface WebPageEvents {
    fun onEvent(webPage: WebPage, title: String?)

    fun onEventWithBitmap(webPage: WebPage, url: String?, bitmap: Bitmap?)
}
