/*
 * Holds one site row parsed by Gson, which accepts either "id" or "kdtId" and either "name" or
 * "shopName" as keys.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import com.google.gson.annotations.SerializedName

data class SiteEntity(

        @SerializedName("biz")
        private val biz: String? = null,

        @SerializedName(value = "id", alternate = ["kdtId"])
        val id: String? = null,

        @SerializedName(value = "name", alternate = ["shopName"])
        val name: String = "示例店铺"
)
