/*
 * Uploads an image behind a content Uri through QiniuUploadApi and reports start, progress,
 * success and failure to an UploadListener. upload only moves onto an io thread and calls
 * doUpload. doUpload sniffs the stream header to spot GIFs. It then zips an upload token from
 * MediaAPI with the prepared bytes and sends both as one multipart request. Listener callbacks are
 * posted to the main thread. The one buffered stream is rewound after sniffing and closed when the
 * upload chain terminates.
 */
package com.youzan.mobile.zanim.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.zanim.config.retrofit
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.frontend.conversation.remote.UploadResultTransformer
import com.youzan.mobile.zanim.remote.InputStreamRequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.InputStream

object ImageUploader {

    /**
     * onProgress receives the total first and the bytes sent second.
     */
    interface UploadListener {
        fun onStart()
        fun onSuccess(url: String)
        fun onError(error: String?)
        fun onProgress(total: Long, progress: Long)
    }

    @SuppressLint("CheckResult")
    fun upload(context: Context, uri: Uri, listener: UploadListener) {
        Observable.just(Any())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    doUpload(context, uri, listener)
                }, {
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    private fun doUpload(context: Context, uri: Uri, listener: UploadListener) {
        val contentResolver = context.contentResolver
        val fileInputStream = BufferedInputStream(contentResolver.openInputStream(uri))
        val mediaApi = ServiceFactory.create(MediaAPI::class.java)
        val qiniuApi = retrofit.create(QiniuUploadApi::class.java)

        val fileName = normalizePath((uri.path))

        // 读取文件头判断图片类型后复位流
        fileInputStream.mark(Int.MAX_VALUE)

        val headerParser = DefaultImageHeaderParser()
        val imageType = headerParser.getType(fileInputStream)
        fileInputStream.reset()

        // GIF is detected from the bytes themselves, and every other type takes the content
        // resolver's MIME type for the Uri.
        val mimeType =
                if (imageType == ImageHeaderParser.ImageType.GIF) {
                    "image/gif"
                } else {
                    contentResolver.getType(uri)
                }

        // InputStreamRequestBody calls this with (uploaded, total). The arguments are swapped to
        // match onProgress, and posting through a main-looper Handler lets listeners touch UI.
        val progressCallback: (Long, Long) -> Unit = { uploaded, total ->
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                listener.onProgress(total, uploaded)
            }
        }

        // A GIF is copied byte for byte so its animation survives. Anything else is decoded to a
        // Bitmap and re-encoded by FileUtils.bitmapToBytes. In both cases the exact byte count is
        // passed along as the body size.
        val compressObservable = Observable
                .just(fileInputStream)
                .map {
                    return@map if (imageType == ImageHeaderParser.ImageType.GIF) {
                        val gifBytes = it.readBytes()
                        mapOf("data" to ByteArrayInputStream(gifBytes), "size" to gifBytes.size.toLong())
                    } else {
                        val bitmap = BitmapFactory.decodeStream(it)
                        val bytes = FileUtils.bitmapToBytes(bitmap)
                        mapOf("data" to ByteArrayInputStream(bytes), "size" to bytes.size.toLong())
                    }
                }

        // onStart is posted when zip subscribes to this token request, before any file bytes are
        // sent.
        val tokenObservable = mediaApi
                .getUploadToken("image")
                .doOnSubscribe {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        listener.onStart()
                    }
                }
                .compose(ErrorMapper(context))
                .map {
                    it.response
                }
                .subscribeOn(Schedulers.io())

        // zip waits for one token and one prepared stream and merges them into a single map. If
        // either source errors, the whole upload fails.
        Observable
                .zip(
                        tokenObservable,
                        compressObservable,
                        BiFunction { t1: String, t2: Map<String, Any> ->
                            return@BiFunction mapOf("token" to t1, "data" to (t2["data"] as InputStream), "size" to (t2["size"] as Long))
                        }
                )
                .observeOn(Schedulers.io())
                .flatMap {
                    val token = it["token"] as String
                    val inputStream = it["data"] as InputStream
                    val size = it["size"] as Long

                    val requestBody = InputStreamRequestBody(
                            MediaType.parse(mimeType)!!,
                            size,
                            progressCallback,
                            inputStream
                    )
                    val part = MultipartBody.Part.createFormData(
                            "file",
                            fileName,
                            requestBody
                    )

                    // The token goes as a separate plain form field beside the file part.
                    val tokenBody = RequestBody.create(MultipartBody.FORM, token)

                    qiniuApi.uploadFile(token = tokenBody, file = part)
                            .compose(UploadResultTransformer())
                }
                .doOnTerminate {
                    fileInputStream.close()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null result or a missing attachmentFullUrl ends without calling either
                    // onSuccess or onError.
                    it?.attachmentFullUrl?.let {
                        listener.onSuccess(it)
                    }
                }, {
                    it.printStackTrace()
                    listener.onError(it.message)
                })

    }

    /**
     * 获取上传时使用的文件名，目前直接返回原路径
     * @param pathName 图片路径
     * @return 原路径
     */
    fun normalizePath(pathName: String): String {
        return pathName
    }

}
