/*
 * Callbacks that fetch uses to report when a network load starts, succeeds or fails.
 */
package com.mobile.youzan.zcpconfig.cache

import android.content.Context
import com.mobile.youzan.zcpconfig.ZCPConfig

interface LoadListener {
    fun onStart(config: ZCPConfig, context: Context)
    fun onSuccess(config: ZCPConfig, context: Context)
    fun onError(config: ZCPConfig, context: Context, throwable: Throwable)
}
