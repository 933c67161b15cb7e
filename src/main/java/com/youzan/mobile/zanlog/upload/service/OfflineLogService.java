/*
 * Declares the Retrofit endpoints for the offline-log backend: registering app and device info,
 * fetching an upload token, asking whether this device has logs to upload, and reporting an
 * uploaded file's URL. Each method returns an RxJava Observable, so no request is sent until it is
 * subscribed, and every call passes the access token as a parameter.
 */
package com.youzan.mobile.zanlog.upload.service;

import com.youzan.mobile.zanlog.upload.entity.NeedUploadResponse;
import com.youzan.mobile.zanlog.upload.response.NetResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface OfflineLogService {

    /**
     * Form-encoded POST, so every argument is sent as a body field under the name shown.
     */
    @FormUrlEncoded
    @POST("app.offlinelog.info/1.0.0/update")
    Observable<NetResponse<Map<String,Object>>> uploadAppInfo(
            @Field("account") String account, @Field("pushToken") String pushToken,
            @Field("bundleId") String bundleId, @Field("os") String os,
            @Field("osVersion") String osVersion, @Field("appVersion") String appVersion,
            @Field("deviceId") String deviceId, @Field("deviceName") String deviceName,
            @Field("access_token") String accessToken);

    @GET("app.offlinelog.fileqiniutoken/1.0.0/get")
    Observable<NetResponse<String>> getUploadToken(
            @Query("access_token") String accessToken);

    /**
     * GET whose three arguments are appended as query parameters; the reply body is converted into
     * a NeedUploadResponse.
     */
    @GET("app.offlinelog.log/1.0.0/needupload")
    Observable<NetResponse<NeedUploadResponse>> needUpload(@Query("bundleId") String bundleId,
                                                           @Query("deviceId") String deviceId,
                                                           @Query("access_token") String token);

    @FormUrlEncoded
    @POST("app.offlinelog.log/1.0.0/update")
    Observable<NetResponse<Map<String, Object>>> uploadLogUrl(@Field("url") String url, @Field("logId") String logId,
                                                              @Field("access_token") String accessToken);

    /**
     * Posts to the same path as the other uploadLogUrl overload, but names the log by device and
     * bundle instead of by log id.
     */
    @FormUrlEncoded
    @POST("app.offlinelog.log/1.0.0/update")
    Observable<NetResponse<Map<String, Object>>> uploadLogUrl(@Field("url") String url,
                                                              @Field("deviceId") String deviceId,
                                                              @Field("bundleId") String bundleId,
                                                              @Field("access_token") String accessToken);
}
