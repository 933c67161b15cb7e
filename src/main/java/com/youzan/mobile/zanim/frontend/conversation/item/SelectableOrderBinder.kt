package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for mini program message that needs selected
 */
class SelectableOrderBinder(userSelect: (MessageEntity) -> Unit)
  : MiniProgramItemFactory(userSelect) {

  /**
   * Fixed false; the constructor gives no way to change it.
   */
  override fun isSelf(): Boolean = false


}
