/*
 * An event for ConversationEventBus, routed by channel, carrying untyped optional params.
 */
package com.youzan.mobile.zanim.frontend.newconversation

data class ConversationEvent(
        val eventId: Int,
        val eventParams: Any? = null,
        val channel: String = "DKFEventChannel"
) {
}
