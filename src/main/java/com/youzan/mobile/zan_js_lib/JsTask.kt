package com.youzan.mobile.zan_js_lib

import android.content.Context

/**
 * Base Runnable for a task that works on a [JsInfo].
 */
abstract class JsTask<in V>(private val context: Context, val jsInfo: JsInfo) : Runnable
