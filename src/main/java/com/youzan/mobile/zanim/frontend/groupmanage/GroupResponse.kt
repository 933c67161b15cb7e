/*
 * A response model mapped by Gson that holds a nullable list of groups under the "response" key.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class GroupResponse (
    @SerializedName("response")
    val response: List<GroupEntity>?
): BaseResponse()
