/*
 * Declares the Retrofit HTTP endpoints for quick-reply groups: listing groups, adding, renaming,
 * reordering and deleting them in a personal and a team variant, plus fetching a permission list.
 * The companion and TYPES expose the integer codes that callers pass as type or delete-mode
 * arguments. Every call returns an RxJava Observable of a Retrofit Response, so a non-2xx status
 * arrives as a Response value rather than a stream error, and callers must check it themselves.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GroupManageService {

    /**
     * TYPE_DEFAULT equals TYPE_PERSONAL (both 1), so the default type is the personal one; each
     * custom getter just returns its backing field.
     */
    companion object {
        val TYPE_PERSONAL = 1
            get() = field
        val TYPE_TEAM = 2
            get() = field
        val TYPE_NONE = 0
            get() = field
        val TYPE_DEFAULT = 1
            get() = field

        /**
         * These stay private and reach callers only through TYPES.deleteAll and
         * TYPES.deleteGroupOnly.
         */
        private val VALUE_ONE = 1
        private val VALUE_TWO = 2

        /** The group types under the names the group screens use. */
        val GROUP_TYPE_PERSON get() = TYPE_PERSONAL
        val GROUP_TYPE_TEAM get() = TYPE_TEAM

        fun personal() = TYPE_PERSONAL
        fun team() = TYPE_TEAM
    }

    /**
     * The group type and the delete modes of deletePersonalGroup/deleteTeamGroup: 1 deletes the
     * group with its replies, 2 the group only (its replies move to another group).
     */
    object TYPES {
        /**
         * personal, personalType, individualType and defaultType all return 1, so any of them may
         * be passed where the personal code is expected.
         */
        fun personal() = TYPE_PERSONAL
        fun personalType() = TYPE_PERSONAL
        fun individualType() = TYPE_PERSONAL
        fun teamType() = TYPE_TEAM
        fun defaultType() = TYPE_DEFAULT
        fun deleteAll() = VALUE_ONE
        fun deleteGroupOnly() = VALUE_TWO
    }

    /**
     * Kotlin callers that omit endpointType send 1.
     */
    @GET("youzan.quickreply.group/1.0.0/get")
    fun getGroupInfo(@Query("type") type: Int,
                     @Query("endpointType") endpointType: Int = 1): Observable<Response<GroupResponse>>

    /**
     * Retrofit requires FormUrlEncoded on any method with Field parameters, and it sends them as a
     * form body.
     */
    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/add")
    fun addPersonalGroup(@Field("name") name: String): Observable<Response<GroupSingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/update")
    fun updatePersonalGroup(@Field("name") name: String, @Field("id") id: Long): Observable<Response<Any>>

    /**
     * The server receives operateId and action unchanged as form fields.
     */
    @FormUrlEncoded
    @POST("youzan.quickreply.group.weight.personal/1.0.0/update")
    fun updatePersonalWeight(@Field("operateId") operateId: Long, @Field("action") action: Int): Observable<Response<Any>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/delete")
    fun deletePersonalGroup(@Field("type") type: Int,
                            @Field("id") id: Long): Observable<Response<BaseResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/add")
    fun addTeamGroup(@Field("name") name: String): Observable<Response<GroupSingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/update")
    fun updateTeamGroup(@Field("name") name: String, @Field("id") id: Long): Observable<Response<Any>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.weight.team/1.0.0/update")
    fun updateTeamWeight(@Field("operateId") operateId: Long, @Field("action") action: Int): Observable<Response<Any>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/delete")
    fun deleteTeamGroup(@Field("type") type: Int,
                        @Field("id") id: Long): Observable<Response<BaseResponse>>

    /**
     * Takes no parameters and sends a plain GET.
     */
    @GET("youzan.message.user.acl/1.0.0/get")
    fun getPermissionList(): Observable<Response<PermissionResponse>>

}
