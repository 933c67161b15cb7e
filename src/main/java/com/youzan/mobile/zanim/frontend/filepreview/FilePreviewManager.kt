/*
 * Maps remote document URLs to local files in a fixed folder on external storage, and opens those
 * files. A local name is the MD5 hex of the URL plus a recognised extension, so the same URL
 * always gives the same path; hasTempFile checks that path with ".temp" appended. previewFile uses
 * the QbSdk reader when its core is ready, and otherwise launches FileChoosePreviewTypeActivity
 * with the FileInfo. openWithExternalApp shares the file through a FileProvider with whichever app
 * the user picks.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.youzan.mobile.zanim.R
import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 文件管理类
 */
object FilePreviewManager {
    /**
     * Intent extra key under which startPreviewTypeActivity stores the FileInfo; anything reading
     * that extra has to use this same key.
     */
    val fileInfoExtraKey = "FILE_INFO"
    /**
     * Size units in bytes, each one 1024 times the one before.
     */
    private val kilobyte = 1024L
    private var megabyte = kilobyte * kilobyte
    private val gigabyte = kilobyte * megabyte

    /**
     * local directory for downloaded files
     */
    private val downloadDir: String
        get() = Environment.getExternalStorageDirectory().toString() + "/youzan/IM/download/" + "file/"

    /**
     * local file path
     *
     * @param remoteUrl remote url
     * @return local file path
     */
    fun getLocalFilePath(remoteUrl: String): String {
        // Example: a URL ending in ".docx" gives downloadDir, then 32 lowercase hex characters,
        // then ".docx". A URL with no recognised suffix, or with a query string after the suffix,
        // gets no extension at all.
        return downloadDir + computeMd5(remoteUrl) + getFileExtension(remoteUrl)
    }

    /**
     * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters, two per
     * byte.
     */
    fun computeMd5(string: String): String {
        val digest: ByteArray = try {
            MessageDigest.getInstance("MD5").digest(string.toByteArray(Charset.forName("UTF-8")))
        } catch (nsae: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", nsae)
        } catch (uee: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", uee)
        }
        val hex = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masking turns the signed byte into 0..255. For example, byte -1 becomes 255 and
            // prints as "ff", not as a sign-extended value.
            val i = b.toInt() and 0xFF
            // Values below 16 print as one hex digit, so a leading zero keeps every byte at two
            // characters: 10 becomes "0a".
            if (i < 0x10) {
                hex.append("0")
            }
            hex.append(Integer.toHexString(i))
        }
        return hex.toString()
    }

    /**
     * check if has temp file
     *
     * @param remoteUrl remote url
     * @return true if has, else false.
     */
    fun hasTempFile(remoteUrl: String): Boolean {
        // False when the ".temp" path is missing or is a directory.
        val file = File(getLocalFilePath(remoteUrl) + ".temp")

        return file.isFile && file.exists()
    }

    /**
     * icon for the file type
     *
     * @param fileName file name
     * @return icon resource id.
     */
    fun getFileIconRes(fileName: String): Int {
        // Suffix checks are case-sensitive and the first match wins, so "a.PDF" and any unknown
        // type fall through to the doc icon.
        return when {
            fileName.endsWith(".pdf") -> R.drawable.zanim_ic_file_pdf
            fileName.endsWith(".ppt") || fileName.endsWith(".pptx") -> R.drawable.zanim_ic_file_ppt
            else -> R.drawable.zanim_ic_file_doc
        }
    }

    /**
     * file extension of a remote url.
     *
     * @param remoteUrl remote url
     * @return file extension, or empty if not supported
     */
    fun getFileExtension(remoteUrl: String): String {
        val extensions = arrayOf(
                ".pdf",
                ".ppt", ".pptx",
                ".doc", ".docx")

        // The order of the list does not change the result, since ".pptx" does not end with
        // ".ppt". Matching is exact and case-sensitive.
        for (extension in extensions) {
            if (remoteUrl.endsWith(extension)) {
                return extension
            }
        }

        return ""
    }


    /**
     * start file preview activity or open
     *
     * @param context context
     * @param fileInfo data
     */
    fun previewFile(context: Context, fileInfo: FileInfo) {
        // QbSdk is tried first. Any exception from it, including the one thrown when localPath is
        // null, sends the user to the type-choosing activity instead.
        if (TbsFileOpener.isTbsAvailable()) {
            try {
                // The int result of openFileWithTbs is not checked here; only a thrown exception
                // triggers the fallback.
                TbsFileOpener.openFileWithTbs(context, fileInfo.localPath!!)
            } catch (e: Exception) {
                Log.d("ZanIM", "previewFile " + e.localizedMessage)
                startPreviewTypeActivity(context, fileInfo)
            }

        } else {
            startPreviewTypeActivity(context, fileInfo)
        }
    }

    private fun startPreviewTypeActivity(context: Context, info: FileInfo) {
        // The FileInfo travels as an intent extra, so it has to be Parcelable or Serializable for
        // putExtra to accept it.
        val intent = Intent(context, FileChoosePreviewTypeActivity::class.java).apply {
            putExtra(FilePreviewManager.fileInfoExtraKey, info)
        }
        context.startActivity(intent)

    }

    /**
     * open file with other app
     *
     * @param path local path
     */
    fun openWithExternalApp(context: Context, path: String) {
        try {
            val type = getMimeType(path)
            // Unsupported suffixes give an empty MIME type, and the method returns quietly without
            // showing the toast.
            if (TextUtils.isEmpty(type)) {
                return
            }
            val intent = Intent().apply {
                // NEW_TASK lets this start from a non-activity context. The read grant lets the
                // chosen app open the content URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                action = Intent.ACTION_VIEW
                // The authority is the package name plus ".fileProvider" and has to match the
                // app's declared provider. A path outside the provider's configured roots makes
                // getUriForFile throw, which leads to the toast below.
                setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName + ".fileProvider", File(path)),
                        type)
            }

            // The chooser is the intent that is actually started, so it needs NEW_TASK as well.
            context.startActivity(Intent.createChooser(intent, "请选择相应的软件打开该附件！")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            Toast.makeText(context, "文件无法打开，请选择相应软件打开！", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Uses the same suffix rules as getFileExtension. Anything else returns an empty string, which
     * openWithExternalApp treats as unsupported.
     */
    private fun getMimeType(path: String): String {
        return when {
            path.endsWith(".pdf") -> "application/pdf"
            path.endsWith(".ppt") || path.endsWith(".pptx") -> "application/vnd.ms-powerpoint"
            path.endsWith(".doc") || path.endsWith(".docx") -> "application/msword"
            else -> ""
        }
    }
}
