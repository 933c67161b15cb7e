/*
 * Fetches a shop QR code for one kf_id and parses the payload into QrCode inside a DataResponse.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.DataResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface QrCodeAPI {
    @GET("youzan.message.shop.qrcode/1.0.0/get")
    fun getShopQrCode(@Query("kf_id") kfId: String): Observable<Response<DataResponse<QrCode>>>
}
