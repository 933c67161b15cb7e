/*
 * Marker wrapper that hands X5 file-chooser parameters to shared web callbacks as a
 * WebCallbackTag.
 */
package com.youzan.mobile.support.impl.web.web.x5

import android.os.Build
import android.support.annotation.RequiresApi
import com.tencent.smtt.sdk.WebChromeClient
import com.youzan.mobile.ebizcore.support.web.client.param.WebCallbackTag

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class FileChooserRequest(private val params: WebChromeClient.FileChooserParams?) : WebCallbackTag
