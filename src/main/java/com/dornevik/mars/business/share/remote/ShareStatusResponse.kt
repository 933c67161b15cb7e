/*
 * A Gson response model whose "response" field is a ShareStatus. getRate returns its count field,
 * which defaults to -1.
 */
package com.dornevik.mars.business.share.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class ShareStatusResponse : BaseResponse() {
    @SerializedName("response")
    private var status: ShareStatus? = null

    fun getStatus() = status

    class ShareStatus {
        private var shared: Boolean? = false

        fun getRate() = count

        private var count: Int? = -1

    }
}
