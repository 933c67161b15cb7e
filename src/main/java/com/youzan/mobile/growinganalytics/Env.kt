/*
 * Holds the app and device environment values and renders them as one flat JSON object with short
 * keys.
 */
package com.youzan.mobile.growinganalytics

internal data class Env(
    val appVersion: String,
    val appChannel: String,
    val os: String,
    val osVersion: String,
    val networkType: String,
    val deviceType: String,
    val screenWidth: Int,
    val screenHeight: Int,
    val ip: String,
    val longitude: String,
    val latitude: String,
    var dfp: String?,
    var rdfp: String?,
    var androidId: String?  //android id
) {
    /**
     * Built with string templates: every value is quoted, Int ones too, so a screenWidth of 1080
     * becomes "sw":"1080". A null dfp, rdfp or androidId prints as "null" in quotes, and no value
     * is escaped.
     */
    fun toJson(): String {
        return "{\"av\":\"$appVersion\"," +
                "\"ac\":\"$appChannel\"," +
                "\"os\":\"$os\"," +
                "\"osv\":\"$osVersion\"," +
                "\"net\":\"$networkType\"," +
                "\"dt\":\"$deviceType\"," +
                "\"sw\":\"$screenWidth\"," +
                "\"sh\":\"$screenHeight\"," +
                "\"ip\":\"$ip\"," +
                "\"lng\":\"$longitude\"," +
                "\"lat\":\"$latitude\"," +
                "\"dfp\":\"$dfp\"," +
                "\"rdfp\":\"$rdfp\"," +
                "\"aid\":\"$androidId\"}"
    }
}
