/*
 * Gson model for announcement settings: an enable flag plus items read from the JSON "content"
 * array.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Announcement(
        @SerializedName("enable") val enable: Boolean,
        @SerializedName("content") val items: List<AnnouncementItem>
)
