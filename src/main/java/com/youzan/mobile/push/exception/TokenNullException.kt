/*
 * Exception carrying the fixed message "token is empty".
 */
package com.youzan.mobile.push.exception

import android.support.annotation.Keep

@Keep
class TokenNullException : Exception("token is empty")
