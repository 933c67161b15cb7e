/*
 * Tinker logger that passes each call to a wrapped TinkerLogImp and also copies the message to
 * Android Logcat. The wrapped logger is always called first and gets the format arguments; the
 * Logcat copy is skipped when the tag or message is null or empty.
 */
package com.youzan.hotpatch.debug

import android.text.TextUtils
import android.util.Log

import com.tencent.tinker.lib.util.TinkerLog

internal class DelegatingTinkerLogger constructor(detegate: TinkerLog.TinkerLogImp) : TinkerLog.TinkerLogImp {

    /**
     * The wrapped TinkerLogImp that receives every call unchanged, varargs included.
     */
    private val delegate = detegate

    override fun printErrStackTrace(tag: String?, th: Throwable?, fmt: String?,
                                    vararg args: Any) {
        delegate.printErrStackTrace(tag, th, fmt, *args)
        // The Logcat copy needs only a non-null throwable and a non-empty tag; it uses the
        // throwable's message, not fmt.
        if (th != null) {
            if (!TextUtils.isEmpty(tag)) {
                Log.e(tag, th.message, th)
            }
        }
    }

    override fun i(tag: String?, msg: String?, vararg args: Any) {
        delegate.i(tag, msg, *args)
        // Logcat gets msg as it stands, without args applied, so placeholders stay unfilled in
        // that copy.
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.i(tag, msg)
        }
    }

    override fun w(tag: String?, msg: String?, vararg args: Any) {
        delegate.w(tag, msg, *args)
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.w(tag, msg)
        }
    }

    override fun e(tag: String?, msg: String?, vararg args: Any) {
        delegate.e(tag, msg, *args)
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.e(tag, msg)
        }
    }

    override fun v(tag: String?, msg: String?, vararg args: Any) {
        delegate.v(tag, msg, *args)
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.v(tag, msg)
        }
    }

    override fun d(tag: String?, msg: String?, vararg args: Any) {
        delegate.d(tag, msg, *args)
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tag)) {
            Log.d(tag, msg)
        }
    }
}
