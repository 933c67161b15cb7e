/*
 * Success consumer that ignores the emitted value, which may be null, and only writes a debug log
 * line.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import io.reactivex.functions.Consumer

object PersistNoticeSuccessConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        Log.d("sendFansPersistNotice", "success")
    }

}
