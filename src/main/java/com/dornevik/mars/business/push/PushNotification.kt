/*
 * Holds the context, texts, params JSON, type code and sound file for one push notification.
 */
package com.dornevik.mars.business.push

import android.content.Context

class PushNotification(
    private val context: Context,
    val title: String,
    val content: String,
    private val params: String,
    private val type: Int,
    private val soundType: String
)
