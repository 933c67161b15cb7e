/*
 * View model that builds a Retrofit client over OkHttp and exposes the two PatchService calls.
 * Each call is returned as an Observable passed through SchedulerTransformer. The Gson converter
 * turns patch info into APubModel<PatchDetail>, and downloads come back as raw bodies.
 */
package com.youzan.hotpatch.ui

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import com.youzan.mobile.remote.rx.SchedulerTransformer

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal class PatchMergePresenter constructor(private val app: Application) :
        AndroidViewModel(app) {
    private val retrofit: Retrofit = Retrofit.Builder()
            .client(OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build())
            .baseUrl("https://gateway.example")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
        .build()
    private val service: PatchService = retrofit.create(
            PatchService::class.java)

    /**
     * Returns a cold Observable, so no request is sent until something subscribes.
     */
    fun fetchPatchInfo(url: String): Observable<APubModel<PatchDetail>> {
        return service.getPatchInfo(url)
            .compose(SchedulerTransformer<APubModel<PatchDetail>>())
    }

    /**
     * Gives the patch file as a ResponseBody; the subscriber must read and close it.
     */
    fun downloadPatchFile(url: String): Observable<ResponseBody> {
        return service.downFile(url).compose(SchedulerTransformer<ResponseBody>())
    }
}
