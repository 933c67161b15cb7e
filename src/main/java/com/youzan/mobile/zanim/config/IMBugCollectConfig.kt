package com.youzan.mobile.zanim.config

/**
 * Where the conversation screen reports errors it catches (failed sends, failed loads).
 */
interface IMBugCollectConfig {
    fun report(throwable: Throwable)
}
