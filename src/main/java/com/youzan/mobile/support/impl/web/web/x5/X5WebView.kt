/*
 * WebView subclass that forwards scroll changes to one optional listener and applies a fixed
 * settings profile in setupWebSettings. That profile enables JavaScript, DOM storage, database and
 * geolocation; appends an app tag and version to the user agent; and turns on content debugging
 * for debuggable builds. The controller calls setupWebSettings only for newly created views, not
 * for pooled ones.
 */
package com.youzan.mobile.support.impl.web.web.x5

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.webkit.WebSettings
import com.youzan.mobile.ebizcore.support.web.client.WebScrollListener
import com.youzan.mobile.support.impl.web.WebSupportConfig
import com.youzan.x5web.YZBaseWebView

class X5WebView(ctx: Context?) : YZBaseWebView(ctx) {

    /**
     * Holds only one listener; setting a new one replaces the old, and null stops forwarding.
     */
    private var scrollListener: WebScrollListener? = null


    fun setWebOnScrollChangedListener(webScrollListener: WebScrollListener?) {
        this.scrollListener = webScrollListener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (scrollListener != null) {
            scrollListener?.onScrollChanged(l, t, oldl, oldt)
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebSettings() {
        val settings = settings
        val context = context

        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.loadsImagesAutomatically = true
        val packageInfo = getPackageInfo(context)
        // An empty version name is used when the package lookup fails.
        val versionName = packageInfo?.versionName ?: ""
        var currentUrl = WebSupportConfig.currentUrl
        // Falls back to the built-in prefix when the config has no value.
        if (currentUrl.isNullOrEmpty()) {
            currentUrl = "youzan_wsc_android/"
        }
        val browserUserAgent = settings.userAgentString
        // Nothing separates the prefix from the version, so the prefix supplies its own trailing
        // slash; version 1.2.0 with the default gives "<browser agent> <prefix>1.2.0".
        val userAgentString = "$browserUserAgent $currentUrl$versionName"
        settings.userAgentString = userAgentString
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Remote content debugging is enabled only on API 19+ and only when the app is built
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 开启调试模式
            val flags = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
            if (0 != flags) {
                YZBaseWebView.setWebContentsDebuggingEnabled(true)
            }
        }
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.savePassword = false
        settings.saveFormData = false
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setGeolocationEnabled(true)
        // The geolocation database goes in the app's private files directory.
        settings.setGeolocationDatabasePath(context.filesDir.path)
        settings.builtInZoomControls = false
        // Text zoom is fixed at 100 percent and built-in zoom controls are turned off.
        settings.textZoom = 100
    }

    /**
     * 获得包信息
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        try {
            return context.applicationContext.packageManager
                    .getPackageInfo(context.applicationContext.packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

}
