/*
 * Subtype of BaseAccountException that passes its code and message straight through.
 */
package com.youzan.mobile.account.error

class CaptchaErrorException(code: Int, message: String) : BaseAccountException(code, message)
