package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "maxReceiveChanged": the maximum number of conversations in reception changed.
 */
@Keep
class MaxReceivedNotice : Notice() {
    @SerializedName("max")
    var max: Int = 0
}
