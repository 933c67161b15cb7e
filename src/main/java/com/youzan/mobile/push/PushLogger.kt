/*
 * Collects timestamped debug lines in one in-memory buffer and mirrors each line to logcat. Each
 * new line also pushes the full buffer text to the log stream's subscriber, if any.
 * registerHmsLogger routes the agent library's callbacks into log, and PushManager calls clearLog
 * at the start of each init.
 */
package com.youzan.mobile.push

import android.util.Log
import com.youzan.mobile.hmsagent.common.AgentLog
import com.youzan.mobile.push.rx.safelyOnNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *
 * debug log
 */
object PushLogger {
    private val logBuffer = StringBuffer()
    /**
     * SimpleDateFormat is not thread-safe, so log formats the timestamp while holding a lock on
     * it.
     */
    private val dateFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
    
    /**
     * The emitter is captured only when something subscribes, and until then log emits nothing.
     */
    private val logStream = Observable.create<String> { logEmitter = it }
    private var logEmitter: ObservableEmitter<String>? = null

    fun registerHmsLogger() {
        AgentLog.setCallback(object : AgentLog.LogCallback {
            // Every level is logged the same way, and a null tag or message appears as the text
            // null.
            override fun debug(tag: String?, msg: String?) {
                log("$tag: $msg")
            }

            override fun info(tag: String?, msg: String?) {
                log("$tag: $msg")
            }

            override fun warn(tag: String?, msg: String?) {
                log("$tag: $msg")
            }

            override fun error(tag: String?, msg: String?) {
                log("$tag: $msg")
            }
        })
    }

    fun unregisterHmsLogger() {
        AgentLog.setCallback(null)
    }
    
    fun clearLog() {
        logBuffer.delete(0, logBuffer.length)
    }
    
    fun log(msg: String?) {
        if (null == msg) return
        val nowMsg = "${synchronized(dateFormat) { dateFormat.format(Date()) }}: $msg"
        Log.i("ZanPush", nowMsg)
        logBuffer.append(nowMsg + "\n")
        
        // Emits the whole accumulated buffer, not just the new line.
        logEmitter?.safelyOnNext(logBuffer.toString())
    }

    fun getLogContent(): String {
        return logBuffer.toString()
    }
}
