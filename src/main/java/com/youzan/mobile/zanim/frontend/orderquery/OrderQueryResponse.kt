/*
 * Gson model that reads the order query from the "response" key of a base response.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class OrderQueryResponse(
    @SerializedName("response")
    val response: OrderQuery
) : BaseResponse()
