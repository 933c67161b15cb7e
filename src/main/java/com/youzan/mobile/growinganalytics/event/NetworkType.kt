/*
 * Enumerates network connection kinds with their string labels, including unknown and
 * missing-permission cases.
 */
package com.youzan.mobile.growinganalytics.event

enum class NetworkType(val value: String) {
    WIFI("wifi"),
    MOBILE("mobile"),
    MOBILE_2G("2G"),
    MOBILE_3G("3G"),
    MOBILE_4G("4G"),
    UNKNOWN("unknown"),
    NO_PERMISSION("no_permission")
}
