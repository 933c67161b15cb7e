/*
 * Root of the slide failures: it has a message only, no code, and is separate from
 * BaseAccountException.
 */
package com.youzan.mobile.account.error

open class SlideException(message: String) : java.lang.Exception(message)
