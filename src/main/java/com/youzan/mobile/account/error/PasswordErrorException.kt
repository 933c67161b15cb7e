/*
 * BaseAccountException subtype that keeps the same code and message as its base.
 */
package com.youzan.mobile.account.error

class PasswordErrorException(code: Int, message: String) : BaseAccountException(code, message)
