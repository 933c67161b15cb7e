/*
 * Adds a typed success result to FailureCallback, so one implementer handles both outcomes.
 */
package com.youzan.mobile.zan_js_lib.callback

interface SuccessCallback <V> : FailureCallback {

    fun onSuccess(value: V)

}
