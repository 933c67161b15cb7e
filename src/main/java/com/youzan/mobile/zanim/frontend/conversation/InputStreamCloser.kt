/*
 * Zero-argument callback that closes the stream given at construction; an IOException from close
 * propagates to whoever calls invoke.
 */
package com.youzan.mobile.zanim.frontend.conversation

import java.io.InputStream

internal class InputStreamCloser(private val stream: InputStream) : Function0<Unit> {

    override fun invoke() = closeStream()

    @Suppress("NOTHING_TO_INLINE")
    private inline fun closeStream() {
        stream.close()
    }
}
