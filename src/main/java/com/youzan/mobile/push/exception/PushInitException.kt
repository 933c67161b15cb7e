/*
 * Exception carrying the fixed message "cannot init push".
 */
package com.youzan.mobile.push.exception

import android.support.annotation.Keep

@Keep
class PushInitException : Exception("cannot init push")
