package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import com.youzan.mobile.zanim.config.IMBugCollectConfig

/**
 * The error reporter of the conversation screen: reported errors go to the log under "ZanIM".
 */
internal object ImUiConfigProvider {

    private val logReporter = object : IMBugCollectConfig {
        override fun report(throwable: Throwable) {
            Log.e("ZanIM", "conversation error", throwable)
        }
    }

    fun getImUiConfig(): IMBugCollectConfig? = logReporter
}
