/*
 * Contract for data exposing string parameters and a JSON form.
 */
package com.youzan.mobile.growinganalytics

interface Payload {
    fun getParams(): Map<String, String>
    fun toJson(): String
}
