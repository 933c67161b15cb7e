/*
 * Wraps the platform file chooser parameters as a WebCallbackTag for onShowFileChooser; it adds no
 * members of its own.
 */
package com.youzan.mobile.support.impl.web.web.system

import android.os.Build
import android.support.annotation.RequiresApi
import android.webkit.WebChromeClient
import com.youzan.mobile.ebizcore.support.web.client.param.WebCallbackTag

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class FileChooserParamsAdapter(private val fileChooserParams: WebChromeClient.FileChooserParams?): WebCallbackTag{

}
