/*
 * Contract for components initialised with a nullable Context and listener.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context

internal interface Initializer {
    fun init(context: Context?, listener: Listener)

    interface Listener
}
