/*
 * Picks the view binder class for each message in a multitype list by testing the given cards'
 * predicates against it.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.item.UnknownMessageBinder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

class MessageCardRouter(private val cards: List<MessageCard>) : ClassLinker<MessageEntity> {

    override fun index(position: Int, messageEntity: MessageEntity): Class<out ItemViewBinder<MessageEntity, *>> {
        // Cards are tried in list order and the first match wins, so earlier cards take priority
        // when several predicates match.
        cards.forEach {
            if (it.predicate(messageEntity)) {
                return it.binder.javaClass
            }
        }
        // Reached when no predicate matches or the card list is empty.
        return UnknownMessageBinder::class.java
    }
}
