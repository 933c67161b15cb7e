/*
 * Exception whose message is the connection's string form followed by " init timeout".
 */
package com.youzan.mobile.push.exception

import android.support.annotation.Keep
import com.youzan.mobile.push.connection.PushConnection

@Keep
class PushTimeoutException(connection: PushConnection) : Exception("$connection init timeout")
