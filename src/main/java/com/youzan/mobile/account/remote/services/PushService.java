package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface PushService {

    @POST("kdt.push.token/1.0.0/delete")
    Observable<Response<SuccessOrNotResponse>> delete();

    @FormUrlEncoded
    @POST("kdt.push.token/1.0.0/set")
    Observable<Response<SuccessOrNotResponse>> set(@FieldMap Map<String, String> params);
}
