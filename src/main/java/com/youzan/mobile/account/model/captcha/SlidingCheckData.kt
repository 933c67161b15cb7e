/*
 * Gson-mapped data part of a slide-captcha check result.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

data class SlidingCheckData(
        @SerializedName("captchaType")
        val captchaType: Int = -1,

        @SerializedName("success")
        val success: Boolean = false
) {
    /**
     * True while captchaType is still at its default of -1.
     */
    fun nodeError() = captchaType == -1
}
