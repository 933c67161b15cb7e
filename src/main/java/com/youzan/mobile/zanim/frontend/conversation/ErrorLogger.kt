/*
 * Writes each stream error to the Android error log under the tag "token", falling back to
 * toString() when the message is null.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.util.Log
import io.reactivex.functions.Consumer

internal class ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("token", t.message ?: t.toString())
    }

    companion object {
        val instance = ErrorLogger()
    }
}
