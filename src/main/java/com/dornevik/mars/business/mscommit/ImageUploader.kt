/*
 * Uploads the image behind a content Uri and reports start, progress, success or failure to an
 * UploadListener. The opened stream is decoded and compressed on the io scheduler while, at the
 * same time, an upload token is fetched from the token service. zip waits for both, and
 * TokenDataCombiner merges them into one map keyed "token", "data" and "size". UploadFunction
 * turns that map into a multipart request against a separately built Retrofit service, and
 * UploadResultMapper unwraps the result. The source stream is closed when the chain terminates,
 * and final callbacks are delivered on the main thread.
 */
package com.dornevik.mars.business.mscommit

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.dornevik.mars.business.mscommit.remote.AttachmentResponse
import com.dornevik.mars.business.mscommit.remote.CommitService
import com.dornevik.mars.business.mscommit.remote.UploadTokenResponse
import com.dornevik.mars.medium.util.ImageCompressUtils
import com.youzan.mobile.remote.HostOverride
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.zanim.remote.InputStreamRequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayInputStream
import java.io.InputStream

object ImageUploader {
    fun upload(context: Context, uri: Uri?, upLoadListener: UploadListener) {
        // A null uri returns at once, so the listener gets no callback at all.
        val uri = uri ?: return
        val inputStream = context.contentResolver.openInputStream(uri)
        val tokenService = ServiceFactory.createService(CommitService::class.java)
        val uploadService = createRetrofit("https://upload.qiniup.com").create(CommitService::class.java)
        val fileNameWithoutExtension = getFileNameWithoutExtension(uri.path)
        val progressCallback: (Long, Long) -> Unit = ProgressCallback(upLoadListener)

        // Nothing is decoded yet; the compression runs only when zip subscribes, and subscribeOn
        // keeps it off the caller's thread.
        val compressedData = Observable.just(inputStream)
            .map (BitmapToStreamMapper).subscribeOn(Schedulers.io())
        // Fetch the upload token and compress the image in parallel, then upload both together
        Observable.zip(
                tokenService.uploadToken("app_public")
                    .doOnSubscribe(StartConsumer(upLoadListener)).compose(ErrorMapper(context))
                    .map (TokenMapper).subscribeOn(Schedulers.io()),
                compressedData,
                TokenDataCombiner
            ).observeOn(Schedulers.io()).flatMap (UploadFunction(progressCallback, uploadService, fileNameWithoutExtension, context))
            .map (UploadResultMapper).doOnTerminate (StreamCloser(inputStream))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer(upLoadListener), ErrorConsumer(upLoadListener))
    }

    /**
     * Takes the text between the last slash and the last dot, for example "/a/b/photo.jpg" gives
     * "photo" and "photo.jpg" gives "photo". It returns "" when there is no dot or the dot comes
     * before the last slash, as in "/a.b/c" where the dot sits at 2 and the slash at 4.
     */
    fun getFileNameWithoutExtension(pathName: String):String {
        val lastLtIndex = pathName.lastIndexOf("/")
        val poIndex = pathName.lastIndexOf(".")
        return if(lastLtIndex!=-1&&poIndex>lastLtIndex){
            pathName.substring(lastLtIndex + 1, poIndex)
        }else if(lastLtIndex==-1&&poIndex!=-1){
            pathName.substring(0, poIndex)
        }else{
            ""
        }
    }

    /**
     * The upload host gets its own Retrofit with Gson and both RxJava 1 and RxJava 2 call
     * adapters, built on an OkHttp client that HostOverride has configured.
     */
    private fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(HostOverride.apply(OkHttpClient.Builder()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    interface UploadListener {
        fun onStart()

        fun onSuccess(url: String)

        fun onProgress(total: Long, current: Long)

        fun onError(msg: String?)
    }

    object BitmapToStreamMapper: Function<InputStream, Map<String, Any?>> {
        override fun apply(it: InputStream): Map<String, Any> {
            // Wrapping the compressed bytes in a new ByteArrayInputStream gives an exact byte
            // count, which is passed on as "size" for the request body length.
            val compressToBytes = ImageCompressUtils.compressToBytes(BitmapFactory.decodeStream(it), 1024)
            return mapOf(Pair("data", ByteArrayInputStream(compressToBytes)), Pair("size", compressToBytes.size.toLong()))
        }
    }

    object TokenMapper: Function<UploadTokenResponse, String> {
        /**
         * A response without an uploadToken yields null here rather than a token string.
         */
        override fun apply(it: UploadTokenResponse): String? {
            return it.uploadToken?.token
        }
    }

    object TokenDataCombiner: BiFunction<String, Map<String, Any?>, Map<String, Any?>>{
        override fun apply(token: String, image: Map<String, Any?>): Map<String, Any?> {
            // These casts depend on BitmapToStreamMapper having stored an InputStream under "data"
            // and a Long under "size".
            val datastream = image["data"] as InputStream
            val size = image["size"] as Long
            return mapOf(Pair("token", token), Pair("data", datastream), Pair("size", size))
        }
    }

    class UploadFunction(private val progressCallback: (Long, Long) -> Unit,
                         private val uploadService:CommitService,
                         private val fileNameWithoutExtension:String, private val context: Context
                          ): Function<Map<String, Any?>, Observable<AttachmentResponse>> {

        /**
         * It reads the same three keys that TokenDataCombiner wrote, so a key renamed in only one
         * place fails with a cast error.
         */
        override fun apply(t: Map<String, Any?>): Observable<AttachmentResponse> {
            val token = t["token"] as String
            val datastream = t["data"] as InputStream
            val size = t["size"] as Long
            val inputStreamRequestBody = InputStreamRequestBody(
                MediaType.parse(
                    "image/jpeg"
                )!!, size, progressCallback, datastream
            )
            // The token travels as its own form field, and the image travels under "file" named
            // without its extension.
            val form = MultipartBody.Part.createFormData("token", token)
            val file = MultipartBody.Part.createFormData("file", fileNameWithoutExtension, inputStreamRequestBody)
            return uploadService.uploadFile(form, file)
                .compose(ErrorMapper(context))
        }
    }

    object UploadResultMapper: Function<AttachmentResponse, AttachmentResponse.Attachment> {
        override fun apply(it: AttachmentResponse): AttachmentResponse.Attachment {
            return it.data
        }
    }

    /**
     * doOnTerminate runs this after completion or error, and it closes the content-resolver stream
     * rather than the compressed byte stream.
     */
    class StreamCloser(private val stream: InputStream): Action {
        override fun run() {
            stream.close()
        }
    }

    // Reports progress on the main thread; the two values are passed to the listener in swapped order
    class ProgressCallback(private val upLoadListener: UploadListener): Function2<Long, Long, Unit>{
        override fun invoke(uploaded: Long, total: Long) {
            // The callback may arrive on the upload thread, so each update is posted to the main
            // looper.
            Handler(Looper.getMainLooper()).post { upLoadListener.onProgress(total, uploaded) }
        }
    }

    class StartConsumer(private val upLoadListener: UploadListener): Consumer<Disposable>{
        /**
         * This fires when the token request is subscribed, which makes onStart the first callback.
         */
        override fun accept(t: Disposable?) {
            Handler(Looper.getMainLooper()).post { upLoadListener.onStart() }
        }
    }

    class SuccessConsumer(private val upLoadListener: UploadListener): Consumer<AttachmentResponse.Attachment>{
        override fun accept(t: AttachmentResponse.Attachment?) {
            // A null attachment or a null URL throws here, inside the success consumer.
            upLoadListener.onSuccess(t?.attachmentFullUrl!!)
        }
    }

    class ErrorConsumer(private val upLoadListener: UploadListener): Consumer<Throwable>{
        override fun accept(t: Throwable) {
            // It receives the error after ErrorMapper has transformed it, and the message passed
            // on may be null.
            t.printStackTrace()
            upLoadListener.onError(t.message)
        }

    }
}
