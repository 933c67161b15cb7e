/*
 * Observable that turns clicks on one view into events. Subscribing installs a listener that is
 * also the subscription's disposable, and disposing removes it. Since setOnClickListener replaces
 * any earlier listener, only the latest subscriber gets clicks.
 */
package com.youzan.mobile.zanim.util

import android.os.Looper
import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class ViewClickObservable(private val view: View) : Observable<Any>() {

    private fun checkMainThread(observer: Observer<in Any>): Boolean =
            if (Looper.myLooper() != Looper.getMainLooper()) {
                observer.onError(IllegalStateException(
                        "Expected to be called on the main thread but was " + Thread.currentThread().name))
                false
            } else true

    override fun subscribeActual(observer: Observer<in Any>) {
        // Off the main thread the observer gets onError and no listener is set.
        if (!checkMainThread(observer)) return
        val listener = ClickDisposable(view, observer)
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    class ClickDisposable(private val view: View, private val observer: Observer<in Any>) : MainThreadDisposable(), View.OnClickListener {

        override fun onClick(v: View) {
            // Emits a constant 0; subscribers care only that a click happened.
            if (!isDisposed) observer.onNext(0)
        }

        override fun onDispose() = view.setOnClickListener(null)
    }
}
