package com.youzan.mobile.zanim.model

/**
 * Whether a conversation is still going on for the one who asks: it is active for them (a buyer's
 * own conversation, or the receptionist receiving it) and has not expired.
 */
data class ConversationState(val isActive: Boolean, val isExpired: Boolean) {

    fun isInConversation(): Boolean = isActive && !isExpired
}
