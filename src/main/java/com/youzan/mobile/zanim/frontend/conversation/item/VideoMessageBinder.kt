/*
 * Builds video message holders. isSelf picks both the self or target layout and the bubble
 * background, and the holder also receives selfSide and the optional callbacks. Subclasses fix
 * isSelf, while the constructor's self flag only gates selfSide.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.graphics.drawable.NinePatchDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.VideoMessageViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for video message
 */

abstract class VideoMessageBinder(self: Boolean,
    private val userSelect: ((MessageEntity) -> Unit)? = null,
    private val showImages: ((MessageEntity) -> Unit)? = null) : TimestampMessageBinder<VideoMessageViewHolder>() {

  protected abstract val isSelf: Boolean

  private val self = self

  override fun onCreateViewHolder(
      layoutInflater: LayoutInflater, viewGroup: ViewGroup): VideoMessageViewHolder {
    val layoutRes = if (isSelf) R.layout.zanim_message_item_video_self else R.layout.zanim_message_item_video_target
    val view = layoutInflater.inflate(layoutRes, viewGroup, false)

    // Both drawables are loaded on each call. Each cast throws if the resource is not a nine-patch
    // or comes back null.
    val selfImageBackground = ContextCompat.getDrawable(
        layoutInflater.context, R.drawable.zanim_message_bg_self) as NinePatchDrawable
    val targetImageBackground = ContextCompat.getDrawable(
        layoutInflater.context, R.drawable.zanim_message_bg_target) as NinePatchDrawable

    // For example, SelfVideoResendBinder built with self = false gets the self background but
    // selfSide false.
    val selfSide = self && isSelf
    val background = if (isSelf) selfImageBackground else targetImageBackground

    return VideoMessageViewHolder(view, selfSide, background, userSelect, showImages)
  }

}
