/*
 * Gson-serialized bind request body, whose JSON fields are biz_type and event_types.
 */
package com.youzan.mobile.connect.wrapper.api.events

import com.google.gson.annotations.SerializedName

data class EventPushBindRequestBody(
        @SerializedName("biz_type") val bizType: String,
        @SerializedName("event_types") val eventTypes: List<String>?
)
