/*
 * Error consumer that prints stack traces; its logError can also be called directly.
 */
package com.youzan.mobile.zanim.util

import io.reactivex.functions.Consumer

object StackTracePrinter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
