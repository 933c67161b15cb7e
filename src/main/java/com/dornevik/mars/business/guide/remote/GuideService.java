/*
 * Retrofit declaration of the index-page GET request; the query map supplies arbitrary parameters
 * and the call emits the full HTTP response wrapping GuideResponse.
 */
package com.dornevik.mars.business.guide.remote;

import com.dornevik.mars.business.guide.response.GuideResponse;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface GuideService {
    @GET("mars.app/1.0.0/indexpage")
    Observable<Response<GuideResponse>> getGuideApps(@QueryMap HashMap<String, String> queryMap);
}
