/*
 * BaseAccountException subtype; catch it by type to isolate this case.
 */
package com.youzan.mobile.account.error

class VerifyErrorException(code: Int, message: String) : BaseAccountException(code, message)
