package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for goods message that needs select
 */
class SelectableTextBinder(userSelect: (MessageEntity) -> Unit)
  : GoodsItemFactory(false, userSelect) {

  /**
   * Fixed to false, matching the false passed to GoodsItemFactory.
   */
  override fun isSelf(): Boolean = false


}
