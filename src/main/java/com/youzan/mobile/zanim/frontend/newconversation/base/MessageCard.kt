/*
 * Pairs a list item binder with a predicate that decides which messages that binder should render.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import me.drakeet.multitype.ItemViewBinder

data class MessageCard(val binder: ItemViewBinder<MessageEntity, *>,
                       val predicate: (MessageEntity) -> Boolean)
