/*
 * Extension helpers that wrap a Flowable as a FlowableStream, then wrap that as an
 * ObservableStream.
 */
package com.youzan.mobile.connect.wscore.utils

import io.reactivex.Flowable

fun <T> Flowable<T>.toStream(): FlowableStream<T> {
    return FlowableStream(this)
}

fun <T> FlowableStream<T>.toObservableStream(): ObservableStream<T> {
    return ObservableStream(this)
}
