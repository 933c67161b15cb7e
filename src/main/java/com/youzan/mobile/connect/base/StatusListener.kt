/*
 * Callback that receives status reports as a type, a code and a message.
 */
package com.youzan.mobile.connect.base

interface StatusListener {

    companion object DEFAULT

    fun onStatus(type: Int, code: Int, message: String)
}
