/*
 * Exposes the OS release, model and brand straight from android.os.Build, without caching or
 * formatting.
 */
package com.youzan.mobile.push.device

import android.os.Build

object DeviceInfo {
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getBrand(): String {
        return Build.BRAND
    }
}
