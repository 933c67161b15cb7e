/*
 * A response model mapped by Gson that holds one nullable group under the "response" key.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class GroupSingleResponse (
    @SerializedName("response")
    val response: GroupEntity?
): BaseResponse()
