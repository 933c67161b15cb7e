/*
 * Consumer that swallows whatever it receives; its body is empty.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private val ignoreError = Consumer<Any> {
}
