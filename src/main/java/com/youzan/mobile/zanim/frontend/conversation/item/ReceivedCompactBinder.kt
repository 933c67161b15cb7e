package com.youzan.mobile.zanim.frontend.conversation.item

/**
 * The Factory for faq message
 */

class ReceivedCompactBinder(self: Boolean)
  : FaqItemFactory(self){

  /**
   * Both flags are fixed here; the self constructor argument does not set them.
   */
  override fun isKeyword(): Boolean = false


  override fun isCustomer(): Boolean = true


}
