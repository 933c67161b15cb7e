/*
 * Runtime exception that carries a numeric code. With no other arguments, the message is "Internal
 * Error" and the cause is a fresh Throwable.
 */
package com.youzan.mobile.connect.base

class ConnectException(code: Int,
                       msg: String = "Internal Error",
                       throwable: Throwable = Throwable()): RuntimeException(msg, throwable) {

    val code : Int = code


}
