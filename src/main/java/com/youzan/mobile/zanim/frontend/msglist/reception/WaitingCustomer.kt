/*
 * One row of the waiting queue, and accepting it uses conversationId.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.text.Spanned

data class WaitingCustomer(
    val conversationId: String,
    val avatar: String,
    val userName: String,
    val content: String,
    val userType: String?,
    val waitingTime: Spanned?
)
