package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

/**
 * @param mx 表示鼠标事件的鼠标位置 x 坐标；
 * @param my 表示鼠标事件的鼠标位置 y 坐标；
 * @param ts 表示窗口滑块的时间
 */
data class SlidingEvent(
        @SerializedName("mx")
        val mx: Int,
        @SerializedName("my")
        val my: Int,
        @SerializedName("ts")
        val ts: Long
)
