package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment

/**
 * The Factory for self text message that can be resent
 */
class SelfTextResendBinder(self: Boolean,
    resend: (MessageEntity) -> Unit,
    host: BaseConversationFragment)
  : TextMessageBinder(self, host, null, resend) {

  /**
   * Picks the self layout; the holder's self side then equals the self argument.
   */
  override val isSelf: Boolean = true

}
