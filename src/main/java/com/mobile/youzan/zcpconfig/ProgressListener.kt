package com.mobile.youzan.zcpconfig

/**
 * Told how much of a response body was read: bytes so far, the total, and whether it is done.
 */
interface ProgressListener {
    fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}
