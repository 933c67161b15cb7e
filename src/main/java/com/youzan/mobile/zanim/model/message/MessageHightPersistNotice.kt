/*
 * Gson model of a persistent notice: a biz string plus rich text items. Each item pairs normal and
 * highlighted text with optional attachments, which carry a nested message, colours and a link.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.model.Message

/**
 * The biz field is a var, so it can be changed after parsing.
 */
@Keep
data class MessageHightPersistNotice(
        @SerializedName("biz") var biz: String,
        @SerializedName("texts") val texts: List<RichTextItem>?
) {
    /**
     * When reading, each key accepts either the snake_case name or its camelCase alternate.
     */
    @Keep
    data class RichTextItem(
            @SerializedName("normal_text", alternate = ["normalText"]) val normalText: String?,
            @SerializedName("hight_text", alternate = ["hightText"]) val hightText: String?,
            @SerializedName("attachments") val attachments: Attachment? = null
    )

    /**
     * sourceMsg nests a full Message. Colours and link stay unparsed strings.
     */
    @Keep
    data class Attachment(
            @SerializedName("sourceMsg") val message: Message? = null,
            @SerializedName("plain_text_color") val plainTextColor: String? = null,
            @SerializedName("background_color") val backgroundColor: String? = null,
            @SerializedName("link_url") val linkUrl: String? = null
    )
}
