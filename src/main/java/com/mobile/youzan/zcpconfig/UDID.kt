package com.mobile.youzan.zcpconfig

import android.content.Context
import com.youzan.mobile.analytics.Analytics
import java.util.UUID

/**
 * The device id: the one the analytics library keeps for this install.
 */
object UDID {
    @JvmStatic
    fun getDeviceUuid(context: Context): UUID = UUID.fromString(Analytics.getDeviceId(context))
}
