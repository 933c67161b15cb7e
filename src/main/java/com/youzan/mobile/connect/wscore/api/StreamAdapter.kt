package com.youzan.mobile.connect.wscore.api

import com.youzan.mobile.connect.wscore.stream.Stream

/**
 * Turns a Stream into the return type of a service method.
 */
interface StreamAdapter<T, R> {
    fun adapt(stream: Stream<T>): R
}
