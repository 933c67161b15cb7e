/*
 * File chooser parameters with a settable path and a Uri getter.
 */
package com.youzan.mobile.ebizcore.support.web.client.param

import android.net.Uri

interface FileChooserParams {
    fun setPath(path: String?)
    fun getUri(): Uri
}
