package com.youzan.mobile.push.receiver

/**
 * Sleeps forever so the worker thread never finishes.
 */
internal object KeepAliveTask : Runnable {

    /**
     * Sleeps in 10 s steps (10 * 1000 ms) with no exit. Only an interrupt ends it, by throwing
     * InterruptedException.
     */
    override fun run() {
        while (true) {
            Thread.sleep(10 * 1000)
        }
    }
}
