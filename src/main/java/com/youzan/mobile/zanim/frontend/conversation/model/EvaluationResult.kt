/*
 * Gson model of an evaluation result; both ids default to 0 but also accept null.
 */
package com.youzan.mobile.zanim.frontend.conversation.model

import com.google.gson.annotations.SerializedName

data class EvaluationResult(
    @SerializedName("recordId")
    var recordId: Long? = 0L,

    @SerializedName("replyKindId")
    var replyKindId: Long? = 0L
)
