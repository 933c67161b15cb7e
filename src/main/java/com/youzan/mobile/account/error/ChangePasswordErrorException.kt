/*
 * BaseAccountException subtype, so callers can tell this case apart by type.
 */
package com.youzan.mobile.account.error

class ChangePasswordErrorException(code: Int, message: String) : BaseAccountException(code, message)
