package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for link message that needs selected
 */
class SelectableLinkBinder(userSelect: (MessageEntity) -> Unit)
  : LinkCardItemFactory(userSelect) {

  /**
   * Fixed false; the constructor gives no way to change it.
   */
  override fun isSelf(): Boolean = false


}
