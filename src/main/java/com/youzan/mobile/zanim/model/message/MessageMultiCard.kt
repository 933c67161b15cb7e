/*
 * Maps a multi-card message from JSON: a send timestamp plus an optional list of News entries,
 * each with nullable link, title, cover and desc.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageMultiCard(
    @SerializedName("sent_at")
    var sendAt: Long,
    @SerializedName("news")
    var news: List<News>?
) {
    data class News(
        @SerializedName("link")
        var link: String?,
        @SerializedName("title")
        var title: String?,
        @SerializedName("cover")
        var cover: String?,
        @SerializedName("desc")
        var desc: String?
    )
}
