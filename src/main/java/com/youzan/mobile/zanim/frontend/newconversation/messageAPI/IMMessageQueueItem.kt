/*
 * A queued outgoing message made of a type string that selects its handler, a payload read through
 * toString, and a priority that defaults to 0.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import android.support.annotation.Keep

@Keep
data class IMMessageQueueItem(
        val messageType: String,
        val data: Any,
        val priority: Int = 0
) : Comparable<IMMessageQueueItem> {
    override fun compareTo(other: IMMessageQueueItem): Int {
        return 0
    }
}
