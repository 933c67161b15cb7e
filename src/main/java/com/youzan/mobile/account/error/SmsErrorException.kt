/*
 * BaseAccountException subtype that forwards its code and message unchanged.
 */
package com.youzan.mobile.account.error

class SmsErrorException(code: Int, message: String) : BaseAccountException(code, message)
