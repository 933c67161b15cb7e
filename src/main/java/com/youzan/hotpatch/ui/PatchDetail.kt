/*
 * Gson model of a patch's metadata. Each field maps to the JSON key named in its @SerializedName
 * and stays null when that key is absent.
 */
package com.youzan.hotpatch.ui

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
internal class PatchDetail {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("patchFileURL")
    var patchFileURL: String? = null
    @SerializedName("patchSign")
    var patchSign: String? = null
    @SerializedName("appClient")
    var appClient: String? = null
    @SerializedName("parentVersion")
    var parentVersion: String? = null
    @SerializedName("parentAppUrl")
    var parentAppUrl: String? = null
    @SerializedName("appBuildTime")
    var appBuildTime: String? = null
    @SerializedName("updateLog")
    var updateLog: String? = null
    /**
     * Builds a multi-line dump with one "name: value" line per field; null fields print as "null".
     */
    override fun toString(): String {
        return ("id: " + id
            + " \npatchFileURL: " + patchFileURL
            + " \npatchSign: " + patchSign
            + " \nappClient: " + appClient
            + "  \nparentVersion: " + parentVersion
            + " \nparentAppUrl: " + parentAppUrl
            + "  \nappBuildTime: " + appBuildTime
            + "  \nupdateLog: " + updateLog)
    }
}
