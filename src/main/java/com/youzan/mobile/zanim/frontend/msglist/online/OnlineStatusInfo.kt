/*
 * Gson fills the four flags from the server's JSON keys, and status folds them into one
 * OnlineStatus, which the online screens use to pick a check mark or to hide the desktop banner.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import com.google.gson.annotations.SerializedName

data class OnlineStatusInfo(
    @SerializedName("web_online") val webOnline: Boolean,
    @SerializedName("busy") val busy: Boolean,
    @SerializedName("mobile_notice") val mobileNotice: Boolean,
    @SerializedName("mobile_online") val mobileOnline: Boolean
) {
    /**
     * Only mobileOnline and busy decide the result. For example, mobileOnline=false gives HOLD
     * whatever busy is, and mobileOnline=true with busy=false gives ONLINE.
     */
    val status: OnlineStatus get() {
        return if (!mobileOnline) {
            OnlineStatus.HOLD
        } else if (mobileOnline && busy) {
            OnlineStatus.BUSY
        } else if (mobileOnline && !busy) {
            OnlineStatus.ONLINE
        } else {
            OnlineStatus.HOLD
        }
    }

    override fun toString(): String {
        return "OnlineStatus(webOnline=$webOnline, busy=$busy, mobileNotice=$mobileNotice, mobileOnline=$mobileOnline)"
    }
}
