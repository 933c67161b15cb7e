/*
 * Gson model for a config reply whose "response" object carries the raw configs as a JsonObject, a
 * new-version flag and a version id.
 */
package com.youzan.mobile.config.remote

import android.support.annotation.Keep

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ConfigResponse: BaseResponse() {


    @SerializedName("response")
    var data: ConfigData ?= null

    class ConfigData {

        @SerializedName("configs")
        val configs : JsonObject ?= null

        /**
         * Stays false when the field is absent, because Gson creates the object through its
         * no-argument constructor, which runs the initializers.
         */
        @SerializedName("hasNewVersion")
        val hasNewVersion: Boolean = false

        @SerializedName("versionId")
        val versionId: Int ?= 0
    }
}
