package com.youzan.mobile.connect.wrapper.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs a tracking block after delayMs; scheduling the same key again before it ran replaces the
 * pending block, so a burst of calls sends one event.
 */
object TrackScheduler {

    private val handler = Handler(Looper.getMainLooper())

    private val pending = ConcurrentHashMap<String, Runnable>()

    fun schedule(key: String, delayMs: Int, block: () -> Unit) {
        pending.remove(key)?.let { handler.removeCallbacks(it) }
        val task = object : Runnable {
            override fun run() {
                pending.remove(key, this)
                block()
            }
        }
        pending[key] = task
        handler.postDelayed(task, delayMs.toLong())
    }
}
