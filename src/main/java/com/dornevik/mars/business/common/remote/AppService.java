/*
 * Declares the Retrofit endpoints for app-level calls: version lookup, init and cache config, a
 * code image, URL shortening and recording a "nobody" value. Each relative path is resolved
 * against the base URL of the Retrofit instance that creates this service. Every call except the
 * download returns an RxJava Observable of Retrofit's Response wrapping SingleResponse, so
 * subscribers see both the HTTP status and the parsed body.
 */
package com.dornevik.mars.business.common.remote;

import com.google.gson.JsonObject;
import com.dornevik.mars.business.setting.entity.InitConfig;
import com.dornevik.mars.medium.base.entity.UpdateMsg;
import com.youzan.mobile.remote.response.SingleResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppService {
    @GET("mars.version/1.0.0/getcurrent?from=android")
    Observable<Response<SingleResponse<UpdateMsg>>> getCurrentVersion(@Query("account_id") long accountId, @Query("version_name") String version);

    @GET("mars.version/1.0.0/getcurrent?from=android")
    Observable<Response<SingleResponse<UpdateMsg>>> getCurrentVersion(@Query("version_name") String version);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @GET("mars.util/1.0.0/getinitinfo")
    Observable<Response<SingleResponse<InitConfig>>> getAppInitInfo(@Query("account_id") long accountId);

    @GET("mars.prefetch/1.0.0/appcacheconfig")
    Observable<Response<SingleResponse<JsonObject>>> getSpiderCacheConfig(@Query("account_id") long accountId);

    @FormUrlEncoded
    @POST("weapp.spotlight.weappcode.new/1.0.0/get")
    Observable<Response<SingleResponse<String>>> getWeappCodeImg(@Field("width") String width, @Field("page") String path);

    @FormUrlEncoded
    @POST("kdt.utility.url/1.0.0/toShort")
    Observable<Response<SingleResponse<JsonObject>>> getShortUrl(@Field("long_url") String longUrl);

    @FormUrlEncoded
    @POST("weapp.spotlight.userinfo/1.0.0/record")
    Observable<Response<SingleResponse<Boolean>>> mergeNobodySign(@Field("nobody") String nobody);
}
