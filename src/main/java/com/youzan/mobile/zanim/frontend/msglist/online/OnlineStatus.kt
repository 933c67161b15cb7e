package com.youzan.mobile.zanim.frontend.msglist.online

/**
 * The reception state an admin picks on the mobile: online, busy, or on hold (not receiving).
 * getState() is the value the IM server takes for it (reqType 48).
 */
enum class OnlineStatus(private val state: Int) {
    HOLD(0),
    ONLINE(1),
    BUSY(2);

    fun getState(): Int = state
}
