/*
 * Carries the summary settings reply: Gson fills settings from the "response" object, whose three
 * boolean flags are keyed by their snake_case JSON names.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class SettingsResponse : BaseResponse() {
    @SerializedName("response") lateinit var settings: Settings

    data class Settings(
        @SerializedName("consult_summarize_enabled") val consultSummarizeEnabled: Boolean,
        @SerializedName("timeout_prompt_enabled") val timeoutPromptEnabled: Boolean,
        @SerializedName("quit_prompt_enabled") val quitPromptEnabled: Boolean
    )
}
