/*
 * Reads and updates a shop's reception settings, including timeout replies for staff and for
 * customers. getConsultation returns all settings in one typed payload. Each of the six update
 * methods posts a single form field to the same update endpoint. A setting therefore changes on
 * its own, and changing several needs several calls.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.DataResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConsultationResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit form-encodes the Boolean and Int fields through their string form. Enabling a switch
 * sends true, and a ten-minute timeout sends 10. The update replies are typed as
 * DataResponse<Any>, so callers get no typed payload back from them.
 */
interface ConsultationApi {
    /***
     * 查询集团智能接待开关状态
     * @return
     */
    @GET("youzan.message.setting.shop/1.0.0/get")
    fun getConsultation(): Observable<Response<DataResponse<ConsultationResponse>>>

    /***
     * 系统超时回复消息
     * @param customer_service_timeout_msg
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun triggleCustomerServiceTimeoutMessage(@Field("customer_service_timeout_msg") customer_service_timeout_msg: String): Observable<Response<DataResponse<Any>>>

    /***
     * 系统超时回复开关
     * @param customer_service_timeout_enabled
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun triggleCustomerServiceTimeoutBtn(@Field("customer_service_timeout_enabled") customer_service_timeout_enabled: Boolean): Observable<Response<DataResponse<Any>>>

    /***
     * 系统超时检查分钟
     * @param customer_service_timeout_minutes
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun triggleCustomerServiceTimeoutMinutes(@Field("customer_service_timeout_minutes") customer_service_timeout_minutes: Int): Observable<Response<DataResponse<Any>>>

    /***
     * 客户超时回复开关
     * @param customer_timeout_enabled
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun triggleCustomerTimeoutBtn(@Field("customer_timeout_enabled") customer_timeout_enabled: Boolean): Observable<Response<DataResponse<Any>>>

    /***
     * 顾客超时回复消息
     * @param customer_timeout_msg
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun triggleCustomerTimeoutMessage(@Field("customer_timeout_msg") customer_timeout_msg: String): Observable<Response<DataResponse<Any>>>

    /***
     * 顾客超时检查分钟
     * @param customer_timeout_minutes
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.shop/1.0.0/update")
    fun triggleCustomerTimeoutMinutes(@Field("customer_timeout_minutes") customer_timeout_minutes: Int): Observable<Response<DataResponse<Any>>>

}
