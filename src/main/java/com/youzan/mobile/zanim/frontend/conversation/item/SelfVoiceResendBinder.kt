package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for self voice message that can be resent
 */

class SelfVoiceResendBinder(self: Boolean,
    resend: (MessageEntity) -> Unit)
  : VoiceMessageBinder(null, resend, self) {

  /**
   * Picks the self layout; the holder's self side follows the self argument.
   */
  override val isSelf: Boolean = true

}
