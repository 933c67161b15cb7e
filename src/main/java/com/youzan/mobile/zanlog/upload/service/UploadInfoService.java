/*
 * Sends one JSON string to the app-log endpoint as the json query parameter of a GET.
 */
package com.youzan.mobile.zanlog.upload.service;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UploadInfoService {

    @GET("sz.oa.api.AppLogApi/1.0.0/upload")
    Observable<NetResponse<Object>> uploadInfo(@Query("json") String info);
}
