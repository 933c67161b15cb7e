/*
 * Gson model that reads the "response" array into a list of OrderItemBean, which stays null when
 * absent.
 */
package com.dornevik.mars.business.mscommit.remote

import com.google.gson.annotations.SerializedName
import com.dornevik.mars.business.mscommit.data.OrderItemBean
import com.youzan.mobile.remote.response.BaseResponse

class OrderItemListResponse: BaseResponse() {
    @SerializedName("response")
    val responseList: ArrayList<OrderItemBean>? = null
}
