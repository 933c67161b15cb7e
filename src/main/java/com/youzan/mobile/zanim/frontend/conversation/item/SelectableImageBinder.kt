package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * The Factory for image message that needs selected
 */
class SelectableImageBinder(userSelect: (MessageEntity) -> Unit,
    self: Boolean = true,
    showImages: (MessageEntity) -> Unit)
  : ImageItemFactory(userSelect, self, showImages, null,false) {

  /**
   * Fixed to false whatever the self argument is, though that argument defaults to true.
   */
  override fun isSelf(): Boolean = false


}
