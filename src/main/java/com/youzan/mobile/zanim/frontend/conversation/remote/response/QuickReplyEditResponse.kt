/*
 * Describes the result of a quick reply edit: Gson reads the JSON "response" object into
 * QuickReplyData, whose "data" key holds the edited QuickReply. Equality, hashing and the text
 * form all forward down this chain, so two results match when their QuickReply values are equal. A
 * null at either level yields hash 0.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply

/**
 * 快捷回复编辑结果
 */
class QuickReplyEditResponse : BaseResponse() {

    @SerializedName("response")
    var response: QuickReplyData? = null


    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is QuickReplyEditResponse && response == other.response
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return response?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "QuickReplyEditResponse(response=$response)"
    }

    /**
     * Equality and hashing rest on QuickReply's own equals and hashCode, which govern comparisons
     * of this wrapper.
     */
    class QuickReplyData {

        @SerializedName("data")
        var data: QuickReply? = null


        override fun equals(other: Any?): Boolean {
            return if (this !== other) {
                other is QuickReplyData && data == other.data
            } else {
                true
            }
        }

        override fun hashCode(): Int {
            return data?.hashCode() ?: 0
        }

        override fun toString(): String {
            // Prints the wrapper as Response and its data field as quickReply, so log text shows
            // these labels rather than the class and field names.
            return "Response(quickReply=$data)"
        }
    }
}
