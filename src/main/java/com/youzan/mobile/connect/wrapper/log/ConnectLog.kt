package com.youzan.mobile.connect.wrapper.log

import android.util.Log
import com.youzan.mobile.zanlog.ZanLog

/**
 * Two sinks. error, debug and info write straight to logcat under the tag ConnectLog. The trace
 * methods and reportEvent go through ZanLog instead.
 */
object ConnectLog {

    /**
     * Convenience method to writing an error message to logcat.
     *
     * @param subTag The tag of log.
     * @param msg The raw log content.
     * @param tr An exception to log
     */
    fun error(subTag: String, msg: String, tr: Throwable? = null) {
        val nonNullTr = tr
        // Uses the logcat overload without a throwable when none is given.
        if (nonNullTr == null) {
            android.util.Log.e("ConnectLog", "$subTag-> $msg")
        } else {
            android.util.Log.e("ConnectLog", "$subTag-> $msg", nonNullTr)
        }
    }

    fun debug(subTag: String, msg: String, tr: Throwable? = null) {
        val nonNullTr = tr
        if (nonNullTr == null) {
            android.util.Log.d("ConnectLog", "$subTag-> $msg")
        } else {
            android.util.Log.d("ConnectLog", "$subTag-> $msg", nonNullTr)
        }
    }

    fun info(subTag: String, msg: String) {
        android.util.Log.i("ConnectLog", "$subTag-> $msg")
    }

    fun traceError(subTag: String, msg: String, tr: Throwable? = null) {
        writeLog(Log.ERROR, subTag, msg, tr)
    }

    /**
     * Convenience method to writing a debug message to [ZanLog].
     *
     * @param subTag The tag of log.
     * @param msg The raw message.
     */
    fun traceDebug(subTag: String, msg: String, tr: Throwable? = null) {
        writeLog(Log.DEBUG, subTag, msg, tr)
    }

    private fun writeLog(level: Int, tag: String, msg: String, tr: Throwable?) {
        // For example, traceDebug("ReConnect", msg) logs under the tag "ConnectLog-ReConnect".
        ZanLog.log(level, "ConnectLog" + "-" + tag, msg, tr)
    }

    /**
     * Never throws, because any exception from the sink is swallowed so that reporting cannot
     * break the caller.
     */
    fun reportEvent(sign: String, detail: String) {
        try {
            ZanLog.logToSink("com.examplecorp.imsdk", 2, sign, detail)
        } catch (e: Exception) {
            // reporting failures are ignored
        }
    }
}
