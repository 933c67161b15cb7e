/*
 * Wraps an InputStream as an OkHttp request body with a caller-given media type and length, and
 * reports upload progress. writeTo drains the stream into the sink in chunks of at most 2048
 * bytes, flushing after each chunk.
 */
package com.youzan.mobile.zanim.remote

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio
import java.io.InputStream

class InputStreamRequestBody(private val mediaType: MediaType, private val length: Long,
                             private val progressListener: ((downloaded: Long, total: Long) -> Unit)?,
                             inputStream: InputStream) : RequestBody() {

    private val bufferSize = 2 * 1024L

    /**
     * The source is built once here and consumed by writeTo, so the body can only be written once.
     */
    private val source = Okio.buffer(Okio.source(inputStream))

    override fun contentType(): MediaType? = mediaType

    override fun writeTo(sink: BufferedSink) {
        val fileLength = contentLength()
        var uploaded = 0L
        var read: Long
        do {
            read = source.read(sink.buffer(), bufferSize)
            if (read != -1L) uploaded += read
            sink.flush()
            // The listener also fires after the final -1 read, repeating the last total. For
            // example, a 5000-byte stream read in full chunks reports 2048, 4096, 5000 and then
            // 5000 again, each against the constructor's length.
            progressListener?.invoke(uploaded, fileLength)
        } while (read != -1L)
    }
    override fun contentLength(): Long = length
}
