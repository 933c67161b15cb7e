/*
 * Wraps an Observable so that the callback gets onStartAction when the Observable is subscribed
 * and onEndAction once it completes, errors or is disposed.
 */
package com.youzan.mobile.account.behavior

import android.util.Log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class BehaviorActionTransformer<T>(private val callback: BehaviorCallback<T>) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream
            .doOnSubscribe {
                Log.d("BehaviorAction", "onStartAction")
                callback.onStartAction()
            }
            .doFinally {
                Log.d("BehaviorAction", "onEndAction")
                callback.onEndAction()
            }
}
