/*
 * Builds voice message holders, taking the self or target layout from the subclass's isSelf and
 * passing selfSide and the optional callbacks to VoiceMessageViewHolder.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.VoiceMessageViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for voice message
 */

abstract class VoiceMessageBinder(private val userSelect: ((MessageEntity) -> Unit)? = null,
    private val showImages: ((MessageEntity) -> Unit)? = null,
    self: Boolean) : TimestampMessageBinder<VoiceMessageViewHolder>() {

  protected abstract val isSelf: Boolean

  /**
   * self comes last in this constructor, so callers pass it after both callbacks.
   */
  private val self = self

  override fun onCreateViewHolder(
      layoutInflater: LayoutInflater,
      viewGroup: ViewGroup): VoiceMessageViewHolder {
    val layoutRes =
        if (isSelf) R.layout.zanim_message_item_voice_self else R.layout.zanim_message_item_voice_target
    val view = layoutInflater.inflate(layoutRes, viewGroup, false)

    // True only when both flags are set. SelectableVoiceBinder gets false either way.
    val selfSide = isSelf && self
    return VoiceMessageViewHolder(view, selfSide, userSelect,showImages)
  }

}
