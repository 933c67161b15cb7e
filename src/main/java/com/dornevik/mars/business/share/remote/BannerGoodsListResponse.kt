/*
 * A Gson response model in which the "response" field becomes a list of GoodsListData, each
 * holding paging fields and a goods list. Only the item list and each goods list can be read from
 * outside.
 */
package com.dornevik.mars.business.share.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class BannerGoodsListResponse : BaseResponse() {
    @SerializedName("response")
    private var items: ArrayList<GoodsListData> = ArrayList()


    fun getItems() = items

    class GoodsListData {
        private var name: String = ""
        private var hasMore: Boolean? = false
        private var cursor: String = ""
        private var nextCursor: String = ""
        private var total: Long? = 0L
        private var status: String = ""

        fun getGoods() = goods

        private var goods: ArrayList<ShareGoods> = ArrayList()

    }

}
