package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "waitingReduced": fewer customers are waiting.
 */
@Keep
class WatingReduceNotice : Notice() {
    @SerializedName("count")
    var count: Int = 0
}
