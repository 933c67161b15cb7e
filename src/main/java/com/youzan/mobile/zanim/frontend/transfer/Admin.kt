/*
 * Plain data model for a staff member who can receive a transferred chat. It is filled by Gson,
 * which accepts each snake_case key and, for some fields, a camelCase alternate. The list screen
 * reads onlineStatus from the explicit status field or, when that is negative, from the online and
 * busy flags. isSelected has no JSON name and holds the row's selection state.
 */
package com.youzan.mobile.zanim.frontend.transfer

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus

data class Admin(
    @SerializedName("kdtId")
    var kdtId: Long = 0,
    @SerializedName("roleId")
    var roleId: Int = 0,
    @SerializedName(value = "admin_id", alternate = ["adminId"])
    var adminId: String? = null,
    @SerializedName(value = "web_online", alternate = ["webOnline"])
    var webOnline: Boolean = false,
    @SerializedName(value = "role_name", alternate = ["roleName"])
    var roleName: String? = null,
    @SerializedName("transfer_in_num")
    var transferInNum: Int = 0,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("busy")
    var busy: Boolean = false,
    @SerializedName(value = "mobile_online", alternate = ["mobileOnline"])
    var mobileOnline: Boolean = false,
    @SerializedName(value = "nick_name", alternate = ["nickName"])
    var nickName: String = "",
    var isSelected: Boolean = false,

    var status: Int = -1 // negative: derived from the online flags, 1. online, 2. busy, otherwise hold
) {
    /**
     * For example, status -1 with webOnline true and busy true gives BUSY, while both online flags
     * false gives HOLD even when busy is true. Status 1 gives ONLINE, 2 gives BUSY, and 0 or 7
     * give HOLD.
     */
    val onlineStatus: OnlineStatus get() {
        return if (status < 0) {
            if (mobileOnline || webOnline) {
                if ((mobileOnline || webOnline) && busy) {
                    OnlineStatus.BUSY
                } else OnlineStatus.ONLINE
            }
            else OnlineStatus.HOLD
        } else when (status) {
            1 -> OnlineStatus.ONLINE
            2 -> OnlineStatus.BUSY
            else -> OnlineStatus.HOLD
        }
    }
}
