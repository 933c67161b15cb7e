/*
 * Declares showing a message, plain or under a type, and dismissing by type.
 */
package com.youzan.mobile.zanim.notify

import android.content.Context

interface Notifier {

    fun show(context: Context, message: String)

    fun showWithTag(context: Context, type: String, message: String)

    fun dismiss(context: Context, type: String)
}
