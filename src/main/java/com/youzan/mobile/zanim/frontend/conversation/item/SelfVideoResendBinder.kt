package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for self video message that can be resent
 */
class SelfVideoResendBinder(self: Boolean,
    resend: (MessageEntity) -> Unit)
  : VideoMessageBinder(self, null, resend) {

  /**
   * Picks the self layout and background; self side follows the self argument.
   */
  override val isSelf: Boolean = true

}
