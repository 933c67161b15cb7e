package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2
import me.drakeet.multitype.ItemViewBinder

/**
 * Pairs a binder with the test that decides which messages it renders.
 */
data class MessageCard(val binder: ItemViewBinder<MessageEntity2, *>,
                       val predicate: (MessageEntity2) -> Boolean)
