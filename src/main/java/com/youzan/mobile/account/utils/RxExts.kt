package com.youzan.mobile.account.utils

import android.util.Log

// Runs func; any throwable is logged and turned into null.
inline fun <T> tryVerbosely(func: () -> T): T? {
    return try { func() } catch (throwable: Throwable) {
        // A throwable's message can be null, so its toString is logged instead.
        Log.d("ZanAccount", throwable.message ?: throwable.toString())
        null
    }
}
