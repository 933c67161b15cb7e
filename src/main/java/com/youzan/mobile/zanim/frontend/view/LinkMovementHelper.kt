package com.youzan.mobile.zanim.frontend.view

import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod

/**
 * The movement method that lets taps reach the clickable spans of a TextView.
 */
object LinkMovementHelper {
    fun getMovementMethod(): MovementMethod = LinkMovementMethod.getInstance()
}
