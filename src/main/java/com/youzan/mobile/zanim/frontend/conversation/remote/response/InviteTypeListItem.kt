/*
 * Holds one invite type entry with a close flag, an integer type and an untyped answer list. The
 * entry is compared field by field and hashed the same way as InviteType in the evaluation config,
 * starting from 1 or 0 for isClose.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName

class InviteTypeListItem {

    @SerializedName("isClose")
    var isClose: Boolean = false

    /**
     * Declared as List<Any>, so Gson fills it with generic values such as maps, strings, Double
     * numbers and booleans rather than typed answers, and equality compares those generic values.
     */
    @SerializedName("answerList")
    var answerList: List<Any>? = null

    @SerializedName("type")
    var type: Int = 0


    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is InviteTypeListItem &&
                    isClose == other.isClose &&
                    answerList == other.answerList &&
                    type == other.type
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        var result = if (isClose) 1 else 0
        result = 31 * result + (answerList?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "InviteTypeListItem(isClose=$isClose, answerList=$answerList, type=$type)"
    }
}
