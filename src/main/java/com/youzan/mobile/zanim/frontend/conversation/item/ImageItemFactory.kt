/*
 * Builds image message view holders, picking a self or target layout and bubble drawable from the
 * subclass's isSelf answer. onCreateViewHolder delegates to createImageHolder, which inflates the
 * layout unattached. It loads both bubble backgrounds from the inflater's context as nine-patches
 * and passes the one for the item's side to the holder as its mask. The callbacks are forwarded
 * unchanged, enabled becomes the compression flag, and ownership is enabledSelf combined with
 * isSelf.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.graphics.drawable.NinePatchDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.ImageMessageViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * Image message item factory.
 * @property onImageClick The adapter function.
 * @property enabled Whether can see image enable status.
 * @property showImages The adapter function.
 * @property onImageLongClick The adapter function.
 * @constructor
 */
abstract class ImageItemFactory(private val onImageClick: ((MessageEntity) -> Unit)? = null,
                                private val enabled: Boolean = true,
                                private val showImages: (MessageEntity) -> Unit,
                                private val onImageLongClick: ((MessageEntity) -> Unit)? = null,
                                private val enabledSelf: Boolean)
    : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder
            = createImageHolder(layoutInflater, viewGroup)

    /**
     * Creates image view holder.
     * @param layoutInflater The layout inflater.
     * @param viewGroup The view group.
     * @return The image view holder.
     */
    protected fun createImageHolder(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup): ImageMessageViewHolder {
        val layout = if (isSelf()) {
            R.layout.zanim_message_item_image_self
        } else {
            R.layout.zanim_message_item_image_target
        }
        val view = layoutInflater.inflate(layout, viewGroup, false)
        // Each cast throws if the resource is not a nine-patch, and also if ContextCompat returns
        // null, because the cast target is a non-null type.
        val selfBg = ContextCompat.getDrawable(layoutInflater.context, R.drawable.zanim_message_bg_self) as NinePatchDrawable
        val targetBg = ContextCompat.getDrawable(layoutInflater.context, R.drawable.zanim_message_bg_target) as NinePatchDrawable
        // isOwn is true only when enabledSelf and isSelf are both true. For example, a self item
        // built with enabledSelf false still gets the self layout and self mask, but isOwn is
        // false. The long-click callback is passed in as the resend handler.
        return ImageMessageViewHolder(
                view,
                isOwn = enabledSelf && isSelf(),
                mask = if (isSelf()) selfBg else targetBg,
                isCompress = enabled,
                onShowImages = showImages,
                onAvatarClick = onImageClick,
                onResendClick = onImageLongClick

        )
    }

    protected abstract fun isSelf(): Boolean
}
