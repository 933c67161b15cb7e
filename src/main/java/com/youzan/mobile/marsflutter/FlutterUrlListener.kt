package com.youzan.mobile.marsflutter

/**
 * Told of every url the Flutter pages ask the host app to open.
 */
interface FlutterUrlListener {
    fun onUrl(url: String, extra: String?)
}
