/*
 * Gson-mapped mini program card: cover, path, appId and title, all nullable strings that default
 * to null.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageMiniProgram (

    @SerializedName("cover")
    var cover: String? = null,

    @SerializedName("path")
    var path: String? = null,

    @SerializedName("appId")
    var appId: String? = null,

    @SerializedName("title")
    var title: String? = null
)
