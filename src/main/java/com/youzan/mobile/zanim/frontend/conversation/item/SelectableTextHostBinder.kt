/*
 * Binds text messages for selection: self and isSelf are both false, so the target layout is
 * inflated and selfSide is false.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment

/**
 * The Factory for text message that needs selected
 */
class SelectableTextHostBinder(userSelect: (MessageEntity) -> Unit,
    host: BaseConversationFragment)
  : TextMessageBinder(false, host, userSelect, null){

  override val isSelf: Boolean = false

}
