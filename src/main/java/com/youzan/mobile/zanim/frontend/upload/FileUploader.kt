/*
 * Uploads a file as a single multipart part with no transformation. compress wraps the untouched
 * source stream and the declared sourceSize into one-element "data" and "size" lists. upload reads
 * index 0 of those lists and of the token list. It then posts through QiniuUploadApi.uploadFile
 * and maps the reply with UploadResultTransformer.
 */
package com.youzan.mobile.zanim.frontend.upload

import com.google.gson.Gson
import com.youzan.mobile.zanim.config.retrofit
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.frontend.conversation.remote.UploadResultTransformer
import com.youzan.mobile.zanim.remote.InputStreamRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse.UploadData
import io.reactivex.Observable
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class FileUploader(
private val argument: MediaUploadArgument) : MediaUploadStrategy() {

    private val qiniuApi = retrofit.create(QiniuUploadApi::class.java)

    private val gson = Gson()

    /**
     * The stream is not read here; it is passed through as is under the same "data"/"size" keys
     * used by VideoUploadStrategy.
     */
    override fun compress(sourceInput: InputStream): Map<String, Any> {
        return mapOf(Pair("data", listOf(sourceInput)),
                Pair("size", listOf(argument.mediaUrlMessage.sourceSize)))
    }

    override fun upload(tokenList: List<String>, dataList: List<InputStream>, sizeList: List<Long>,
                        progressUpdate: (Long, Long) -> Unit): Observable<UploadData> {
        // Only the first token is used; an empty token list throws IndexOutOfBoundsException.
        val token = RequestBody.create(MultipartBody.FORM, tokenList[0])

        // fileType must parse as a media type or the !! throws; sizeList[0] is the length reported
        // with the progressUpdate callbacks.
        val data = InputStreamRequestBody(MediaType.parse(argument.mediaUrlMessage.fileType)!!,
                sizeList[0], progressUpdate, dataList[0])

        val file = MultipartBody.Part.createFormData("file",
                argument.mediaUrlMessage.fileName, data)

        return qiniuApi.uploadFile(token, file).compose(UploadResultTransformer())
    }
}
