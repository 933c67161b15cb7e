package com.youzan.mobile.zanim.image

import android.content.Context

/**
 * Network checks for the screens, over NetworkHelper. No context counts as no network.
 */
object NetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean =
            context != null && NetworkHelper.isNetworkConnected(context)

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = NetworkHelper.isNetworkConnected(context)
}
