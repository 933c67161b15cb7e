package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for video message that needs selected
 */
class SelectableVideoBinder(userSelect: (MessageEntity) -> Unit)
  : VideoMessageBinder(false, userSelect,null) {

  /**
   * Picks the target layout and background; the holder's self side is always false.
   */
  override val isSelf: Boolean = false

}
