/*
 * Declares the Retrofit call that fetches one transfer record: a form-encoded POST of the order
 * number, shop id and operator id, answered as an Rx stream of the full HTTP response that wraps
 * JSON data.
 */
package com.dornevik.mars.business.message.im.ui

import com.google.gson.JsonObject
import com.youzan.mobile.remote.response.DataResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TransferAPI {

    @POST("wsc.app.assets.micro.transfer.record/1.0.0/query")
    @FormUrlEncoded
    fun transferRecord(
        @Field("transferOrderNo") orderNo: String,
        @Field("shopKdtId") kdtId: String,
        @Field("operatorId") operatorId: String
    ): Observable<Response<DataResponse<JsonObject>>>
}
