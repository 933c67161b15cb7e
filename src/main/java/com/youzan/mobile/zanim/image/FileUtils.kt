/*
 * Gathers file helpers for an image and media cache kept in a youzan folder on external storage.
 * They enqueue downloads through the shared OkHttp client, find cached files by a URL's last path
 * segment, rename and delete files, copy streams to disk and compress bitmaps to JPEG bytes. The
 * lookup helpers combine getStoragePath with getFileName, so a cache hit means a file in that
 * folder whose name equals the URL's final segment. Nothing is held in memory; each lookup lists
 * the directory again.
 */
package com.youzan.mobile.zanim.image

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.youzan.mobile.zanim.ImFactoryImpl
import okhttp3.Request
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtils {

    /**
     * DownloadCallback posts onStart, onProgress, onFinish and onError to the main thread.
     */
    interface DownloadListener {
        fun onStart()

        fun onProgress(progress: Int)

        fun onFinish()

        fun onError(errorMsg: String)
    }

    /**
     * Returns at once because the call is enqueued asynchronously; destFileDir is the complete
     * target file path that DownloadCallback writes to.
     */
    fun download(url: String, destFileDir: String, listener: DownloadListener) {
        val request = Request.Builder().url(url).build()
        ImFactoryImpl.getInstance().httpClient.newCall(request).enqueue(DownloadCallback(listener, destFileDir))
    }

    /**
     * Returns the absolute path of the first cached file whose name equals the text after the
     * URL's last slash, or "" when nothing matches or listFiles returns null.
     */
    fun findCachedFile(url: String): String {
        val fileName = getFileName(url)
        val cachePath = getStoragePath()

        var cacheFile = File(cachePath)
        if (!cacheFile.exists()) {
            // mkdir creates only the last directory level, unlike the mkdirs call in
            // DownloadCallback.
            cacheFile.mkdir()
        }
        cacheFile.listFiles()?.let {
            for (file in it) {
                val path = file.path
                val fileNameTmp = getFileName(path)
                if (fileName == fileNameTmp) {
                    return file.absolutePath
                }
            }
            // 找不到，往下面走
        } ?: let {
            return ""
        }
        return ""
    }

    /**
     * Looks for a cached image with the URL's base name under png, jpg or webp. For example,
     * "x/abc.gif" matches abc.png, abc.jpg or abc.webp, but not abc.gif.
     */
    fun findImageFile(url: String): String {
        val fileName = getFileNameWithoutExtension(url)
        val cachePath = getStoragePath()

        val cacheFile = File(cachePath)
        if (!cacheFile.exists()) {
            cacheFile.mkdir()
        }
        return cacheFile.listFiles()!!.findImageFilePath(fileName)

    }

    /**
     * Walks the files in listing order and returns the first whose name matches any of the three
     * candidates, so which extension wins depends on that order; returns "" when none match.
     */
    private fun Array<File>.findImageFilePath(fileName: String): String {
        val pngFile = fileName + ".png"
        val webpFile = fileName + ".webp"
        val jpgFile = fileName + ".jpg"

        this.forEach {
            val path = it.path
            val fileNameTmp = getFileName(path)

            if (pngFile == fileNameTmp) {
                return it.absolutePath
            }
            if (jpgFile == fileNameTmp) {
                return it.absolutePath
            }
            if (webpFile == fileNameTmp) {
                return it.absolutePath
            }
        }

        return ""
    }

    /**
     * "a/b/c.png" gives "c", and "c.png" gives "c". With no dot in the name, as in "a.b/c", the
     * result is "".
     */
    fun getFileNameWithoutExtension(pathName: String): String {
        val firstIndex = pathName.lastIndexOf("/")
        val lastIndex = pathName.lastIndexOf(".")
        return when {
            firstIndex != -1 && lastIndex > firstIndex -> pathName.substring(firstIndex + 1, lastIndex)
            firstIndex == -1 && lastIndex != -1 -> pathName.substring(0, lastIndex)

            else -> ""
        }
    }

    /**
     * Returns the text after the last slash: "a/b/c.png" gives "c.png", while a name with no slash
     * gives "" rather than the name itself.
     */
    fun getFileName(pathName: String): String {
        val firstIndex = pathName.lastIndexOf("/")
        return when (firstIndex) {
            -1 -> ""
            else -> pathName.substring(firstIndex + 1)
        }
    }

    /**
     * 得到存储图片的文件夹的路径
     */
    fun getStoragePath(): String {
        val sdDir = Environment.getExternalStorageDirectory()
        return sdDir.path + File.separator + "youzan"
    }

    /**
     * Returns the last compressed output, which can still exceed the limit when even the lowest
     * quality tried is too large.
     */
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        // Recompresses at lower JPEG quality until the output is at most 1,048,576 bytes or
        // quality 0 has been tried.
        while (baos.size() > 1024 * 1024 && options >= 0) {
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10
        }
        return baos.toByteArray()
    }

    /**
     * Returns true whenever a regular file existed at the path, whatever File.delete itself
     * returns. It also removes any MediaStore video row whose DATA column equals the path.
     */
    fun deleteMediaFile(context: Context, filePath: String) :Boolean {
        val file = File(filePath)
        var isDeleted = false

        if(file.exists() && file.isFile) {
            file.delete()
            isDeleted = true

            context.contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", arrayOf(filePath))
        }

        return isDeleted
    }

    /**
     * Renames a cached file to newPath's final segment, inside the folder where the old file was
     * found. Both paths are matched by final segment only. Equal names count as success with no
     * file work, and the rename fails when the old name is not cached or the new name already is.
     */
    fun renameFile(
            oldFilePath: String,
            newPath: String
    ): Boolean {

        if(TextUtils.isEmpty(oldFilePath)) return false
        if (getFileName(oldFilePath) == getFileName(newPath)) return true
        val oldFile = findCachedFile(oldFilePath)
        if (oldFile.isEmpty()) return false
        // bck file exists
        if (findCachedFile(newPath).isNotEmpty()) return false

        val from = File(oldFile)
        return from.renameTo(File(from.parent, getFileName(newPath)))
    }

    /**
     * Copies the stream to filePath in 1 KB chunks and returns true only when the whole copy
     * finished. A null stream returns false without creating a file, and an IOException is printed
     * and gives false.
     */
    fun writeStreamToFile(filePath: String, stream: InputStream?): Boolean {
        var result = false

        stream?.let {
            var bis: BufferedInputStream? = null
            var fos: FileOutputStream? = null
            try {
                val byt = ByteArray(1024)
                var dat = 0
                fos = FileOutputStream(filePath)
                bis = BufferedInputStream(it)
                dat = bis!!.read(byt)
                while (dat != -1) {
                    fos!!.write(byt, 0, dat)
                    dat = bis!!.read(byt)
                }
                result = true
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Flush and close run only once the output file was opened; in that case the input
                // stream is closed as well.
                if (fos != null) {
                    try {
                        fos!!.flush()
                        fos!!.close()
                        bis!!.close()
                    } catch (e: Throwable) {
                    }

                }

            }
        } ?: let {
            return false
        }
        return result
    }
}
