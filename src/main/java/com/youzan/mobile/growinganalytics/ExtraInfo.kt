package com.youzan.mobile.growinganalytics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Facts added to crash reports, and whether the app may send at all (it holds the INTERNET
 * permission).
 */
object ExtraInfo {

    /**
     * Set by the app to add its own facts to crash reports.
     */
    @Volatile
    private var extraInfo: Map<String, String>? = null

    @JvmStatic
    fun setExtraInfo(info: Map<String, String>?) {
        extraInfo = info
    }

    @JvmStatic
    fun getCommonInfo(): Map<String, String>? {
        return linkedMapOf(
                "os" to "Android",
                "os_version" to (Build.VERSION.RELEASE ?: ""),
                "brand" to (Build.BRAND ?: ""),
                "model" to (Build.MODEL ?: "")
        )
    }

    @JvmStatic
    fun getExtraInfo(): Map<String, String>? = extraInfo

    @JvmStatic
    fun isAvailable(context: Context): Boolean {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) ==
                PackageManager.PERMISSION_GRANTED
    }
}
