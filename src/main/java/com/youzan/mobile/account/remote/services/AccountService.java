package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Account calls on the gateway (sign-up on the entry, the rest on the OAuth entry).
 */
public interface AccountService {

    @FormUrlEncoded
    @POST("kdtpartner.account.reg/1.0.0/post")
    Observable<Response<SignUpResponse>> signUp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("kdt.account.password/1.0.0/change")
    Observable<Response<SuccessOrNotResponse>> changePassword(@FieldMap Map<String, String> params);

    @GET("kdt.account/1.0.0/info")
    Observable<Response<AccountInfoResponse>> info();

    @GET("kdt.account.token/1.0.0/unique")
    Observable<Response<SuccessOrNotResponse>> uniqueAccessToken();
}
