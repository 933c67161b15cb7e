/*
 * Reports this library's fixed version string and the host app's versionName from its package
 * info.
 */
package com.youzan.mobile.push.device

import android.content.Context

object SdkInfo {
    private const val VERSION_NAME = "2.0"

    fun getVersion(): String {
        return VERSION_NAME
    }

    fun getAppVersionName(context: Context): String {
        // Flag 0 asks for no extra package data, since only versionName is read.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
