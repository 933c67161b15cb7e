/*
 * Guards one-time setup: the block for each key runs at most once per process, even across
 * threads.
 */
package com.youzan.mobile.push

import android.util.Log

import java.util.concurrent.ConcurrentHashMap

object OnceRunner {

    private val startedKeys = ConcurrentHashMap<String, Boolean>()

    /**
     * 同一个 key 只执行一次 block
     */
    @JvmStatic
    fun runOnce(key: String, block: () -> Unit) {
        // putIfAbsent claims the key atomically, and the key stays claimed even if block later
        // throws.
        if (startedKeys.putIfAbsent(key, true) != null) {
            Log.i("Initial", "initial: $key fails, already started")
        } else {
            Log.i("Initial", "initial: $key")
            startedKeys.put(key, true)
            block.invoke()
        }
    }
}
