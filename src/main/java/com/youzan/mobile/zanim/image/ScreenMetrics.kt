package com.youzan.mobile.zanim.image

/**
 * 屏幕信息
 */
data class ScreenMetrics(
        val width: Int,
        val height: Int
)
