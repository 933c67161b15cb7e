/*
 * Adapts a Kotlin lambda to RxJava's Action by running it on each run call.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Action

internal class RunnableAction(private val action: () -> Unit) : Action {
    override fun run() = action()
}
