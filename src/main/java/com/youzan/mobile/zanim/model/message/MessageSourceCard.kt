/*
 * Maps a source card from JSON whose detail field carries a nested JSON string; parseDetail
 * decodes that string into MessageSourceCardDetail on demand through the Gson instance held by
 * FactoryImpl.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.FactoryImpl

data class MessageSourceCard(
        /**
         * 来源
         */
        @SerializedName("source")
        var source: String?,
        /**
         * 相关应用
         */
        @SerializedName("endpoint")
        var endpoint: String?,
        /**
         * 店铺ID
         */
        @SerializedName("site_id")
        var siteId: String?,
        /**
         * 店铺名称
         */
        @SerializedName("site_name")
        var siteName: String?,
        /**
         * 截取内容
         */
        @SerializedName("detail")
        var detail: String?
) {
        /**
         * Any exception while parsing is caught and turned into null, so callers must handle a
         * null result for malformed detail as well as for a missing one.
         */
        fun parseDetail(): MessageSourceCardDetail? {
                return try {
                        FactoryImpl.get().gson.fromJson(detail, MessageSourceCardDetail::class.java)
                } catch (e: Exception) {
                        null
                }
        }
}
