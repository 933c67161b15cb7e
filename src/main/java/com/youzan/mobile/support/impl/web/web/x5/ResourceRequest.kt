/*
 * Wraps an X5 resource request so its URL can be replaced before the request goes on to navigation
 * callbacks.
 */
package com.youzan.mobile.support.impl.web.web.x5

import android.net.Uri
import com.tencent.smtt.export.external.interfaces.WebResourceRequest

class ResourceRequest(private val request: WebResourceRequest) : com.youzan.mobile.ebizcore.support.web.client.param.FileChooserParams {


    private var replacedUrl: String? = null

    /**
     * Gives the URL set through setPath if there is one, otherwise the request's own URL;
     * setPath(null) goes back to the request's URL.
     */
    override fun getUri(): Uri {
        if (replacedUrl == null) {
            return request.url
        }
        return Uri.parse(replacedUrl)
    }

    override fun setPath(path: String?) {
        replacedUrl = path
    }

}
