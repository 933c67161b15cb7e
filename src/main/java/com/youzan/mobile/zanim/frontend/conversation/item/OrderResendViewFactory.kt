package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2

class OrderResendViewFactory(resend: (MessageEntity2) -> Unit) :
        LinkCardItemFactory(onLinkLongClick = resend) {

    /**
     * Always rendered as an own message; the base gets no isSelf.
     */
    override fun isSelf() = true

}
