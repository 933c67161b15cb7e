/*
 * Declares the sliding-captcha calls, made in order: get a session token for a bizType, load the
 * captcha data for that token, then post the user's behavior data for checking. The check call
 * wraps its body in a Retrofit Response, so callers can read the HTTP status before reading the
 * body.
 */
package com.youzan.mobile.account.remote.services

import com.youzan.mobile.account.model.captcha.SlidingCheckResponse
import com.youzan.mobile.account.remote.response.CaptchaDataResponse
import com.youzan.mobile.account.remote.response.CaptchaSessionResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SlidingCaptchaService {

    /**
     * 滑动验证码接口，获取token
     */

    @GET("api/captcha/get-behavior-captcha-token.json")
    fun fetchCaptchaToken(@Query("bizType")bizType: Int): Observable<CaptchaSessionResponse>

    /**
     * Needs the token from fetchCaptchaToken.
     */
    @GET("api/captcha/get-behavior-captcha-data.json")
    fun getCaptchaData(@Query("token")token: String, @Query("captchaType")type: Int):Observable<CaptchaDataResponse>

    /**
     * Sends the same token and bizType again, with the captcha type and the recorded user behavior
     * as form fields.
     */
    @FormUrlEncoded
    @POST("api/captcha/check-behavior-captcha-data.json")
    fun checkCaptcha(@Field("token")token: String, @Field("bizType")bizType: Int,
                        @Field("captchaType")captchaType: Int, @Field("userBehaviorData")userData: String ): Observable<Response<SlidingCheckResponse>>
}
