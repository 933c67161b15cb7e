/*
 * Null-tolerant emit helpers for RxJava emitters: each forwards its signal only when the emitter
 * exists and is not yet disposed, so late signals are dropped silently.
 */
package com.youzan.mobile.account.error

import io.reactivex.ObservableEmitter

internal fun <T : Any> ObservableEmitter<T>?.safelyOnNext(item: T) {
    if (this != null && !this.isDisposed) {
        this.onNext(item)
    }
}

internal fun <T> ObservableEmitter<T>?.safelyOnComplete() {
    if (this != null && !this.isDisposed) {
        this.onComplete()
    }
}

internal fun <T> ObservableEmitter<T>?.safelyOnError(error: Throwable) {
    if (this != null && !this.isDisposed) {
        this.onError(error)
    }
}
