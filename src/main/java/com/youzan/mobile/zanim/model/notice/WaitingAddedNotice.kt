package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "waitingAdded": more customers are waiting.
 */
@Keep
class WaitingAddedNotice : Notice() {
    @SerializedName("count")
    var count: Int = 0
}
