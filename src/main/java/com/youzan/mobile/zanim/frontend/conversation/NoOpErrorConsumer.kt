/*
 * RxJava error consumer that silently discards every throwable, including null.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object NoOpErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
