package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so absent keys leave null values and isAuto false.
 */
data class InviteQuestionResponse(

        @SerializedName("inviteTypeList")
        val inviteTypeList: List<InviteTypeListItem>? = null,

        @SerializedName("question")
        val question: String? = null,

        @SerializedName("isAuto")
        val isAuto: Boolean = false

) {
    /**
     * The invite is enabled while at least one of its invite types is not closed.
     */
    val isEnabled: Boolean get() = inviteTypeList?.any { !it.isClose } == true

    override fun toString()
: String = "Response(inviteTypeList=$inviteTypeList, question=$question, isAuto=$isAuto)"
}
