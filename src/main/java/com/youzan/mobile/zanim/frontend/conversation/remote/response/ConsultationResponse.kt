/*
 * Models consultation settings read by Gson: distribution, blacklist, recall, reply-guide and
 * WeChat flags at the top level, plus a nested block of customer-service and customer timeouts.
 * Unlike the other responses here, it does not extend BaseResponse, so it maps a bare settings
 * object rather than one under a response key.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so there is no no-argument constructor for Gson to call; a key
 * missing from the JSON is not given a Kotlin default, and a non-null String such as
 * distribution_type can then hold null at runtime.
 */
@Keep
data class ConsultationResponse(
        @SerializedName("admin_reject")
        val admin_reject: Boolean,
        @SerializedName("allow_browser_guest")
        val allow_browser_guest: Boolean,
        @SerializedName("consultation_timeout")
        val consultation_timeout: ConsultationTimeout,
        @SerializedName("discard_wechat_msg")
        val discard_wechat_msg: Boolean,
        @SerializedName("distribution_type")
        val distribution_type: String,
        @SerializedName("hide_quick_reply_guide")
        val hide_quick_reply_guide: Boolean,
        @SerializedName("is_in_blacklist")
        val is_in_blacklist: Boolean,
        @SerializedName("recents_first")
        val recents_first: Boolean,
        @SerializedName("allow_recall_msg")
        val allow_recall_msg: Boolean,
        @SerializedName("target_distribution")
        val target_distribution: Boolean,
        @SerializedName("target_distribution_type")
        val target_distribution_type: String,
        @SerializedName("waiting_distribution")
        val waiting_distribution: String,
        @SerializedName("wechat_auto_reply_on_reception_enabled")
        val wechat_auto_reply_on_reception_enabled: Boolean
) {

    /**
     * Each of the two timeouts has its own enabled flag, minutes count and message, and all
     * parameters have defaults, so absent keys keep false, 0 or null.
     */
    data class ConsultationTimeout(
            @SerializedName("customer_service_timeout_enabled")
            var customer_service_timeout_enabled: Boolean = false,
            @SerializedName("customer_service_timeout_minutes")
            var customer_service_timeout_minutes: Int = 0,
            @SerializedName("customer_service_timeout_msg")
            var customer_service_timeout_msg: String? = null,
            @SerializedName("customer_timeout_enabled")
            var customer_timeout_enabled: Boolean = false,
            @SerializedName("customer_timeout_minutes")
            var customer_timeout_minutes: Int = 0,
            @SerializedName("customer_timeout_msg")
            var customer_timeout_msg: String? = null
    )
}
