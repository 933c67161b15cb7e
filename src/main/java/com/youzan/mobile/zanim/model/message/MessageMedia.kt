/*
 * Gson-mapped media attachment whose fields are all nullable, so missing JSON keys stay null.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageMedia(
    @SerializedName("media")
    val media: String?,
    @SerializedName("thumb")
    val thumb: String?,
    @SerializedName("size")
    val size: Double?,
    @SerializedName("duration")
    val duration: Int?
) {
    override fun toString(): String {
        // Leaves out size and duration.
        return "{media:$media,thumb:$thumb}"
    }
}
