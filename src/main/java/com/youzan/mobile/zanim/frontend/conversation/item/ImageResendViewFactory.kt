package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The network flag defaults to true; all arguments go to ImageItemFactory, but isSelf still
 * reports true.
 */
internal class ImageResendViewFactory(
        isSelf: Boolean,
        resend: (MessageEntity) -> Unit,
        useModifyNetworkFunction : Boolean = true,
        showImages : (MessageEntity) -> Unit
) : ImageItemFactory(onImageLongClick = resend,
        enabled = useModifyNetworkFunction,
        showImages = showImages,
        enabledSelf = isSelf) {

    // Always rendered as an own message, whatever was passed to the base factory
    override fun isSelf() = true

}
