/*
 * Reads the permission payload under the JSON "response" key into a Result holding an acl list of
 * strings; equality at both levels compares contents, so two responses are equal when their acl
 * lists hold the same strings in the same order.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class PermissionResponse : BaseResponse() {

    @SerializedName("response")
    var response: Result? = null


    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is PermissionResponse && response == other.response
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return response?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PermissionResponse(response=$response)"
    }

    /**
     * A missing acl stays null rather than becoming an empty list, so reading it needs a null
     * check.
     */
    class Result {
        @SerializedName("acl")
        var acl: List<String>? = null


        override fun equals(other: Any?): Boolean {
            return if (this !== other) {
                other is Result && acl == other.acl
            } else {
                true
            }
        }

        override fun hashCode(): Int {
            return acl?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Result(acl=$acl)"
        }
    }
}
