/*
 * Declares the Retrofit endpoints for the account flows: password login, SMS login,
 * login-or-register by SMS, third-party login, registration, password reset, and security
 * certification. Each endpoint posts form-encoded fields from a caller-built map and emits the
 * parsed result as an RxJava 2 Observable. No field keys are fixed here, so the caller decides
 * what goes into each map.
 */
package com.youzan.mobile.account.remote.services

import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.ChangePasswordResult
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.model.login.SecurityCertResult
import com.youzan.mobile.account.model.login.ThirdLoginResult
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL of whichever
 * Retrofit instance creates this service.
 */
interface NewAccountService {

    /**
     *  密码登录
     */
    @FormUrlEncoded
    @POST("api/login/native/by-password.json")
    fun loginByPassword(@FieldMap params : Map<String, String>) : Observable<LoginResult>


    /**
     * 短信登录
     */

    @FormUrlEncoded
    @POST("api/login/native/by-sms.json")
    fun loginBySms(@FieldMap params: Map<String, String>): Observable<LoginResult>

    /**
     *  发送短信
     */
    @FormUrlEncoded
    @POST
    fun sendSms(@Url url : String, @FieldMap params: Map<String, String>) : Observable<BaseAccountResult>


    /**
     *  重置密码
     */

    @FormUrlEncoded
    @POST("api/rewrite/native/by-sms.json")
    fun reWriteBySms(@FieldMap params: Map<String, String>): Observable<ChangePasswordResult>

    /**
     *  第三方登录
     */

    @FormUrlEncoded
    @POST("api/auth/{type}/native/by-code.json")
    fun loginByThird(@Path("type") type : String, @FieldMap params: Map<String, String>): Observable<ThirdLoginResult>

    /**
     *  账号注册
     */
    @FormUrlEncoded
    @POST("api/register/native/by-sms.json")
    fun registerBySms(@FieldMap params: Map<String, String>) : Observable<RegisterResult>


    /**
     * One SMS call that logs in or registers, and yields the same LoginResult type as the plain
     * login calls.
     */
    @FormUrlEncoded
    @POST("api/login-and-register/native/by-sms.json")
    fun loginAndRegisterBySms(@FieldMap params: Map<String, String>) : Observable<LoginResult>

    /**
     *  获取安全认证的状态
     */
    @FormUrlEncoded
    @POST("api/auth/security/native/cert-status.json")
    fun securityCert(@FieldMap params: Map<String, String>) : Observable<SecurityCertResult>


    /**
     * Posts the SMS fields to the security endpoint and returns only the base result, with no
     * security-specific fields.
     */
    @FormUrlEncoded
    @POST("api/auth/security/native/by-sms.json")
    fun verifyBySms(@FieldMap params: Map<String, String>) : Observable<BaseAccountResult>



}
