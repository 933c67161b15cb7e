/*
 * One shareable product read from JSON, with fields that default to zero or empty. Only the id,
 * price, title, image URL, subsidy and detail URL can be read.
 */
package com.dornevik.mars.business.share.remote

class ShareGoods {

    private var sku: String = ""
    private var originalPrice: Long? = 0L
    private var goodsId: Long = 0
    private var sales: Long? = 0L

    /**
     * ShareGoodsItemView passes this value to PriceFormatter.formatFenPriceSimple for display.
     */
    private var price: Long = 0

    private var stock: Long? = 0L
    private var title: String = ""

    private var commission: Long? = 0L

    private var imageUrl: String = ""

    private var detailUrl: String = ""

    private var subsidy: String = ""

    private var tagIds: ArrayList<Int> = ArrayList()

    private var extras: ArrayList<Any> = ArrayList()


    fun getGoodsId() = goodsId

    fun getPrice() = price

    fun getTitle() = title

    fun getImageUrl() = imageUrl

    fun getSubsidy() = subsidy

    fun getDetailUrl() = detailUrl

}
