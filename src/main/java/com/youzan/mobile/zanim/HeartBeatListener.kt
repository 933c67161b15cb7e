package com.youzan.mobile.zanim

interface HeartBeatListener {
    /** Time to send a ping. */
    fun onPing()

    /** A ping got no answer in time. */
    fun onTimeout()
}
