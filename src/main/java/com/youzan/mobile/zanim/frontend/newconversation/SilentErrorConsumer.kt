/*
 * Error consumer that silently discards whatever it receives.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private val silentError = Consumer<Any> {
}
