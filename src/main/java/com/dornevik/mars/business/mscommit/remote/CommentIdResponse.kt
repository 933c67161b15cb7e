/*
 * Gson reads the JSON "response" number into responseValue, alongside BaseResponse's fields.
 */
package com.dornevik.mars.business.mscommit.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class CommentIdResponse : BaseResponse() {
    /**
     * Stays 0 when the JSON omits "response".
     */
    @SerializedName("response")
    val responseValue: Long = 0
}
