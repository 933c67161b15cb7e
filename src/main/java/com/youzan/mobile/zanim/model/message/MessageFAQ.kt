/*
 * Gson-mapped FAQ message: a message string plus a list of FAQ entries, each with an id, keyword
 * and title.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageFAQ(
    @SerializedName("message")
    val message: String = "",

    @SerializedName("faq_items")
    val faqItems: List<FaqEntity> = ArrayList()

) {
    /**
     * Non-null defaults (0L and empty strings) let an entry with missing JSON keys still be built.
     */
    data class FaqEntity(
        @SerializedName("faq_id")
        val id: Long = 0L,

        @SerializedName("keyword")
        val keyword: String = "",

        @SerializedName("title")
        val title: String = ""

    )
}
