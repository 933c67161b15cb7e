package com.youzan.mobile.zanim.frontend.conversation.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import me.drakeet.multitype.ItemViewBinder

/**
 * The base Factory for messages that show a time hint
 */
abstract class TimestampMessageBinder<VH : MessageViewHolder> : ItemViewBinder<MessageEntity, VH>() {

  /**
   * Builds the holder; factories that inflate a specific holder type override it.
   */
  open fun createItemView(inflater: LayoutInflater, parent: ViewGroup): VH = onCreateViewHolder(inflater, parent)

  /**
   * Subclasses supply the holder; this base class only adds the time hint after the holder is
   * bound.
   */
  override fun onBindViewHolder(vh: VH, message: MessageEntity) {
    vh.bind(message)

    // show the time hint when the gap to the former message is large enough
    val index = getPosition(vh)
    // The first item has no predecessor, so its time layout visibility is left as the holder
    // already has it.
    if (index != 0) {
      // Every adapter item is assumed to be a MessageEntity; any other type throws
      // ClassCastException.
      val formerRecord = adapter.items[index - 1] as MessageEntity
      // Strictly greater: a gap of exactly 180000 keeps the hint hidden.
      val showTimeLayout = message.message.createdAt - formerRecord.message.createdAt > 180000L
      vh.setTimeLayoutVisible(showTimeLayout)
    }
  }

}
