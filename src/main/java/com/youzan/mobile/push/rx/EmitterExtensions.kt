/*
 * Guards each emitter signal with an isDisposed check, so a callback that arrives after the
 * subscriber disposed is dropped instead of delivered.
 */
package com.youzan.mobile.push.rx

import io.reactivex.ObservableEmitter

@Suppress("NOTHING_TO_INLINE")
internal inline fun <T : Any> ObservableEmitter<T>.safelyOnNext(t: T) {
    if (isDisposed.not()) onNext(t)
}

internal fun <T> ObservableEmitter<T>.safelyOnComplete() {
    if (isDisposed.not()) onComplete()
}

/**
 * After disposal, an error is discarded here rather than passed to onError.
 */
internal fun <T> ObservableEmitter<T>.safelyOnError(error: Throwable) {
    if (isDisposed.not()) onError(error)
}
