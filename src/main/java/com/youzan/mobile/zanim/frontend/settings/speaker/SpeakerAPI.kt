/*
 * Declares the Retrofit GET endpoints for a speaker's voice templates: listing a peripheral's
 * templates, checking speaker access for an operator in a store, switching one template on or off,
 * and triggering a test announcement. Every argument is sent as a query parameter. The trailing
 * peripheralType and source parameters default to getTemplateId() and getSource(), so callers pass
 * only the leading ones. Each call yields an Observable of the raw Retrofit Response, which
 * SpeakerPresenter unwraps with ResponseTransformer.
 */
package com.youzan.mobile.zanim.frontend.settings.speaker

import com.google.gson.JsonElement
import com.youzan.mobile.remote.response.SingleResponse
import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SpeakerAPI {
    @GET("examplecorp.retail.peripheral.changdanbao.voice.speaker.templates.list/1.0.0/query")
    fun getSpeakerSetting(
        @Query("peripheralId") peripheralId: String,
        @Query("storeId") storeId : String,
        @Query("peripheralType") peripheralType: Int = getTemplateId(),
        @Query("source") source: String = getSource()
    ): Observable<Response<SingleResponse<List<SpeakerSettingItem>>>>
    
    /**
     * The body stays an untyped JsonElement, so whoever calls this must read its shape itself.
     */
    @GET("examplecorp.retail.peripheral.changdanbao.bound.speakers.auth/1.0.0/query")
    fun getSpeakerSettingEnable(
        @Query("operatorId") operatorId : String,
        @Query("storeId") storeId : String,
        @Query("source") source: String = getSource()
    ): Observable<Response<SingleResponse<JsonElement>>>
    
    /**
     * Sends one template's enabled state; BooleanResponse reports whether the update took effect.
     */
    @GET("examplecorp.retail.peripheral.changdanbao.template/1.0.0/update")
    fun updateSpeakerSetting(
        @Query("enable") enable: Boolean,
        @Query("templateType") templateType: Int,
        @Query("peripheralId") peripheralId: String,
        @Query("storeId") storeId : String,
        @Query("peripheralType") peripheralType: Int = getTemplateId(),
        @Query("source") source: String = getSource()
    ): Observable<Response<BooleanResponse>>
    
    /**
     * Arguments bind by position up to the defaults: storeId comes before operatorId here, the
     * reverse of getSpeakerSettingEnable.
     */
    @GET("examplecorp.retail.peripheral.changdanbao.speak/1.0.0/test")
    fun speakerTest(
        @Query("peripheralId") peripheralId: String,
        @Query("templateType") templateType: Int,
        @Query("storeId") storeId : String,
        @Query("operatorId") operatorId : String,
        @Query("peripheralType") peripheralType: Int = getTemplateId(),
        @Query("source") source: String = getSource()
    ): Observable<Response<BooleanResponse>>
}
