package com.youzan.mobile.connect.base.model

import com.google.gson.annotations.SerializedName

/**
 * 推送事件接收实体
 */
data class EventPush(

        @field:SerializedName("event_id")
        private var eventId: String? = null,

        @field:SerializedName("biz_type")
        var bizType: String? = null,

        @field:SerializedName("event_type")
        var eventType: String? = null,

        @field:SerializedName("content")
        var content: String? = null,

        @field:SerializedName("timestamp")
        private var timestamp: Long = 0
)
