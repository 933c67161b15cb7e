package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for voice message that needs selected
 */
class SelectableVoiceBinder(userSelect: (MessageEntity) -> Unit)
  : VoiceMessageBinder(userSelect, null, false) {

  /**
   * Picks the target layout; the holder's self side is always false.
   */
  override val isSelf: Boolean = false

}
