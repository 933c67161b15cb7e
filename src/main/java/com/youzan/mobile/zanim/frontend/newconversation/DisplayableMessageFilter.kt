/*
 * Predicate that keeps a message entity only when its wrapped message reports itself displayable.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

internal object DisplayableMessageFilter : (MessageEntity) -> Boolean {
    override fun invoke(message: MessageEntity): Boolean = message.message.isDisplayable()
}
