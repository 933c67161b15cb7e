package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "onlineStatusChanged": the web/mobile online or busy state of the admin changed.
 */
@Keep
class OnlineStatusChangedNotice : Notice() {
    @SerializedName("web_online")
    var webOnline: Boolean = false

    @SerializedName("busy")
    var busy: Boolean = false

    @SerializedName("mobile_online")
    var mobileOnline: Boolean = false
}
