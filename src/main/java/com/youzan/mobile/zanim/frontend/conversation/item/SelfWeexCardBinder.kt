package com.youzan.mobile.zanim.frontend.conversation.item

/**
 * The Factory for self weex card message
 */

class SelfWeexCardBinder : WeexCardMessageBinder(){

  /**
   * Only picks the self layout; the holder gets the same arguments either way.
   */
  override val isSelf: Boolean = true

}
