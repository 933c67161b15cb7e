/*
 * Holds the decoded contents of MessageSourceCard.detail, mixing product fields such as name,
 * price, image list, title, description and alias with an order number and shop name; every field
 * is nullable, so keys absent from the nested JSON stay null.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * Most keys are snake_case, but fromShopName is matched by its camelCase JSON key exactly, so
 * renaming it on either side breaks the mapping.
 */
data class MessageSourceCardDetail(
        /**
         * 商品名称
         */
        @SerializedName("name")
        var name: String?,
        /**
         * 商品价格
         */
        @SerializedName("price")
        var price: String?,
        /**
         * 图片数组地址列表
         */
        @SerializedName("imgs")
        var imgs: List<String>?,

        /**
         * 订单号
         */
        @SerializedName("order_no")
        var orderNo: String?,

        /**
         * 商品标题
         */
        @SerializedName("title")
        var title: String?,
        /**
         * 商品简介
         */
        @SerializedName("desc")
        var desc: String?,

        /**
         * 商品链接 alias
         */
        @SerializedName("alias")
        var alias: String?,

        @SerializedName("piece")
        var piece: String?,

        /**
         * 店铺名称
         */
        @SerializedName("fromShopName")
        var fromShopName: String?
)
