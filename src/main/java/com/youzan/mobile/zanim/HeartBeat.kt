package com.youzan.mobile.zanim

import android.os.Handler
import android.os.Looper

/**
 * Pings every [interval] ms once started; a ping not answered (onHeartBeatResponse) within
 * [timeout] ms reports onTimeout and stops the beat.
 */
class HeartBeat(private val listener: HeartBeatListener) {

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var running = false

    private val pingTask = Runnable {
        listener.onPing()
        handler.postDelayed(timeoutTask, timeout)
    }

    private val timeoutTask = Runnable {
        stop()
        listener.onTimeout()
    }

    fun start() {
        stop()
        running = true
        handler.postDelayed(pingTask, interval)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(pingTask)
        handler.removeCallbacks(timeoutTask)
    }

    fun onHeartBeatResponse() {
        if (!running) return
        handler.removeCallbacks(timeoutTask)
        handler.removeCallbacks(pingTask)
        handler.postDelayed(pingTask, interval)
    }

    companion object {
        @JvmField
        var interval = 30 * 1000L
        @JvmField
        var timeout = 10 * 1000L
    }
}
