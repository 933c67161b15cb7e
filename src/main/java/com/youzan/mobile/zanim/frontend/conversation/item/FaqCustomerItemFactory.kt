/*
 * Fixes the shared FAQ factory to the customer-side, non-keyword layout and passes the click
 * callback through.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.model.message.MessageFAQ

class FaqCustomerItemFactory(enabled: Boolean, onFAQClick: ((MessageFAQ.FaqEntity) -> Unit))
    : FaqItemFactory(enabled, onFAQClick) {

    override fun isCustomer(): Boolean = true

    override fun isKeyword(): Boolean = false

}
