/*
 * Passes code and message to BaseAccountException; it adds no fields of its own.
 */
package com.youzan.mobile.account.error

class LoginErrorException(code: Int, message: String): BaseAccountException(code, message)
