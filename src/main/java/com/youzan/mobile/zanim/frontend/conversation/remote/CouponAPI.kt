/*
 * Queries a shop's coupon activities and sends a coupon from one activity to a user, both as
 * form-encoded POSTs.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * receiveCoupon returns the bare BaseResponse, so a non-2xx status reaches subscribers as an error
 * instead of a Response. Callers that omit source send im_fetch.
 */
interface CouponAPI {

    // 获取优惠券列表
    @FormUrlEncoded
    @POST("youzan.ump.voucher.activity.batch/3.0.0/query")
    fun queryCouponList(@Field("kdtId") kdtId: Long, @Field("activityIds") activityIds: String):
            Observable<Response<CouponResponse>>

    //领取优惠券
    @FormUrlEncoded
    @POST("youzan.ump.voucher.unsafe/1.0.0/send")
    fun receiveCoupon(@Field("activityId") activityId: Long,
                      @Field("userId") userId: Long,
                      @Field("kdtId") kdtId: Long,
                      @Field("source") source: String="im_fetch"):Observable<BaseResponse>

}
