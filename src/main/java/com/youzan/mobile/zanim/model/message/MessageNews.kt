/*
 * Gson-mapped news message with title, cover image URL and link; the cover_attachment_url key
 * fills attachmentUrl.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageNews(
    /**
     * 消息标题
     */
    @SerializedName("title")
    var title: String?,

    /**
     * 消息封面图
     */
    @SerializedName("cover_attachment_url")
    var attachmentUrl: String?,

    /**
     * M端 URL
     */
    @SerializedName("url")
    var url: String?
)
