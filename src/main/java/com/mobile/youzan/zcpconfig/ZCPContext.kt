package com.mobile.youzan.zcpconfig

import android.content.Context

/**
 * The application context the config platform works with; the first one set is kept.
 */
object ZCPContext {

    private var context: Context? = null

    @JvmStatic
    fun setContext(context: Context?) {
        if (this.context == null && context != null) {
            this.context = context.applicationContext
        }
    }

    @JvmStatic
    fun getContext(): Context? = context
}
