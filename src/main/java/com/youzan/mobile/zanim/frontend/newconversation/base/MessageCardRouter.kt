package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.item.UnknownMessageBinder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

class MessageCardRouter(private val cards: List<MessageCard>) : ClassLinker<MessageEntity2> {

    override fun index(position: Int, messageEntity: MessageEntity2): Class<out ItemViewBinder<MessageEntity2, *>> {
        // The first card whose predicate matches wins, so list order sets priority. A message no
        // card accepts renders as unknown.
        cards.forEach {
            if (it.predicate(messageEntity)) {
                return it.binder.javaClass
            }
        }
        return UnknownMessageBinder::class.java
    }
}
