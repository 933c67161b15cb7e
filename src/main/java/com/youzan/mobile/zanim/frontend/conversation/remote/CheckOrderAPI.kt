/*
 * Reads and edits order details from a conversation. One GET fetches an order's remark, and two
 * form-encoded POSTs change the remark or the shipping address. Every call wraps its body in a
 * Retrofit Response, so HTTP errors arrive as values rather than as stream errors.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.response.SingleResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * In updateOrderShippingAddress the FieldMap entries are sent as extra form fields beside
 * addressId, so a map key named addressId would be sent twice.
 */
interface CheckOrderAPI {

    /**
     * 获取订单备注
     * @param kdtId
     * @param orderNo
     * @return
     */
    @GET("youzan.message.order.remark/1.0.0/get")
    fun getOrderRemark(
        @Query("orderNo") orderNo: String,
        @Query("kdtId") kdtId: String
    ): Observable<Response<SingleResponse<String>>>


    /**
     * 修改订单备注
     * @param kdtId
     * @param orderNo
     * @return
     */
    @POST("youzan.message.remark/1.0.0/modify")
    @FormUrlEncoded
    fun updateOrderRemark(
        @Field("orderNo") orderNo: String,
        @Field("change") change: String,
        @Field("conversationId") conversationId: String,
        @Field("kdtId") kdtId: String
    ): Observable<Response<BaseResponse>>

    /**
     * 修改订单收货地址
     * @param addressId
     * @param fields
     * @return
     */
    @POST("youzan.message.address/1.0.0/modify")
    @FormUrlEncoded
    fun updateOrderShippingAddress(
        @Field("addressId") addressId: Long,
        @FieldMap fields: Map<String, String>
    ): Observable<Response<BaseResponse>>
}
