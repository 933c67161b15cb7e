/*
 * Subscription helpers that each pass an error consumer, so failures are printed or handed to the
 * caller rather than left unhandled.
 */
package com.youzan.mobile.zanim.util

import android.annotation.SuppressLint
import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

fun <T> Observable<T>.subscribeSafely(): Disposable =
        subscribe(EmptyConsumer, StackTracePrinter)

fun <T> Observable<T>.subscribeSafely(consumer: (T) -> Unit): Disposable =
        subscribe(Consumer { consumer(it) }, StackTraceLogger)

fun <T> Observable<T>.subscribeSafely(
        consumer: (T) -> Unit,
        error: (Throwable) -> Unit
): Disposable =
        subscribe(Consumer { consumer(it) }, Consumer { error(it) })

/**
 * Each subscription replaces the view's click listener, so subscribe on the main thread.
 */
@SuppressLint("CheckResult")
fun observeClicks(view: View): Observable<Any> = ViewClickObservable(view)
