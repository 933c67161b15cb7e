/*
 * Gson-mapped goods card with a title, cover, link and price.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * price is read from the JSON key desc. link is private and has no getter outside the class.
 */
data class MessageGoodsToSend (

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("cover")
    var cover: String? = null,

    @SerializedName("link")
    private var link: String? = null,

    @SerializedName("desc")
    var price: String? = null

)
