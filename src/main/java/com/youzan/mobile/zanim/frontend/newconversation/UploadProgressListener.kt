/*
 * Upload progress callback that stores a whole-number percentage on the entry whose requestId
 * matches.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

class UploadProgressListener(private val presenter: DkfConversationPresenter,
                             private val requestId: String)
    : Function2<Long, Long, Unit> {
    override fun invoke(wrote: Long, length: Long) {
        // Skipping a zero length avoids dividing by zero.
        if (length == 0L) return
        Log.d("sendMediaMessage", "${(100 * wrote / length).toInt()}")
        presenter.dataSource?.replaceMessage(
                { it.message.requestId == requestId },
                {
                    // Multiplying before dividing keeps integer precision. For example, 512 of
                    // 2048 bytes gives 51200/2048 = 25, and 1 of 3 truncates to 33.
                    it.copy(deliveryProgress = (wrote * 100 / length).toInt())
                }
        )
    }

}
