/*
 * Models a site list reply parsed by Gson. The nested response holds one page of SiteEntity items
 * and a paginator, and each class compares by its fields, so equal replies give equal hash codes.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class SiteListResponse(

        @SerializedName("response")
        val response: SiteListData? = null

) : BaseResponse() {

    /**
     * One page of sites and its paginator.
     */
    class SiteListData(

            @SerializedName("items")
            val items: List<SiteEntity>,

            @SerializedName("paginator")
            val paginator: PageIndicator
    ) {
        override fun toString(): String {
            return "Data(items=$items, pageIndicator=$paginator)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SiteListData) return false

            if (items != other.items) return false
            if (paginator != other.paginator) return false

            return true
        }

        override fun hashCode(): Int {
            // The null checks cover fields that reflection-based parsing can leave null despite
            // their non-null types.
            var result = items?.hashCode() ?: 0
            result = 31 * result + (paginator?.hashCode() ?: 0)
            return result
        }
    }

    class PageIndicator(

            @SerializedName(value = "total_count", alternate = ["totalCount"])
            val totalCount: Int,

            @SerializedName(value = "page")
            val page: Int,

            @SerializedName(value = "page_size", alternate = ["pageSize"])
            private val pageSize: Int
    ) {
        override fun toString(): String {
            return "PageIndicator(totalNum=$totalCount, page=$page, pageSize=$pageSize)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PageIndicator) return false

            if (totalCount != other.totalCount) return false
            if (page != other.page) return false
            if (pageSize != other.pageSize) return false

            return true
        }

        override fun hashCode(): Int {
            // Fields are combined with multiplier 31: total 20, page 1 and size 7 give (20 * 31 +
            // 1) * 31 + 7 = 19258.
            var result = totalCount
            result = 31 * result + page
            result = 31 * result + pageSize
            return result
        }
    }

    override fun toString(): String {
        return "SiteListResponse(data=$response)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SiteListResponse) return false

        // Delegates to SiteListData.equals, so two replies without a response body compare equal.
        if (response != other.response) return false

        return true
    }

    override fun hashCode(): Int {
        return response?.hashCode() ?: 0
    }
}
