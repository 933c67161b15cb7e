package com.youzan.mobile.account.uic;

import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.TokenModel;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * SSO token calls (see SSOFactory for the host).
 */
public interface SsoTokenService {

    @FormUrlEncoded
    @POST("open/token")
    Observable<Response<SSOResponse<SignInModel>>> signIn(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("open/token/captcha")
    Observable<Response<SSOResponse<SignInModel>>> signInByCaptcha(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("open/initToken")
    Observable<Response<SSOResponse<TokenModel>>> fetchInitToken(@Field("client_id") String clientId,
                                                                 @Field("client_secret") String clientSecret);

    @FormUrlEncoded
    @POST("open/session")
    Observable<Response<SSOResponse<SessionModel>>> refreshSessionId(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("open/refresh")
    Observable<Response<SSOResponse<SignInModel>>> refreshToken(@FieldMap Map<String, String> params);
}
