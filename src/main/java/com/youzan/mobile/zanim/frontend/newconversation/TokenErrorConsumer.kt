/*
 * Logs a Throwable's message at error level under tag "token"; non-Throwable items fail the cast.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

private val tokenError = Consumer<Any> {
    Log.e("token", (it as Throwable).message)
}
