/*
 * Declares the notification title, content, icon and enabled flag that a push strategy supplies.
 */
package com.youzan.mobile.push

import android.support.annotation.DrawableRes

interface NotificationConfig {
    val title: String

    fun isNotificationEnabled(): Boolean

    val content: String

    @get:DrawableRes
    val iconRes: Int
}
