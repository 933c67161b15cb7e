/*
 * Wraps a FlowableStream as a plain Stream and passes each subscriber through to it unchanged.
 */
package com.youzan.mobile.connect.wscore.utils

import com.youzan.mobile.connect.wscore.stream.Stream
import org.reactivestreams.Subscriber

class ObservableStream<T>(private val flowableStream: FlowableStream<T>): Stream<T> {
    override fun subscribe(subscriber: Subscriber<in T>?) {
        flowableStream.subscribe(subscriber)
    }
}
