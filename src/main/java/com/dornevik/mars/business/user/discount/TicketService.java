/*
 * Retrofit endpoints for coupons: a Call that fetches one page of the coupon list filtered by
 * status, and an RxJava Observable with a boolean for new coupons.
 */
package com.dornevik.mars.business.user.discount;

import com.youzan.mobile.remote.response.SingleResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TicketService {


    /**
     * 分页获取优惠券列表
     */
    @GET("youzan.spotlight.user.coupon/1.0.0/list")
    Call<TicketListResponse> syncGetTicket(@Query("page_no") int pageNo, @Query("page_size") int size, @Query("status") int status);

    /**
     * 检测是否有新优惠券
     */
    @GET("youzan.spotlight.ump.coupon.newflag/1.0.0/update")
    Observable<Response<SingleResponse<Boolean>>> newflag();

}
