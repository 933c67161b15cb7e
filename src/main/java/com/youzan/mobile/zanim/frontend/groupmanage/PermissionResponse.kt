/*
 * A permission reply whose response object carries an "acl" list of permission name strings.
 * QuickReplyManageActivity searches this list.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class PermissionResponse (
    @SerializedName("response")
    val response: Response) : BaseResponse() {

    data class Response(
            @SerializedName("acl")
            val acl: List<String>)
}
