package com.mobile.youzan.zcpconfig

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/**
 * A response body that reports its reading progress.
 */
class ProgressResponseBody(private val body: ResponseBody, private val listener: ProgressListener?) : ResponseBody() {

    private var source: BufferedSource? = null

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun source(): BufferedSource {
        return source ?: Okio.buffer(object : ForwardingSource(body.source()) {
            private var total = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                total += if (read != -1L) read else 0
                listener?.onProgress(total, body.contentLength(), read == -1L)
                return read
            }
        }).also { source = it }
    }
}
