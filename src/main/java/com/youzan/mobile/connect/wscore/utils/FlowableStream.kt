/*
 * Adapts an RxJava Flowable to both the Stream type and the Reactive Streams Publisher by handing
 * every subscriber straight to the Flowable.
 */
package com.youzan.mobile.connect.wscore.utils

import com.youzan.mobile.connect.wscore.stream.Stream
import io.reactivex.Flowable
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber

class FlowableStream<T>(private val flowable: Flowable<T>) : Stream<T>, Publisher<T> {
    override fun subscribe(subscriber: Subscriber<in T>?) {
        flowable.subscribe(subscriber)
    }
}
