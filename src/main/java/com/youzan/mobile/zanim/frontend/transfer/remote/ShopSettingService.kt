package com.youzan.mobile.zanim.frontend.transfer.remote

import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import com.youzan.mobile.zanim.frontend.response.ShopSettingResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ShopSettingService {

    @GET("youzan.message.setting.shop/1.0.0/get")
    fun getShopSetting(): Observable<Response<ShopSettingResponse>>

    /**
     * The shop's kdt_id goes out as a string query value, and the reply is parsed as
     * BooleanResponse.
     */
    @GET("youzan.message.site.pro/1.0.0/enable")
    fun getSiteProEnable(@Query("kdt_id") kdtId: String): Observable<Response<BooleanResponse>>
}
