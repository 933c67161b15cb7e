/*
 * Answers two connectivity questions from the ConnectivityManager's active network: whether it is
 * connected, and whether it is Wi-Fi. Both return false when the service or the active network is
 * missing.
 */
package com.youzan.mobile.zanim.image

import android.content.Context
import android.net.ConnectivityManager

internal object NetworkHelper {


    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }
        return false
    }

    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            // Only the network type is compared here; unlike isNetworkConnected, the connected
            // state is not checked.
            return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
        }
        return false
    }
}
