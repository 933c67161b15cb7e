/*
 * Retrofit API that returns the sticker list as an Observable of the full HTTP response.
 */
package com.dornevik.kdt.sticker.remote

import com.youzan.mobile.remote.response.ListResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface StickerService{
    @GET("youzan.message.emoticon/1.0.0/list")
    fun getStickers(): Observable<Response<ListResponse<Sticker>>>
}
