package com.youzan.mobile.growinganalytics

import android.content.Context

/**
 * Settings shared by the tracker and its sender: the app id sent with each batch (the package name
 * until updateAppId sets another) and the address events are posted to.
 */
class TrackerConfig private constructor(var appId: String) {

    val serverUrl: String = "https://tj.shop.example/v3/track"

    companion object {

        private var shared: TrackerConfig? = null

        @JvmStatic
        fun prefsName(): String = "com.youzan.mobile.growinganalytics.prefs"

        @JvmStatic
        @Synchronized
        fun from(context: Context): TrackerConfig {
            return shared ?: TrackerConfig(context.applicationContext.packageName).also { shared = it }
        }
    }
}
