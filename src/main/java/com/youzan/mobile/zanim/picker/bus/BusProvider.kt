package com.youzan.mobile.zanim.picker.bus

/**
 * The one bus of the picker screens.
 */
object BusProvider {
    @JvmStatic
    val bus = MediaBus()
}
