/*
 * Base account error that carries a numeric code alongside the exception message.
 */
package com.youzan.mobile.account.error

open class BaseAccountException(val code: Int, message: String) : Exception(message)
