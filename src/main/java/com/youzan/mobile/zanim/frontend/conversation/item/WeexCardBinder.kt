package com.youzan.mobile.zanim.frontend.conversation.item

/**
 * The Factory for weex card message
 */

class WeexCardBinder: WeexCardMessageBinder(){

  /**
   * Picks the target weex card layout.
   */
  override val isSelf: Boolean = false

}
