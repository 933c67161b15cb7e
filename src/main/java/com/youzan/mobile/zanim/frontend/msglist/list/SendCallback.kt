/*
 * A callback with a single completion hook that takes no result.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

interface SendCallback {
    fun onDone()
}
