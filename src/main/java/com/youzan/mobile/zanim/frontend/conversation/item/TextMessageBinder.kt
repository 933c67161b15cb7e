/*
 * Builds text message holders, choosing the self or target layout from the subclass's isSelf and
 * passing host and the optional callbacks unchanged to TextMessageViewHolder.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.TextMessageViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment

/**
 * The Factory for text message
 */
abstract class TextMessageBinder(self: Boolean,
    private val host: BaseConversationFragment,
    private val userSelect: ((MessageEntity) -> Unit)? = null,
    private val showImages: ((MessageEntity) -> Unit)? = null) : TimestampMessageBinder<TextMessageViewHolder>() {

  /**
   * Read only in onCreateViewHolder, after construction, so the subclass's initialised override is
   * the value that is seen.
   */
  protected abstract val isSelf: Boolean

  /**
   * Does not affect the layout; it only narrows selfSide.
   */
  private val self: Boolean = self

  override fun onCreateViewHolder(
      layoutInflater: LayoutInflater, viewGroup: ViewGroup): TextMessageViewHolder {
    val layoutRes = if (isSelf) R.layout.zanim_message_item_text_self else R.layout.zanim_message_item_text_target
    val view = layoutInflater.inflate(layoutRes, viewGroup, false)
    // Both flags must be true. For example, SelfTextResendBinder built with self = false gets the
    // self layout but selfSide false.
    val selfSide = isSelf && self
    return TextMessageViewHolder(view, selfSide, host, userSelect,showImages)
  }

}
