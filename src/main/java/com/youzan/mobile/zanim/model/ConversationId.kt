package com.youzan.mobile.zanim.model

/**
 * A conversation id passed on as its own type.
 */
data class ConversationId(val id: String) {
    override fun toString(): String = id
}
