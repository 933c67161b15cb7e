/*
 * RxJava consumer that discards every value it receives, including null.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object NoOpConsumer: Consumer<Any> {
    override fun accept(t: Any?) {
    }
}
