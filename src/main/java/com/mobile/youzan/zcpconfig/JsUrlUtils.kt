package com.mobile.youzan.zcpconfig

import android.net.Uri

/**
 * Debug helpers: a bundle url served by a dev server, and the live-reload socket of that server.
 */
object JsUrlUtils {

    @JvmStatic
    fun isJsUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val path = Uri.parse(url).path ?: return false
        return path.endsWith(".js") || path.endsWith(".bundle.wx")
    }

    /**
     * The dev server's web socket, on the host and port of the bundle url.
     */
    @JvmStatic
    fun toSocketUrl(url: String): String {
        val uri = Uri.parse(url)
        val port = if (uri.port > 0) ":${uri.port}" else ""
        return "ws://${uri.host}$port/"
    }
}
