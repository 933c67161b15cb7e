/*
 * Consumer that drops any value, null included, doing nothing.
 */
package com.youzan.mobile.zanim.util

import io.reactivex.functions.Consumer

object EmptyConsumer : Consumer<Any?> {
    override fun accept(t: Any?) = Unit
}
