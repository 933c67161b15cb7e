package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

/**
 * @param cx 表示锁定的 x 位置；
 * @param cy 表示锁定的 y 位置；
 * @param slidingEvents 表示滑动事件；
 */
data class SlidingRequestModel(
        @SerializedName("cx")
        val cx: Int,
        @SerializedName("cy")
        val cy: Int,
        @SerializedName("scale")
        val scale: Float,
        @SerializedName("slidingEvents")
        val slidingEvents: List<SlidingEvent>
)
