/*
 * Callback that reports an asynchronous operation's failure as a Throwable.
 */
package com.youzan.mobile.zan_js_lib.callback

interface FailureCallback {

    fun onFailure(throwable: Throwable)

}
