/*
 * Holds one shared single-thread ExecutorService, so every queued JsExecutor and its V8 work run
 * one at a time, in submission order.
 */
package com.youzan.mobile.zan_js_lib

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SingleThreadExecutor {
    private val singleExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    val executor: ExecutorService
        get() = singleExecutor

    companion object {

        private val instance = SingleThreadExecutor()

        fun getInstance(): SingleThreadExecutor {
            return instance
        }
    }
}
