/*
 * Runs a lambda whenever it receives a Disposable and ignores the Disposable itself, fitting hooks
 * where RxJava passes one, such as doOnSubscribe.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class RunnableDisposableConsumer(private val action: () -> Unit)
    : Consumer<Disposable> {
    override fun accept(disposable: Disposable) = action()
}
