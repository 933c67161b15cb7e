/*
 * Sends analytics data over HTTP through a lazily created OkHttp singleton. canSend checks a
 * disabled flag, an optional Checker, ExtraInfo availability and then network state. post gzips
 * the string body and runs the request synchronously on the calling thread. The OkHttpClient is
 * built on the first post and reused.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context
import android.net.ConnectivityManager
import com.youzan.mobile.remote.HostOverride
import javax.net.ssl.SSLSocketFactory
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.concurrent.TimeUnit

internal class OkHttpSender private constructor() : Sender {
    companion object {
        private var instance: OkHttpSender? = null
        private var disabled: Boolean = false

        @Synchronized
        fun getInstance(): OkHttpSender {
            if (instance == null) {
                instance = OkHttpSender()
            }
            return instance!!
        }
    }

    private var client: OkHttpClient? = null

    override fun canSend(context: Context, checker: Sender.Checker?): Boolean {
        // When connectivity is unknown (no ConnectivityManager, no active network info, or an
        // exception), the result stays true. Only a network known to be down blocks sending.
        if (disabled || isBlocked(checker) || !ExtraInfo.isAvailable(context)) {
            return false
        }
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        var connected = true

        try {
            if (manager is ConnectivityManager) {
                val info = manager.activeNetworkInfo
                if (info != null) {
                    connected = info.isConnectedOrConnecting
                }
            }
        } catch (ignore: Exception) {
            // 检测失败时按有网络处理
        }

        return connected
    }

    override fun post(url: String, data: String, factory: SSLSocketFactory?): Response? {
        var response: Response? = null
        val request = Request.Builder()
                .url(url)
                .header("Content-Encoding", "gzip")
                .post(RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), gzip(data)))
                .build()
        try {
            response = getClient().newCall(request).execute()
            Logger.log("[HTTP] code:" + response?.code())
        } catch (e: Exception) {
            Logger.log("[HTTP] exception: " + e.message)
        }

        // Null when the call threw; otherwise the Response is returned unclosed to the caller.
        return response
    }

    /**
     * The body is sent gzip-compressed, as its Content-Encoding header says.
     */
    private fun gzip(data: String): ByteArray {
        val bytes = java.io.ByteArrayOutputStream()
        // use closes the gzip stream, which writes its trailer, before the buffer is read.
        java.util.zip.GZIPOutputStream(bytes).use { it.write(data.toByteArray(Charsets.UTF_8)) }
        return bytes.toByteArray()
    }

    private fun getClient(): OkHttpClient {
        if (client == null) {
            // The builder first passes through HostOverride.apply, then gets a 10 s connect
            // timeout and a 20 s write timeout.
            client = HostOverride.apply(OkHttpClient.Builder())
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build()
        }

        return client!!;
    }

    private fun isBlocked(checker: Sender.Checker?): Boolean {
        return try {
            // Blocked only when a checker exists and denies; a checker that throws counts as
            // allowing.
            checker != null && !checker!!.isAllowed()
        } catch (ignore: Exception) {
            false
        }

    }
}
