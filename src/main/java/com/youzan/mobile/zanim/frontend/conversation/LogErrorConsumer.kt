/*
 * An RxJava error Consumer that writes each Throwable's message to the Android error log, shared
 * as one instance.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Log the error
 */
internal class LogErrorConsumer<T> : Consumer<Throwable> {
    companion object {
        private val instance = LogErrorConsumer<Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T> invoke() = instance as LogErrorConsumer<T>
    }

    override fun accept(it: Throwable) {
        // A null message is logged as an empty string under the tag "token".
        Log.e("token", it.message ?: "")
    }
}
