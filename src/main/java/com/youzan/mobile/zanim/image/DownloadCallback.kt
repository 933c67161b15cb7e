/*
 * Streams an OkHttp response body into a local file and reports each stage to a
 * FileUtils.DownloadListener. Every callback is posted to the main looper, so listeners run on the
 * UI thread. FileUtils.download enqueues this callback, and OkHttp then calls either onFailure for
 * transport errors or onResponse. onResponse copies the body in 2 KB chunks, emitting progress
 * percentages before onFinish.
 */
package com.youzan.mobile.zanim.image

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DownloadCallback(
        val listener: FileUtils.DownloadListener,
        private val destFileDir: String
) :
        Callback {
    /**
     * Handles connection-level failures; the listener gets the exception message, or its toString
     * when the message is null.
     */
    override fun onFailure(call: Call, e: IOException) {
        Handler(Looper.getMainLooper()).post {
            listener.onError(e.message ?: e.toString())
        }
    }

    override fun onResponse(call: Call, response: Response) {
        var `is`: InputStream? = null
        val buf = ByteArray(2048)
        var len = 0
        var fos: FileOutputStream? = null
        // 储存下载文件的目录
        val file = File(FileUtils.getStoragePath())
        if (!file.exists()) {
            file.mkdirs()
        }

        try {
            Handler(Looper.getMainLooper()).post {
                listener.onStart()
            }
            // onStart has already been posted at this point, so a non-2xx status still produces
            // onStart followed by onError through the catch below.
            if (!response.isSuccessful) {
                throw IOException("HTTP " + response.code())
            }
            `is` = response.body()?.byteStream()
            val total = response.body()?.contentLength()
            var sum: Long = 0
            fos = FileOutputStream(destFileDir)
            len = `is`!!.read(buf)
            while (len != -1) {
                fos!!.write(buf, 0, len)
                sum += len.toLong()
                // Progress is reported only when the body length is known, since contentLength is
                // -1 when unknown. Example: 1,024 of 4,096 bytes gives 25.
                if (total!! > 0) {
                    val progress = (sum * 1.0f / total * 100).toInt()
                    Handler(Looper.getMainLooper()).post {
                        listener.onProgress(progress)
                    }
                }
                len = `is`.read(buf)
            }
            fos!!.flush()

            // 下载完成
            Handler(Looper.getMainLooper()).post {
                listener.onFinish()
            }
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post {
                listener.onError(e.toString())
            }
        } finally {
            // The two streams are closed in separate try blocks so a failure closing one does not
            // skip the other; close errors are ignored.
            try {
                `is`?.close()
            } catch (e: IOException) {
            }

            try {
                fos?.close()
            } catch (e: IOException) { }
        }
    }

}
