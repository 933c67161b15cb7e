/*
 * Tells whether a message's CONTENT_DATA meta entry, cast to MessageSourceCard, has source
 * "order". A null or other-typed entry makes the cast throw.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageSourceCard

internal class OrderCardCheck(private val message: MessageEntity) : ()->Boolean {
    override fun invoke(): Boolean =message.meta["CONTENT_DATA"].let { it as MessageSourceCard }.source == "order"
}
