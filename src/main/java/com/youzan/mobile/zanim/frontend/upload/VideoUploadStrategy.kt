/*
 * Uploads a media file together with a cover image in two chained requests. compress chooses the
 * cover: a local image that FileUtils.findImageFile finds for the URI path, otherwise a frame read
 * by MediaMetadataRetriever, otherwise a blank 1×1 bitmap. It also records the cover's name in
 * thumbName. upload reads that name, so it has to run after compress. upload sends the cover with
 * tokenList[0], then the media with tokenList[1]. It then writes the cover URL and the cover's
 * size into the media's result.
 */
package com.youzan.mobile.zanim.frontend.upload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.google.gson.Gson
import com.youzan.mobile.zanim.config.retrofit
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.frontend.conversation.remote.UploadResultTransformer
import com.youzan.mobile.zanim.image.FileUtils
import com.youzan.mobile.zanim.remote.InputStreamRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse.UploadData
import com.youzan.mobile.zanim.util.md5
import com.youzan.mobile.zanim.util.toBuilder
import io.reactivex.Observable
import java.io.ByteArrayInputStream
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class VideoUploadStrategy(
    private val context: Context,
    private val argument: MediaUploadArgument) : MediaUploadStrategy() {

    /**
     * This field is public, unlike qiniuApi in FileUploader.
     */
    val qiniuApi: QiniuUploadApi = retrofit.create(QiniuUploadApi::class.java)

    private val  gson = Gson()
    /**
     * This value is shared by compress and upload; it stays empty until compress runs.
     */
    private var thumbName: String = ""

    /**
     * Returns "data" and "size" lists in matching order. The thumbnail entry always comes first.
     */
    override fun compress(sourceInput: InputStream): Map<String, Any> {

        val uri = argument.uri
        val resolver = context.contentResolver
        val path = FileUtils.findImageFile(uri.path)
        val imagePath = FileUtils.findImageFile(uri.path)
        // A non-empty result means a local image exists, so its decoded bytes become the cover and
        // its file name becomes thumbName.
        if (imagePath.isNotEmpty()){
            thumbName = FileUtils.getFileName(path)
            // The stream is closed in finally, so it is released even when decoding throws.
            val imageStream = resolver.openInputStream(Uri.parse(imagePath))
            val targetBitmap = try {
                BitmapFactory.decodeStream(imageStream)
            } finally {
                imageStream?.close()
            }
            val bytes = FileUtils.bitmapToBytes(targetBitmap)
            return mapOf(Pair("data", listOf(ByteArrayInputStream(bytes), sourceInput)),
                    Pair("size", listOf(bytes.size.toLong(), argument.mediaUrlMessage.sourceSize)))
        }else{
            // No local image found: use a frame of the media as the thumbnail
            val retriever = MediaMetadataRetriever()

            try {
                // The cover name is the media's name without its extension, plus ".jpg"; it is set
                // before setDataSource, so the blank fallback below keeps it too.
                this.thumbName = "${FileUtils.getFileNameWithoutExtension(argument.mediaUrlMessage.fileName)}.jpg"
                retriever.setDataSource(context, uri)
                val frameAtTime = retriever.frameAtTime
                val bytes = FileUtils.bitmapToBytes(frameAtTime)
                return mapOf(Pair("data", listOf(ByteArrayInputStream(bytes), sourceInput)),
                        Pair("size", listOf(bytes.size.toLong(), argument.mediaUrlMessage.sourceSize)))
            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException is caught here; any other exception propagates
                // after the finally block releases the retriever.
                e.printStackTrace()
                // If no frame can be read, a blank one-pixel cover keeps the media at index 1.
                val bytes = FileUtils.bitmapToBytes(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565))
                return mapOf(Pair("data", listOf(ByteArrayInputStream(bytes), sourceInput)),
                        Pair("size", listOf(bytes.size.toLong(), argument.mediaUrlMessage.sourceSize)))
            } finally {
                // release is wrapped so that a RuntimeException from it does not replace the map
                // already being returned.
                try {
                    retriever.release()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun upload(tokenList: List<String>, dataList: List<InputStream>, sizeList: List<Long>,
                        progressUpdate: (Long, Long) -> Unit): Observable<UploadData> {

        // The cover is sent without a progress callback, so progressUpdate reflects only the media
        // upload at index 1.
        val thumbData = InputStreamRequestBody(MediaType.parse("image/jpeg")!!,
                sizeList[0], null, dataList[0])

        val thumbToken = RequestBody.create(MultipartBody.FORM, tokenList[0])
        val thumbFile = MultipartBody.Part.createFormData("file", thumbName, thumbData)

        return qiniuApi.uploadFile(thumbToken, thumbFile)
                .compose(UploadResultTransformer())
                .flatMap { t: UploadData ->
                    val thumbUrl = t.attachmentFullUrl!!
                    val width = t.width
                    val height = t.height

                    val data = InputStreamRequestBody(MediaType.parse(argument.mediaUrlMessage.fileType)!!,
                            sizeList[1], progressUpdate, dataList[1])

                    val token = RequestBody.create(MultipartBody.FORM, tokenList[1])
                    // The media part is named with fileName passed through md5(), not with the raw
                    // file name.
                    val file = MultipartBody.Part.createFormData("file",
                            argument.mediaUrlMessage.fileName.md5(), data)
                    // The media upload starts only after the cover upload emits, so a failed cover
                    // upload means the media is never sent. For a cover reply of width 320 and
                    // height 240, the result's videoCoverUri becomes the cover URL with fragment
                    // "width=320&height=240".
                    return@flatMap qiniuApi.uploadFile(token, file)
                            .compose(UploadResultTransformer())
                            .doOnNext{
                                // The thumbnail size travels in the cover URL's fragment
                                it.videoCoverUri = Uri.parse(thumbUrl)
                                        .toBuilder()
                                        .fragment("width=$width&height=$height")
                                        .build()
                                        .toString()
                            }
                }
    }
}
