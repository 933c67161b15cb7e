/*
 * Link-card item factory whose long-click resends the message, always rendered as an own message.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

class OrderResendViewFactory(resend: (MessageEntity) -> Unit) :
        LinkCardItemFactory(onLinkLongClick = resend) {

    override fun isSelf() = true

}
