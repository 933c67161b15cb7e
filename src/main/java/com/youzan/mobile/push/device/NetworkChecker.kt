/*
 * Checks connectivity in two stages: a synchronous look at the active network, then, only if it is
 * connected or connecting, an HTTP GET probe run by ProbeSubscriber with the shared client and
 * request held here.
 */
package com.youzan.mobile.push.device

import android.content.Context
import android.net.ConnectivityManager

import io.reactivex.Observable

import okhttp3.OkHttpClient
import okhttp3.Request

object NetworkChecker {
    internal val client: OkHttpClient = OkHttpClient.Builder().build()
    internal val request: Request = Request.Builder().url("http://www.baidu.com")
            .get()
            .build()

    fun isNetworkAvailable(context: Context): Observable<Boolean> {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val active = manager.activeNetworkInfo
        // With no active network, it returns a single false without sending any request.
        return if (active == null || !active.isConnectedOrConnecting) {
            Observable.just(false)
        } else {
            Observable.create(ProbeSubscriber)
        }
    }
}
