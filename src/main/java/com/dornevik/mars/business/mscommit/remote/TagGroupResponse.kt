/*
 * Gson model for tags grouped under the keys "1" to "5" of "response". TagGroups holds one
 * nullable list per key, and TagOrderItem is one tag with its content, order number, id and a
 * mutable checked flag. Equality is by value in both.
 */
package com.dornevik.mars.business.mscommit.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class TagGroupResponse: BaseResponse() {
    @SerializedName("response")
    val groups: TagGroups? = null

     class TagGroups{
         @SerializedName("1")
         val groupOne: ArrayList<TagOrderItem>? = null

          @SerializedName("2")
         val groupTwo: ArrayList<TagOrderItem>? = null

          @SerializedName("3")
         val groupThree: ArrayList<TagOrderItem>? = null

          @SerializedName("4")
         val groupFour: ArrayList<TagOrderItem>? = null

          @SerializedName("5")
         val groupFive: ArrayList<TagOrderItem>? = null

        /**
         * Two TagGroups are equal when all five lists are equal element by element, and two null
         * lists count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TagGroups) return false

            if (groupOne != other.groupOne) return false
            if (groupTwo != other.groupTwo) return false
            if (groupThree != other.groupThree) return false
            if (groupFour != other.groupFour) return false
            if (groupFive != other.groupFive) return false

            return true
        }

        /**
         * Folds the five lists with multiplier 31, and a null list adds 0, so equal groups always
         * hash alike.
         */
        override fun hashCode(): Int {
            var result = groupOne?.hashCode() ?: 0
            result = 31 * result + (groupTwo?.hashCode() ?: 0)
            result = 31 * result + (groupThree?.hashCode() ?: 0)
            result = 31 * result + (groupFour?.hashCode() ?: 0)
            result = 31 * result + (groupFive?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Response(one=$groupOne, two=$groupTwo, three=$groupThree, four=$groupFour, five=$groupFive)"
        }
    }

    /**
     * checked takes part in the generated equals and hashCode, so toggling it changes the item's
     * hash; an item toggled while inside a hash set or map can no longer be found there.
     */
    data class TagOrderItem(@SerializedName("tag_content")
                       val tagContent : String,
                       @SerializedName("order_num")
                       val orderNum : String,
                       @SerializedName("id")
                       val itemId : Long,
                       var checked: Boolean) {

        override fun toString(): String {
            return "ResponseItem(tagContent=$tagContent, orderNum=$orderNum, id=$itemId, isCheck=$checked)"
        }
    }
}
