package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public interface CaptchaService {

    @GET("kdt.server.time/1.0.0/get")
    Observable<Response<ServerTimeResponse>> retrieveServerTime();

    @FormUrlEncoded
    @POST("kdt.sms.captcha/1.0.0/send")
    Observable<Response<SuccessOrNotResponse>> retrieveCaptcha(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("kdt.sms.captcha/1.0.0/verify")
    Observable<Response<VerifyCaptchaResponse>> verifyCaptcha(@FieldMap Map<String, String> params);
}
