/*
 * Gson model that reads "response" into an UploadToken that wraps a single nullable token string.
 */
package com.dornevik.mars.business.mscommit.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class UploadTokenResponse : BaseResponse() {

    @SerializedName("response")
    val uploadToken: UploadToken? = null

    class UploadToken {
        @SerializedName("token")
        val token: String? = null

        /**
         * Equality depends only on token; two instances with null tokens are equal and both hash
         * to 0.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UploadToken) return false

            if (token != other.token) return false

            return true
        }

        override fun hashCode(): Int {
            return token?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "UpLoadToken(token=$token)"
        }

    }

}
