package com.youzan.mobile.zanim.frontend.orderquery

/**
 * Values of an order's "status" in youzan.message.order/1.0.0/list.
 */
object OrderStatus {
    object OrderStatusCodes {
        const val WAIT_PAY = 1
        const val WAIT_SEND = 2
        const val SHIPPED = 3
        const val RECEIVED = 4
        const val COMPLETED = 5
        const val CLOSED = 6
        const val REFUNDING = 7
    }
}
