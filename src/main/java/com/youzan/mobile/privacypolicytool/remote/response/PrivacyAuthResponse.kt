/*
 * Maps the reply's "response" object onto a PrivacyAuthDTO, left null when the field is missing.
 */
package com.youzan.mobile.privacypolicytool.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class PrivacyAuthResponse : BaseResponse() {
    @SerializedName("response")
    var privacyAuthDTO: PrivacyAuthDTO? = null
}
