/*
 * Keeps the coupon reply's response as an untyped, nullable Gson JsonElement for callers to parse.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.JsonElement
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CouponResponse(
        val response: JsonElement?
) : BaseResponse()
