/*
 * RxJava error consumer that prints the stack trace and error-logs the message under the
 * sendFansPersistNotice tag, using an empty string when the message is null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import io.reactivex.functions.Consumer

object PersistNoticeErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
        Log.e("sendFansPersistNotice", e.message ?: "")
    }

}
