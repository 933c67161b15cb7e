/*
 * Error consumer that prints each throwable's stack trace to standard error.
 */
package com.youzan.mobile.zanim.util

import io.reactivex.functions.Consumer

object StackTraceLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
