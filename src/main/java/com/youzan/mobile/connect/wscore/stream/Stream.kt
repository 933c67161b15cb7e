package com.youzan.mobile.connect.wscore.stream

import org.reactivestreams.Subscriber

interface Stream<T> {
    fun subscribe(subscriber: Subscriber<in T>?)
}
