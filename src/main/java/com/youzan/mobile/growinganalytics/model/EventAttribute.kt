package com.youzan.mobile.growinganalytics.model

/**
 * A user attribute sent with every batch until expiresAt (milliseconds since the epoch).
 */
data class EventAttribute(val key: String, val value: String, val expiresAt: Long)
