/*
 * Wraps a server reply whose "response" field is a boolean, null when absent.
 */
package com.youzan.mobile.privacypolicytool.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class BooleanResponse : BaseResponse() {
    @SerializedName("response")
    var response: Boolean? = null
}
