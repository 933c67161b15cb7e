/*
 * Retrofit endpoints for the account: a registration entry, user lookup by account id,
 * personalized recommendation config, and profile updates.
 */
package com.dornevik.mars.business.account;

import com.dornevik.mars.business.user.reponse.UserPersonalizedResponse;
import com.dornevik.mars.medium.remote.ResultResponse;
import com.youzan.mobile.remote.response.SingleResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AccountService {

    @GET("spotlight.fire.user/1.0.0/register")
    Observable<Response<SingleResponse<String>>> loginEntry();

    @GET("kdt.user/1.0.0/getuserbyid")
    Observable<Response<AccountResponse>> getUserById(
            @Query("account_id") long adminId
    );

    /**
     * Same path as getUserById, but returns a Call that can be run blocking or with a callback,
     * rather than an Observable.
     */
    @GET("kdt.user/1.0.0/getuserbyid")
    Call<AccountResponse> sycGetUserById(
            @Query("account_id") long adminId
    );

    @GET("ai.recommend.config/1.0.0/get")
    Observable<Response<UserPersonalizedResponse>> getPersonalized(@Query("source") String source);

    /**
     * Form-encoded, so each map entry becomes one form field and callers choose which profile
     * fields to send.
     */
    @FormUrlEncoded

    @POST("kdt.account/1.0.1/update")
    Call<ResultResponse> syncUpdateUser(
            @FieldMap HashMap<String, String> args
    );

    /**
     * Same update path as syncUpdateUser, but sent as multipart, with the avatar file part and the
     * token as a text part.
     */
    @Multipart

    @POST("kdt.account/1.0.1/update")
    Call<ResultResponse> uploadAvatar(
            @Part MultipartBody.Part avatarFile,
            @Part("account_token") String accountToken
    );

}
