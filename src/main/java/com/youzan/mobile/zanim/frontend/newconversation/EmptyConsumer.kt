/*
 * RxJava consumer that accepts any value, including null, and discards it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal object EmptyConsumer : Consumer<Any> {
    override fun accept(t: Any?) {

    }
}
