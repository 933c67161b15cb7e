/*
 * Selects the customer keyword FAQ layout and passes no click callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

class FaqKeywordItemFactory(enabled: Boolean) : FaqItemFactory(enabled) {

    override fun isCustomer(): Boolean = true

    override fun isKeyword(): Boolean = true

}
