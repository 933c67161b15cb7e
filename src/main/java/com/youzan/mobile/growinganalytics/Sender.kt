/*
 * Contract for the sending layer: a pre-send check with an optional permission Checker, and a
 * synchronous post returning a nullable Response.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context
import javax.net.ssl.SSLSocketFactory
import okhttp3.Response

internal interface Sender {


    fun canSend(context: Context, checker: Checker?): Boolean

    fun post(url: String, data: String, factory: SSLSocketFactory?): Response?

    interface Checker {
        fun isAllowed(): Boolean
    }

    companion object DEFAULT
}
