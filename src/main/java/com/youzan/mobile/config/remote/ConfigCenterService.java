/*
 * Declares Retrofit endpoints for a remote config service. Both send form-encoded POST fields.
 * Both return an RxJava Observable that wraps the full Retrofit Response, so callers can check the
 * HTTP status as well as the parsed body.
 */
package com.youzan.mobile.config.remote;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ConfigCenterService {

    /**
     * Fetches the config for configKey; localVersionId sends the config version the client already
     * holds.
     */
    @FormUrlEncoded
    @POST("wsc.appconfigs/1.0.2/get")
    Observable<Response<ConfigResponse>> configs(@Field("sdkVersion") String sdkVersion,
                                                       @Field("os") String platform,
                                                       @Field("extras") String extras,
                                                       @Field("version") String version,
                                                       @Field("configKey") String configKey,
                                                       @Field("localVersionId") int localVersionId,
                                                       @Field("access_token") String accessToken,
                                                       @Field("dfp") String dfp);

    /**
     * Sends the client id and secret, and receives an AccessTokenResponse.
     */
    @FormUrlEncoded
    @POST("open/initToken")
    Observable<Response<AccessTokenResponse>> getAccessToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret);
}
