/*
 * Models a configuration reply whose response object, which may be null, carries timing,
 * verification, feature and retry values, with Gson mapping each field by its SerializedName key.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class ConfigResponse(
        @SerializedName("response")
        val response: Response?) : BaseResponse() {

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
     * absent from the JSON keep these defaults; isMultiSelect alone defaults to null, so "not
     * sent" stays distinct from false.
     */
    data class Response(
            @SerializedName("validTimeInterval")
            var validTimeInterval: Long = 0,
            @SerializedName("isVerifyShop")
            var isVerifyShop: Boolean = false,
            @SerializedName("currentTime")
            var currentTime: Long = 0,
            @SerializedName("isFirstSend")
            var isFirstSend: Boolean = false,
            @SerializedName("verifyLink")
            var verifyLink: String? = null,
            @SerializedName("isWhiteList")
            var isWhiteList: Boolean = false,
            @SerializedName("isVideoEnabled")
            var isVideoEnabled: Boolean = false,
            @SerializedName("isFirstVerify")
            var isFirstVerify: Boolean = false,
            @SerializedName("isMultiSelect")
            var isMultiSelect: Boolean? = null,
            @SerializedName("retryCount")
            var retryCount: Long = 0,
            @SerializedName("messageOffset")
            var messageOffset: Long = 0

    )

}
