/*
 * Converts RxJava 1 Observables to RxJava 2 ones through RxJavaInterop.
 */
package com.youzan.mobile.remote

import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Observable

fun <T : Any> rx.Observable<T>.toV2Observable(): Observable<T> = RxJavaInterop.toV2Observable(this)
