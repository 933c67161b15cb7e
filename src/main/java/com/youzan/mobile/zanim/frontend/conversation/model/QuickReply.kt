/*
 * Gson model of a saved quick reply. The annotations map snake_case JSON keys onto camelCase
 * properties, and type and content may be null.
 */
package com.youzan.mobile.zanim.frontend.conversation.model

import com.google.gson.annotations.SerializedName

data class QuickReply(
        @SerializedName("updated_time")
        val updatedTime: Long = 0L,
        @SerializedName("kdt_id")
        val kdtId: Long = 0,
        @SerializedName("id")
        val id: Long = 0L,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("content")
        val content: String? = null
)
