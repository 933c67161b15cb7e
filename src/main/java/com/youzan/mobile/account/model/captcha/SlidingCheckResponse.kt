/*
 * Gson-mapped envelope of a slide-captcha check, holding code, msg and the nested data.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

data class SlidingCheckResponse (

        @SerializedName("code")
        val code: Int = -1,

        @SerializedName("msg")
        val msg: String = "default message",

        @SerializedName("data")
        val data: SlidingCheckData = SlidingCheckData()
) {
    /**
     * Delegates to the nested data, so a response built with all defaults reports a node error.
     */
    fun nodeError() = data.nodeError()
}
