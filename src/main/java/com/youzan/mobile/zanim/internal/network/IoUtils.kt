package com.youzan.mobile.zanim.internal.network

import java.io.Closeable
import java.io.IOException

/**
 * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
 */
internal fun <T : Closeable> closeQuietly(closeable: T?) {
    // Only IOException is swallowed; runtime exceptions from close still propagate.
    if (closeable != null) {
        try {
            closeable.close()
        } catch (e: IOException) {
            /* ignore checked exception */
        }

    }
}
