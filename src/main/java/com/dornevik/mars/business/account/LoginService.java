/*
 * Retrofit form-post endpoints for signing in with a Wx code, a Kwai code, an SMS captcha, or a
 * username and password, and for binding a phone number. Every call returns an Observable of the
 * raw Retrofit Response wrapping LoginResponse, so callers can check the HTTP status as well as
 * the body. Each method ends with a FieldMap, so extra form fields can be appended to the fixed
 * ones.
 */
package com.dornevik.mars.business.account;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {

    /**
     * Posts the mobile number and SMS captcha together with loginToken and the client credentials;
     * kwaiBindPhoneNum sends the same set of fields to its own path.
     */
    @FormUrlEncoded
    @POST("yzapp/mobile/wxbind")
    Observable<Response<LoginResponse>> wxBindPhoneNum(
            @Field("appId") String appId,
            @Field("countryCode") String countryCode,
            @Field("clientId") String clientId,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String deviceId,
            @Field("loginToken") String loginToken,
            @Field("mobile") String mobile,
            @Field("smsCaptcha") String smsCode,
            @FieldMap HashMap<String, String> params
    );

    @FormUrlEncoded
    @POST("yzapp/mobile/kwaibind")
    Observable<Response<LoginResponse>> kwaiBindPhoneNum(
            @Field("appId") String appId,
            @Field("countryCode") String countryCode,
            @Field("clientId") String clientId,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String deviceId,
            @Field("loginToken") String loginToken,
            @Field("mobile") String mobile,
            @Field("smsCaptcha") String smsCode,
            @FieldMap HashMap<String, String> params
    );

    //微信登录
    @FormUrlEncoded
    @POST("yzapp/login/wx")
    Observable<Response<LoginResponse>> loginWithWxCode(
            @Field("code") String code,
            @Field("clientId") String clientId,
            @Field("appId") String appId,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String model,
            @FieldMap HashMap<String, String> params
    );

    /**
     * Unlike loginWithWxCode, this sends deviceName and deviceType and has no appId field; the
     * parameter named model is posted as deviceId, as in the other login methods.
     */
    @FormUrlEncoded
    @POST("yzapp/login/kwai")
    Observable<Response<LoginResponse>> loginWithKwaiCode(
            @Field("clientId") String clientId,
            @Field("code") String code,
            @Field("clientSecret") String clientSecret,
            @Field("deviceName") String deviceName,
            @Field("deviceType") String deviceType,
            @Field("deviceId") String model,
            @FieldMap HashMap<String, String> params
    );

    //手机验证码登录
    @FormUrlEncoded
    @POST("yzapp/login/captcha")
    Observable<Response<LoginResponse>> loginWithSmsCode(
            @Field("clientId") String clientId,
            @Field("countryCode") String countryCode,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String model,
            @Field("mobile") String mobile,
            @Field("smsCaptcha") String smsCode,
            @FieldMap HashMap<String, String> params
    );

    //账号密码登录
    @FormUrlEncoded
    @POST("yzapp/login/password")
    Observable<Response<LoginResponse>> loginWithPsw(
            @Field("clientId") String clientId,
            @Field("countryCode") String countryCode,
            @Field("clientSecret") String clientSecret,
            @Field("deviceId") String model,
            @Field("username") String username,
            @Field("password") String psw,
            @FieldMap HashMap<String, String> params
    );


}
