/*
 * Writes debug logs under one shared tag, prefixing each message with subTag and attaching e when
 * it is given.
 */
package com.youzan.mobile.zanim

import android.util.Log

object ZanLog {
    fun log(subTag: String, msg : String, e : Throwable? = null) {
        if(e == null) {
            Log.d("ZanIMLibrary", "$subTag-> $msg")
        } else {
            Log.d("ZanIMLibrary", "$subTag-> $msg", e)
        }

    }
}
