/*
 * Kotlin function value that takes a Throwable and does nothing, swallowing the error.
 */
package com.youzan.mobile.zanim.frontend.newconversation

private val handleErrorUpdateCursor = object : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
    }
}
