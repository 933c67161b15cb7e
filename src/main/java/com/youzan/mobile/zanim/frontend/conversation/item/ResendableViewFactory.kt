package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The isSelf argument reaches GoodsItemFactory's constructor, yet the override always reports
 * true.
 */
internal class ResendableViewFactory(
        isSelf: Boolean,
        resend: (MessageEntity) -> Unit
) : GoodsItemFactory(isSelf, onGoodsAction = resend) {

    // Always rendered as an own message, whatever was passed to the base factory
    override fun isSelf() = true

}
