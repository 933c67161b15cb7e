package com.youzan.mobile.zanim.image

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

/**
 * File size and first-frame cover of a recorded video (ZanVideoRecordView).
 */
object MediaUtils {

    interface FirstFrameCallback {
        fun onFirstFrame(f: File)
    }

    fun getFileSize(file: File): Long = if (file.isFile) file.length() else 0L

    /**
     * Reads the first frame of the video on a worker thread and writes it as a JPEG next to the
     * video (same name, ".jpg"); the callback gets that file on the main thread. Nothing is called
     * when the frame cannot be read.
     */
    fun extractFirstFrame(videoPath: String?, callback: FirstFrameCallback) {
        if (videoPath == null) return
        Thread {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                val bitmap = retriever.getFrameAtTime(0) ?: return@Thread
                val out = File(videoPath.substringBeforeLast('.') + ".jpg")
                FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                Handler(Looper.getMainLooper()).post { callback.onFirstFrame(out) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    retriever.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
}
