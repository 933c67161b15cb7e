/*
 * Declares Retrofit endpoints for privacy authorization: a form-encoded POST that submits the
 * trigger link and source, and a GET that reads the current authorization state.
 */
package com.youzan.mobile.privacypolicytool.remote.service

import com.youzan.mobile.privacypolicytool.remote.response.BooleanResponse
import com.youzan.mobile.privacypolicytool.remote.response.PrivacyAuthResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface PrivacyPolicyService {


    /**
     * privacy auth
     */
    @FormUrlEncoded
    @POST("wsc.app.privacy/1.0.0/auth")
    fun privacyAuth(@Field("signTriggerLink") signTriggerLink: String,
                    @Field("source") source: Int): Observable<Response<BooleanResponse>>

    /**
     * Both calls emit a Response wrapper, so non-2xx replies arrive as normal emissions carrying
     * their status, not as stream errors.
     */
    @GET("wsc.app.privacy.accountifo/1.0.0/get")
    fun getPrivacyAuth():Observable<Response<PrivacyAuthResponse>>
}
