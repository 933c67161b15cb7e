/*
 * Uploads one file with its token as a multipart POST and returns the raw Response that
 * UploadResultTransformer unwraps.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The file part is a prebuilt MultipartBody.Part, so it carries its own form name and file name.
 */
interface QiniuUploadApi {

    /**
     * The absolute URL replaces the Retrofit base URL for this call only.
     */
    @POST("https://upload.qbox.me/")
    @Multipart
    fun uploadFile(@Part("token") token: RequestBody,
                   @Part file: MultipartBody.Part):
            Observable<Response<UploadResponse>>
}
