package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A customer channel (the source a customer writes from, keyed by its user type): the label shown
 * on the customer, its colour ("ff6600" or "#ff6600"), whether evaluation is offered and whether
 * transfers across sites are restricted for it.
 */
@Keep
data class Channel(
        @SerializedName("user_type") val userType: String = "",
        @SerializedName("name") val text: String = "",
        @SerializedName("color") var color: String = "",
        @SerializedName("evaluation") val evaluation: Boolean = true,
        @SerializedName("restricted") val restricted: Boolean = false
) {
    fun isEnabled(): Boolean = evaluation
}
