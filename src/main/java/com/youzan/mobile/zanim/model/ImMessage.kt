package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The two fields of a pushed message (reqType 11) needed to tell notices from chat messages.
 */
@Keep
data class ImMessage(
        @SerializedName("msg_type") val messageType: String? = null,
        @SerializedName("content") val content: String? = null
)
