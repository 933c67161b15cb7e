package com.youzan.mobile.zanim.frontend.orderquery

/**
 * Values of an order's "last_refund_order_status" in youzan.message.order/1.0.0/list.
 */
object RefundStatus {
    object RefundStatusCodes {
        const val WAIT_SELLER_HANDLE = 1
        const val SELLER_REFUSED = 2
        const val SELLER_AGREED_RETURN = 3
        const val BUYER_RETURNED_GOODS = 4
        const val SELLER_REFUSED_GOODS = 5
        const val REFUND_SUCCESS = 6
        const val REFUND_CLOSED = 7
        const val PLATFORM_INVOLVED = 8
    }
}
