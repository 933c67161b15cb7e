package com.mobile.youzan.zcpconfig

/**
 * Told when the config list was refreshed (success) or failed to refresh.
 */
interface ConfigListener {
    fun onConfigChanged(success: Boolean, source: Int)
}
