package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Conversation meta (reqType 75); the title is shown in the conversation's toolbar.
 */
@Keep
data class QueueStatus(
        @SerializedName("title") val title: String? = null
)
