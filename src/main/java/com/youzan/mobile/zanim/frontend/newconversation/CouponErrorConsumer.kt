/*
 * RxJava error consumer that prints the stack trace, then error-logs the message, substituting an
 * empty string when it is null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import io.reactivex.functions.Consumer

object CouponErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
        Log.e("couponSuccess", e.message ?: "")
    }

}
