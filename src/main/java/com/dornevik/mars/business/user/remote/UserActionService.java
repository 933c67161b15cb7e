package com.dornevik.mars.business.user.remote;

import com.dornevik.mars.medium.remote.IntegerResponse;
import com.youzan.mobile.remote.response.SingleResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The calls return the type Observable as declared, so callers must subscribe to trigger the request.
 */
public interface UserActionService {
    //关注商家
    @FormUrlEncoded
    @POST("weapp.spotlight.shop/1.0.0/collect")
    Observable<Response<IntegerResponse>> collectShop(@Field("kdt_id") String kdtId);

    /**
     * 关注 kol
     *
     * @param kolId         kol id
     * @param followOrNot   关注还是取消关注
     */
    @FormUrlEncoded
    @POST("weapp.spotlight.collect/1.0.0/update?type=1")
    Observable<Response<SingleResponse<Boolean>>> followKOL(
            @Field("id") long kolId,
            @Field("collect_status") int followOrNot
    );
}
