/*
 * Runs a blocking loop that reads UTF-8 lines from a source and hands each one to every parser in
 * list order, stopping at end of stream or on any exception.
 */
package com.youzan.mobile.zanim.internal.network

import android.util.Log
import okio.BufferedSource
import java.io.IOException

internal class StreamReader(
        private val source: BufferedSource,
        private val parsers: List<MessageListener>,
        private val listener: StreamListener?
) : Runnable {

    /**
     * Volatile because close() runs on another thread; once it is set, notifyError stays silent so
     * a deliberate close is not reported as an error.
     */
    @Volatile
    private var closed: Boolean = false

    override fun run() {
        while (true) {
            try {
                val message = source.readUtf8Line()
                if (message != null) {
                    parsers.forEach { it.parse(message) }
                } else {
                    notifyError(IOException("Remote Socket Closed, read null"))
                    break
                }
            } catch (e: Exception) {
                Log.e(TAG, "IOException", e)
                notifyError(e)
                break
            }

        }
        // The source is closed on every exit from the loop.
        closeQuietly(source)
    }

    fun close() {
        closed = true
        closeQuietly(source)
    }

    private fun notifyError(e: Exception) {
        if (!closed) {
            Log.e(TAG, "Stream Closed", e)
            listener?.onStreamError(e)
        }
    }

    interface StreamListener {
        fun onStreamError(e: Exception)
    }

    companion object {
        private val TAG = "ZanIM"
    }

}
